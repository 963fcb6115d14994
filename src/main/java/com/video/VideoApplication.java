/*
 * Runs once at process start to set up the whole app. onCreate initialises the video player and an
 * external folder, loads saved login fields into the static User holder, replaces the system
 * monospace typeface, reads the device id, registers social-platform keys, builds the shared
 * OkHttpClient and starts Bugtags. Other classes reach this object through getInstance and the
 * HTTP client through getClient. Both are static fields assigned only inside onCreate, so they
 * return null if read before it runs. The asset helpers at the end copy asset folders recursively
 * into internal storage.
 */
package com.video;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.bugtags.library.Bugtags;
import com.sina.sinavideo.sdk.utils.VDApplication;
import com.sina.sinavideo.sdk.utils.VDResolutionManager;
import com.umeng.socialize.PlatformConfig;
import com.video.tool.SharedPreferences_operate;
import com.video.tool.FileUtil;
import com.video.uitl.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class VideoApplication extends Application {
	private SharedPreferences_operate operate;
	private static VideoApplication mContext;

	public void onCreate() {
		super.onCreate();
		// mContext is assigned before any other setup, so code called from the steps below already
		// gets this object from getInstance.
		mContext = this;
		initplayer();
		inits();
		changeTypeface();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		User.deviceId = telephonyManager.getDeviceId();
		initPlatforms();
		File f = new File(getFilesDir().getAbsolutePath());
		// Uses a 10 second connect timeout and a 25 second read timeout. The same client object is
		// passed to OkHttpUtils and returned by getClient, so both use one configured instance.
		client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(25L, TimeUnit.SECONDS)
				.build();
		OkHttpUtils.initClient(client);
		Bugtags.start(User.bugtags, this, Bugtags.BTGInvocationEventNone);
	}

	private static Typeface kaiti;
	private static OkHttpClient client;

	public static OkHttpClient getClient() {
		return client;
	}

	private void initPlatforms() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	// 通过反射把系统的等宽字体替换为楷体
	public void changeTypeface() {
		// The loaded face is kept in a static field, so it stays referenced for as long as the
		// process lives.
		kaiti = Typeface.createFromAsset(getAssets(), "fonts/AdobeKaitiStd-Regular.otf");
		try {
			// Overwrites the static Typeface.MONOSPACE through reflection, so views that ask for
			// monospace later get the Kaiti face. If the field is missing or cannot be written,
			// the stack trace is printed and the default face stays.
			Field field = Typeface.class.getDeclaredField("MONOSPACE");
			field.setAccessible(true);
			field.set(null, kaiti);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取已保存的用户登录信息
	 */
	private void inits() {
		// Token, mobile and password come from the "login" preferences file under the keys
		// "token", "username" and "password".
		operate = new SharedPreferences_operate("login", this);
		User.token = operate.getString("token");
		User.mobile = operate.getString("username");
		User.password = operate.getString("password");
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		User.deviceId = telephonyManager.getDeviceId();
	}

	private void initplayer() {
		VDApplication.getInstance().initPlayer(this);
		VDResolutionManager.getInstance(this).init(1);

		// Creates a "clpmn" folder at the external storage root. mkdir only creates this last
		// level, and its boolean result is not checked.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/clpmn");
		if (!dir.exists() && !dir.isDirectory()) {
			System.out.println("//不存在");
			dir.mkdir();
		} else {
			System.out.println("//目录存在");
		}
	}

	public static VideoApplication getInstance() {
		return mContext;
	}

	/**
	 * For each ABI folder name, lists that asset folder. When the existence check fails for any
	 * entry, the whole asset folder is copied to files/<abi> through copyFilesFassets.
	 */
	private void initAssetsFile() {
		File parent = getApplicationContext().getFilesDir();
		String[] jniFileList = new String[] { "armeabi", "arm64-v8a", "armeabi-v7a", "mips", "mips64", "x86",
				"x86_64" };
		String path = parent.toString();
		try {
			for (String dir : jniFileList) {
				String jniPath = path + "/" + dir;
				String[] jni = getApplicationContext().getAssets().list(dir);
				// Guards against a null listing, so a missing asset folder is skipped rather than
				// throwing.
				for (int i = 0; jni != null && i < jni.length; i++) {
					if (!FileUtil.isFileExit(jniPath + jni[i])) {
						copyFilesFassets(dir, jniPath);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 递归复制 assets 中的文件或目录 */
	private void copyFilesFassets(final String oldPath, final String newPath) {
		try {
			// An asset path that lists children is treated as a folder and recursed into, while a
			// path with no children is opened as a file. Example: ("x86", files/x86) lists
			// ["a.so"], creates files/x86 and recurses with ("x86/a.so", files/x86/a.so), which
			// lists nothing and is copied byte for byte.
			String fileNames[] = getAssets().list(oldPath);
			if (fileNames.length > 0) {
				File file = new File(newPath);
				file.mkdirs();
				for (String fileName : fileNames) {
					copyFilesFassets(oldPath + "/" + fileName, newPath + "/" + fileName);
				}
			} else {
				InputStream is = getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(new File(newPath));
				// Copies in 1 KB chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteCount);
				}
				fos.flush();
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A plain value holder that is only stored and returned here.
	 */
	private String wechat_braodcast_type;

	public void setWechat_braodcast_type(String wechat_braodcast_type) {
		this.wechat_braodcast_type = wechat_braodcast_type;
	}

	public String getWechat_braodcast_type() {
		return this.wechat_braodcast_type;
	}
}
