/*
 * Lists the user's uploaded homework, with each row showing its upload time and picture. The list
 * is fetched again from the homework list endpoint on every onResume, so a return from the camera
 * screen shows a new upload. The response callback and the adapter share lists: the callback
 * clears and refills it, notifies the adapter and then toggles the empty label. The camera button
 * only launches CameraPreviewActivity.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.linstener.TextLinstener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作业：已上传的作业（每次回到本页重新读取），拍照上传打开 CameraPreviewActivity。
 */
public class HomeworkUploadActivity extends MyFragmentActivity {
	/**
	 * Backing list owned by the adapter. Change it only on the main thread and follow every change
	 * with notifyDataSetChanged.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();
	IcssAdapter<JSONObject> adapter;
	TextView emptyView;

	@Override
	protected int getLayoutResID() {
		return R.layout.homework_upload;
	}

	@Override
	protected String gettitle() {
		return "我的作业";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new IcssAdapter<JSONObject>(this, lists, R.layout.homework_item) {
			@Override
			public void getview(int position) {
				JSONObject obj = list.get(position);
				// createTime is in seconds and is multiplied by 1000 for Date, so 1500000000
				// becomes 1500000000000 ms. A missing field gives 0, which formats as the epoch in
				// local time.
				viewholder.setText(R.id.homework_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(obj.optLong("createTime") * 1000)));
				// picture is a path relative to User.imgurl.
				Glide.with(HomeworkUploadActivity.this).load(User.imgurl + obj.optString("picture")).into((ImageView) viewholder.getView(R.id.homework_picture));
			}
		};
		((ListView) findViewById(R.id.homework_listview)).setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.homework_empty);
		findViewById(R.id.homework_camera_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeworkUploadActivity.this, CameraPreviewActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		// The fetch runs here rather than in onCreate so the list refreshes every time the user
		// comes back to this screen.
		super.onResume();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=homework&op=homeworkList", new TextLinstener() {
			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("code").equals("1")) {
						// Rows are cleared only after code "1". A failed code or a parse error
						// leaves the previous rows on screen.
						lists.clear();
						JSONArray array = json.getJSONArray("result");
						for (int i = 0; i < array.length(); i++)
							lists.add(array.getJSONObject(i));
						adapter.notifyDataSetChanged();
						// The empty label is visible only when the server returned zero rows.
						emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
			}
		}, map);
	}
}
