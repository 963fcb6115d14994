/*
 * Plain FrameLayout subclass that adds no behaviour; only the XML-inflation constructor is
 * provided.
 */
package com.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 图片栏的一个格子（容纳一张图片）。
 */
public class BannerRectLayoutGJ extends FrameLayout {

	public BannerRectLayoutGJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
