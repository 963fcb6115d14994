/*
 * Tests the home tab and screens reached from the main activity: the course grid and what its
 * items open, the update info the app stores in preferences, the news list and its unread mark,
 * activation codes and learning records. next and shown are package-level helpers shared with the
 * other course tests. next opens whichever activity the app started last, and shown gives the
 * visible text of an activity's window.
 */
package com.video.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.activity.*;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home tab, the stored update, news, activation code, learning records. */
public class HomeTabTest extends AppTestBase {

	/** The activity started last, created and shown. */
	static <T extends Activity> T next(Class<T> cls) {
		// Reads the starts recorded for the whole application, not for one activity, so callers
		// need not know which activity made the start. The intent is taken off the queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String shown(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	@Test
	public void homeListsCoursesOpensThemAndStoresTheNewVersion() {
		logIn("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab is a child activity of MainActivity, fetched from the LocalActivityManager
		// by its tab id.
		ShouYeActivity home = (ShouYeActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_1);
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.shouye_gridview)).getRefreshableView();
		// Ten items make up the first page of courses.
		await(() -> grid.getAdapter().getCount() == 10);
		assertTrue(shown(home).contains("唐诗三百首精讲"));

		// Item 0 opens the child-course screen, while item 3 opens VideoActivity directly for
		// course 4.
		grid.performItemClick(null, 0, 0);
		ZiKeChengActivity zi = next(ZiKeChengActivity.class);
		await(() -> shown(zi).contains("第一单元 天地人"));
		assertEquals("小学语文识字（一年级）", ((TextView) zi.findViewById(R.id.title)).getText().toString());
		assertTrue(zi.getIntent().getBooleanExtra("mianfei", false));
		grid.performItemClick(null, 3, 3);
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("4", video.getStringExtra("courseId"));
		// The default is true, so a missing extra fails the check and only an explicit false
		// passes.
		assertEquals(false, video.getBooleanExtra("mianfei", true));

		SharedPreferences_operate prefs = new SharedPreferences_operate("login", home);
		// The stored update info appears only after the home tab's version request is answered.
		// Once version 2 is stored, the revision and the download URL must be stored alongside it.
		await(() -> prefs.getint("version") == 2);
		assertEquals("1.1.0", prefs.getString("revision"));
		// The download URL is the base URL set before the test followed by
		// /apk/wordvideo-1.1.0.apk.
		assertEquals(User.url + "/apk/wordvideo-1.1.0.apk", prefs.getString("url"));
	}

	@Test
	public void newsIconOpensNewsAndClearsTheUnreadMark() {
		logIn("13800000001", "123456");
		// Right after login, user 1 has unread news, so the flag is "1".
		assertEquals("1", User.hasUnRead);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.title_xiaoxi).performClick();
		NewsListActivity news = next(NewsListActivity.class);
		await(() -> shown(news).contains("双十二优惠活动"));
		assertEquals("0", User.hasUnRead);
		// Opening the list marks all three of user 1's news items as read on the server.
		assertEquals(3, server.state().user("1").readNews.size());
		// Pausing and resuming MainActivity makes it redraw the news icon from the cleared flag.
		c.pause().resume();
		ImageView icon = c.get().findViewById(R.id.news_icon);
		// Compares the drawable's source resource id, since the icon is set from a resource.
		assertEquals(R.drawable.news_off_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	private MyActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		return (MyActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_2);
	}

	@Test
	public void activationCodeUnlocksCourses() {
		logIn("13900000002", "abcdef");
		mine().findViewById(R.id.wode_jhm).performClick();
		JihuomaActivity jhm = next(JihuomaActivity.class);
		EditText code = jhm.findViewById(R.id.jhm_edittext);
		// First an invalid code, to check the rejection toast, then a valid one that unlocks
		// courses 5 and 6.
		code.setText("MX2025Z9");
		jhm.findViewById(R.id.jhm_ok).performClick();
		await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("MX2026A1");
		jhm.findViewById(R.id.jhm_ok).performClick();
		await(jhm::isFinishing);
		// Both the session's course list and user 2's server record are checked, so activation
		// must update both.
		assertTrue(User.list_courseId.contains("5") && User.list_courseId.contains("6"));
		assertTrue(server.state().user("2").myActiveCourseIds.contains("6"));
	}

	@Test
	public void learningRecordsListThePlayHistory() {
		logIn("13800000001", "123456");
		mine().findViewById(R.id.wode_xxjl).performClick();
		XxjlActivity xxjl = next(XxjlActivity.class);
		// Waiting for the lesson name makes sure the records have loaded before the remaining
		// checks.
		await(() -> shown(xxjl).contains("静夜思"));
		assertTrue(shown(xxjl).contains("唐诗三百首精讲"));
		assertEquals("学习记录", ((TextView) xxjl.findViewById(R.id.title)).getText().toString());
	}
}
