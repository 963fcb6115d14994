/*
 * Sends the typed activation code, with userId and token, to the activate endpoint. On code "1" it
 * parses result.courseIds with User.parseIdList, appends those ids to User.list_courseId in memory
 * and closes the screen. Any other code shows the server's message and keeps the screen open.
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
 * 激活码：服务器核对并记录后，解锁的课程加入 User.list_courseId。
 */
public class JihuomaActivity extends MyFragmentActivity {

	@Override
	protected int getLayoutResID() {
		return R.layout.jihuoma_layout;
	}

	@Override
	protected String gettitle() {
		return "激活码";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.jhm_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", User.id);
				map.put("token", User.token);
				// The code is trimmed so spaces typed or pasted around it do not reach the server.
				// A blank field is still sent.
				map.put("code", ((EditText) findViewById(R.id.jhm_edittext)).getText().toString().trim());
				voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=activate", new TextLinstener() {
					@Override
					public void onresponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("code").equals("1")) {
								// If result or courseIds is missing, a JSONException is thrown and
								// caught below. In that case nothing is added and the screen stays
								// open.
								User.list_courseId.addAll(User.parseIdList(json.getJSONObject("result").getString("courseIds")));
								Toast.makeText(JihuomaActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(JihuomaActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
					}
				}, map, "", "正在激活");
			}
		});
	}
}
