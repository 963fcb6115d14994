/*
 * Checks the fields before the new password through params(), which also builds the base map. It
 * then requires the new password to be at least 6 characters and to match the confirmation, adds
 * it as "password" and posts it with http(map) to the users action named by op. The server message
 * is always shown. On code "1" the screen updates User.password when logged in and closes.
 */
package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.wordvideo.R;
import com.video.uitl.User;

import icss.android.network.linstener.TextLinstener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码、确认密码。WangJiMiMaActivity 沿用新密码的检查和提交。
 */
public class PasswordResetActivity extends MyFragmentActivity {
	EditText mima_old, mima_password, mima_cpm;
	/**
	 * Appended to the URL in http. A subclass sets a different action here to reuse the same
	 * checks and response handling.
	 */
	String op = "changePassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mima_old = (EditText) findViewById(R.id.mima_old);
		mima_password = (EditText) findViewById(R.id.mima_password);
		mima_cpm = (EditText) findViewById(R.id.mima_cpm);
		findViewById(R.id.mima_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// null means a check failed and a toast was already shown.
				Map<String, String> map = params();
				if (map == null) {
					return;
				}
				// Length is checked before the match, so a short password reports the length error
				// even when the two fields also differ.
				if (mima_password.getText().toString().length() < 6) {
					Toast.makeText(PasswordResetActivity.this, "密码应该是6位或6位以上至30位的数字+字符！", Toast.LENGTH_SHORT).show();
				} else if (!mima_cpm.getText().toString().equals(mima_password.getText().toString())) {
					Toast.makeText(PasswordResetActivity.this, "请保持密码输入一致！", Toast.LENGTH_SHORT).show();
				} else {
					map.put("password", mima_password.getText().toString());
					http(map);
				}
			}
		});
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.mima_layout;
	}

	@Override
	protected String gettitle() {
		return "修改密码";
	}

	/** 检查新密码之前的输入并填好请求参数；检查不通过时返回 null */
	Map<String, String> params() {
		// Only an empty field is rejected here, so an old password made of spaces still passes.
		if (mima_old.getText().toString().equals("")) {
			Toast.makeText(this, "原密码不可为空！", Toast.LENGTH_SHORT).show();
			return null;
		}
		Map<String, String> map = new HashMap<>();
		map.put("userId", User.id);
		map.put("token", User.token);
		map.put("oldPassword", mima_old.getText().toString());
		return map;
	}

	void http(final Map<String, String> map) {
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=" + op, new TextLinstener(this) {
			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// The server message is shown for both success and failure.
					Toast.makeText(PasswordResetActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					if (json.getString("code").equals("1")) {
						// 已登录时，内存中的密码随之更新
						if (User.login) {
							// The new password is read from the same map that was sent, so the
							// value in memory matches what the server accepted.
							User.password = map.get("password");
						}
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				Toast.makeText(PasswordResetActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}, map, "", "请稍候");
	}
}
