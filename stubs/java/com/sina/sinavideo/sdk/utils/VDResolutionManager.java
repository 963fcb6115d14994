// Stand-in for the Sina video SDK's resolution set-up: nothing to choose here.
package com.sina.sinavideo.sdk.utils;

import android.content.Context;

public class VDResolutionManager {
	private static final VDResolutionManager instance = new VDResolutionManager();

	public static VDResolutionManager getInstance(Context context) {
		return instance;
	}

	public void init(int resolution) {
	}
}
