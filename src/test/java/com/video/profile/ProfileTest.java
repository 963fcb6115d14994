package com.video.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.droid.Activity01;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.video.VideoApplication;
import com.video.activity.*;
import com.video.uitl.User;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's rows logged out and in, personal info (nickname, bound accounts, a gallery
 * avatar), a new address's checks and its "set as default" popup (the address list: AccountTest). */
public class ProfileTest extends AppTestBase {

	/** The activity started last, created and shown. */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String str(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static MyActivity mine(MainActivity main) {
		main.findViewById(R.id.wode).performClick();
		return (MyActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_2);
	}

	@Test
	public void mineTabRowsAskForLoginThenOpenTheirScreens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity my = mine(main.get());
		assertEquals(View.GONE, my.findViewById(R.id.wode_name).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.wode_login).getVisibility());
		int[] rows = {R.id.profile_image, R.id.my_gmkc, R.id.my_daifukuan, R.id.my_weiwancheng, R.id.wode_zy,
				R.id.wode_xxjl, R.id.my_bfls, R.id.wode_sc, R.id.wode_jhm};
		for (int row : rows) {
			my.findViewById(row).performClick();
			assertTrue(popup().isShowing() && text(popup().getContentView()).contains("是否开始登录？"));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			popup().getContentView().findViewById(R.id.diglog_cancel).performClick();
			assertFalse(popup().isShowing());
		}
		my.findViewById(R.id.my_sz).performClick();
		next(SetActivity.class);

		my.findViewById(R.id.wode_xxjl).performClick();
		popup().getContentView().findViewById(R.id.dialog_ok).performClick();
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		await(() -> User.login);
		main.pause().resume();
		assertEquals(View.VISIBLE, my.findViewById(R.id.wode_name).getVisibility());
		assertEquals("书香学子", str(my, R.id.wode_name));
		assertEquals(View.GONE, my.findViewById(R.id.wode_login).getVisibility());
		ImageView avatar = my.findViewById(R.id.profile_image);
		assertEquals(server.baseUrl() + "/images/avatar1.jpg", User.avatar);
		await(() -> avatar.getDrawable() != null);

		String[] opened = {"GeRenZiLiaoActivity", "OrderActivity 0", "OrderActivity 2", "OrderActivity 1",
				"HomeworkUploadActivity", "XxjlActivity", "PlayLiShiActivity 1", "PlayLiShiActivity 3", "JihuomaActivity"};
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			int extra = in.getIntExtra("marker", in.getIntExtra("title", -1));
			assertEquals(opened[i], in.getComponent().getClassName().replace("com.video.activity.", "") + (extra < 0 ? "" : " " + extra));
		}
		my.findViewById(R.id.my_sz).performClick();
		next(SetActivity.class);
	}

	@Test
	public void personalInfoSavesNicknameAndGalleryAvatar() throws Exception {
		logIn("13800000001", "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MyActivity my = mine(main.get());
		my.findViewById(R.id.profile_image).performClick();
		ActivityController<GeRenZiLiaoActivity> c = Robolectric.buildActivity(GeRenZiLiaoActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		GeRenZiLiaoActivity grzl = c.get();
		assertEquals("书香学子 已绑定 未绑定 未绑定", str(grzl, R.id.grzl_name) + " " + str(grzl, R.id.grzl_qq) + " "
				+ str(grzl, R.id.grzl_weixin) + " " + str(grzl, R.id.grzl_weibo));
		EditText nick = grzl.findViewById(R.id.grzl_name);
		assertEquals(View.GONE, grzl.findViewById(R.id.baocun).getVisibility());
		nick.setText("墨香新人");
		grzl.findViewById(R.id.baocun).performClick();
		await(() -> "墨香新人".equals(User.nickname));
		assertEquals("墨香新人", server.state().user("1").nickname);
		assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grzl.findViewById(R.id.touxiang).performClick();
		popup().getContentView().findViewById(R.id.pic_select).performClick();
		Intent pick = shadowOf(grzl).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(grzl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(grzl).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra("output");
		File file = new File(out.getPath()); // the host's crop writes the picked picture there
		assertTrue(file.getPath().endsWith("/clpmn/temppic.jpg"));
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB), "jpg", file);
		serverDown(true);
		synchronized (server) { // the upload fails
			shadowOf(grzl).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
			await(() -> VideoApplication.getClient().dispatcher().runningCallsCount() > 0);
		}
		awaitAnswers();
		serverDown(false);
		String avatarBefore = User.avatar;
		grzl.findViewById(R.id.baocun).performClick();
		awaitAnswers();
		assertEquals(avatarBefore, User.avatar); // the failed upload is not saved as the avatar
		shadowOf(grzl).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
		await(() -> server.state().user("1").avatar.startsWith(User.url + "/upload/"));
		String url = server.state().user("1").avatar;
		assertNotNull(server.state().uploads.get(url.substring(User.url.length() + 1)));
		await(() -> url.equals(User.avatar));
		assertFalse(((BitmapDrawable) ((ImageView) grzl.findViewById(R.id.grzl_touxiang)).getDrawable()).getBitmap().isRecycled());

		grzl.findViewById(R.id.back).performClick();
		c.pause().stop().destroy();
		main.pause().resume();
		assertEquals("墨香新人", str(my, R.id.wode_name));
	}

	@Test
	public void newAddressIsCheckedThenMadeTheDefault() {
		logIn("13800000001", "123456");
		Robolectric.buildActivity(ShouHuoXinXiActivity.class).setup().get().findViewById(R.id.baocun).performClick();
		ZengjiaDizhiActivity zj = next(ZengjiaDizhiActivity.class);
		String[][] steps = {{"", "", "收货人姓名不可为空！"}, {"赵六", "1351234567", "请检查收货人手机号长度！"},
				{"赵六", "13512345679", "请选择所在城市！"}};
		for (String[] s : steps) {
			((EditText) zj.findViewById(R.id.name)).setText(s[0]);
			((EditText) zj.findViewById(R.id.number)).setText(s[1]);
			zj.findViewById(R.id.baocun).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		zj.findViewById(R.id.chengshi).performClick();
		Intent cityRequest = shadowOf(zj).peekNextStartedActivity();
		Activity01 city = next(Activity01.class);
		shadowOf((ListView) city.findViewById(R.id.listview)).performItemClick(0);
		shadowOf(zj).receiveResult(cityRequest, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		zj.findViewById(R.id.baocun).performClick();
		assertEquals("请填写详细地址！", ShadowToast.getTextOfLatestToast());
		((EditText) zj.findViewById(R.id.xiangxidizhi)).setText("人民路1号");
		zj.findViewById(R.id.baocun).performClick();
		await(() -> server.state().addresses.size() == 3 && popup() != null && popup().isShowing());
		assertTrue(text(popup().getContentView()).contains("是否设置为默认地址？"));
		assertEquals("北京市人民路1号", server.state().addresses.get(2).address);
		assertEquals("0", server.state().addresses.get(2).isDefault);
		popup().getContentView().findViewById(R.id.dialog_ok).performClick();
		await(zj::isFinishing);
		assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.state().addresses.get(2).isDefault);
		assertEquals("0", server.state().address("1").isDefault);
	}
}
