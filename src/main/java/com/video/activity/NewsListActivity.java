/*
 * Fetches one list from the api action named by op and fills each row from the three field names
 * in keys. The request runs once, in onCreate. On code "1" the rows are appended, the empty text
 * is shown if nothing came back, and loaded() runs, which here resets User.hasUnRead to "0". A
 * subclass can reassign op, empty and keys and override loaded to reuse the same flow for another
 * list.
 */
package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * 消息列表：读取后未读标记清零。XxjlActivity 用同一列表显示学习记录。
 */
public class NewsListActivity extends MyFragmentActivity {
	/** 接口 do/op、为空时的提示、每行标题/内容/时间（秒）的字段名 */
	String op = "do=message&op=newsList", empty = "暂无消息";
	/**
	 * These are field initializers, so a subclass can set its own values in its initializers, and
	 * they are in place before onCreate builds the URL. The order matters because getview reads
	 * them by index: title, content, then a time in seconds.
	 */
	String[] keys = {"title", "content", "createTime"};
	List<JSONObject> lists = new ArrayList<JSONObject>();

	@Override
	protected int getLayoutResID() {
		return R.layout.news_list_layout;
	}

	@Override
	protected String gettitle() {
		return "消息";
	}

	/** 列表读取成功后 */
	void loaded() {
		// This runs only after a successful response, so a failed load keeps the unread flag.
		User.hasUnRead = "0";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IcssAdapter<JSONObject> adapter = new IcssAdapter<JSONObject>(this, lists, R.layout.news_list_adapter) {
			@Override
			public void getview(int position) {
				JSONObject obj = list.get(position);
				// The time field is in seconds and is multiplied by 1000 for Date.
				viewholder.setText(R.id.news_title, obj.optString(keys[0])).setText(R.id.news_content, obj.optString(keys[1]))
						.setText(R.id.news_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(obj.optLong(keys[2]) * 1000)));
			}
		};
		((ListView) findViewById(R.id.news_listview)).setAdapter(adapter);
		final TextView emptyView = (TextView) findViewById(R.id.news_empty);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		// op supplies the rest of the query, giving for example
		// "...&name=api&do=message&op=newsList".
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&" + op, new TextLinstener() {
			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("code").equals("1")) {
						JSONArray array = json.getJSONArray("result");
						for (int i = 0; i < array.length(); i++)
							lists.add(array.getJSONObject(i));
						adapter.notifyDataSetChanged();
						// The text is set here rather than in the layout so that a subclass's
						// empty message is the one shown.
						emptyView.setText(empty);
						emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
						loaded();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
			}
		}, map, "", "正在加载");
	}
}
