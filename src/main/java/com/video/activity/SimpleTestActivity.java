/*
 * Plays the video at the url extra, with the zi extra as title and the text extra shown below it.
 * When the user is logged in, it also reports the play to the addVedioHistory endpoint and ignores
 * the response and any error.
 */
package com.video.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.wordvideo.R;
import com.video.uitl.User;

import icss.android.network.linstener.TextLinstener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 视频播放：播放 url，标题为视频名称，下方显示说明；已登录时记入播放历史。
 */
public class SimpleTestActivity extends MyFragmentActivity {

	@Override
	protected int getLayoutResID() {
		return R.layout.simple_test_layout;
	}

	@Override
	protected String gettitle() {
		return getIntent().getStringExtra("zi");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.simple_text)).setText(getIntent().getStringExtra("text"));
		VideoView video = (VideoView) findViewById(R.id.simple_video);
		// The MediaController gives the user pause and seek controls over the VideoView.
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		video.start();
		// Guests skip the history call. The request sends User.id and User.token plus the courseId
		// and vedioId extras that Main_fragment1.play supplies.
		if (User.login) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", User.id);
			map.put("token", User.token);
			map.put("courseId", getIntent().getStringExtra("courseId"));
			map.put("vedioId", getIntent().getStringExtra("vedioId"));
			voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=vedio&op=addVedioHistory", new TextLinstener() {
				@Override
				public void onresponse(String response) {
				}

				@Override
				public void onerrorResponse(Call call, Exception e, int id) {
				}
			}, map);
		}
	}
}
