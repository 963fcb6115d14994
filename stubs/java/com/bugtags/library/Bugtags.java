// Stand-in for the Bugtags bug-report service: no reports are sent, every call does nothing.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

/**
 * Every method here has an empty body, unlike the real Bugtags SDK, which starts bug reporting.
 */
public class Bugtags {
	public static final int BTGInvocationEventNone = 0;

	public static void start(String appKey, Application app, int event) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
	}
}
