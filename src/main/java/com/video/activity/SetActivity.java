package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wordvideo.R;
import com.video.tool.UpdateVersionTool;
import com.video.uitl.User;

import icss.android.network.linstener.TextLinstener;

/**
 * 设置：当前版本；登录时可退出登录。
 */
public class SetActivity extends MyFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			((TextView) findViewById(R.id.set_banben)).setText("当前版本：" + UpdateVersionTool.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		View tuichu = findViewById(R.id.set_tuichu);
		tuichu.setVisibility(User.login ? View.VISIBLE : View.GONE);
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与 TextLinstener 收到 code -3 时一样清除会话
				TextLinstener.clearSession();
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
