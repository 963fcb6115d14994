/*
 * Password-reset screen for a forgotten password, built on PasswordResetActivity: it sets op to
 * resetPassword and supplies params() with the phone number and SMS code. A separate button
 * requests the SMS code from getSMSVerifyCode after checking the number's length. params() shows a
 * toast and returns null when the number is not 11 characters or the code is not 4; otherwise it
 * returns a map with mobile and code.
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
 * 忘记密码：手机号、短信验证码、新密码两次；新密码的检查和提交同 PasswordResetActivity。
 */
public class WangJiMiMaActivity extends PasswordResetActivity {
	EditText wjmm_number, wjmm_yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate returns and before the user can tap anything.
		op = "resetPassword";
		wjmm_number = (EditText) findViewById(R.id.wjmm_number);
		wjmm_yzm = (EditText) findViewById(R.id.wjmm_yzm);
		findViewById(R.id.wjmm_hqyzm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 characters are sent, digits or not.
				if (wjmm_number.getText().length() != 11) {
					Toast.makeText(WangJiMiMaActivity.this, "手机号长度为11位", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("mobile", wjmm_number.getText().toString());
				voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=getSMSVerifyCode", new TextLinstener(WangJiMiMaActivity.this) {
					@Override
					public void onresponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// On success a fixed wait message is shown; any other code shows the
							// server's message.
							Toast.makeText(WangJiMiMaActivity.this, json.getString("code").equals("1") ? "获取验证码成功，请耐心等待" : json.getString("message"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(WangJiMiMaActivity.this, "网路错误...", Toast.LENGTH_SHORT).show();
					}
				}, map);
			}
		});
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.wjmm_layout;
	}

	@Override
	protected String gettitle() {
		return "忘记密码";
	}

	@Override
	Map<String, String> params() {
		if (wjmm_number.getText().toString().length() != 11) {
			Toast.makeText(this, "手机号码长度不对！！", Toast.LENGTH_SHORT).show();
			return null;
		}
		// The code must be exactly 4 characters. A 6-character entry, for example, makes params()
		// return null.
		if (wjmm_yzm.getText().toString().length() != 4) {
			Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
			return null;
		}
		Map<String, String> map = new HashMap<>();
		map.put("mobile", wjmm_number.getText().toString());
		map.put("code", wjmm_yzm.getText().toString());
		return map;
	}
}
