/*
 * Shows one order: it reads an order id and a mode flag from the launching intent or from saved
 * state, posts them with the user's token to the order-detail endpoint, and fills the header text
 * views and a list of goods from the JSON reply. In mode 1, each unrated item opens a rating
 * screen, and an OK result from that screen reloads the order. In mode 2, a pay bar sends a WeChat
 * payment request, first fetching one from the server when none is held. The payment outcome
 * arrives as a broadcast on a fixed action, registered in onCreate and removed in onDestroy, and
 * either moves to the order list or offers a retry. The list sits inside a scroll view, so its
 * height is set by hand after each reload.
 */
package com.video.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.video.VideoApplication;
import com.video.model.bean.PayReqInfo;
import com.video.uitl.DingDan;
import com.video.uitl.Mall;
import com.video.uitl.SystemUtil;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.linstener.TextLinstener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderdetailsActivity extends MyFragmentActivity {
	@Bind(R.id.Order_number)
	TextView OrderNumber;
	@Bind(R.id.state)
	TextView state;
	@Bind(R.id.receiver_name)
	TextView receiverName;
	@Bind(R.id.receiver_phone)
	TextView receiverPhone;
	@Bind(R.id.receiver_address_name)
	TextView receiverAddressName;
	@Bind(R.id.payment_mode)
	TextView paymentMode;
	@Bind(R.id.listview)
	ListView listview;
	@Bind(R.id.scrollview)
	ScrollView scrollview;
	@Bind(R.id.title_xiaoxi)
	LinearLayout titleXiaoxi;
	@Bind(R.id.tongzhi)
	TextView tongzhi;
	@Bind(R.id.news_icon)
	ImageView mImageViewNewsIcon;
	@Bind(R.id.beizhu)
	TextView beizhu;

	/**
	 * Backing list shared by the adapter and the network callback; it is cleared and refilled in
	 * place so the adapter keeps the same reference.
	 */
	List<DingDan> list = new ArrayList<DingDan>();
	IcssAdapter<DingDan> adapter;
	/**
	 * 1 时可评价商品，2 时显示付款按钮
	 */
	int marker = 0;
	/**
	 * Replaced in onCreate; getStringExtra yields null if the launching intent carried no orderId.
	 */
	String orderId = "";
	private OrderDetailReceiver mReceiver;
	/**
	 * Always two decimals, e.g. 37.5 is shown as 37.50.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	protected int getLayoutResID() {

		return R.layout.orderdetails_layout;
	}

	@Override
	protected String gettitle() {

		return "订单详情";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// marker, orderId and, in pay mode, the held payment request are kept so a recreated
		// screen restores the same mode and can resend the same request without asking the server
		// again.
		outState.putInt("marker", marker);
		outState.putString("orderId", orderId);
		if(marker == 2)outState.putSerializable("PayReq",payReq);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A saved bundle wins over the intent, because after recreation the intent is still the
		// original one while payReq may since have been filled by generateWeixinPayOrder.
		if(savedInstanceState != null){
			marker = savedInstanceState.getInt("marker", 0);
			orderId = savedInstanceState.getString("orderId", "");
			if(marker == 2)payReq = (PayReqInfo) savedInstanceState.getSerializable("PayReq");
		}else{
		marker = getIntent().getIntExtra("marker", 0);
		orderId = getIntent().getStringExtra("orderId");
		if(marker == 2)payReq = (PayReqInfo) getIntent().getSerializableExtra("PayReq");
		}
		if (marker == 2) {
			titleXiaoxi.setVisibility(View.VISIBLE);
		}
		// The title bar's icon is hidden and its text reused as the pay label; onResume decides
		// whether the bar is shown.
		mImageViewNewsIcon.setVisibility(View.GONE);
		tongzhi.setText("付款");

		// Rows are built from list by position; the adapter must exist before HttpPost, which
		// notifies it straight away.
		adapter = new IcssAdapter<DingDan>(this, list,
				R.layout.include_order_details) {

			@Override
			public void getview(final int position) {
				// The price shown is unit price times count, e.g. price "12.5" and count "3" give
				// 37.5, shown as ￥37.50; both strings must parse as a float and an int.
				viewholder
						.setText(R.id.dd_name, list.get(position).getName())
						.setText(R.id.dd_cotent, list.get(position).getContent())
						.setText(R.id.price,"￥"+ decimalFormat.format(Float.parseFloat(list.get(position).getPrice()) * Integer.parseInt(list.get(position).getGeshu())))
						.setText(R.id.shuliang, "x"+list.get(position).getGeshu());
				TextView sqsh = (TextView) viewholder.getView(R.id.sqsh);
				TextView ypj = (TextView) viewholder.getView(R.id.ypj);
				// Only in mode 1 are the rating button and rated marker switched; an unrated item
				// gets a button that opens the rating screen with this item and the order id.
				if (marker == 1) {
					if(!list.get(position).getIs_pingjia()){
					sqsh.setVisibility(View.VISIBLE);
						ypj.setVisibility(View.GONE);
					sqsh.setText("评价");
					sqsh.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(OrderdetailsActivity.this,
									QueRenShouHuoActivity.class);
							intent.putExtra("orderId", orderId);
							Bundle bundle = new Bundle();
							bundle.putSerializable("dingdan",
									list.get(position));
							intent.putExtra("Dingdan", bundle);
							// Request code 1 is matched in onActivityResult, where RESULT_OK
							// reloads the whole order so a rated item switches to the rated
							// marker.
							startActivityForResult(intent, 1);
						}
					});
					}else{
						sqsh.setVisibility(View.GONE);
						ypj.setVisibility(View.VISIBLE);
					}
				}
				RoundedImageView imageview = (RoundedImageView) viewholder
						.getView(R.id.image_view_order);

				// The image path from the server is appended to User.imgurl.
				Glide.with(OrderdetailsActivity.this)
						.load(User.imgurl + list.get(position).getImgurl())
						.into(imageview);
			}
		};
		listview.setAdapter(adapter);
		HttpPost();
		// Tapping a row opens the product page with a Mall built from the order item's id, price,
		// image, name, content and market price.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent intent = new Intent(OrderdetailsActivity.this,
						MallDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The price goes through float and back to a string, so "12.50" is passed on as
				// "12.5".
				float price = Float.parseFloat(list.get(position).getPrice());
				Mall mall = new Mall(list.get(position).getId(), "1", price + "",
						list.get(position).getImgurl(), list.get(position).getName(),
						list.get(position).getContent());
				mall.setMarketprice(list.get(position).getMarketprice());
				bundle.putSerializable("keys", mall);
				intent.putExtra("list", bundle);
				intent.putExtra("goods_id", "");
				startActivity(intent);

			}
		});
		
		// Both payment paths send payReq through the IWXAPI created here.
		wxRequest = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxRequest.registerApp("YOUR_WECHAT_APP_ID");
		
		// The receiver stays registered until onDestroy, so a payment result that arrives while
		// this screen is in the background is still handled.
		mReceiver = new OrderDetailReceiver();
		IntentFilter filter = new IntentFilter(
				"com.pzh.order_detail_receiver");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against unregistering a receiver that was never created or was already removed.
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}	
	}

	@SuppressWarnings("unused")
	private void settext() {
		OrderNumber.setText("K23103863MSNAS");
		state.setText("已签收");
		receiverName.setText("测试用户");
		receiverPhone.setText("12345678912");
		receiverAddressName.setText("示例区示例路1号");
		paymentMode.setText("微信支付");
	}

	/**
	 * Measures each row with unspecified size, sums the heights plus the dividers between rows,
	 * then pins the ListView to that height so the outer ScrollView scrolls the whole page; e.g.
	 * three rows of 100 px with 2 px dividers give 300 + 2*2 = 304. Each row is built fresh with
	 * no convert view.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView);
			listViewItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For an empty adapter, count - 1 is -1, so the result is 0 minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

		// Returns the outer scroll view to the top after the resize.
		scrollview.smoothScrollTo(0, 0);// 滚动至0处
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Visibility is reapplied on every resume, overriding the VISIBLE set in onCreate whenever
		// the mode is not 2.
		if (marker == 2) {
			titleXiaoxi.setVisibility(View.VISIBLE);
			tongzhi.setVisibility(View.VISIBLE);
		} else {
			titleXiaoxi.setVisibility(View.INVISIBLE);
			tongzhi.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the rows first so a reload never doubles items; the request is asynchronous, so the
	 * list stays empty until onresponse adds the fresh goods.
	 */
	private void HttpPost() {
		if(list != null)list.clear();
		adapter.notifyDataSetChanged();
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", User.token);
		map.put("userId", User.id);
		map.put("orderId", orderId);
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=order&op=orderDetail",
				new TextLinstener(OrderdetailsActivity.this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject jsonObject = new JSONObject(text);
							// Only code "1" fills the page; any other code leaves the list empty
							// and shows no message.
							if (jsonObject.getString("code").equals("1")) {
								JSONObject object = jsonObject
										.getJSONObject("result");
								OrderNumber.setText(object
										.getString("orderNumber"));
								beizhu.setText(object.getString("remark"));
								receiverName.setText(object
										.getString("nickname"));
								receiverPhone.setText(object.getString("mobile"));
								receiverAddressName.setText(object
										.getString("address"));
								// Only paytype "0" sets a label, and only status codes 0 to 3 set
								// a state; any other value leaves the previous text in place.
								if (object.getString("paytype").equals("0")) {
									paymentMode.setText("微信支付");
								}
								if (object.getString("status").equals("0")) {
									state.setText("待付款");
								} else if (object.getString("status")
										.equals("1")) {
									state.setText("已付款");
								} else if (object.getString("status")
										.equals("2")) {
									state.setText("已发货");
								} else if (object.getString("status")
										.equals("3")) {
									state.setText("已完成");
								}
								JSONArray jsonArray = object
										.getJSONArray("order_goods");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject goodsJson = jsonArray
											.getJSONObject(i);
									DingDan dd = new DingDan(goodsJson
											.getString("goodsId"), goodsJson
											.getString("description"),
											goodsJson.getString("price"),
											goodsJson.getString("thumb"),
											goodsJson.getString("title"),
											goodsJson.getString("count"));
									dd.setMarketprice(goodsJson.getString("marketprice"));
									// isComment "0" means not yet rated; any other value counts as
									// rated.
									if(goodsJson.getString("isComment").equals("0")){
										dd.setIs_pingjia(false);
									}else{
										dd.setIs_pingjia(true);
									}
									list.add(dd);
								}

								// Notify first so the adapter sees the new rows, then measure,
								// since fixListViewHeight asks the adapter for each row.
								adapter.notifyDataSetChanged();
								fixListViewHeight(listview);
							}

						} catch (JSONException e) {
							// A missing key or malformed reply stops filling midway: fields
							// already set stay set, and rows added before the failure stay in the
							// list, but the list is neither notified nor resized.
							e.printStackTrace();
						}

					}

					@Override
					public void onerrorResponse(Call call, Exception e,
							int id) {
						Toast.makeText(OrderdetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
				}, map, "", "获取中");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			HttpPost();

		}

	}

	/**
	 * payReq holds the latest payment request, taken from the launching intent or saved state in
	 * mode 2, or produced by generateWeixinPayOrder.
	 */
	private IWXAPI wxRequest;
	private PayReqInfo payReq;
	@OnClick(R.id.title_xiaoxi)
	public void onClick() {
		// The WeChat client must be installed before anything else is done; without it only a
		// toast is shown.
		if(!SystemUtil.isWeixinAvilible(VideoApplication.getInstance().getApplicationContext())){
    		Toast.makeText(OrderdetailsActivity.this, "你没有安装微信客户端", Toast.LENGTH_SHORT).show();
    		return;
    	}
		// An empty appId means no usable request is held, so a new one is fetched from the server;
		// otherwise the held request is resent as is.
		if(TextUtils.isEmpty(payReq.appId)){
			generateWeixinPayOrder();
		}else{
			VideoApplication.getInstance().setWechat_braodcast_type("ORDER_DETAIL_BROADCAST_TYPE");
			wxRequest.sendReq(payReq);
		}

	}
	
	/**
	 * Asks the server to create a payment order for the intent's order id, copies the returned
	 * fields into a PayReqInfo, keeps it in payReq for retries and saved state, then sends it to
	 * WeChat; a code other than 1 shows the server's message instead.
	 */
	private void generateWeixinPayOrder(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", User.id);
		params.put("token", User.token);
		params.put("orderId", getIntent().getStringExtra("orderId"));
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=order&op=generateWeixinPayOrder", new TextLinstener(OrderdetailsActivity.this) {
			
			@Override
			public void onresponse(String text) {
				try {
					JSONObject jsonObject = new JSONObject(text);
					if(jsonObject.getInt("code") == 1){
						JSONObject object = jsonObject.getJSONObject("result");
						PayReqInfo payReqInfo = new PayReqInfo();
						payReqInfo.appId = object.getString("appid");
						payReqInfo.partnerId = object.getString("partnerid");
						payReqInfo.prepayId = object.getString("prepayid");
						payReqInfo.packageValue = object.getString("package");
						payReqInfo.nonceStr = object.getString("noncestr");
						payReqInfo.timeStamp = object.getString("timestamp");
						payReqInfo.sign = object.getString("sign");
						payReq = payReqInfo;
						VideoApplication.getInstance().setWechat_braodcast_type("ORDER_DETAIL_BROADCAST_TYPE");
			    		wxRequest.sendReq(payReqInfo);
			    		
					}else{
						Toast.makeText(OrderdetailsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				Toast.makeText(OrderdetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}, params, "", "请稍后...");
	}
	private class OrderDetailReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// A missing respCode defaults to 1000, which falls to default and is ignored; 0
				// handles success and -2 handles a user cancel.
				int respCode = intent.getIntExtra("respCode", 1000);
				final Intent order = new Intent(OrderdetailsActivity.this, OrderActivity.class);
				switch(respCode){
				case 0: // 支付成功
					// On success, the order list opens in mode 1 and this screen finishes, so back
					// does not return to the paid order.
					order.putExtra("marker", 1);
					startActivity(order);
					finish();
					break;
				case -2: // 用户取消支付
					// The dialog cannot be dismissed by back; the positive button only closes it,
					// while the negative button retries the payment.
					new AlertDialog.Builder(OrderdetailsActivity.this).setTitle("提示").setCancelable(false)
					.setMessage("确认取消付款?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// payReq may be null here, so both a null request and an empty appId
							// lead to a freshly generated request.
							if(payReq == null || TextUtils.isEmpty(payReq.appId)){
								generateWeixinPayOrder();
							}else{
								wxRequest.sendReq(payReq);
							}
							dialog.cancel();
						}
					})
					.create()
					.show();
					break;
				default:
					break;
				}
			}
		}
		
	}
}
