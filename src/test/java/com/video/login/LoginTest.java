/*
 * Tests the login flows end to end against the server in AppTestBase. Helpers take the next
 * activity the app started from the application shadow, build it with that intent, and drive it by
 * typing into EditTexts and clicking. The session lives in static User fields and is persisted in
 * the "login" preferences, so tests assert on both. Setting User.login false imitates a restart
 * that keeps only the preferences. Third-party logins read profiles placed in UMShareAPI.profile
 * maps: an account the server does not know leads to GuideRegisterActivity, and a known openid
 * logs in directly.
 */
package com.video.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.video.activity.*;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Phone login, third-party login, guided registration, a stale session (code -3). */
public class LoginTest extends AppTestBase {

	/** The activity started last (of class cls), created and shown. */
	private static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		// Consumes the next intent from the application's queue, so calls must follow the order in
		// which the app started activities. A different class fails the assertion instead of being
		// skipped.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Android stops and destroys a finished screen. */
	private static void close(ActivityController<?> c) {
		// Checks that the screen finished itself before the lifecycle is driven through to
		// destroy.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** A tap; the looper then runs so ButterKnife's click debounce is over. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitToast(String t) {
		// Waits rather than asserts, because these toasts follow a network answer.
		await(() -> t.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Confirms the login popup a tab just showed and opens the login screen. */
	private static ActivityController<LoginActivity> confirmLogin() {
		// The popup comes from the application shadow, so it is the one the tab showed most
		// recently.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(text(popup).contains("是否开始登录？"));
		popup.findViewById(R.id.dialog_ok).performClick();
		return start(LoginActivity.class);
	}

	/** A logged-out user taps the cart tab and confirms the login prompt. */
	private static ActivityController<LoginActivity> loginFromCart() {
		// Builds a fresh MainActivity on each call; the cart tab needs a session, so it shows the
		// login popup.
		click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.shopping);
		return confirmLogin();
	}

	@Test
	public void phoneLoginFromTheMineTabKeepsTheSession() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.wode);
		MyActivity my = (MyActivity) c.get().getLocalActivityManager().getActivity(MainActivity.TAB_2);
		click(my, R.id.wode_login);
		ActivityController<LoginActivity> lc = confirmLogin();
		LoginActivity login = lc.get();
		// Empty fields and a 10-digit number are rejected with toasts before any request, so these
		// are asserted at once. The wrong password needs the server, so that check waits.
		click(login, R.id.login);
		assertEquals("用户名或密码不可为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "1390000000");
		type(login, R.id.password, "abcdef");
		click(login, R.id.login);
		assertEquals("手机号码为11位长度！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13900000002");
		type(login, R.id.password, "abcdeg");
		click(login, R.id.login);
		awaitToast("密码错误");
		// After a failed login there is no session and the screen stays open.
		assertFalse(User.login || login.isFinishing());

		type(login, R.id.password, "abcdef");
		click(login, R.id.login);
		await(login::isFinishing);
		close(lc);
		assertTrue(User.login);
		assertEquals("2", User.id);
		assertEquals(server.state().user("2").token, User.token);
		// The preferences hold islogin 1 and the same token as User.
		SharedPreferences_operate prefs = new SharedPreferences_operate("login", login);
		assertEquals(1, prefs.getint("islogin"));
		assertEquals(User.token, prefs.getString("token"));
		assertEquals("", prefs.getString("password")); // the password is not kept
		// Pausing and resuming the main activity refreshes the mine tab, which then hides its
		// login button and shows the nickname.
		c.pause().resume();
		assertEquals(View.GONE, my.findViewById(R.id.wode_login).getVisibility());
		assertTrue(text(my.getWindow().getDecorView()).contains("墨客"));

		User.login = false; // the app starts again: the statics start over, the preferences stay
		LoginActivity again = loginFromCart().get();
		// The login screen prefills the phone number kept in the preferences.
		assertEquals("13900000002", field(again, R.id.username));
	}

	@Test
	public void thirdPartyUnknownAccountIsGuidedAndAKnownOneLogsIn() {
		// The Sina profile map is edited before the tap, so the app receives this nickname and
		// avatar.
		Map<String, String> weibo = UMShareAPI.profile(SHARE_MEDIA.SINA);
		weibo.put("nickname", "微博书友");
		weibo.put("avatar", User.url + "/images/wb.png");
		ActivityController<LoginActivity> lc = loginFromCart();
		click(lc.get(), R.id.dsf_wb);
		await(lc.get()::isFinishing);
		close(lc);
		// The unknown account finishes the login screen and starts GuideRegisterActivity with
		// registerType "3", the openid and avatar as extras and the nickname filled in. No session
		// is created.
		GuideRegisterActivity reg = start(GuideRegisterActivity.class).get();
		Intent guide = reg.getIntent();
		assertEquals("3", guide.getStringExtra("registerType"));
		assertEquals(weibo.get("openid"), guide.getStringExtra("openid"));
		assertEquals(weibo.get("avatar"), guide.getStringExtra("userIcon"));
		assertEquals("微博书友", field(reg, R.id.regisrer_nickname));
		assertFalse(User.login);

		UMShareAPI.profile(SHARE_MEDIA.QQ).put("openid", "qq-openid-1001"); // user 1's QQ account
		LoginActivity login2 = loginFromCart().get();
		click(login2, R.id.dsf_qq);
		// The openid already tied to user 1 logs in directly, and the session carries that user's
		// QQ name and token.
		await(() -> User.login && login2.isFinishing());
		assertEquals("1", User.id);
		assertEquals("书香QQ", User.qqName);
		assertEquals(server.state().user("1").token, User.token);
	}

