// Stand-in for the Sina video SDK's set-up: the player needs no native set-up here.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

public class VDApplication {
	private static final VDApplication instance = new VDApplication();

	public static VDApplication getInstance() {
		return instance;
	}

	public void initPlayer(Context context) {
	}
}
