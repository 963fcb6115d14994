/*
 * Chapter tab of a course page. It lists each chapter followed by its videos and decides, for each
 * tapped video, whether to play it, to call startJhm on the host (which must be a VideoActivity),
 * or to offer login. Course ids and the isFree and mianfei flags come from the fragment arguments,
 * and the chapters come from the zhangjie serializable. rows holds chapters and videos in one flat
 * list that the adapter and the click handler both index by position. The login popup stays in
 * mPopupWindow until dimms closes it.
 */
package com.video.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.wordvideo.R;
import com.video.activity.LoginActivity;
import com.video.activity.SimpleTestActivity;
import com.video.activity.VideoActivity;
import com.video.uitl.User;
import com.video.uitl.Xiangxikecheng;
import com.video.uitl.XiangxizhangjieSerialize;
import com.video.uitl.Zizhangjie;

import icss.android.adapter.IcssAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页的章节标签：各章及其视频，点视频按播放规则播放，否则提示登录或激活/购买。
 */
public class Main_fragment1 extends Fragment {
	private View view;
	private PopupWindow mPopupWindow;
	String courseId, parentCourseId;
	boolean isFree, mianfei;
	/** 章（Xiangxikecheng）与其视频（Zizhangjie）依次排成一列 */
	List<Object> rows = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment1, container, false);
		Bundle bundle = getArguments();
		courseId = bundle.getString("courseId");
		parentCourseId = bundle.getString("parentCourseId");
		isFree = bundle.getBoolean("isFree");
		mianfei = bundle.getBoolean("mianfei");
		// Clearing first keeps a recreated view from listing chapters twice. With chapter A
		// (videos a1, a2) and chapter B (video b1), rows becomes A, a1, a2, B, b1.
		rows.clear();
		for (Xiangxikecheng zhangjie : ((XiangxizhangjieSerialize) bundle.getSerializable("zhangjie")).getList()) {
			rows.add(zhangjie);
			rows.addAll(zhangjie.getList());
		}
		ListView listview = (ListView) view.findViewById(R.id.fragment1_listview);
		listview.setAdapter(new IcssAdapter<Object>(getActivity(), rows, R.layout.fragment1_adapter) {
			@Override
			public void getview(int position) {
				// One layout serves both kinds of row; the row's type decides which text view is
				// shown and filled.
				boolean zhang = list.get(position) instanceof Xiangxikecheng;
				viewholder.getView(R.id.f1_zhangjie).setVisibility(zhang ? View.VISIBLE : View.GONE);
				viewholder.getView(R.id.f1_vedio).setVisibility(zhang ? View.GONE : View.VISIBLE);
				if (zhang)
					viewholder.setText(R.id.f1_zhangjie, ((Xiangxikecheng) list.get(position)).getName());
				else
					viewholder.setText(R.id.f1_vedio, ((Zizhangjie) list.get(position)).getName());
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taps on chapter rows do nothing. In the example above, position 3 is chapter B
				// and is ignored.
				if (rows.get(position) instanceof Zizhangjie)
					play((Zizhangjie) rows.get(position));
			}
		});
		return view;
	}

	/** 播放规则：免费视频、已登录且已购买（或免费试听）、未登录时的免费课程 */
	void play(Zizhangjie data) {
		// Checks run in this order: a video with getMarker true always plays. Otherwise a
		// logged-in user plays when mianfei is true or User.getMycourses returns true, and a guest
		// plays only when isFree is true.
		if (data.getMarker() || (User.login ? mianfei || User.getMycourses(parentCourseId, courseId) : isFree)) {
			Intent intent = new Intent(getActivity(), SimpleTestActivity.class);
			// The video path is appended to User.imgurl. courseId and vedioId are the values
			// SimpleTestActivity sends with its history report.
			intent.putExtra("url", User.imgurl + data.getVedioUrl());
			intent.putExtra("zi", data.getName());
			intent.putExtra("text", data.getDescription());
			intent.putExtra("courseId", courseId);
			intent.putExtra("vedioId", data.getId());
			startActivity(intent);
		} else if (User.login) {
			((VideoActivity) getActivity()).startJhm();
		} else {
			// Only guests reach this branch, so the popup offers login.
			showAlertDialog();
		}
	}

	void showAlertDialog() {
		View views = getActivity().getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
		// Full-screen popup. Setting a background drawable lets the popup react to touches outside
		// its content.
		mPopupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		((TextView) views.findViewById(R.id.dialog_textview)).setText("是否开始登录？");
		views.findViewById(R.id.diglog_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimms();
			}
		});
		views.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimms();
				// The popup is closed before LoginActivity starts, so it is gone when the user
				// comes back.
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
	}

	/** 关闭本页的弹窗；有弹窗被关闭时返回 true（VideoActivity 的返回键） */
	public boolean dimms() {
		if (mPopupWindow == null)
			return false;
		mPopupWindow.dismiss();
		// Clearing the field makes a second call return false.
		mPopupWindow = null;
		return true;
	}
}
