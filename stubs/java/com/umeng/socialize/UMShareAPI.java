// Stand-in for Umeng social sign-in: the platform "app" grants every request and answers from a per-platform
// profile (openid, nickname, avatar) that a test may fill through profile(platform); by default a generated openid.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
	private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);
	private static final UMShareAPI api = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return api;
	}

	/** The account signed in to that platform's app keys openid, nickname, avatar. */
	public static synchronized Map<String, String> profile(SHARE_MEDIA platform) {
		Map<String, String> m = profiles.get(platform);
		if (m == null) {
			m = new HashMap<>();
			String openid = UUID.randomUUID().toString().replace("-", "");
			m.put("openid", openid);
			m.put("nickname", platform.name().toLowerCase() + "_" + openid.substring(0, 6));
			m.put("avatar", "");
			profiles.put(platform, m);
		}
		return m;
	}

	/** Test hook: every platform signs in as a new account again. */
	public static synchronized void clearProfiles() {
		profiles.clear();
	}

	/**
	 * Unlike Umeng, no platform app or page is opened here. The listener never gets onError or
	 * onCancel, only onComplete with the stored openid, which is sent under the key uid for SINA.
	 */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> p = profile(platform), data = new HashMap<>();
		data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", p.get("openid"));
		answer(platform, 0, data, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> p = profile(platform), data = new HashMap<>();
		if (platform == SHARE_MEDIA.WEIXIN) {
			data.put("openid", p.get("openid"));
			data.put("nickname", p.get("nickname"));
			data.put("headimgurl", p.get("avatar"));
		} else if (platform == SHARE_MEDIA.SINA) {
			Map<String, String> user = new HashMap<>();
			user.put("id", p.get("openid"));
			user.put("screen_name", p.get("nickname"));
			user.put("profile_image_url", p.get("avatar"));
			data.put("uid", p.get("openid"));
			data.put("result", new JSONObject(user).toString());
		} else {
			data.put("openid", p.get("openid"));
			data.put("screen_name", p.get("nickname"));
			data.put("profile_image_url", p.get("avatar"));
		}
		answer(platform, 2, data, listener);
	}

	/**
	 * This method is empty here, whereas Umeng needs the platform app's sign-in result passed in
	 * through this call to finish the request.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}
}
