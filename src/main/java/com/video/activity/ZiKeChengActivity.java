/*
 * Shows a grid of sub-courses and opens VideoActivity for the tapped one, passing its name, its id
 * and a mianfei flag that marks it as playable. The list, title, mark, weizhi and mianfei come
 * from the launching Intent, or from the saved bundle when the activity is recreated, and
 * onSaveInstanceState writes them back under fixed keys. mark chooses between two click handlers
 * that check ownership differently. With mark 1, only the tapped course id is matched against
 * User.list_courseId. Otherwise a match on parentCourseId also counts.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.KeCheng;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.NetworkActivity;

import java.io.Serializable;
import java.util.List;

public class ZiKeChengActivity extends NetworkActivity {
	private GridView gridview;
	private IcssAdapter<KeCheng> adapter;
	private boolean loggedIn;// 是否已经登陆
	private int weizhi = -1;// 标明单元
	private int mark = 0;
	private List<KeCheng> lists = null;
	private String titless = "";
	/**
	 * "0" means not read yet; each click handler replaces it from the Intent on the first tap, and
	 * the value is saved across recreation.
	 */
	private String parentCourseId = "0";
	private boolean mianfei = false;
	/**
	 * Read from the saved bundle in onCreate; if it is true, the saved fields are restored instead
	 * of being taken from the Intent.
	 */
	private boolean huifu = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The cast needs the list object to implement Serializable, or a ClassCastException is
		// thrown here.
		outState.putSerializable("list_bundlezkc", (Serializable) lists);
		outState.putBoolean("mianfei", mianfei);
		outState.putInt("weizhi", weizhi);
		outState.putInt("xx", mark);
		// Stored as true rather than as the field's value, so any non-null saved bundle leads
		// onCreate into the restore block.
		outState.putBoolean("huifu", true);
		outState.putString("titless", titless);
		outState.putString("parentCourseId", parentCourseId);
		Log.e("tag", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zikecheng_layout);
		Log.e("tag", "onCreate--titless=" + titless);
		// 恢复数据
		if (savedInstanceState != null) {
			// Because the saved huifu is always true, a non-null bundle always sets it and
			// restores every field below.
			if (!huifu) {
				huifu = savedInstanceState.getBoolean("huifu", false);
				Log.e("tag", "onCreate首次");

			}
			if (huifu) {
				Log.e("tag", "onCreate恢复数据1");
				lists = (List<KeCheng>) savedInstanceState.getSerializable("list_bundlezkc");
				mianfei = savedInstanceState.getBoolean("mianfei");
				weizhi = savedInstanceState.getInt("weizhi");
				titless = savedInstanceState.getString("titless");
				mark = savedInstanceState.getInt("xx");
				parentCourseId = savedInstanceState.getString("parentCourseId");
				Log.e("tag", "onCreate恢复数据2");

			}

		}

		// 获取 按哪一个跳转过来的
		if (!mianfei) {
			// Each field falls back to the Intent only while it still holds its default (false,
			// -1, 0, empty or null), so restored values win over the launching extras.
			mianfei = getIntent().getBooleanExtra("mianfei", false);
		}
		if (weizhi == -1) {
			// The Intent key "title" supplies weizhi, not the displayed title; the title text
			// comes from "titless".
			this.weizhi = getIntent().getIntExtra("title", -1);
		}

		ImageButton back = (ImageButton) findViewById(R.id.back);
		if (mark == 0) {
			mark = getIntent().getIntExtra("mark", 0);
		}
		loggedIn = User.login;
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The pull-to-refresh wrapper is unwrapped to its inner GridView, which gets the adapter
		// and the click listener.
		gridview = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) findViewById(R.id.gridview)).getRefreshableView();
		TextView title = (TextView) findViewById(R.id.title);

		if (this.titless.equals("")) {
			titless = getIntent().getStringExtra("titless");
		}
		title.setText(titless);

		if (lists == null) {
			lists = (List<KeCheng>) getIntent().getSerializableExtra("list");
		}
		if (mark == 1) {
			adapter = new IcssAdapter<KeCheng>(this, lists, R.layout.shouye_adapter_layout) {

				@Override
				public void getview(int position) {
					viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
					ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);
					Glide.with(ZiKeChengActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview);
				}

			};
			// 设置adapter
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (parentCourseId.equals("0")) {
						parentCourseId = getIntent().getStringExtra("parentCourseId");
					}

					Intent intent = new Intent(ZiKeChengActivity.this, VideoActivity.class);
					intent.putExtra("title", lists.get(position).getName());
					intent.putExtra("courseId", lists.get(position).getId());
					// A free entry opens every course as playable; otherwise a logged-in user gets
					// true only when the tapped id is in User.list_courseId, and a logged-out user
					// gets no mianfei extra at all.
					if (mianfei) {
						intent.putExtra("mianfei", true);
					} else {
						if (User.login) {
							boolean owned = false;
							// A linear scan that stops at the first matching id.
							for (int i = 0; i < User.list_courseId.size(); i++) {
								if (lists.get(position).getId().equals(User.list_courseId.get(i))) {
									owned = true;
									break;
								}
							}
							if (owned) {
								intent.putExtra("mianfei", true);
							} else {
								intent.putExtra("mianfei", false);
							}
						}
					}
					startActivity(intent);

				}
			});

		} else {
			adapter = new IcssAdapter<KeCheng>(this, lists, R.layout.shouye_adapter_layout) {

				@Override
				public void getview(int position) {
					viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
					ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);
					Glide.with(ZiKeChengActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview);
				}

			};
			// 设置adapter
			gridview.setAdapter(adapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Taken from the Intent on the first tap while still "0", then kept; the test
					// below treats owning the parent course as owning every sub-course.
					if (parentCourseId.equals("0")) {
						parentCourseId = getIntent().getStringExtra("parentCourseId");

					}

					Intent intent = new Intent(ZiKeChengActivity.this, VideoActivity.class);
					intent.putExtra("title", lists.get(position).getName());
					intent.putExtra("courseId", lists.get(position).getId());
					// This branch ignores the mianfei field and tests loggedIn; for example, if
					// parentCourseId "7" is in User.list_courseId, every tapped course gets
					// mianfei true.
					if (loggedIn) {
						boolean owned = false;
						for (int i = 0; i < User.list_courseId.size(); i++) {
							if (parentCourseId.equals(User.list_courseId.get(i)) || lists.get(position).getId().equals(User.list_courseId.get(i))) {
								owned = true;
								break;
							}
						}
						if (owned) {
							intent.putExtra("mianfei", true);
						} else {
							intent.putExtra("mianfei", false);
						}
					}
					startActivity(intent);

				}
			});
		}
	}

	@Override
	protected void onResume() { // 查看是否已登录
		// loggedIn is only ever switched on here, which picks up a login made while this screen
		// was in the background; a logout is not copied back.
		if (!loggedIn && User.login) {
			loggedIn = true;
		}

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		Log.e("tag", "onDestroy");
		super.onDestroy();

	}



}
