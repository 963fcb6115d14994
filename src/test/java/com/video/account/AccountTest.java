/*
 * Exercises the account screens end to end. Each test opens a screen, types into its fields, taps
 * buttons, and then waits for toasts, finished activities or the server's recorded state. next
 * chains the flow through several activities: it reads the intent the previous screen asked to
 * start and builds that activity from it. The server keeps the SMS codes and passwords that the
 * assertions compare against.
 */
package com.video.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.video.activity.*;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register and forgotten password from the login screen; change password, log-out, addresses
 * (picking one for an order: MallOrderTest). */
public class AccountTest extends AppTestBase {

	/** The activity `from` started last (of class cls), created and shown. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call moves on to the
		// following start. The class check fails the test if a different screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** A tap; the looper then runs so ButterKnife's click debounce is over. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitToast(String text) {
		// Only the most recent toast counts. A later toast with other text hides an earlier match.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerFromLoginEndsLoggedIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_regiter);
		// Peeked rather than taken, so next below still finds this intent. It is kept so a result
		// can be handed back to login at the end.
		Intent request = shadowOf(login).peekNextStartedActivity();
		RegisterActivity reg = next(login, RegisterActivity.class);
		click(reg, R.id.register_yhxy);
		WebviewActivity web = next(reg, WebviewActivity.class);
		assertTrue(text(web.getWindow().getDecorView()).contains("注册协议"));
		// The agreement page is loaded from the server's base URL, so this check follows the
		// User.url set before the test.
		assertEquals(User.url + "/useragreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		String mobile = "13612345678";
		type(reg, R.id.regisrer_number, mobile);
		click(reg, R.id.regisrer_hqyzm);
		// The code only exists once the server has handled the SMS request. The test waits for it
		// and then types the code the server issued.
		await(() -> server.smsCode(mobile) != null);
		type(reg, R.id.regisrer_yzm, server.smsCode(mobile));
		type(reg, R.id.regisrer_password, "pass1234");
		type(reg, R.id.regisrer_cpm, "pass1234");
		click(reg, R.id.register_xy);
		click(reg, R.id.register_register);
		await(() -> User.login);
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("pass1234", server.state().userByMobile(mobile).password);
		assertEquals(mobile, User.mobile);
		// The result set by RegisterActivity is replayed into login by hand, and login is then
		// expected to finish.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordThenTheNewOneLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_wjmm);
		WangJiMiMaActivity wjmm = next(login, WangJiMiMaActivity.class);
		String mobile = "13900000002";
		type(wjmm, R.id.wjmm_number, mobile);
		click(wjmm, R.id.wjmm_hqyzm);
		await(() -> server.smsCode(mobile) != null);
		String code = server.smsCode(mobile);
		// Picks a code that is sure to differ from the issued one: 1111, or 2222 if 1111 was
		// issued.
		type(wjmm, R.id.wjmm_yzm, code.equals("1111") ? "2222" : "1111");
		type(wjmm, R.id.mima_password, "newpass1");
		type(wjmm, R.id.mima_cpm, "newpass2");
		click(wjmm, R.id.mima_queding);
		// Asserted right after the tap with no wait for the network, so this toast is raised
		// before any server answer.
		assertEquals("请保持密码输入一致！", ShadowToast.getTextOfLatestToast());
		type(wjmm, R.id.mima_cpm, "newpass1");
		click(wjmm, R.id.mima_queding);
		// The passwords now match, so the request goes out, and the wrong code is rejected with
		// the code-error toast.
		awaitToast("验证码错误");
		type(wjmm, R.id.wjmm_yzm, code);
		// With the issued code the reset succeeds and the screen closes itself.
		click(wjmm, R.id.mima_queding);
		await(wjmm::isFinishing);
		assertEquals("newpass1", server.state().userByMobile(mobile).password);
		type(login, R.id.username, mobile); // back on the login screen
		type(login, R.id.password, "newpass1");
		click(login, R.id.login);
		await(() -> User.login);
	}

	@Test
	public void changePasswordFromProfile() {
		logIn("13900000002", "abcdef");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		click(my, R.id.profile_image);
		GeRenZiLiaoActivity grzl = next(my, GeRenZiLiaoActivity.class);
		click(grzl, R.id.xiugaimima);
		PasswordResetActivity reset = next(grzl, PasswordResetActivity.class);
		type(reset, R.id.mima_old, "wrong1");
		type(reset, R.id.mima_password, "newpass1");
		type(reset, R.id.mima_cpm, "newpass1");
		click(reset, R.id.mima_queding);
		awaitToast("原密码错误");
		type(reset, R.id.mima_old, "abcdef");
		click(reset, R.id.mima_queding);
		await(reset::isFinishing);
		assertEquals("newpass1", server.state().userByMobile("13900000002").password);
		// After a password change the password saved in the login preferences must read back as
		// the empty string.
		assertEquals("", new SharedPreferences_operate("login", reset).getString("password"));
	}

	@Test
	public void logOutFromSettings() {
		logIn("13800000001", "123456");
		ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class).setup();
		click(my.get(), R.id.my_sz);
		SetActivity set = next(my.get(), SetActivity.class);
		click(set, R.id.set_tuichu);
		// Checked without await: finishing, the cleared session flag and islogin 0 are all
		// expected right after the tap.
		assertTrue(set.isFinishing());
		assertFalse(User.login);
		assertEquals(0, new SharedPreferences_operate("login", set).getint("islogin"));
		// Pausing and resuming runs MyActivity's resume path again, so it picks up the logged-out
		// state and shows the login entry.
		my.pause().resume();
		assertEquals(View.VISIBLE, my.get().findViewById(R.id.wode_login).getVisibility());
		click(my.get(), R.id.my_sz);
		set = next(my.get(), SetActivity.class);
		// Opened again while logged out, the settings screen no longer offers the log-out entry.
		assertFalse(text(set.getWindow().getDecorView()).contains("退出登录"));
	}

	@Test
	public void addressesListMarksTheDefault() {
		logIn("13800000001", "123456");
		GeRenZiLiaoActivity grzl = Robolectric.buildActivity(GeRenZiLiaoActivity.class).setup().get();
		click(grzl, R.id.shouhuoxinxi);
		ShouHuoXinXiActivity shdz = next(grzl, ShouHuoXinXiActivity.class);
		ListView list = (ListView) shdz.findViewById(R.id.listview);
		// Waits for the two addresses from the server. populateItems then lays out the rows so
		// getChildAt can return them.
		await(() -> list.getCount() == 2);
		shadowOf(list).populateItems();
		// Row texts come out one per line in view order, so the first row must show name, mobile
		// and the default mark in that order.
		assertTrue(text(list.getChildAt(0)).contains("张三\n13800000001\n[默认]"));
		assertFalse(text(list.getChildAt(1)).contains("[默认]"));
	}
}
