/*
 * Shows one product: it takes either a goods_id or a serialized Mall, fills the header views, then
 * requests full details from the server. The details response sets stock, course fields, the image
 * list and comments, builds the two pager fragments through setFragment, and finally clears
 * detailsPending. jianjian and add change the quantity in shuliang. The cart and buy actions check
 * login, detailsPending, isxiajia, an empty quantity and goodsStorage before posting to the cart
 * endpoint or opening OrderConfirmActivity. onSaveInstanceState keeps the fields onCreate needs to
 * rebuild the screen.
 */
package com.video.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.video.fragment.MallDetailsFragment1;
import com.video.fragment.MallDetailsFragment2;
import com.video.model.bean.ShoppingCartInfo;
import com.video.uitl.Mall;
import com.video.uitl.PingLunSerialize;
import com.video.uitl.Pinglun;
import com.video.uitl.User;
import com.video.view.NoScrollViewPager;

import icss.android.adapter.MainPagerAdapter;
import icss.android.network.linstener.TextLinstener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class MallDetailsActivity extends MyFragmentActivity {

	@Bind(R.id.image)
	RoundedImageView image;
	@Bind(R.id.jianjian)
	RelativeLayout jianjian;
	@Bind(R.id.shuliang)
	EditText shuliang;
	@Bind(R.id.add)
	RelativeLayout add;
	@Bind(R.id.price)
	TextView price;
	@Bind(R.id.dd_name)
	TextView ddName;
	@Bind(R.id.dd_cotent)
	TextView ddCotent;
	@Bind(R.id.mall_kcjj)
	TextView mallKcjj;
	@Bind(R.id.mall_pinglun)
	TextView mallPinglun;
	@Bind(R.id.mall_view1)
	View mallView1;
	@Bind(R.id.mall_view2)
	View mallView2;
	@Bind(R.id.mall_viewpager)
	NoScrollViewPager pager;
	@Bind(R.id.mall_jrgwc)
	TextView mallJrgwc;
	@Bind(R.id.mall_ljgm)
	TextView mallLjgm;
	@Bind(R.id.tykc)
	ImageButton tykc;
	@Bind(R.id.news_icon)
	ImageView newsIcon;
	@Bind(R.id.title_xiaoxi)
	LinearLayout titleXiaoxi;
	@Bind(R.id.shichangjia)
	TextView shichangjia;
	/**
	 * Filled from the intent or saved state only when goods_id is empty; otherwise HttpPost builds
	 * it from the response. setFragment, HttpPost_gwc and the buy action read its id.
	 */
	Mall mall = null;

	@Override
	protected int getLayoutResID() {
		return R.layout.mall_details;
	}

	@Override
	protected String gettitle() {
		return "商品详情";
	}

	MainPagerAdapter adapter;
	private ArrayList<Fragment> fragmentList;
	MallDetailsFragment1 fragment1;
	MallDetailsFragment2 fragment2;
	String content = "";
	String shuliangs = "";
	String hasMoreEvaluation="";
	ArrayList<String> plist = new ArrayList<>();
	List<Pinglun> pinglunList = new ArrayList<>();
	DecimalFormat decimalFormat = new DecimalFormat(".00");
	String course_id = "";
	String isParentCourse = "";
	String goods_id = "";

	/**
	 * mall is saved only when goods_id is empty, matching onCreate, which reads "keys" only in
	 * that case. The quantity text is stored so a restored screen keeps the count the user typed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("goods_id", goods_id);
		if (goods_id.equals("")) {
			outState.putSerializable("keys", mall);
		}
		outState.putString("shuliang", shuliang.getText().toString());
		outState.putString("course_id", course_id);
		outState.putString("course_name", course_name);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On restore, the quantity defaults to "1" if it is missing. course_id is restored as
		// well, so tykc can be shown before the details request returns.
		if (savedInstanceState != null) {
			goods_id = savedInstanceState.getString("goods_id", "");
			if (goods_id.equals("")) {
				mall = (Mall) savedInstanceState.getSerializable("keys");
			}
			course_id = savedInstanceState.getString("course_id", "");

			shuliangs = savedInstanceState.getString("shuliang", "1");
			course_name = savedInstanceState.getString("course_name",
					course_name);

		} else {
			// With no saved state, an empty goods_id means the caller passed a Mall inside the
			// "list" bundle under "keys".
			goods_id = getIntent().getStringExtra("goods_id");
			if (goods_id.equals("")) {
				Bundle bundle = getIntent().getBundleExtra("list");
				mall = (Mall) bundle.getSerializable("keys");
			}
			shuliangs = "1";
		}

		titleXiaoxi.setVisibility(View.VISIBLE);
		newsIcon.setVisibility(View.GONE);
		if (!course_id.equals("")) {
			tykc.setVisibility(View.VISIBLE);
		}

		if (mall != null) {
			price.setText("￥" + mall.getPrice());
			// Rounds the unit price to two decimals: for example "19.999" gives 1999.9, which
			// rounds to 2000, then 20.0.
			price_dj = Float.parseFloat(mall.getPrice());
			price_dj = Math.round(price_dj * 100) / 100f;
			ddName.setText(mall.getName());
			ddCotent.setText(mall.getContent());
			// The market price is shown struck through only when it differs from "0.00"; otherwise
			// shichangjia keeps its layout text.
			if (!mall.getMarketprice().equals("0.00")) {
				shichangjia.setText("￥" + mall.getMarketprice());
				shichangjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			Glide.with(this).load(User.imgurl + mall.getImgurl()).into(image);
		}
		shuliang.setText(shuliangs);
		// The details request is sent on every onCreate, including after a restore, because the
		// fragment data lists are not saved.
		HttpPost();
	}

	@OnClick(R.id.tykc)
	public void onClick() {
		if (!course_id.equals("")) {
			if (isParentCourse.equals("")) {
				Intent intent = new Intent(this, VideoActivity.class);
				intent.putExtra("courseId", course_id);
				intent.putExtra("title", course_name);
				intent.putExtra("mianfei", false);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, PullZikechengActivity.class);
				intent.putExtra("courseId", course_id);
				intent.putExtra("title", course_name);
				startActivity(intent);
			}

		}
	}

	@OnClick({ R.id.jianjian, R.id.add, R.id.mall_kcjj, R.id.mall_pinglun,
			R.id.mall_jrgwc, R.id.mall_ljgm })
	public void onClick(View view) {
		switch (view.getId()) {
		// Decrements only when the result stays above zero, so "1" stays 1 and "3" becomes 2. An
		// empty field is ignored.
		case R.id.jianjian:
			String shuliang_x = shuliang.getText().toString();
			if (!shuliang_x.equals("")) {
				int shi = Integer.parseInt(shuliang_x);
				shi--;
				if (shi > 0) {
					shuliang.setText(shi + "");
				}
			}
			break;
		case R.id.add:
			String shuliang_y = shuliang.getText().toString();
			if (!shuliang_y.equals("")) {
				int shi = Integer.parseInt(shuliang_y);
				// Increments any parsed value except -1, so "4" becomes 5, while "-1" is left
				// unchanged.
				if (shi != -1) {
					shi++;
					shuliang.setText(shi + "");
				}
			}
			break;
		case R.id.mall_kcjj:
			// Page 0 pairs with mallView1 and page 1 with mallView2, matching the fragment order
			// set in setFragment.
			mallView1.setVisibility(View.VISIBLE);
			mallView2.setVisibility(View.GONE);
			pager.setCurrentItem(0);
			break;
		case R.id.mall_pinglun:
			mallView1.setVisibility(View.GONE);
			mallView2.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			break;
		case R.id.mall_jrgwc:
			if (!User.login) {
				showAlertDialog();
				return;
			}
			// detailsPending stays true until the details response is parsed, so until then this click
			// does nothing.
			if (!detailsPending) {
				if (isxiajia) {
					Toast.makeText(MallDetailsActivity.this, "该商品已下架！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (shuliang.getText().toString().trim().equals("")) {
					Toast.makeText(MallDetailsActivity.this, "请输入商品数量！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				int cont = Integer.parseInt(shuliang.getText().toString()
						.trim());
				// For example, a quantity of 5 with goodsStorage 3 shows the stock message and
				// sends nothing.
				if (goodsStorage < cont) {
					Toast.makeText(MallDetailsActivity.this, "该商品库存不足！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The button stays unclickable until HttpPost_gwc re-enables it in one of its
				// callbacks, which blocks duplicate cart requests.
				mallJrgwc.setClickable(false);
				HttpPost_gwc();
			}
			break;
		case R.id.mall_ljgm:
			if (!User.login) {
				showAlertDialog();
				return;
			}
			if (mall == null)
				return;
			if (detailsPending) {
				return;
			}
			if (isxiajia) {
				Toast.makeText(MallDetailsActivity.this, "该商品已下架！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (shuliang.getText().toString().trim().equals("")) {
				Toast.makeText(MallDetailsActivity.this, "请输入商品数量！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			int cont = Integer.parseInt(shuliang.getText().toString().trim());
			if (goodsStorage < cont) {
				Toast.makeText(MallDetailsActivity.this, "该商品库存不足！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Hands OrderConfirmActivity a one-item list holding the typed quantity, the mall
			// fields and goodsStorage. The list is cast to Serializable so it can travel as an
			// intent extra.
			Intent intent = new Intent(this, OrderConfirmActivity.class);
			List<ShoppingCartInfo> lists = new ArrayList<ShoppingCartInfo>();
			lists.add(new ShoppingCartInfo(null, shuliang.getText().toString(),
					mall.getId(), mall.getName(), mall.getPrice(), mall
							.getImgurl(), mall.getContent(), goodsStorage));
			intent.putExtra("goodsInfo", (Serializable) lists);
			startActivity(intent);
			break;
		}
	}

	PopupWindow mPopupWindow;

	/**
	 * Builds a new full-screen popup on each call, replacing the previous mPopupWindow reference,
	 * and shows it centred over mall_detailss. Cancel only dismisses it; OK dismisses it and opens
	 * LoginActivity.
	 */
	void showAlertDialog() {
		View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null,
				false);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效
		mPopupWindow.setOutsideTouchable(true); // 设置popupWindow可点击，或者说是想点击其它地方就让popupWindow消失必须设置的属性
		mPopupWindow.setTouchable(true); // 设置popupWindow可触摸
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.showAtLocation((View) findViewById(R.id.mall_detailss),
				Gravity.CENTER, 0, 0);

		TextView textView = (TextView) view.findViewById(R.id.dialog_textview);
		textView.setText("是否开始登录？");
		view.findViewById(R.id.diglog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		view.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						startActivity(new Intent(MallDetailsActivity.this,
								LoginActivity.class));
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// Dismisses any login popup, so none stays shown after the activity leaves the foreground.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		super.onPause();
	}

	/**
	 * Runs only after plist, content and pinglunList are filled, because they are copied into fragment
	 * arguments here. It also needs mall to be non-null. Page 0 is fragment1 and page 1 is
	 * fragment2; the tab clicks and onPageSelected rely on this order.
	 */
	private void setFragment() {
		fragmentList = new ArrayList<Fragment>();
		fragment1 = new MallDetailsFragment1();

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imagelist", plist);
		bundle.putString("text", content);
		fragment1.setArguments(bundle);

		fragment2 = new MallDetailsFragment2();

		Bundle bundle1 = new Bundle();
		PingLunSerialize list = new PingLunSerialize(pinglunList);
		list.setHasMoreEvaluation(hasMoreEvaluation);
		bundle1.putSerializable("pinglun", list);
		bundle1.putString("mallid", mall.getId());
		fragment2.setArguments(bundle1);

		fragmentList.add(fragment1);
		fragmentList.add(fragment2);

		adapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0);
	}

	/**
	 * Keeps the two indicator views in step whenever the selected page changes, by swipe or by
	 * setCurrentItem. Positions other than 0 and 1 change nothing.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				mallView2.setVisibility(View.GONE);
				mallView1.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				mallView1.setVisibility(View.GONE);
				mallView2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts true and is cleared only at the end of a successful details parse, so cart and buy
	 * stay inactive until the data they check exists.
	 */
	boolean detailsPending = true;
	float price_dj;
	String course_name = "";
	/**
	 * Stays 0 until the response sets it, and any positive quantity exceeds it.
	 */
	int goodsStorage = 0;
	/**
	 * Starts true and is set from the response's status and deleted fields.
	 */
	boolean isxiajia = true;

	/**
	 * Loads the details by goods_id, or by the passed Mall's id. Images and comments are appended
	 * to plist and pinglunList, so one call is expected per instance.
	 */
	private void HttpPost() {
		Map<String, String> map = new HashMap<String, String>();
		if (goods_id.equals("")) {
			// When a Mall was passed instead of goods_id, its id is the lookup key.
			map.put("goodsId", mall.getId());
		} else {
			map.put("goodsId", goods_id);
		}
		voleyhttp.HttppostString(User.url
				+ "/index.php?mod=site&name=api&do=goods&op=goodsDetails",
				new TextLinstener(this) {

					@Override
					public void onerrorResponse(Call request, Exception e, int id) {
					}

					@Override
					public void onresponse(String text) {
						try {
							JSONObject json = new JSONObject(text);
							// Only code "1" is handled. Any other code, or an error callback that
							// does nothing, leaves detailsPending true.
							if (json.getString("code").equals("1")) {
								JSONObject json_result = json
										.getJSONObject("result");
								course_id = json_result.getString("course_id");
								isParentCourse = json_result
										.getString("isParentCourse");
								course_name = json_result
										.getString("course_name");
								Log.e("tag", json_result.getString("total"));
								// "total" is logged and parsed as the stock count used by the
								// quantity checks.
								goodsStorage = Integer.parseInt(json_result
										.getString("total"));

								if (!course_id.equals("")) {
									tykc.setVisibility(View.VISIBLE);
								}

								// Only when no Mall was passed are the header views filled from
								// the response and a Mall built. The marketprice here is shown
								// struck through without the "0.00" check that onCreate applies.
								if (mall == null) {
									price.setText(json_result
											.getString("price"));
									price_dj = Float.parseFloat(json_result.getString("price"));
									price_dj = Math.round(price_dj * 100) / 100f;
									ddName.setText(json_result
											.getString("title"));
									ddCotent.setText(json_result
											.getString("description"));
									Glide.with(MallDetailsActivity.this)
											.load(User.imgurl
													+ json_result
															.getString("thumb"))
											.into(image);
									// The Mall constructor receives id, description, price, thumb,
									// title and description again, in that order.
									mall = new Mall(json_result.getString("id"),
											json_result.getString("description"),
											json_result.getString("price"),
											json_result.getString("thumb"),
											json_result.getString("title"),
													json_result.getString("description")
									);
									mall.setMarketprice(json_result.getString("marketprice"));
							shichangjia.setText("￥" +
									mall.getMarketprice());
							shichangjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								}
								hasMoreEvaluation = json_result.getString("hasMoreEvaluation");
								content = json_result.getString("content");
								JSONArray plist_array = json_result
										.getJSONArray("plist");
								// Appends each image thumb to plist; this append is why a second
								// call would duplicate entries.
								for (int i = 0; i < plist_array.length(); i++) {
									JSONObject jsonobect = plist_array
											.getJSONObject(i);
									plist.add(jsonobect.getString("thumb"));
								}

								JSONArray pinlun = json_result
										.getJSONArray("comment");
								for (int i = 0; i < pinlun.length(); i++) {
									JSONObject jsonobject = pinlun
											.getJSONObject(i);
									// Each comment's point is parsed from a string to an int.
									pinglunList.add(new Pinglun(jsonobject
											.getString("avatar"),
											jsonobject.getString("comment"),
											jsonobject.getString("nickname"),
											jsonobject
													.getString("commentTime"),
											Integer.parseInt(jsonobject
													.getString("point"))));
								}
								// The comment tab shows a count only when there is at least one
								// comment, for example "评论(3)"; otherwise it keeps its layout
								// text.
								if (pinlun.length() != 0) {
								mallPinglun.setText("评论(" + pinlun.length() + ")");
								}

								// Must come after plist, content, pinglunList and mall are set,
								// because setFragment copies them into fragment arguments.
								setFragment();
								// The item counts as available only when status is "1" and deleted
								// is "0". Any other combination keeps purchases blocked.
								if (json_result.getString("status").equals("1")
										&& json_result.getString("deleted")
												.equals("0")) {
									isxiajia = false;
								} else {
									isxiajia = true;
								}
								// Cleared last, so a JSONException thrown earlier in the parse
								// leaves detailsPending true.
								detailsPending = false;

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, map, "", "获取中");
	}

	/**
	 * Sends goodsId, the user's id and token, and the typed quantity. Every callback path
	 * re-enables mallJrgwc, which the caller disabled.
	 */
	private void HttpPost_gwc() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", mall.getId());
		map.put("userId", User.id);
		map.put("token", User.token);
		map.put("count", shuliang.getText().toString());
		voleyhttp.HttppostString(User.url
				+ "/index.php?mod=site&name=api&do=shopcart&op=addToShopcart",
				new TextLinstener(this) {

					@Override
					public void onresponse(String text) {
						try {
							JSONObject json_result = new JSONObject(text);
							// Only code "1" shows the server's message. Other codes re-enable the
							// button without any notice.
							if (json_result.getString("code").equals("1")) {
								Toast.makeText(MallDetailsActivity.this,
										json_result.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
							mallJrgwc.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MallDetailsActivity.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
							mallJrgwc.setClickable(true);
						}
					}

					@Override
					public void onerrorResponse(Call request, Exception e, int id) {
						Toast.makeText(MallDetailsActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
						mallJrgwc.setClickable(true);
					}
				}, map, "", "请稍后");
	}
}
