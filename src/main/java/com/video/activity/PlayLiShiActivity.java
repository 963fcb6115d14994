/*
 * Shows one of three per-user course lists in a pull-to-refresh grid, picked by mark from the
 * launching intent or from saved state: 1 is play history, 2 is purchased courses, 3 is favorites.
 * Each mode installs its adapter and click handler first and then posts its first request to
 * User.url plus urls. Pull-down sets page back to 1 and refetches. Pull-up advances page and
 * appends. Responses clear the shared list only when page is 1. In favorites mode a long press
 * opens a confirmation popup, and a successful removal drops the item locally.
 */
package com.video.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.video.VideoApplication;
import com.video.uitl.ErJiKeCheng;
import com.video.uitl.KeCheng;
import com.video.uitl.SystemUtil;
import com.video.uitl.User;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.NetworkActivity;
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
 * Requests go through the inherited voleyhttp helper, and each response is handled by a
 * TextLinstener bound to this activity.
 */
public class PlayLiShiActivity extends NetworkActivity {
	PullToRefreshGridView gridview;
	IcssAdapter<KeCheng> adapter;
	TextView title;
	/**
	 * Only 1, 2 and 3 are handled. Any other value, including the default 0, leaves the grid
	 * without an adapter, sends no request and makes pulls do nothing.
	 */
	int mark = 0;
	AlertDialog dialogs;
	/**
	 * Relative endpoint path for the list request, appended to User.url. The removal request uses
	 * its own fixed path instead.
	 */
	String urls = "";
	/**
	 * list backs modes 1 and 3, and listerji backs mode 2. Each mode fills and shows only its own
	 * list.
	 */
	List<KeCheng> list = new ArrayList<KeCheng>();
	List<ErJiKeCheng> listerji = new ArrayList<ErJiKeCheng>();
	IcssAdapter<ErJiKeCheng> adapters;
	/**
	 * 1-based page number. It goes back to 1 on pull-down and up by one on pull-up, and a page-1
	 * response replaces the list rather than appending.
	 */
	int page = 1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving mark and urls lets a recreated activity reload the same list without needing its
		// intent again.
		outState.putInt("mark", mark);
		outState.putString("urls", urls);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent, so a restored activity keeps the mode it had.
		if (savedInstanceState != null) {
			mark = savedInstanceState.getInt("mark");
			urls = savedInstanceState.getString("urls");
		} else {
			mark = getIntent().getIntExtra("title", 0);
			urls = getIntent().getStringExtra("url");
		}
		setContentView(R.layout.wode_lishi);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gridview = (PullToRefreshGridView) findViewById(R.id.gridview);
		title = (TextView) findViewById(R.id.title);
		// The adapter must be installed before the request because each response handler calls
		// notifyDataSetChanged on it.
		if (mark == 1) {
			title.setText("播放历史");
			setonclick1();
			http_lishi();
		} else if (mark == 2) {
			title.setText("购买的课程");
			setonclick();
			http_gmkc();
		} else if (mark == 3) {
			title.setText("我的收藏");
			setonclick1();
			// Long press is wired only in favorites mode, on the inner GridView returned by
			// getRefreshableView.
			gridview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					showAlertDialog(position);
					// Returning true consumes the long press, so the item click does not also open
					// the course.
					return true;
				}
			});
			http();
		}
		initPTRGrideView();
		initPull();
	}

	private void initPull() {
		// The (true, false) proxy changes only the header labels, and (false, true) changes only
		// the footer labels.
		ILoadingLayout startLabels = gridview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = gridview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开加载...");
	}

	private void initPTRGrideView() {
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The last-updated label is refreshed only on pull-down.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(SystemUtil.getTime(VideoApplication.getInstance()));
				// Resetting page makes the response clear the old list before it adds rows.
				page = 1;
				if (mark == 1) {
					http_lishi();
				} else if (mark == 2) {
					http_gmkc();
				} else if (mark == 3) {
					http();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// In favorites mode the page only decides whether an offset is sent. For example,
				// page 2 with 20 items loaded sends size=20.
				page++;
				if (mark == 1) {
					http_lishi();
				} else if (mark == 2) {
					http_gmkc();
				} else if (mark == 3) {
					http();
				}
			}
		});
	}

	private void setonclick() {
		// Adapter for purchased courses, backed by listerji.
		adapters = new IcssAdapter<ErJiKeCheng>(PlayLiShiActivity.this, listerji, R.layout.shouye_adapter_layout) {

			@Override
			public void getview(int position) {
				viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
				ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);

				Glide.with(PlayLiShiActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview);
			}
		};
		gridview.setAdapter(adapters);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent;
				// An empty child list, which comes from an empty hasChildren array, opens
				// VideoActivity directly. Otherwise the sub-course list opens. Both routes pass
				// mianfei true.
				if (listerji.get(position).getList().size() != 0) {
					intent = new Intent(PlayLiShiActivity.this, PullZikechengActivity.class);
					intent.putExtra("title", listerji.get(position).getName());
					intent.putExtra("courseId", listerji.get(position).getId());
				} else {
					intent = new Intent(PlayLiShiActivity.this, VideoActivity.class);
					intent.putExtra("title", listerji.get(position).getName());
					intent.putExtra("courseId", listerji.get(position).getId());
				}
				intent.putExtra("mianfei", true);
				startActivity(intent);
			}
		});
	}

	private void setonclick1() {
		adapter = new IcssAdapter<KeCheng>(PlayLiShiActivity.this, list, R.layout.shouye_adapter_layout) {

			@Override
			public void getview(int position) {

				viewholder.setText(R.id.kecheng_textview, list.get(position).getName());
				ImageView imageview = (ImageView) viewholder.getView(R.id.kecheng_imageview);

				Glide.with(PlayLiShiActivity.this).load(User.imgurl + list.get(position).getImgurl()).into(imageview);

			}
		};
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(PlayLiShiActivity.this, VideoActivity.class);
				intent.putExtra("title", list.get(position).getName());
				intent.putExtra("courseId", list.get(position).getId());
				// Linear scan of User.list_courseId. For example, with ids ["5","9"] an item with
				// id "9" sets owned to true, and any unmatched id gives false.
				boolean owned = false;
				for (int i = 0; i < User.list_courseId.size(); i++) {
					if (list.get(position).getId().equals(User.list_courseId.get(i))) {
						owned = true;
						break;
					}
				}
				if (owned) {
					intent.putExtra("mianfei", true);
				} else {
					intent.putExtra("mianfei", false);
				}
				startActivity(intent);
			}
		});
	}

	private PopupWindow mPopupWindow;

	/**
	 * Shows a full-screen confirmation popup for removing the favorite at that position; confirming
	 * sends the request and then closes the popup.
	 */
	void showAlertDialog(final int position) {
		View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A non-null background lets the outside-touchable setting dismiss the popup on outside
		// taps.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		// The zkc_id view serves only as the anchor whose window hosts the centered popup.
		mPopupWindow.showAtLocation((View) findViewById(R.id.zkc_id), Gravity.CENTER, 0, 0);
		TextView diglog_textview = (TextView) view.findViewById(R.id.dialog_textview);
		diglog_textview.setText("是否移除收藏？");
		view.findViewById(R.id.diglog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request is asynchronous, so the popup closes before the result comes back.
				http_qxsc(position);
				mPopupWindow.dismiss();
			}
		});

	}

	// 播放历史
	void http_lishi() {
		// Page-based paging, which mode 2 also uses. Favorites uses an offset instead.
		Map<String, String> map = new HashMap<>();
		map.put("page", page + "");
		map.put("pagesize", User.pagesize);
		map.put("userId", User.id);
		map.put("token", User.token);
		voleyhttp.HttppostString(User.url + urls, new TextLinstener(this) {

			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					// Only code "1" changes the list. Any other code leaves it as it was, but the
					// refresh still ends.
					if (object.getString("code").equals("1")) {
						if (page == 1) {
							list.clear();
						}
						JSONArray array_result = object.getJSONArray("result");
						// An empty result gives a different toast on the first page (no data) than
						// on later pages (end of data).
						if (array_result.length() == 0 && page != 1) {
							Toast.makeText(PlayLiShiActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
						}
						if (array_result.length() == 0 && page == 1) {
							Toast.makeText(PlayLiShiActivity.this, "暂无播放历史数据", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < array_result.length(); i++) {
							// History takes each row's id from "courseId", while favorites reads
							// "id". Ownership checks and VideoActivity receive this id.
							list.add(new KeCheng(array_result.getJSONObject(i).getString("courseName"), array_result.getJSONObject(i).getString("thumb"), array_result.getJSONObject(i).getString("courseId"), array_result.getJSONObject(i).getString("parentCourseId")));
						}
						adapter.notifyDataSetChanged();
					}
					// onRefreshComplete is called on success, on non-success codes, on parse
					// errors and in onerrorResponse, so the loading indicator always stops.
					gridview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					gridview.onRefreshComplete();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				gridview.onRefreshComplete();
			}
		}, map);
	}

	// 常规使用 收藏
	void http() {
		Map<String, String> map = new HashMap<>();
		map.put("pagesize", User.pagesize);
		// Page 1 asks for offset 0. Later pages ask for the number of items already loaded, so
		// repeated pulls continue from the end of list.
		if (page == 1) {
			map.put("size", "0");
		} else {
			map.put("size", list.size() + "");
		}
		map.put("userId", User.id);
		map.put("token", User.token);
		voleyhttp.HttppostString(User.url + urls, new TextLinstener(this) {

			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					if (object.getString("code").equals("1")) {
						if (page == 1) {
							list.clear();
						}
						JSONArray array_result = object.getJSONArray("result");
						if (array_result.length() == 0 && page != 1) {
							Toast.makeText(PlayLiShiActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
						}
						if (array_result.length() == 0 && page == 1) {
							Toast.makeText(PlayLiShiActivity.this, "暂无收藏数据", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < array_result.length(); i++) {
							// Favorite ids come from "id" and are later sent as courseId when the
							// favorite is removed.
							list.add(new KeCheng(array_result.getJSONObject(i).getString("courseName"), array_result.getJSONObject(i).getString("thumb"), array_result.getJSONObject(i).getString("id"), array_result.getJSONObject(i).getString("parentCourseId")));
						}
						adapter.notifyDataSetChanged();
					}
					gridview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					gridview.onRefreshComplete();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				gridview.onRefreshComplete();
			}
		}, map);
	}

	void http_gmkc() {
		Map<String, String> map = new HashMap<>();
		map.put("page", page + "");
		map.put("pagesize", User.pagesize);
		map.put("userId", User.id);
		map.put("token", User.token);
		voleyhttp.HttppostString(User.url + urls, new TextLinstener(this) {

			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					if (object.getString("code").equals("1")) {
						if (page == 1) {
							listerji.clear();
						}
						JSONArray arrgy = object.getJSONArray("result");
						if (arrgy.length() == 0 && page != 1) {
							Toast.makeText(PlayLiShiActivity.this, "已经是全部数据了", Toast.LENGTH_SHORT).show();
						}
						if (arrgy.length() == 0 && page == 1) {
							Toast.makeText(PlayLiShiActivity.this, "暂无购买课程", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < arrgy.length(); i++) {
							JSONObject obj = arrgy.getJSONObject(i);
							// A missing hasChildren key throws JSONException, which abandons the
							// rest of the array and skips notifyDataSetChanged.
							JSONArray arrgy_hasChildren = obj.getJSONArray("hasChildren");
							List<KeCheng> lists = new ArrayList<KeCheng>();
							if (arrgy_hasChildren.length() != 0) {
								for (int j = 0; j < arrgy_hasChildren.length(); j++) {
									JSONObject obj_zkc = arrgy_hasChildren.getJSONObject(j);
									lists.add(new KeCheng(obj_zkc.getString("courseName"), obj_zkc.getString("thumb"), obj_zkc.getString("id"), obj_zkc.getString("parentCourseId")));
								}
							}
							// Constructor order is name, thumb, children, then id.
							listerji.add(new ErJiKeCheng(obj.getString("courseName"), obj.getString("thumb"), lists, obj.getString("id")));
						}
						adapters.notifyDataSetChanged();
					}
					gridview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					gridview.onRefreshComplete();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
				gridview.onRefreshComplete();
			}
		}, map);
	}

	// 取消收藏
	void http_qxsc(final int position) {
		Map<String, String> param = new HashMap<>();
		param.put("userId", User.id);
		param.put("token", User.token);
		// The id is read when the request is sent, from the position captured at long press.
		param.put("courseId", list.get(position).getId());
		// favorStatus "0" asks the server to clear the favorite flag for this course.
		param.put("favorStatus", "0");
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=course&op=changeCourseFavorStatus", new TextLinstener(this) {

			@Override
			public void onresponse(String text) {
				try {
					JSONObject object = new JSONObject(text);
					if (object.getString("code").equals("1")) {
						// position is the grid position captured at long-press. The item is dropped
						// locally on success instead of reloading the list.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call call, Exception e, int id) {
			}
		}, param, "", "请稍后···");
	}
}
