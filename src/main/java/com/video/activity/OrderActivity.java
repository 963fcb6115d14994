/*
 * Shows the user's orders filtered by the intent's marker, which HttpPost maps to the status
 * parameter. The adapter renders the goods, state and total of each order, and unpaid rows get a
 * pay button that calls weixinPay. The list reloads on create, on onResume when User.isRefresh is
 * set, and when the order broadcast reports respCode 0. The static helpers userMap and weixinPay
 * are also called by other screens.
 */
package com.video.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wordvideo.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.video.VideoApplication;
import com.video.model.bean.PayReqInfo;
import com.video.uitl.SystemUtil;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.VolleyHttp;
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
 * 我的订单：marker 0 全部、1 已付款、2 待付款；待付款的订单可在列表中直接付款。
 */
public class OrderActivity extends MyFragmentActivity {
	/**
	 * Shared by the adapter and HttpPost, and replaced in full on every successful load.
	 */
	List<JSONObject> list = new ArrayList<JSONObject>();
	IcssAdapter<JSONObject> adapter;
	/**
	 * Index into the status array in HttpPost, so it must be 0, 1 or 2.
	 */
	int marker = 0;

	@Override
	protected int getLayoutResID() {
		return R.layout.order_list;
	}

	@Override
	protected String gettitle() {
		// Uses the same intent extra as marker, as an index into R.array.order_titles, so it must
		// stay within that array.
		return getResources().getStringArray(R.array.order_titles)[getIntent().getIntExtra("marker", 0)];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		marker = getIntent().getIntExtra("marker", 0);
		ListView listview = (ListView) findViewById(R.id.order_listview);
		listview.setEmptyView(findViewById(R.id.order_empty));
		adapter = new IcssAdapter<JSONObject>(this, list, R.layout.order_item) {
			@Override
			public void getview(int position) {
				final JSONObject order = list.get(position);
				JSONArray goods = order.optJSONArray("goods");
				String names = "";
				// Builds one line per item, for example "A x2\nB x1\n", and trim() then drops the
				// trailing newline.
				for (int i = 0; i < goods.length(); i++) {
					names += goods.optJSONObject(i).optString("title") + " x" + goods.optJSONObject(i).optString("count") + "\n";
				}
				// status is parsed to an int and used as an index into R.array.order_states, so
				// "0" shows the first entry. A non-numeric status throws NumberFormatException.
				viewholder.setText(R.id.Order_number, "订单号：" + order.optString("orderNumber"))
						.setText(R.id.state, getResources().getStringArray(R.array.order_states)[Integer.parseInt(order.optString("status"))])
						.setText(R.id.order_goods, names.trim())
						.setText(R.id.order_price, "合计：￥" + order.optString("totalPrice"));
				View pay = viewholder.getView(R.id.order_pay);
				// Rows are recycled, so visibility is set on every bind and not only for unpaid
				// orders.
				pay.setVisibility(order.optString("status").equals("0") ? View.VISIBLE : View.GONE);
				// The listener captures this row's order and is replaced on every bind, so a
				// recycled button always pays the order it is showing.
				pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						weixinPay(OrderActivity.this, voleyhttp, order.optString("orderId"), "ORDER_BROADCAST_TYPE");
					}
				});
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderActivity.this, OrderdetailsActivity.class);
				intent.putExtra("orderId", list.get(position).optString("orderId"));
				// 待付款的订单在详情页显示付款按钮，空的 PayReq 让详情页先生成支付单
				if (list.get(position).optString("status").equals("0")) {
					intent.putExtra("marker", 2);
					intent.putExtra("PayReq", new PayReqInfo());
				} else {
					// Orders that are not unpaid open the details page with marker 1 and no
					// PayReq.
					intent.putExtra("marker", 1);
				}
				startActivity(intent);
			}
		});
		// Registered in onCreate and unregistered in onDestroy. These two must stay paired,
		// because unregistering a receiver that was never registered throws.
		registerReceiver(mReceiver, new IntentFilter("com.pzh.order_receiver"));
		HttpPost();
	}

	/**
	 * 在其他界面付款成功（User.isRefresh）后回到本页时重新加载。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (User.isRefresh) {
			// The flag is reset before the request so one payment triggers only one reload.
			User.isRefresh = false;
			HttpPost();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// respCode defaults to 1000 when the extra is missing, so only an explicit 0 reloads.
			// isRefresh is also cleared so the next onResume does not reload a second time.
			if (intent.getIntExtra("respCode", 1000) == 0) {
				User.isRefresh = false;
				HttpPost();
			}
		}
	};

	private void HttpPost() {
		Map<String, String> map = userMap();
		// Maps marker to the status filter: marker 1 sends "1" and marker 2 sends "0". A marker
		// outside 0..2 throws ArrayIndexOutOfBoundsException.
		map.put("status", new String[] { "", "1", "0" }[marker]);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=order&op=orderList",
				new TextLinstener(this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							if (json.getString("code").equals("1")) {
								JSONArray array = json.getJSONArray("result");
								// The list is cleared only on success, so a failed reload keeps
								// the current rows.
								list.clear();
								for (int i = 0; i < array.length(); i++) {
									list.add(array.getJSONObject(i));
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(OrderActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, map, "", "获取中");
	}

	/** 登录用户的请求参数 */
	static Map<String, String> userMap() {
		// Returns a new mutable map on every call, so callers can add their own keys without
		// affecting each other.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		return map;
	}

	/**
	 * 为订单生成微信支付单并调起微信支付；支付结果由 WXPayEntryActivity 按 broadcastType 广播回来。
	 */
	static void weixinPay(final Activity activity, VolleyHttp voleyhttp, String orderId, final String broadcastType) {
		// The check runs before any request, so no pay order is generated when the WeChat client
		// is not installed.
		if (!SystemUtil.isWeixinAvilible(VideoApplication.getInstance().getApplicationContext())) {
			Toast.makeText(activity, "你没有安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = userMap();
		params.put("orderId", orderId);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=order&op=generateWeixinPayOrder",
				new TextLinstener(activity) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject jsonObject = new JSONObject(text);
							// JSONObject.getInt also accepts a numeric string, so both 1 and "1"
							// pass this test.
							if (jsonObject.getInt("code") == 1) {
								JSONObject object = jsonObject.getJSONObject("result");
								// Each field is copied from result one by one. Any missing key
								// throws JSONException, which is caught, and payment is then not
								// started.
								PayReqInfo payReqInfo = new PayReqInfo();
								payReqInfo.appId = object.getString("appid");
								payReqInfo.partnerId = object.getString("partnerid");
								payReqInfo.prepayId = object.getString("prepayid");
								payReqInfo.packageValue = object.getString("package");
								payReqInfo.nonceStr = object.getString("noncestr");
								payReqInfo.timeStamp = object.getString("timestamp");
								payReqInfo.sign = object.getString("sign");
								IWXAPI wxRequest = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
								wxRequest.registerApp("YOUR_WECHAT_APP_ID");
								// Stored on the application before sendReq so the payment result
								// can be broadcast to the right receiver. Each caller passes the
								// type that matches its own receiver.
								VideoApplication.getInstance().setWechat_braodcast_type(broadcastType);
								wxRequest.sendReq(payReqInfo);
							} else {
								Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
					}
				}, params, "", "请稍后...");
	}
}
