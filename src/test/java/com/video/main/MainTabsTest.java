/*
 * Tests the main screen, where MainActivity hosts one activity per tab. title() joins the title
 * text, the current tab tag and the tab activity class as "title/tag/Class", so one string checks
 * a switch. Popups and started intents are read from the application shadow. Static state in User
 * and MainActivity.index survives rebuilds within a test. Setting index to -1 imitates a new
 * launch, and wipe() imitates the process being killed.
 */
package com.video.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.example.wordvideo.wxapi.*;
import com.video.VideoApplication;
import com.video.activity.*;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start, the tab bar, the update prompt, purchased-course orders, WeChat callbacks, recreation. */
public class MainTabsTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity main() {
		// Starts from the launcher intent, as the system would.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static String title(MainActivity m) {
		return ((TextView) m.findViewById(R.id.title)).getText() + "/" + m.getTabHost().getCurrentTabTag() + "/"
				+ m.getCurrentActivity().getClass().getSimpleName();
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appSetsUpAndOpensOnTheHomeTab() {
		// Application start-up registers the singleton, sets a 10 000 ms connect timeout on the
		// shared client, and creates the "clpmn" directory in external storage.
		assertSame(app, VideoApplication.getInstance());
		assertEquals(10_000, VideoApplication.getClient().connectTimeoutMillis());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "clpmn").isDirectory());
		MainActivity m = main();
		assertEquals("墨香书苑/0/ShouYeActivity", title(m));
		String bar = text(m.findViewById(R.id.main_li_pop).getRootView());
		assertTrue(bar, bar.endsWith("首页\n商城\n购物车\n我的\n"));
		assertEquals(0xffef4430, ((TextView) m.findViewById(R.id.shouye_textview)).getCurrentTextColor());
		assertTrue(m.findViewById(R.id.news_icon).isShown());
		assertFalse(m.findViewById(R.id.tongzhi).isShown());
		String first = server.state().courses.get(0).courseName;
		// The home tab is loaded once the first server course's name appears in its window.
		await(() -> text(m.getCurrentActivity().getWindow().getDecorView()).contains(first));
	}

	@Test
	public void tabsSwitchAndTheCartAsksToLogInFirst() {
		MainActivity m = main();
		m.findViewById(R.id.mall).performClick();
		assertEquals("商城/2/MallActivity", title(m));
		m.findViewById(R.id.wode).performClick();
		assertEquals("我的/1/MyActivity", title(m));
		// Logged out, the cart tab only shows the popup. Cancel keeps "mine" current and starts
		// nothing, while OK from the cart image button starts LoginActivity.
		m.findViewById(R.id.shopping).performClick();
		assertTrue(popup().isShowing());
		assertTrue(text(popup().getContentView()).contains("是否开始登录？"));
		popup().getContentView().findViewById(R.id.diglog_cancel).performClick();
		assertFalse(popup().isShowing());
		assertEquals("我的/1/MyActivity", title(m));
		assertNull(nextStarted());
		m.findViewById(R.id.shopping_imageButton).performClick();
		popup().getContentView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		logIn("13900000002", "abcdef");
		// With a session, the cart opens as tag 3 and tongzhi is shown.
		m.findViewById(R.id.shopping).performClick();
		assertEquals("购物车/3/ShoppingCartActivity", title(m));
		assertTrue(m.findViewById(R.id.tongzhi).isShown());
		m.findViewById(R.id.shouye).performClick();
		assertEquals("墨香书苑/0/ShouYeActivity", title(m));
	}

	@Test
	public void storedNewerVersionDownloadsOrIsCancelled() throws Exception {
		State.Version v = server.state().version;
		// The home tab stores the server's version number in the "version" preference. On the next
		// launch, gaining focus compares the stored number with the installed one and shows the
		// update popup.
		v.version = "7";
		v.revision = "1.6.0";
		v.versiondate = "修复播放卡顿";
		v.url = "apk/wordvideo-1.6.0.apk";
		SharedPreferences_operate prefs = new SharedPreferences_operate("login", app);
		main();
		await(() -> prefs.getint("version") == 7); // the home tab stored it
		MainActivity.index = -1; // next launch
		MainActivity m = main();
		m.onWindowFocusChanged(true);
		assertTrue(text(popup().getContentView()).contains("发现版本：1.6.0\n版本更新内容：\n修复播放卡顿"));
		// OK resets the stored version to 0 and enqueues a download titled with the app name plus
		// the revision, whose URL is User.url plus the relative apk path. Fetching that URL
		// confirms the server serves the file.
		popup().getContentView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, prefs.getint("version"));
		assertFalse(popup().isShowing());
		DownloadManager.Request r = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
		assertEquals("墨香书苑1.6.0", shadowOf(r).getTitle().toString());
		String apk = shadowOf(r).getUri().toString();
		assertEquals(User.url + "/apk/wordvideo-1.6.0.apk", apk);
		try (Scanner in = new Scanner(new URL(apk).openStream(), "UTF-8")) {
			assertEquals("APK placeholder 1.6.0", in.nextLine());
		}

		v.version = "1"; // the installed versionCode: nothing newer from now on
		prefs.addint("version", 7);
		MainActivity.index = -1;
		m = main();
		m.onWindowFocusChanged(true);
		// Cancel also resets the stored value to 0 and adds no download, so the request count
		// stays 1.
		popup().getContentView().findViewById(R.id.diglog_cancel).performClick();
		assertFalse(popup().isShowing());
		assertEquals(0, prefs.getint("version"));
		assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
		// A stored value equal to the installed one shows no popup.
		prefs.addint("version", 1);
		MainActivity.index = -1;
		main().onWindowFocusChanged(true);
		assertFalse(popup().isShowing());
	}

	@Test
	public void purchasedCourseOrdersAreListed() {
		BuyCaurseActivity b = Robolectric.buildActivity(BuyCaurseActivity.class).setup().get();
		assertEquals("购买的课程", ((TextView) b.findViewById(R.id.title)).getText().toString());
		ListView list = b.findViewById(R.id.list_view_buy_course);
		// The server has three orders, and each row starts with the order number, a status and the
		// price.
		assertEquals(3, list.getCount());
		assertTrue(text(list.getAdapter().getView(0, null, list)).startsWith("KM3434343434343\n2\n￥56"));
		assertTrue(text(list.getAdapter().getView(1, null, list)).startsWith("KM3433535345434\n0\n￥68"));
	}

	@Test
	public void weChatPayAnswersBecomeBroadcastsOfTheSetType() throws Exception {
		// Each row holds the broadcast type set on the application, WeChat's errCode, the expected
		// action, and the expected toast (null for none).
		String[][] cases = { { "ORDER_DETAIL_BROADCAST_TYPE", "-2", "com.pzh.order_detail_receiver", null },
				{ "ORDER_BROADCAST_TYPE", "-1", "com.pzh.order_receiver", "付款失败" },
				{ "ORDER_CONFIRM_BROADCAST_TYPE", "0", "com.pzh.order_confirm_receiver", "付款成功" } };
		for (String[] c : cases) {
			// The reset lets the null toast of the first case be checked.
			ShadowToast.reset();
			VideoApplication.getInstance().setWechat_braodcast_type(c[0]);
			int code = Integer.parseInt(c[1]);
			// WeChat's answer as the WeChat stand-in delivers it
			Intent answer = new Intent(app, WXPayEntryActivity.class).putExtra("wxapi_errCode", code);
			Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent b = sent.get(sent.size() - 1);
			assertEquals(c[2], b.getAction());
			assertEquals(app.getPackageName(), b.getPackage());
			// The default of 9 makes a missing respCode fail. isRefresh is true only after code 0,
			// and the entry activity finishes itself each time.
			assertEquals(code, b.getIntExtra("respCode", 9));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertEquals(code == 0, User.isRefresh);
			assertTrue(pay.isFinishing());
		}
		// WXEntryActivity is declared in the manifest and finishes as soon as it opens.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	@Test
	public void sessionAndTabSurviveRecreation() {
		logIn("13800000001", "123456");
		String token = User.token;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.shopping).performClick();
		Bundle saved = new Bundle();
		c.saveInstanceState(saved).pause().stop().destroy();
		wipe(); // the process was killed
		// After the statics are wiped, setup(saved) restores the session and the cart tab (index
		// 3) from the bundle. The cart then loads the user's non-empty server cart.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		assertTrue(User.login);
		assertEquals(token, User.token);
		assertEquals("购物车/3/ShoppingCartActivity", title(m));
		ListView cart = m.getCurrentActivity().findViewById(R.id.cart_listview);
		await(() -> cart.getCount() == server.state().user("1").cart.size() && cart.getCount() > 0);

		ActivityController<BuyCaurseActivity> b = Robolectric.buildActivity(BuyCaurseActivity.class).setup();
		b.saveInstanceState(saved = new Bundle()).pause().stop().destroy();
		wipe();
		// BuyCaurseActivity's saved state also restores the id, token, nickname and
		// MainActivity.index 3.
		Robolectric.buildActivity(BuyCaurseActivity.class).setup(saved);
		assertEquals("1/" + token + "/书香学子/3", User.id + "/" + User.token + "/" + User.nickname + "/" + MainActivity.index);
	}

	/**
	 * Clears what a killed process would lose: the User session and the current tab index.
	 */
	private static void wipe() {
		User.id = User.token = User.nickname = "";
		User.login = false;
		MainActivity.index = -1;
	}
}
