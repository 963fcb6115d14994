/*
 * Runs as a test that launches one activity against the test server and prints what it shows. The
 * activity is the one named by the activity system property, or the package's launcher activity if
 * none is named. After a fixed four-second wait it dumps every window's view tree and the latest
 * toast text.
 */
package com.example.wordvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn -q test -Dtest=StartApp [-Dactivity=com.video.activity.LoginActivity]. Starts the backend stand-in,
 * launches the manifest's launcher activity as Android would, lets it settle and prints the view tree of each window
 * with texts (a tab's child activity sits inside the TabHost; popups are windows of their own).
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		// The class is loaded by name from the intent's component. An unknown name throws
		// ClassNotFoundException, and a class that is not an Activity throws ClassCastException.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(cls, intent).setup().get();
		long end = System.currentTimeMillis() + 4000;
		// The condition only turns true after the deadline, so await keeps running the looper and
		// letting network answers in for the full 4 s. That stays under await's 10 s limit.
		await(() -> System.currentTimeMillis() > end);
		System.out.println("== " + cls.getName() + " (server " + server.baseUrl() + ")");
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) System.out.print(tree(window));
		// Prints nothing when no toast was shown during the run.
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
	}
}
