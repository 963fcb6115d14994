/*
 * Cart tab. HttpPost reloads the cart on every onResume into list and clears chosen. Tapping a row
 * toggles it in chosen, and settotal then recomputes the chosen total and redraws the checkboxes.
 * The bottom button either sends the chosen items to OrderConfirmActivity or, in edit mode,
 * deletes them through HttpPost_delete. MainActivity toggles edit mode by calling onRightTextClick
 * through the registered TitleBarClickListener.
 */
package com.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.model.bean.ShoppingCartInfo;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.NetworkActivity;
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
 * 购物车（MainActivity 的第4个标签页）：勾选商品结算；标题右侧文字切换编辑状态，编辑时删除勾选的商品。
 */
public class ShoppingCartActivity extends NetworkActivity implements MainActivity.TitleBarClickListener {
	List<ShoppingCartInfo> list = new ArrayList<ShoppingCartInfo>();
	/**
	 * Holds the same objects as list. It is cleared whenever list is reloaded, so it never keeps
	 * items from an earlier load.
	 */
	ArrayList<ShoppingCartInfo> chosen = new ArrayList<ShoppingCartInfo>();
	IcssAdapter<ShoppingCartInfo> adapter;
	TextView cart_total, cart_button;
	boolean edit = false;
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart);
		// Registers this instance through MainActivity's static setter so title bar clicks reach
		// it.
		MainActivity.setTitleBarClickListener(this);
		cart_total = (TextView) findViewById(R.id.cart_total);
		cart_button = (TextView) findViewById(R.id.cart_button);
		ListView listview = (ListView) findViewById(R.id.cart_listview);
		listview.setEmptyView(findViewById(R.id.cart_empty));
		adapter = new IcssAdapter<ShoppingCartInfo>(this, list, R.layout.shopping_cart_item) {
			@Override
			public void getview(int position) {
				ShoppingCartInfo info = list.get(position);
				viewholder.setText(R.id.dd_name, info.getName())
						.setText(R.id.dd_cotent, info.getContent())
						.setText(R.id.price, "￥" + info.getPrice())
						.setText(R.id.shuliang, "x" + info.getCount());
				((CheckBox) viewholder.getView(R.id.cart_check)).setChecked(chosen.contains(info));
				Glide.with(ShoppingCartActivity.this).load(User.imgurl + info.getImgurl())
						.into((ImageView) viewholder.getView(R.id.image_view_order));
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns false when the item is absent, so this one call toggles the
				// selection.
				if (!chosen.remove(list.get(position))) {
					chosen.add(list.get(position));
				}
				settotal();
			}
		});
		cart_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosen.size() == 0) {
					Toast.makeText(ShoppingCartActivity.this, "请选择商品", Toast.LENGTH_SHORT).show();
				} else if (edit) {
					HttpPost_delete();
				} else {
					Intent intent = new Intent(ShoppingCartActivity.this, OrderConfirmActivity.class);
					// A new ArrayList because the extra must be Serializable and
					// OrderConfirmActivity casts it to a List.
					intent.putExtra("goodsInfo", new ArrayList<ShoppingCartInfo>(chosen));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 每次切回本页都重新加载（加入购物车、下单后列表会变）。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading also clears the selection and resets the total, because HttpPost clears
		// chosen.
		HttpPost();
	}

	@Override
	public void onRightImageClick(View v) {
	}

	@Override
	public void onRightTextClick(View v) {
		// Toggling edit mode does not clear chosen, so the same selection can be deleted or
		// checked out.
		edit = !edit;
		((TextView) v).setText(edit ? "完成" : "编辑");
		cart_button.setText(edit ? "删除" : "结算");
	}

	/** 商品金额合计（单价 x 数量） */
	static float total(List<ShoppingCartInfo> infos) {
		float total = 0;
		for (ShoppingCartInfo info : infos) {
			// For example, price "12.50" with count "2" adds 25.0. A non-numeric price or count
			// throws NumberFormatException.
			total += Float.parseFloat(info.getPrice()) * Integer.parseInt(info.getCount());
		}
		return total;
	}

	/** 合计勾选商品的金额 */
	void settotal() {
		cart_total.setText("合计：￥" + decimalFormat.format(total(chosen)));
		// Notifies the adapter so the checkboxes redraw. This also refreshes the list after list
		// changes.
		adapter.notifyDataSetChanged();
	}

	private void HttpPost() {
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=shopcart&op=shopcartList",
				new TextLinstener(this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							if (json.getString("code").equals("1")) {
								JSONArray array = json.getJSONArray("result");
								list.clear();
								chosen.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									// Arguments follow the ShoppingCartInfo constructor order,
									// with the stock "total" parsed to an int.
									list.add(new ShoppingCartInfo(obj.getString("id"), obj.getString("count"),
											obj.getString("goodsId"), obj.getString("title"), obj.getString("price"),
											obj.getString("thumb"), obj.getString("description"),
											Integer.parseInt(obj.getString("total"))));
								}
								// chosen is empty here, so the total shows 0.00, and the adapter
								// is notified of the new rows.
								settotal();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(ShoppingCartActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, OrderActivity.userMap(), "", "获取中");
	}

	private void HttpPost_delete() {
		List<String> ids = new ArrayList<String>();
		for (ShoppingCartInfo info : chosen) {
			// These are cart row ids, so two chosen rows with ids 3 and 8 are sent as "3,8".
			ids.add(info.getId());
		}
		Map<String, String> map = OrderActivity.userMap();
		map.put("ids", TextUtils.join(",", ids));
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=shopcart&op=deleteShopcart",
				new TextLinstener(this) {
					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							Toast.makeText(ShoppingCartActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
							if (json.getString("code").equals("1")) {
								// Removes the rows locally after success instead of fetching the
								// cart again.
								list.removeAll(chosen);
								chosen.clear();
								settotal();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						Toast.makeText(ShoppingCartActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				}, map, "", "删除中");
	}
}
