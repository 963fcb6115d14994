/*
 * Shows the logout row only when the user is logged in. Tapping it clears the in-memory User
 * session fields and course ids, writes islogin 0 to the "login" preferences, shows a toast and
 * closes.
 */
package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.wordvideo.R;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

/**
 * 设置：登录时可退出登录。
 */
public class SetActivity extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View tuichu = findViewById(R.id.set_tuichu);
		tuichu.setVisibility(User.login ? View.VISIBLE : View.GONE);
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与 TextLinstener 收到 code -3 时一样清除会话
				SharedPreferences_operate sp = new SharedPreferences_operate("login", SetActivity.this);
				// These resets affect memory only. The preference write below is what persists the
				// logged-out state.
				User.id = "";
				User.login = false;
				User.nickname = "";
				User.hasUnRead = "0";
				User.avatar = "";
				User.list_courseId.clear();
				sp.addint("islogin", 0);
				Toast.makeText(SetActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.set_layout;
	}

	@Override
	protected String gettitle() {
		return "设置";
	}
}
