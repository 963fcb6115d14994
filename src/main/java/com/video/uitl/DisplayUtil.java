/*
 * Static display helpers that all read the context's DisplayMetrics.
 */
package com.video.uitl;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class DisplayUtil {

	/** 屏幕宽高（像素） */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 屏幕高宽比 */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// Height over width, e.g. 1920x1080 gives about 1.78; CameraTextureView passes this value
		// to the camera as the target ratio.
		return (float) p.y / p.x;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
		// density 1.5 gives 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
