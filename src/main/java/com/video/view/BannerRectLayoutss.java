/*
 * Plain FrameLayout subclass that adds no behaviour; only the XML-inflation constructor is
 * provided.
 */
package com.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 个人资料栏的容器。
 */
public class BannerRectLayoutss extends FrameLayout {

	public BannerRectLayoutss(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
