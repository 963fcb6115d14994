/*
 * Shows the user's shipping addresses from the addressList endpoint, marks the default one, and
 * lets the user add an address or pick one. The list field backs the adapter. http() replaces its
 * contents and notifies the adapter; it runs at creation and again after the add screen reports a
 * save. A tapped row is returned to the caller only when this screen was started for a result;
 * otherwise taps do nothing.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wordvideo.R;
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
 * 收货地址列表，默认地址带标记。为结果打开时（确认订单）点一条带回该地址。
 */
public class ShouHuoXinXiActivity extends MyFragmentActivity {
	/**
	 * Backing list shared with the adapter. http() clears and refills this same instance, so the
	 * adapter sees the new rows after notifyDataSetChanged.
	 */
	List<JSONObject> list = new ArrayList<JSONObject>();
	IcssAdapter<JSONObject> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView baocun = (TextView) findViewById(R.id.baocun);
		baocun.setText("添加");
		baocun.setVisibility(View.VISIBLE);
		baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is what onActivityResult checks before it reloads the list.
				startActivityForResult(new Intent(ShouHuoXinXiActivity.this, ZengjiaDizhiActivity.class), 1);
			}
		});
		adapter = new IcssAdapter<JSONObject>(this, list, R.layout.shdz_item) {
			@Override
			public void getview(int position) {
				JSONObject obj = list.get(position);
				viewholder.setText(R.id.shdz_name, obj.optString("username"))
						.setText(R.id.shdz_number, obj.optString("mobile"))
						.setText(R.id.shdz_address, obj.optString("address"));
				// Only the exact string "1" shows the default marker. optString returns an empty
				// string for a missing key, so a row without isDefault hides it.
				viewholder.getView(R.id.shdz_moren).setVisibility(obj.optString("isDefault").equals("1") ? View.VISIBLE : View.GONE);
			}
		};
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject obj = list.get(position);
				// getCallingActivity is null when the screen was opened with startActivity rather
				// than for a result, so no screen is waiting for the address.
				if (getCallingActivity() == null) {
					return;
				}
				Intent intent = new Intent();
				// The result keys id, name, number and address are renamed from the server's
				// username and mobile, and the receiving screen must read these names.
				intent.putExtra("id", obj.optString("id"));
				intent.putExtra("name", obj.optString("username"));
				intent.putExtra("number", obj.optString("mobile"));
				intent.putExtra("address", obj.optString("address"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		http();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.dizhi_list;
	}

	@Override
	protected String gettitle() {
		return "收货地址";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ZengjiaDizhiActivity 保存成功时返回 200
		if (requestCode == 1 && resultCode == 200) {
			http();
		}
	}

	void http() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=address&op=addressList", new TextLinstener(this) {
			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("code").equals("1")) {
						JSONArray result = json.getJSONArray("result");
						// Clearing before adding stops a reload from duplicating rows. When the
						// code is not "1" this branch is skipped and the old rows stay.
						list.clear();
						for (int i = 0; i < result.length(); i++) {
							list.add(result.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ShouHuoXinXiActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				Toast.makeText(ShouHuoXinXiActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}
		}, map, "", "加载中");
	}
}
