/*
 * Tests a course page in VideoActivity. It covers which chapter entries play for a logged-out
 * user, for a user without the course and for one who owns it. It also checks that playback sends
 * history to the server, and that a written comment is validated, stored and then shown on the
 * comment tab. course builds the page and waits for its first fragment, and popup reads the text
 * of the latest popup window.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.video.activity.PinglunActivity;
import com.video.activity.SimpleTestActivity;
import com.video.activity.VideoActivity;
import com.video.fragment.Main_fragment1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chapters tab's play rules, the player and its history, writing a comment. */
public class CoursePageTest extends AppTestBase {

	private VideoActivity course(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		intent.putExtra("courseId", id);
		intent.putExtra("title", "课程");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		// Returns only after a fragment is attached to the frame, because the chapter list and the
		// tabs live in that fragment.
		await(() -> video.getFragmentManager().findFragmentById(R.id.video_frameLayout) != null);
		return video;
	}

	private static String popup() {
		return text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
	}

	@Test
	public void chaptersPlayUnderTheRulesAndThePlayerRecordsHistory() {
		VideoActivity video = course("3");
		await(() -> shown(video).contains("第一章 五言绝句") && shown(video).contains("春晓"));
		ListView list = video.findViewById(R.id.fragment1_listview);
		Main_fragment1 chapters = (Main_fragment1) video.getFragmentManager().findFragmentById(R.id.video_frameLayout);
		list.performItemClick(null, 2, 2); // 春晓: gated, logged out
		assertTrue(popup().contains("是否开始登录"));
		// Called twice in a row it returns true and then false. The first call finds the popup
		// shown, and the second no longer does.
		assertTrue(chapters.dimms());
		assertFalse(chapters.dimms());
		list.performItemClick(null, 1, 1); // 静夜思: free video
		// A free entry starts playback at once, and the started intent carries the lesson name as
		// zi.
		assertEquals("静夜思", shadowOf(video).getNextStartedActivity().getStringExtra("zi"));

		logIn("13900000002", "abcdef");
		list.performItemClick(null, 2, 2);
		// User 2 is logged in but does not own course 3, so the same tap shows the not-activated
		// popup instead.
		assertTrue(popup().contains("尚未激活该课程"));

		logIn("13800000001", "123456");
		list.performItemClick(null, 2, 2);
		SimpleTestActivity player = next(SimpleTestActivity.class);
		assertTrue(shown(player).contains("春晓") && shown(player).contains("孟浩然《春晓》逐句讲解"));
		// The video address is built from the server's base URL and the lesson's video id 302.
		assertEquals(server.baseUrl() + "/video/302.mp4",
				shadowOf((VideoView) player.findViewById(R.id.simple_video)).getVideoURIString());
		// History reaches the server asynchronously, so the test polls user 1's history for video
		// 302.
		await(() -> server.state().user("1").history.stream().anyMatch(h -> h.vedioId.equals("302")));
	}

	@Test
	public void writtenCommentReachesServerAndCommentTab() {
		logIn("13800000001", "123456");
		VideoActivity video = course("5");
		video.findViewById(R.id.pinglun).performClick();
		// The comment tab's button only exists once that tab's fragment is shown.
		await(() -> video.findViewById(R.id.fragment3_pinglun) != null);
		video.findViewById(R.id.fragment3_pinglun).performClick();
		// Peeked so the result can be replayed into the course page later. next then takes the
		// same intent.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		PinglunActivity write = next(PinglunActivity.class);
		// Tapping the third star sets the rating to 3. It comes back as xingji and is stored as
		// point "3".
		write.findViewById(R.id.pl_xing3).performClick();
		EditText edit = write.findViewById(R.id.pl_edittext);
		edit.setText("好课");
		write.findViewById(R.id.pl_submit).performClick();
		// The 2-character text is below the 5-character minimum and is rejected at once with this
		// toast.
		assertEquals("评价内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		edit.setText("讲得生动有趣，推荐");
		write.findViewById(R.id.pl_submit).performClick();
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		Intent data = shadowOf(write).getResultIntent();
		assertEquals(3, data.getIntExtra("xingji", 0));
		// time is in Unix seconds. The check allows up to 60 s between the screen's clock and the
		// test's.
		assertTrue(Math.abs(Long.parseLong(data.getStringExtra("time")) - System.currentTimeMillis() / 1000) < 60);
		assertEquals("3", server.state().course("5").evaluations.get(0).point);

		// Replays the comment screen's result into the course page, which must then show the new
		// comment.
		shadowOf(video).receiveResult(request, Activity.RESULT_OK, data);
		await(() -> shown(video).contains("讲得生动有趣，推荐"));
	}
}
