/*
 * Loads the home course grid page by page from the courseList endpoint and opens either the
 * sub-course list or the video screen for a tapped course. The page field is shared by the pull
 * listeners and HttppostData: pull-down resets it to 1, pull-up increments it, and the response
 * handler clears the grid only for page 1 before appending. Each server course becomes an
 * ErJiKeCheng that holds its hasChildren entries as KeCheng objects. On creation the screen also
 * fetches version info and stores it in the "login" preferences when its revision differs from the
 * stored one.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.VideoApplication;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.ErJiKeCheng;
import com.video.uitl.KeCheng;
import com.video.uitl.SystemUtil;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.linstener.TextLinstener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页（MainActivity 的首页标签）：课程列表，下拉刷新、上拉加载；启动时检查新版本。
 */
public class ShouYeActivity extends BaseActivity {
	PullToRefreshGridView gridview;
	IcssAdapter<ErJiKeCheng> adapter;
	List<ErJiKeCheng> lists = new ArrayList<ErJiKeCheng>();
	/**
	 * The next page to request. It starts at 1, and the response handler reads it to decide
	 * whether to replace the rows or append to them.
	 */
	int page = 1;

	@Override
	protected int getLayoutResID() {
		return R.layout.shouye_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gridview = (PullToRefreshGridView) findViewById(R.id.shouye_gridview);
		adapter = new IcssAdapter<ErJiKeCheng>(this, lists, R.layout.shouye_adapter_layout) {
			@Override
			public void getview(int position) {
				viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
				Glide.with(ShouYeActivity.this).load(User.imgurl + list.get(position).getImgurl())
						.into((ImageView) viewholder.getView(R.id.kecheng_imageview));
			}
		};
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ErJiKeCheng kc = lists.get(position);
				// 已购买或激活的课程免费观看
				boolean mianfei = User.login && User.list_courseId.contains(kc.getId());
				Intent intent;
				// A course with children opens ZiKeChengActivity with those children; a course
				// without children goes straight to VideoActivity. Both receive the same mianfei
				// flag.
				if (kc.getList().size() != 0) {
					intent = new Intent(ShouYeActivity.this, ZiKeChengActivity.class);
					// The cast requires the stored list to be an ArrayList, which HttppostData
					// creates for every course.
					intent.putExtra("list", (ArrayList<KeCheng>) kc.getList());
					intent.putExtra("titless", kc.getName());
					// Here title carries the grid position as an int and titless carries the name,
					// whereas VideoActivity gets the name under title.
					intent.putExtra("title", position);
					intent.putExtra("mark", 1);
					intent.putExtra("parentCourseId", kc.getId());
				} else {
					intent = new Intent(ShouYeActivity.this, VideoActivity.class);
					intent.putExtra("title", kc.getName());
					intent.putExtra("courseId", kc.getId());
				}
				intent.putExtra("mianfei", mianfei);
				startActivity(intent);
			}
		});
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(SystemUtil.getTime(VideoApplication.getInstance()));
				// Resetting to 1 makes the response handler clear the old rows before it adds the
				// fresh first page.
				page = 1;
				HttppostData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Incremented before the request, so each later page is appended. For example,
				// after two pull-ups the request sends page 3.
				page++;
				HttppostData();
			}
		});
		HttppostData();
		checkVersion();
	}

	private void HttppostData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("pagesize", User.pagesize);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=courseList", new TextLinstener() {
			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					if (object.getString("code").equals("1")) {
						// Only page 1 replaces the grid; later pages append to it.
						if (page == 1)
							lists.clear();
						JSONArray array = object.getJSONArray("result");
						// An empty result still counts as success. The toast says there is no more
						// data and the grid is left unchanged.
						if (array.length() == 0)
							Toast.makeText(ShouYeActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							JSONArray children = obj.getJSONArray("hasChildren");
							List<KeCheng> list = new ArrayList<KeCheng>();
							for (int j = 0; j < children.length(); j++) {
								JSONObject child = children.getJSONObject(j);
								list.add(new KeCheng(child.getString("courseName"), child.getString("thumb"), child.getString("id"), child.getString("parentCourseId")));
							}
							lists.add(new ErJiKeCheng(obj.getString("courseName"), obj.getString("thumb"), list, obj.getString("id")));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a success, after a code other than "1" and after a JSON parse
				// failure; onerrorResponse does the same, so the pull indicator always stops.
				gridview.onRefreshComplete();
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				gridview.onRefreshComplete();
			}
		}, map);
	}

	/** 保存服务器上的最新版本，MainActivity 下次启动时据此提示更新 */
	private void checkVersion() {
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=system&op=checkVersion", new TextLinstener() {
			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					if (object.getString("code").equals("1")) {
						JSONObject result = object.getJSONObject("result");
						SharedPreferences_operate operate = new SharedPreferences_operate("login", VideoApplication.getInstance());
						// 同一版本只保存一次：更新或取消后 MainActivity 把 version 清零，不再重复提示
						if (!result.getString("revision").equals(operate.getString("revision"))) {
							// The version is stored as an int parsed from its string field;
							// revision, versiondate and url are stored as strings.
							operate.addint("version", Integer.parseInt(result.getString("version")));
							operate.addString("revision", result.getString("revision"));
							operate.addString("versiondate", result.getString("versiondate"));
							operate.addString("url", result.getString("url"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed check is ignored, and the stored version values stay as they were.
			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
			}
		}, new HashMap<String, String>());
	}
}
