/*
 * Base for screens that supply only a layout id. onCreate sets that layout and then binds
 * ButterKnife-annotated views, so subclasses can use them right after calling super.onCreate.
 */
package com.video.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import icss.android.network.http.NetworkActivity;

/**
 * 无标题栏的基础界面：子类给出布局，视图在子类 onCreate 之前绑定。
 */
public abstract class BaseActivity extends NetworkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResID());
		// This must come after setContentView, because binding before the layout exists finds no
		// views.
		ButterKnife.bind(this);
	}

	protected abstract int getLayoutResID();
}
