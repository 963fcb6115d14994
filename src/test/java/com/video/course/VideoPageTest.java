/*
 * Exercises the course page through Robolectric by tapping a cell in the home tab's grid (or in a
 * child-course grid) and waiting for the page's fragment to load. It then drives the tabs, the
 * play button, the word-scan button, the like and favourite toggles and the paged comments. Play
 * and scan either start another activity or show a login or activation popup. The tests read that
 * outcome from the next started intent and the application's latest popup window. Server state is
 * edited before a page opens and `logIn` switches users between steps, so each case is decided by
 * that state and not by the UI alone.
 */
package com.video.course;

import static com.video.course.HomeTabTest.next;
import static com.video.course.HomeTabTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.activity.*;
import com.video.uitl.User;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course page opened from the home tab or a child grid: tabs, play button, like/favourite,
 * more comments, word scan. */
public class VideoPageTest extends AppTestBase {

	/**
	 * Builds MainActivity, takes the home tab's activity from the local activity manager, and
	 * waits until the grid adapter holds exactly 10 courses. Positions 0, 2 and 3 used below then
	 * refer to loaded cells, and any other course count keeps this wait from succeeding.
	 */
	private GridView home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShouYeActivity home = (ShouYeActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_1);
		GridView grid = ((PullToRefreshGridView) home.findViewById(R.id.shouye_gridview)).getRefreshableView();
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		return grid;
	}

	/** Taps a grid cell and opens the course page it starts, loaded. */
	private VideoActivity open(GridView grid, int position) {
		// The id argument simply repeats the position. next() picks up the VideoActivity that the
		// click started. Waiting for the fragment in video_frameLayout makes sure tab content
		// exists before any test touches it.
		grid.performItemClick(null, position, position);
		VideoActivity video = next(VideoActivity.class);
		await(() -> video.getFragmentManager().findFragmentById(R.id.video_frameLayout) != null);
		return video;
	}

	/**
	 * Always reads the application's most recent popup, so callers must query it right after the
	 * action that should show it. If no new popup appeared, an older one is returned.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Returns null when the page refuses playback and shows a popup instead of starting an
	 * activity, which the tests treat as the gated outcome.
	 */
	private static Intent play(VideoActivity video) {
		video.findViewById(R.id.imageView_main_play).performClick();
		return shadowOf(video).getNextStartedActivity();
	}

	/**
	 * The url extra is the image base plus the video's relative path, e.g. User.imgurl +
	 * "video/301.mp4", and "zi" carries the video's name.
	 */
	private static void assertPlays(Intent player, String vedioUrl, String name) {
		assertEquals(SimpleTestActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(User.imgurl + vedioUrl, player.getStringExtra("url"));
		assertEquals(name, player.getStringExtra("zi"));
	}

	@Test
	public void tabsAndTheLoggedOutPlayRules() throws Exception {
		// Grid position 2 opens course "3" (its title is asserted next). This edit means a
		// logged-out play tap there is refused, while the course at position 3 still plays.
		server.state().course("3").chapters.get(0).vedios.get(0).isFree = "1"; // 静夜思 gated
		GridView grid = home();
		VideoActivity video = open(grid, 2);
		assertEquals("唐诗三百首精讲", ((TextView) video.findViewById(R.id.title)).getText().toString());
		await(() -> shown(video).contains("第一章 五言绝句"));
		video.findViewById(R.id.jianjie).performClick();
		await(() -> shown(video).contains("精选唐诗名篇，逐字逐句讲解，配合扫字学习。"));
		// The selected intro tab is drawn in the ARGB colour 0xFFEF4430.
		assertEquals(0xFFEF4430, ((TextView) video.findViewById(R.id.jianjie)).getCurrentTextColor());
		video.findViewById(R.id.pinglun).performClick();
		await(() -> shown(video).contains("讲得很清楚，孩子很喜欢！") && shown(video).contains("李同学"));

		// Logged out, no activity starts. Confirming the login popup starts LoginActivity for a
		// result with request code 3.
		assertEquals(null, play(video));
		assertTrue(text(popup()).contains("是否开始登录？"));
		popup().findViewById(R.id.dialog_ok).performClick();
		IntentForResult login = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(3, login.requestCode);
		// Clearing the queue makes the following null check concern the scan tap alone.
		shadowOf(video).clearNextStartedActivities();
		video.findViewById(R.id.saoma).performClick(); // the word scan is gated the same way
		assertEquals(null, shadowOf(video).getNextStartedActivity());
		assertTrue(text(popup()).contains("是否开始登录？"));

		// Logged out, the course at position 3 plays its gated video, and its scan opens the
		// scanner with request code 1.
		VideoActivity free = open(grid, 3);
		assertPlays(play(free), "video/401.mp4", "横与竖"); // whole-free course, gated video
		free.findViewById(R.id.saoma).performClick();
		assertEquals(1, shadowOf(free).getNextStartedActivityForResult().requestCode);
		free.findViewById(R.id.pinglun).performClick();
		await(() -> free.findViewById(R.id.fragment3_Listview) != null);
		assertEquals(R.drawable.head_pic, avatar(free.findViewById(R.id.fragment3_Listview), 0)); // a comment without avatar

		// The page is created, paused, stopped and saved while the server's monitor is held.
		// awaitAnswers afterwards lets pending replies complete, so their handling on a stopped
		// page runs inside this test.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("courseId", "3");
		synchronized (server) { // the user leaves before the course answers
			Robolectric.buildActivity(VideoActivity.class, start.putExtra("title", "唐诗三百首精讲")).setup().pause().stop()
					.saveInstanceState(new Bundle());
		}
		awaitAnswers();

		// Cell 0 opens a grid of child courses (ZiKeChengActivity) rather than a course page, and
		// its first child's free video plays without login.
		grid.performItemClick(null, 0, 0);
		ZiKeChengActivity zi = next(ZiKeChengActivity.class);
		GridView children = ((PullToRefreshGridView) zi.findViewById(R.id.gridview)).getRefreshableView();
		await(() -> shown(zi).contains("第一单元 天地人"));
		assertPlays(play(open(children, 0)), "video/1011.mp4", "第一单元 天地人 朗读"); // free video
	}

	@Test
	public void ownedCoursePlaysOthersGetActivateOrBuy() {
		server.state().course("3").chapters.get(0).vedios.get(0).isFree = "1";
		// This user owns course 3, so the video gated above plays.
		logIn("13800000001", "123456");
		GridView grid = home();
		assertPlays(play(open(grid, 2)), "video/301.mp4", "静夜思");

		// A user who does not own the course gets the activation popup. OK opens JihuomaActivity,
		// and the cancel button, labelled for buying, opens MallDetailsActivity with the course id
		// as goods_id.
		logIn("13900000002", "abcdef");
		VideoActivity video = open(grid, 2);
		assertEquals(null, play(video));
		assertTrue(text(popup()).contains("尚未激活该课程"));
		popup().findViewById(R.id.dialog_ok).performClick(); // 激活
		next(JihuomaActivity.class);
		play(video);
		assertEquals("购买课程", ((TextView) popup().findViewById(R.id.diglog_cancel)).getText().toString());
		popup().findViewById(R.id.diglog_cancel).performClick();
		MallDetailsActivity goods = next(MallDetailsActivity.class);
		assertEquals("3", goods.getIntent().getStringExtra("goods_id"));
		// Scan is refused by the same activation check.
		video.findViewById(R.id.saoma).performClick();
		assertTrue(text(popup()).contains("尚未激活该课程"));

		// Logged in without owning the course at position 3, the buy button only shows a toast,
		// since that course has no goods.
		play(open(grid, 3)); // not owned, no goods to buy
		popup().findViewById(R.id.diglog_cancel).performClick();
		assertEquals("该课程暂未开放购买！", ShadowToast.getTextOfLatestToast());
	}

	/** What Glide loads into the avatar of comment row i. */
	private static Object avatar(ListView comments, int i) throws Exception {
		// Glide keeps its request as the ImageView's tag. The private "model" field read by
		// reflection is what the adapter asked it to load: a URL string or a drawable id.
		Field model = GenericRequest.class.getDeclaredField("model");
		model.setAccessible(true);
		return model.get(comments.getAdapter().getView(i, null, comments).findViewById(R.id.fragment3_adapter_touxiang).getTag());
	}

	private static int icon(TextView t) {
		// The left compound drawable reports the resource id it was created from, so like and
		// favourite states are compared as drawable ids.
		return shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void likeFavouriteAndMoreComments() throws Exception {
		logIn("13900000002", "abcdef");
		VideoActivity video = open(home(), 2);
		video.findViewById(R.id.jianjie).performClick();
		// The like and favourite views live in the intro fragment, so the test waits for it first.
		await(() -> video.findViewById(R.id.zan_textview) != null);
		TextView like = video.findViewById(R.id.zan_textview), fav = video.findViewById(R.id.shoucang_textview);
		assertEquals(R.drawable.like_icon_off, icon(like));
		like.performClick();
		// Each icon changes only after the server answers, which is why the test waits; the server
		// then lists course "3" in user 2's likes and favours.
		await(() -> icon(like) == R.drawable.like_icon_on);
		fav.performClick();
		await(() -> icon(fav) == R.drawable.collect_icon_on);
		assertTrue(server.state().user("2").likes.contains("3") && server.state().user("2").favors.contains("3"));
		like.performClick();
		// The unlike request is still pending when the comments tab replaces the intro fragment.
		// The held `like` view must still switch off when the late answer arrives.
		video.findViewById(R.id.pinglun).performClick(); // leaves the intro tab before the answer
		video.getFragmentManager().executePendingTransactions();
		await(() -> icon(like) == R.drawable.like_icon_off);
		assertTrue(!server.state().user("2").likes.contains("3"));

		await(() -> video.findViewById(R.id.fragment3_Listview) != null);
		ListView list = video.findViewById(R.id.fragment3_Listview);
		// The first page gives 5 rows, and the last row shows the load-more control f3_jiazai.
		assertEquals(5, list.getCount());
		assertEquals(User.imgurl + "images/avatar2.jpg", avatar(list, 0));
		View last = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, last.findViewById(R.id.f3_jiazai).getVisibility());
		// While the server is down, the load-more tap yields the network-error toast. The retry
		// must ask for the same page, or the count would not reach 8.
		serverDown(true);
		last.findViewById(R.id.f3_jiazai).performClick(); // fails, so the next tap asks for page 2 again
		awaitAnswers();
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		serverDown(false);
		last.findViewById(R.id.f3_jiazai).performClick();
		// After page 2 the list has 8 rows, and the control is hidden on the new last row.
		await(() -> list.getCount() == 8);
		assertEquals("视频有点短。", ((TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.fragment3_neirong)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(7, null, list).findViewById(R.id.f3_jiazai).getVisibility());
	}

	@Test
	public void scannedWordOpensItsVideo() throws Exception {
		logIn("13800000001", "123456");
		VideoActivity video = open(home(), 2);
		// Scan starts ScanWordPreviewReleaseActivity with code 1. An OK result then makes the page
		// start the system crop action with code 2 on wordScan.jpg in external storage.
		video.findViewById(R.id.saoma).performClick();
		IntentForResult scan = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(ScanWordPreviewReleaseActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);
		// The storage state is set before the result is delivered, since the crop targets a file
		// on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(video).receiveResult(scan.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(video).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(2, crop.requestCode);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "wordScan.jpg")), crop.intent.getData());

		shadowOf(video).clearNextStartedActivities();
		// The crop result points at an image copied from the test resources. The page turns it
		// into a player start for video 301 with its text extra, and peek waits without consuming
		// that intent.
		File word = new File(video.getCacheDir(), "crop.png");
		Files.copy(getClass().getResourceAsStream("/words/301.png"), word.toPath());
		shadowOf(video).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(word)));
		await(() -> shadowOf(video).peekNextStartedActivity() != null);
		Intent player = shadowOf(video).getNextStartedActivity();
		assertPlays(player, "video/301.mp4", "静夜思");
		assertEquals("李白《静夜思》逐句讲解", player.getStringExtra("text"));
	}
}
