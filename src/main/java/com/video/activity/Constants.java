package com.video.activity;

import android.graphics.Canvas;

/**
 * Static values shared across the app: a Canvas reference set and read through accessors, and
 * playPosition, which starts at -1.
 */
public class Constants {

	private static Canvas canvas;


	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}


	public static int playPosition = -1 ;

}
