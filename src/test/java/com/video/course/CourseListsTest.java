/*
 * Tests the grid screens that list courses: favourites with long-press removal, play history,
 * purchased courses, and the child-course grids reached from the purchased and mall paths,
 * including paging. Tests seed the server's state where needed, log in through the base class, tap
 * items with performItemClick and read the intent each tap starts. Paging is driven by calling the
 * pull-to-refresh listener directly. A failed page is produced by pointing the app at the server's
 * 404 path, and then the same page is requested again.
 */
package com.video.course;

import static com.video.course.HomeTabTest.next;
import static com.video.course.HomeTabTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.activity.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Favourites with removal, play history, purchased courses, the child-course grids with paging. */
public class CourseListsTest extends AppTestBase {

	private static PullToRefreshGridView ptr(Activity a) {
		return a.findViewById(R.id.gridview);
	}

	private static GridView grid(Activity a) {
		// The pull-to-refresh view wraps the real GridView. Counts and item taps go to that inner
		// grid.
		return ptr(a).getRefreshableView();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	/** Pulls the grid up to its end, as the view does on release: through its OnRefreshListener2. */
	@SuppressWarnings("unchecked")
	private static void pullUp(Activity a) throws Exception {
		// The listener field is private in the library, so it is read by reflection under this
		// exact field name.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr(a))).onPullUpToRefresh(ptr(a));
	}

	/** The started VideoActivity intent: course id and whether it opens as owned. */
	private static String video(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
		// Returns, for example, "3 true" for course 3 opened as owned. A missing mianfei extra
		// counts as false.
		return i.getStringExtra("courseId") + " " + i.getBooleanExtra("mianfei", false);
	}

	private MyActivity mine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		// Tapping wode switches to the second tab. Its activity is then read from the
		// LocalActivityManager by tab id.
		return (MyActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_2);
	}

	@Test
	public void favouritesRemoveByLongPressAndHistoryListsTheServers() {
		// Seeds user 1 with favourite 8 and a history entry for course 7 before logging in, so
		// both lists include them.
		State.User u = server.state().user("1");
		u.favors.add("8");
		State.History h = new State.History();
		h.courseId = "7";
		h.vedioId = "";
		h.time = "1765000000";
		u.history.add(h);
		logIn("13800000001", "123456");
		MyActivity mine = mine();

		mine.findViewById(R.id.wode_sc).performClick();
		PlayLiShiActivity fav = next(PlayLiShiActivity.class);
		await(() -> grid(fav).getCount() == 3);
		assertEquals("我的收藏", title(fav));
		assertTrue(shown(fav).matches("(?s).*宋词赏析.*成语故事.*唐诗三百首精讲.*"));
		grid(fav).performItemClick(null, 2, 2);
		assertEquals("3 true", video(fav)); // owned course 3
		grid(fav).performItemClick(null, 1, 1);
		assertEquals("5 false", video(fav));

		AdapterView.OnItemLongClickListener press = grid(fav).getOnItemLongClickListener();
		press.onItemLongClick(grid(fav), null, 1, 1);
		// The confirmation is a PopupWindow, taken from the application shadow's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(text(popup).contains("是否移除收藏？"));
		popup.findViewById(R.id.diglog_cancel).performClick();
		// Cancelling removed nothing. Only this second, confirmed press removes an item, which
		// takes the grid to 2.
		press.onItemLongClick(grid(fav), null, 1, 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_ok).performClick();
		await(() -> grid(fav).getCount() == 2);
		// Position 1 opened course 5 above, so removing it leaves courses 3 and 8 on the server.
		assertEquals(Arrays.asList("3", "8"), u.favors);
		assertFalse(shown(fav).contains("成语故事"));

		mine.findViewById(R.id.my_bfls).performClick();
		PlayLiShiActivity his = next(PlayLiShiActivity.class);
		// History shows the seeded course 7 together with the server's existing entry.
		await(() -> grid(his).getCount() == 2);
		assertEquals("播放历史", title(his));
		assertTrue(shown(his).matches("(?s).*论语选读.*唐诗三百首精讲.*"));
		grid(his).performItemClick(null, 0, 0);
		assertEquals("7 false", video(his));
	}

	@Test
	public void purchasedCoursesOpenTheChildGridWhichPages() throws Exception {
		logIn("13800000001", "123456");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PlayLiShiActivity.class);
		// The title extra is an int here, and 2 is the value that leads to the purchased-courses
		// heading asserted below.
		start.putExtra("title", 2);
		start.putExtra("url", "/index.php?mod=site&name=api&do=course&op=myCourses");
		PlayLiShiActivity bought = Robolectric.buildActivity(PlayLiShiActivity.class, start).setup().get();
		await(() -> grid(bought).getCount() == 2);
		assertEquals("购买的课程", title(bought));
		assertTrue(shown(bought).matches("(?s).*小学语文识字（一年级）.*唐诗三百首精讲.*"));
		grid(bought).performItemClick(null, 1, 1);
		assertEquals("3 true", video(bought)); // no children: the player

		grid(bought).performItemClick(null, 0, 0);
		// Peeked from the application, so the course id can be checked before next takes the same
		// intent.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("1", i.getStringExtra("courseId"));
		PullZikechengActivity sub = next(PullZikechengActivity.class);
		// The first page holds 10 children. Page 2 adds 2 more, for 12 in all.
		await(() -> grid(sub).getCount() == 10);
		assertEquals("小学语文识字（一年级）", title(sub));
		serverDown(true);
		pullUp(sub); // fails, so the next pull-up asks for page 2 again
		// Lets the failed request finish before the URL is switched back, so its failure is
		// handled while the server still answers 404.
		awaitAnswers();
		serverDown(false);
		pullUp(sub);
		await(() -> grid(sub).getCount() == 12);
		assertTrue(shown(sub).contains("第一单元 天地人"));
		pullUp(sub);
		// A pull-up past the last page adds nothing and only shows the all-loaded toast, so the
		// count stays at 12.
		await(() -> "已经是全部数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, grid(sub).getCount());
		grid(sub).performItemClick(null, 11, 11);
		assertEquals("112 true", video(sub)); // parent course 1 is owned
	}

	@Test
	public void mallChildGridPagesAndOpensCoursesPerOwnership() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MallZiKeChengActivity.class);
		start.putExtra("title", "小学语文识字（一年级）");
		start.putExtra("courseId", "1");
		MallZiKeChengActivity mall = Robolectric.buildActivity(MallZiKeChengActivity.class, start).setup().get();
		await(() -> grid(mall).getCount() == 10);
		assertEquals("小学语文识字（一年级）", title(mall));
		serverDown(true);
		pullUp(mall); // fails, so the next pull-up asks for page 2 again
		awaitAnswers();
		serverDown(false);
		pullUp(mall);
		await(() -> grid(mall).getCount() == 12);
		// Position 10 is the first child on page 2, course 111. While logged out it opens as not
		// owned.
		grid(mall).performItemClick(null, 10, 10);
		assertEquals("111 false", video(mall)); // logged out

		logIn("13800000001", "123456");
		// The same tap after logging in opens the course as owned and marked as coming from the
		// mall.
		grid(mall).performItemClick(null, 10, 10);
		Intent i = shadowOf(mall).getNextStartedActivity();
		assertTrue(i.getBooleanExtra("mianfei", false) && i.getBooleanExtra("isMall", false)); // parent 1 owned
		// A RESULT_OK from the course screen makes the mall grid finish too.
		shadowOf(mall).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(mall.isFinishing());
	}
}
