/*
 * Reuses the GuideRegisterActivity form with its own layout. After super.onCreate has built the
 * views, it sets the title view's text to the register label.
 */
package com.video.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.wordvideo.R;

/**
 * 手机号注册（登录页的“注册”）：GuideRegisterActivity 的表单，没有第三方资料。
 * 注册并登录后以 RESULT_OK 结束，登录页随之关闭。
 */
public class RegisterActivity extends GuideRegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("注册");
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.register_layout;
	}
}
