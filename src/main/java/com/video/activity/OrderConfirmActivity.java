/*
 * Confirms checkout for the ShoppingCartInfo list passed in the "goodsInfo" extra: it shows the
 * rows and the total, loads the default address and lets the user pick another through
 * ShouHuoXinXiActivity. Submit needs an address. The first submit creates the order with
 * HttpPost_order and then pays, and later submits reuse orderId and only pay. When the confirm
 * broadcast reports respCode 0, the screen moves to PaymentCompletedActivity.
 */
package com.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.model.bean.ShoppingCartInfo;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.linstener.TextLinstener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：商品（"goodsInfo"）与合计、收货地址（默认地址，可另选）、备注；提交后生成订单并微信支付。
 */
public class OrderConfirmActivity extends MyFragmentActivity {
	List<ShoppingCartInfo> list;
	TextView receiverName, receiverPhone, receiverAddressName;
	EditText beizhu;
	/**
	 * Empty until a default address loads or the user picks one, and submit is refused while it is
	 * empty.
	 */
	String addressId = "";
	/** 已生成的订单；再次提交时只重新付款 */
	String orderId = "";
	/**
	 * Always formats two decimals, so 12.5 shows as 12.50.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	protected int getLayoutResID() {
		return R.layout.order_confirm;
	}

	@Override
	protected String gettitle() {
		return "确认订单";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must pass a Serializable List. ShoppingCartActivity sends an ArrayList copy
		// of its chosen items.
		list = (List<ShoppingCartInfo>) getIntent().getSerializableExtra("goodsInfo");
		receiverName = (TextView) findViewById(R.id.receiver_name);
		receiverPhone = (TextView) findViewById(R.id.receiver_phone);
		receiverAddressName = (TextView) findViewById(R.id.receiver_address_name);
		beizhu = (EditText) findViewById(R.id.beizhu);
		((TextView) findViewById(R.id.confirm_total)).setText("合计：￥" + decimalFormat.format(ShoppingCartActivity.total(list)));
		((ListView) findViewById(R.id.listview)).setAdapter(new IcssAdapter<ShoppingCartInfo>(this, list,
				R.layout.include_order_details) {
			@Override
			public void getview(int position) {
				ShoppingCartInfo info = list.get(position);
				viewholder.setText(R.id.dd_name, info.getName())
						.setText(R.id.dd_cotent, info.getContent())
						.setText(R.id.price, "￥" + decimalFormat.format(Float.parseFloat(info.getPrice()) * Integer.parseInt(info.getCount())))
						.setText(R.id.shuliang, "x" + info.getCount());
				Glide.with(OrderConfirmActivity.this).load(User.imgurl + info.getImgurl())
						.into((ImageView) viewholder.getView(R.id.image_view_order));
			}
		});
		findViewById(R.id.confirm_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(new Intent(OrderConfirmActivity.this, ShouHuoXinXiActivity.class), 1);
			}
		});
		findViewById(R.id.confirm_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the address first, then chooses between creating and paying again. A
				// second tap after a cancelled payment therefore pays the existing order and does
				// not create a duplicate.
				if (addressId.equals("")) {
					Toast.makeText(OrderConfirmActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
				} else if (orderId.equals("")) {
					HttpPost_order();
				} else {
					OrderActivity.weixinPay(OrderConfirmActivity.this, voleyhttp, orderId, "ORDER_CONFIRM_BROADCAST_TYPE");
				}
			}
		});
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, new IntentFilter("com.pzh.order_confirm_receiver"));
		HttpPost_address();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/** 支付成功进入完成页；取消或失败时订单保持待付款 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing respCode defaults to 1000 and is ignored. On cancel or failure the screen
			// stays open so submit can retry payment with the same orderId.
			if (intent.getIntExtra("respCode", 1000) == 0) {
				startActivity(new Intent(OrderConfirmActivity.this, PaymentCompletedActivity.class));
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current address. A picked address sets addressId, so a
		// default-address response that arrives later no longer overrides it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setAddress(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("number"),
					data.getStringExtra("address"));
		}
	}

	void setAddress(String id, String name, String number, String address) {
		addressId = id;
		receiverName.setText(name);
		receiverPhone.setText(number);
		receiverAddressName.setText(address);
	}

	/** 显示默认收货地址 */
	private void HttpPost_address() {
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=address&op=addressList",
				new TextLinstener(this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							if (json.getString("code").equals("1")) {
								JSONArray array = json.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									// Applies a default address only while none is set, so the
									// user's pick wins even if the picker returned before this
									// response.
									if (obj.getString("isDefault").equals("1") && addressId.equals("")) {
										setAddress(obj.getString("id"), obj.getString("username"),
												obj.getString("mobile"), obj.getString("address"));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(OrderConfirmActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, OrderActivity.userMap());
	}

	private void HttpPost_order() {
		// Three lists joined with commas. goodsIds and counts stay aligned by index, so goods 7 x2
		// and goods 9 x1 send "7,9" and "2,1".
		List<String> goodsIds = new ArrayList<String>(), counts = new ArrayList<String>(), cartIds = new ArrayList<String>();
		for (ShoppingCartInfo info : list) {
			goodsIds.add(info.getGoodsId());
			counts.add(info.getCount());
			// 立即购买的商品没有购物车id
			if (info.getId() != null) {
				cartIds.add(info.getId());
			}
		}
		Map<String, String> map = OrderActivity.userMap();
		map.put("goodsIds", TextUtils.join(",", goodsIds));
		map.put("counts", TextUtils.join(",", counts));
		map.put("cartIds", TextUtils.join(",", cartIds));
		map.put("addressId", addressId);
		map.put("remark", beizhu.getText().toString());
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=order&op=createOrder",
				new TextLinstener(this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							if (json.getString("code").equals("1")) {
								// Saved before paying so later submit taps skip order creation.
								orderId = json.getJSONObject("result").getString("orderId");
								OrderActivity.weixinPay(OrderConfirmActivity.this, voleyhttp, orderId,
										"ORDER_CONFIRM_BROADCAST_TYPE");
							} else {
								Toast.makeText(OrderConfirmActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(OrderConfirmActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, map, "", "提交中");
	}
}