	@Test
	public void guidedRegistrationChecksRegistersAndLogsIn() {
		Map<String, String> wx = UMShareAPI.profile(SHARE_MEDIA.WEIXIN);
		wx.put("nickname", "微信新人");
		wx.put("avatar", User.url + "/images/wx.png");
		LoginActivity login = loginFromCart().get();
		click(login, R.id.dsf_wx);
		await(login::isFinishing);
		GuideRegisterActivity reg = start(GuideRegisterActivity.class).get();
		assertEquals("微信新人", field(reg, R.id.regisrer_nickname));
		// The agreement link opens WebviewActivity on useragreement.html under User.url.
		click(reg, R.id.register_yhxy);
		WebviewActivity web = start(WebviewActivity.class).get();
		assertEquals(User.url + "/useragreement.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		String mobile = "13712345678";
		// A 10-digit number is refused before any SMS request.
		type(reg, R.id.regisrer_number, "1371234567");
		click(reg, R.id.regisrer_hqyzm);
		assertEquals("手机号长度为11位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.regisrer_number, mobile);
		click(reg, R.id.regisrer_hqyzm);
		awaitToast("获取验证码成功，请耐心等待");
		// The code the server issued for this number is read straight from the server state.
		String code = server.smsCode(mobile);
		type(reg, R.id.regisrer_yzm, code);
		type(reg, R.id.regisrer_password, "wxpass1");
		type(reg, R.id.regisrer_cpm, "wxpass2");
		// The checks run in order: agreement first, then matching passwords, then the server's
		// code check.
		click(reg, R.id.register_register);
		assertEquals("请同意用户协议！", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.register_xy);
		click(reg, R.id.register_register);
		assertEquals("请保持密码输入一致！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.regisrer_cpm, "wxpass1");
		// Picks a code that surely differs from the real one: "2222" when the code is "1111",
		// otherwise "1111". The failed attempt creates no user.
		type(reg, R.id.regisrer_yzm, code.equals("1111") ? "2222" : "1111");
		click(reg, R.id.register_register);
		awaitToast("验证码错误");
		assertNull(server.state().userByMobile(mobile));

		type(reg, R.id.regisrer_yzm, code);
		click(reg, R.id.register_register);
		await(() -> User.login && reg.isFinishing());
		// The new account keeps the password, nickname and avatar, with the openid stored under
		// key "2". The app's session matches that account.
		State.User u = server.state().userByMobile(mobile);
		assertEquals("wxpass1", u.password);
		assertEquals("微信新人", u.weixinName);
		assertEquals(wx.get("avatar"), u.avatar);
		assertEquals(wx.get("openid"), u.openids.get("2"));
		assertEquals(u.id, User.id);
		assertEquals("微信新人", User.nickname);
		assertEquals(u.token, User.token);
		SharedPreferences_operate prefs = new SharedPreferences_operate("login", reg);
		// The concatenation equals mobile + " " only when the stored password is empty.
		assertEquals(mobile + " ", prefs.getString("username") + " " + prefs.getString("password"));
	}

	@Test
	public void staleTokenLogsOut() throws Exception {
		logIn("13800000001", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.wode);
		MyActivity my = (MyActivity) c.get().getLocalActivityManager().getActivity(MainActivity.TAB_2);
		String token = User.token;
		// the same account logs in on another device
		new OkHttpClient().newCall(new Request.Builder().url(User.url + "/index.php?mod=site&name=api&do=users&op=login")
				.post(new FormBody.Builder().add("mobile", "13800000001").add("password", "123456").build()).build())
				.execute().close();
		// Logging in again through the HTTP API gives the account a new token, so the app's token
		// is now stale.
		assertNotEquals(token, server.state().user("1").token);
		// Play history requests with the old token. The answer logs the app out: a toast, cleared
		// User fields, islogin 0, and the login button visible again after a resume.
		click(my, R.id.my_bfls);
		start(PlayLiShiActivity.class);
		awaitToast("异地登录！");
		assertFalse(User.login);
		assertEquals("", User.id);
		assertEquals(0, new SharedPreferences_operate("login", my).getint("islogin"));
		c.pause().resume();
		assertEquals(View.VISIBLE, my.findViewById(R.id.wode_login).getVisibility());
	}
}
