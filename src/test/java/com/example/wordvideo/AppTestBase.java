/*
 * Shared base for the Robolectric tests. Before each test it resets the server's data and every
 * static field of the User session, and points the app at the server. After each test it waits
 * until pending requests are answered. Subclasses drive screens with logIn, await and
 * awaitAnswers, and read what is on screen with text and tree, both of which walk only visible
 * views.
 */
package com.example.wordvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.umeng.socialize.UMShareAPI;
import com.video.VideoApplication;
import com.video.activity.LoginActivity;
import com.video.activity.MainActivity;
import com.video.uitl.User;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Base of the app's tests: one backend stand-in per JVM, reseeded, a logged-out session and new
 * third-party accounts before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Started lazily by the first test and kept for the rest of the JVM. It is static, so every
	 * subclass and test shares the same server.
	 */
	protected static BackendServer server;

	@Before
	public void resetApp() {
		if (server == null) server = BackendServer.start();
		// Reset on every test, so each test sees the server's initial data whatever earlier tests
		// changed.
		server.reset();
		User.url = server.baseUrl();
		// Relative image paths are joined to the server root, which is why a trailing slash is
		// added to the base URL.
		User.imgurl = User.url + "/";
		// The session lives in static fields that outlive any activity. Each one must be cleared
		// by hand, or one test's login would carry into the next.
		User.id = User.token = User.mobile = User.password = User.avatar = User.nickname = "";
		User.qqName = User.weixinName = User.weiboName = "";
		User.hasUnRead = "0";
		User.login = false;
		User.isRefresh = false;
		User.list_courseId.clear();
		// MainActivity.index is static state too, so -1 is put back before each test.
		MainActivity.index = -1;
		UMShareAPI.clearProfiles();
	}

	/** Lets this test's requests answer within it, so that no answer lands in the next test's windows. */
	@After
	public void drainRequests() {
		awaitAnswers();
	}

	/** Waits until every request sent so far is answered and its answer handled. */
	protected void awaitAnswers() {
		okhttp3.Dispatcher requests = VideoApplication.getClient().dispatcher();
		// Polls the app's OkHttp dispatcher until no call is in flight. Callbacks posted to the
		// main thread have not run yet at that point, which is why the looper is idled afterwards.
		await(() -> requests.runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the app's next requests to an address where the server answers 404 (true), or back to it (false). */
	protected static void serverDown(boolean down) {
		// Only changes the base URL the app reads when it builds later requests. Requests already
		// built keep their old address.
		User.url = server.baseUrl() + (down ? "/down" : "");
	}

	/** Runs the main looper (and lets network answers arrive) until done, for at most ~10 s. */
	protected void await(BooleanSupplier done) {
		// 500 rounds with a 20 ms sleep each give the 10 s limit. The sleep lets network threads
		// deliver answers, and the next idle dispatches them.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after idling, so a state reached only through pending
			// main-thread work still passes in the first round.
			if (done.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met within 10 s");
	}

	/** Logs in through LoginActivity's own form, as a user would. */
	protected void logIn(String mobile, String password) {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.username)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// Waits for both the session flag and the screen finishing, so the caller only continues
		// once the login screen has closed itself.
		await(() -> User.login && login.isFinishing());
		screen.pause().stop().destroy(); // as Android does after finish()
	}

	/** All texts of the visible views in a tree, one a line. */
	protected static String text(View root) {
		StringBuilder out = new StringBuilder();
		walk(root, null, out);
		return out.toString();
	}

	/** The visible view tree, indented: class, id name, text. */
	protected static String tree(View root) {
		StringBuilder out = new StringBuilder();
		walk(root, "", out);
		return out.toString();
	}

	private static void walk(View v, String indent, StringBuilder out) {
		// Views that are invisible or gone are skipped together with their whole subtree, so
		// hidden text never reaches the output.
		if (v.getVisibility() != View.VISIBLE) return;
		CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
		// A null indent selects text mode, which prints texts only, one per line. A non-null
		// indent selects tree mode, which prints class and id and indents each child level by two
		// more spaces.
		if (indent != null) {
			out.append(indent).append(v.getClass().getSimpleName());
			// An id of 0 or less, such as View.NO_ID, prints no id. Ids that are not resource
			// entries make getResourceEntryName throw, and the raw number is printed instead.
			if (v.getId() > 0) {
				try {
					out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
				} catch (RuntimeException e) {
					out.append(" #").append(v.getId());
				}
			}
			// For example, in tree mode a TextView with id title showing Home at depth 1 prints
			// two spaces, then TextView #title "Home".
			out.append(t != null && t.length() > 0 ? " \"" + t + "\"" : "").append('\n');
		} else if (t != null && t.length() > 0) {
			out.append(t).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				walk(((ViewGroup) v).getChildAt(i), indent == null ? null : indent + "  ", out);
	}
}
