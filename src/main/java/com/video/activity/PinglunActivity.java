/*
 * Lets the user rate a course from 1 to 5 stars, defaulting to 5, and write a comment of at least
 * 5 characters. It posts these with the courseId from the intent. On code "1" it returns the
 * comment, the current time in seconds and the star count to the caller with RESULT_OK. Tapping a
 * star updates xingji and redraws all five buttons.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 写课程评价：五星评分和至少5个字的内容，提交成功后把评价带回评论页。
 */
public class PinglunActivity extends MyFragmentActivity {
	/**
	 * Starts at 5, so submitting without tapping a star sends point 5.
	 */
	int xingji = 5;
	ImageButton[] stars = new ImageButton[5];

	@Override
	protected int getLayoutResID() {
		return R.layout.pinglun_layout;
	}

	@Override
	protected String gettitle() {
		return "发表评价";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] ids = {R.id.pl_xing1, R.id.pl_xing2, R.id.pl_xing3, R.id.pl_xing4, R.id.pl_xing5};
		for (int i = 0; i < 5; i++) {
			// Each listener captures its own copy of i + 1, so tapping the third star sets 3.
			final int x = i + 1;
			stars[i] = (ImageButton) findViewById(ids[i]);
			stars[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xingji = x;
					// Stars whose index is below xingji are turned on, so xingji 3 lights indexes
					// 0, 1 and 2.
					for (int j = 0; j < 5; j++)
						stars[j].setBackgroundResource(j < xingji ? R.drawable.comment_star_on : R.drawable.comment_star_off);
				}
			});
		}
		findViewById(R.id.pl_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String comment = ((EditText) findViewById(R.id.pl_edittext)).getText().toString().trim();
				// Length is measured after trim, so "abcd " becomes 4 characters and is rejected.
				if (comment.length() < 5) {
					Toast.makeText(PinglunActivity.this, "评价内容不能少于5个字", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", User.id);
				map.put("token", User.token);
				map.put("courseId", getIntent().getStringExtra("courseId"));
				map.put("comment", comment);
				map.put("point", xingji + "");
				voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=addCourseEvaluation", new TextLinstener() {
					@Override
					public void onresponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("code").equals("1")) {
								Intent data = new Intent();
								data.putExtra("context", comment);
								// Seconds as a string, so 1700000000123 ms becomes "1700000000".
								data.putExtra("time", System.currentTimeMillis() / 1000 + "");
								data.putExtra("xingji", xingji);
								setResult(RESULT_OK, data);
								finish();
							} else {
								Toast.makeText(PinglunActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
					}
				}, map, "", "正在提交");
			}
		});
	}
}
