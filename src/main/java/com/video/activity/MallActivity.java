/*
 * Shows a paged, pull-to-refresh list of goods fetched from the server's goodsList API, filtered
 * by a goodType chosen with three tabs. onCreate wires the refresh listener, a row adapter over
 * the shared lists field and item clicks, then fetches page 1. Pulls and tab clicks change page or
 * goodType and call one of two request methods. Their responses parse JSON into Mall objects, add
 * them to lists and refresh the adapter. goodType survives recreation through the saved state
 * bundle, while page restarts at 1.
 */
package com.video.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.video.VideoApplication;
import com.video.uitl.Mall;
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

public class MallActivity extends BaseActivity {

	@Bind(R.id.xinping)
	RelativeLayout xinping;
	@Bind(R.id.changxiao)
	RelativeLayout changxiao;
	@Bind(R.id.jiage)
	RelativeLayout jiage;
	@Bind(R.id.mall_jqqd)
	ImageView mallJqqd;
	@Bind(R.id.mall_listview)
	PullToRefreshListView listview;

	@Bind(R.id.mall_jqqdlin)
	LinearLayout mallJqqdlin;
	
	private IcssAdapter<Mall> adapter;
	/**
	 * Rows shown by adapter; responses clear or append to this same instance and then notify the
	 * adapter.
	 */
	private List<Mall> lists = new ArrayList<Mall>();
	/**
	 * Sort filter sent with every request: "0" until a tab is tapped, then "1" newest, "2"
	 * best-selling or "3" price, per the tab comments.
	 */
	String goodType = "0";
	/**
	 * Page index starting at 1; pull-down resets it and pull-up advances it.
	 */
	int page = 1;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.mall_layout;
	}
	
	private void init() {
		Glide.with(this)
			.load(R.drawable.lodins)
			.into(mallJqqd);
		// An empty listener still makes the image clickable, so the image consumes taps on it.
		mallJqqd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		ILoadingLayout startLabels = listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only goodType is restored; page and the list are rebuilt by the fetch at the end of
		// onCreate.
		if (savedInstanceState != null) {
			goodType = savedInstanceState.getString("goodType", "0");
		}
		init();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes the response clear lists before adding, so the pull
				// replaces rather than appends.
				page = 1;
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						SystemUtil.getTime(VideoApplication.getInstance()));
				HttpPost();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; for example, after pages 1 and 2, page becomes 3 and its
				// rows are appended to lists.
				page++;
				HttpPost();
			}
		});

		adapter = new IcssAdapter<Mall>(MallActivity.this, lists,
				R.layout.mall_adapter_layout) {
			

			public void getview(int position) {
				viewholder.setText(R.id.kecheng_textview, list.get(position).getName())
				// 课程名称
					.setText(R.id.price, "￥" + list.get(position).getPrice())
					.setText(R.id.mall_type, list.get(position).getType())
					.setText(R.id.mall_pingluns, "评论:"+list.get(position).getComments());
				TextView marketprice = (TextView) viewholder.getView(R.id.marketprice);
				// The market price is compared as the exact string "0.00": "12.50" shows as a
				// struck-through "￥12.50", while "0.00" leaves the field blank.
				if (!list.get(position).getMarketprice().equals("0.00")) {
					marketprice.setText("￥" + list.get(position).getMarketprice());
					marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					marketprice.setText("");
				}
			

				ImageView imageView = (ImageView) viewholder.getView(R.id.kecheng_imageview);
				Glide.with(MallActivity.this)
						.load(User.imgurl + list.get(position).getImgurl())

						.into(imageView);
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(MallActivity.this,
						MallDetailsActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts one from the clicked position so that ListView position 1 maps to
				// lists index 0.
				bundle.putSerializable("keys", lists.get(position - 1));
				intent.putExtra("list", bundle);
				intent.putExtra("goods_id", "");
				startActivity(intent);

			}
		});
		HttpPost();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hands this activity to voleyhttp on every resume, so requests after the user returns use
		// it as their context.
		voleyhttp.setContext(MallActivity.this);
	}
	/**
	 * Request used by onCreate and both pull directions. Unlike HttpPost1, it takes the page size
	 * from User.pagesize and always ends the refresh animation, whether the call fails, the JSON
	 * is bad or code is not "1".
	 */
	private void HttpPost() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodType", goodType);
		map.put("page", page + "");
		map.put("pageSize", User.pagesize);
		voleyhttp.HttppostString(
				User.url + "/index.php?mod=site&name=api&do=goods&op=goodsList",
				new TextLinstener() {

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						// Stops the spinner on network failure, and a failed pull-up steps page back.
						if (page > 1) page--;
						listview.onRefreshComplete();

					}

					@Override
					public void onresponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Any code other than "1" leaves lists and the empty-state view
							// unchanged.
							if (object.getString("code").equals("1")) {
								if (page == 1) {
									if (lists != null) {
										lists.clear();
									}
								}
								JSONArray array_result = object.getJSONArray("result");
								if (lists == null) {
									lists = new ArrayList<Mall>();
								}
								// An empty result still falls through: on page 1 it leaves lists
								// empty, which shows mallJqqdlin below.
								if (array_result.length() == 0) {
									Toast.makeText(MallActivity.this,
											"没有更多数据了", Toast.LENGTH_SHORT).show();
								}

								for (int i = 0; i < array_result.length(); i++) {
									JSONObject json_item = array_result
											.getJSONObject(i);
									// Each field is read with getString, so an item missing any of
									// these keys throws JSONException and stops the loop, keeping
									// the items already added.
									lists.add(new Mall(json_item
											.getString("id"), json_item
											.getString("description"),
											json_item.getString("price"),
											json_item.getString("thumb"),
											json_item.getString("title"),
											json_item.getString("description"),
											json_item.getString("marketprice"),
											json_item.getString("comments")));

								}
								adapter.notifyDataSetChanged();
								// mallJqqdlin is the placeholder shown only while lists is empty.
								if (lists.size() == 0) {
									mallJqqdlin.setVisibility(View.VISIBLE);
								} else {
									mallJqqdlin.setVisibility(View.GONE);
								}
							}
							listview.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							listview.onRefreshComplete();
						}
					}

				}, map);

	}
	/**
	 * 请求数据
	 */
	private void HttpPost1() {
		// Tab request with the same parsing as HttpPost. It differs in a fixed page size of "10",
		// a listener built with this activity, extra "" and "获取中" arguments, no onRefreshComplete
		// call and an empty failure handler.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodType", goodType);
		map.put("page", page + "");
		map.put("pageSize", "10");
		voleyhttp.HttppostString(
				User.url + "/index.php?mod=site&name=api&do=goods&op=goodsList",
				new TextLinstener(MallActivity.this) {

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {

					}

					@Override
					public void onresponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("code").equals("1")) {
								if (page == 1) {
									if (lists != null) {
										lists.clear();
									}
								}
								JSONArray array_result = object.getJSONArray("result");
								if (lists == null) {
									lists = new ArrayList<Mall>();
								}
								if (array_result.length() == 0) {
									Toast.makeText(MallActivity.this,
											"没有更多数据了", Toast.LENGTH_SHORT).show();
								}

								for (int i = 0; i < array_result.length(); i++) {
									JSONObject json_item = array_result
											.getJSONObject(i);
									lists.add(new Mall(json_item
											.getString("id"), json_item
											.getString("description"),
											json_item.getString("price"),
											json_item.getString("thumb"),
											json_item.getString("title"),
											json_item.getString("description"),
											json_item.getString("marketprice"),
											json_item.getString("comments")));

								}
								adapter.notifyDataSetChanged();
								// After a tab switch page is 1, so the list jumps back to its
								// first row to show the new sort from the top.
								if (page == 1) {
									if (lists.size() > 0) {
										listview.getRefreshableView().setSelection(0);
									}
								}
								if (lists.size() == 0) {
									mallJqqdlin.setVisibility(View.VISIBLE);
								} else {
									mallJqqdlin.setVisibility(View.GONE);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, map, "", "获取中");

	}
	@OnClick({ R.id.xinping, R.id.changxiao, R.id.jiage })
	public void onClick(View view) {
			// Every tab starts over at page 1, so the reply replaces lists instead of appending to
			// the old sort's rows.
			page = 1;
			switch (view.getId()) {
			
			case R.id.xinping:// 最新上架
				goodType = "1";
				break;

			case R.id.changxiao:// 畅销中
				goodType = "2";
				break;

			case R.id.jiage:// 价格
				goodType = "3";
				break;
			}
			HttpPost1();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored before the superclass call; onCreate reads it back with "0" as the default.
		outState.putString("goodType", goodType);
		super.onSaveInstanceState(outState);
	}
}
