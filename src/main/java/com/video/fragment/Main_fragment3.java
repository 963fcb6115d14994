/*
 * Shows one course's comments in a ListView. The course id and a first page of comments arrive in
 * the fragment arguments; they are copied into a working list, listpl, which holds the rows, the
 * page counter and the "has more" flag. The inline adapter draws each row and puts the comment
 * entry on the first row and a "load more" link on the last. The entry opens the comment screen
 * (request 1) for a logged-in user, or else a login popup (request 3); onActivityResult handles
 * both results. The view is inflated once and reused, so later onCreateView calls rebuild listpl
 * from listpls and bind a new adapter.
 */
package com.video.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.activity.LoginActivity;
import com.video.activity.PinglunActivity;
import com.video.activity.VideoActivity;
import com.video.uitl.PingLunSerialize;
import com.video.uitl.Pinglun;
import com.video.uitl.User;
import com.video.view.CircleImageView;

import icss.android.adapter.IcssAdapter;
import icss.android.network.http.VolleyHttp;
import icss.android.network.linstener.TextLinstener;

import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_fragment3 extends Fragment implements OnClickListener{
	/**
	 * Inflated on the first onCreateView and kept for later calls; onDestroyView does not drop it.
	 */
	private View view;
	/**
	 * Set in onAttach and used as the context for requests, Glide, toasts, intents and the popup
	 * inflater.
	 */
	private Activity activity;
	private VolleyHttp volleyhttp;
	String courseId="";
	/**
	 * listpls is the list read from the arguments and is kept unchanged here; listpl is the
	 * working copy that new comments and later pages are added to.
	 */
	PingLunSerialize listpl,listpls;
	ListView listview;
	IcssAdapter<Pinglun> adapter;
	TextView empty;
	/**
	 * Stand-alone comment entry, needed only when there are no rows to carry the entry.
	 */
	LinearLayout commentEntry;
	/**
	 * Kept in a field so the popup's buttons can dismiss it.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 评论未登录监听
	 * 
	 */
	OnClickListener click_pinlun=new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The comment screen returns with request code 1, which onActivityResult handles by
			// adding the new comment to the list.
			if(User.login){
				Intent intent=new Intent(activity, PinglunActivity.class);
				intent.putExtra("courseId", courseId);
				startActivityForResult(intent, 1);
			}else{
				showAlertDialog();
			}
			
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fragment3, container, false);
			volleyhttp=new VolleyHttp(activity);
			Bundle bundle=getArguments();
			// getArguments must hold "courseId" and a PingLunSerialize under "pinglun"; a fragment
			// created without arguments fails here on the null bundle.
			courseId=bundle.getString("courseId");
			listpls=(PingLunSerialize) bundle.getSerializable("pinglun");
			listpl=new PingLunSerialize(listpls);
			findview();
		}else{
			listpl=new PingLunSerialize(listpls);
			setadapterpl();
			// A reused view may still be attached to the old container, and Android refuses to add
			// a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	 //监听从登陆界面和评论界面返回的事件
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the login screen started from the popup. On success the host, which must be
        // a VideoActivity for this cast, reloads through httpstrs.
        if (resultCode == Activity.RESULT_OK && requestCode == 3 ){
        	((VideoActivity) getActivity()).httpstrs();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { 
        	// The extras "context", "time" and "xingji" (default 5) are combined with the
        	// logged-in user's avatar and nickname. The comment goes in at index 0 so it shows
        	// first. "time" must be a numeric seconds string, because getview parses it that way.
        	listpl.getListPinglun().add(0,new Pinglun(User.avatar, data.getStringExtra("context"), User.nickname, data.getStringExtra("time"), data.getIntExtra("xingji",5) ));
        	// The list is no longer empty, so the empty-state views are hidden.
        	commentEntry.setVisibility(View.GONE);
        	empty.setVisibility(View.GONE);
        	adapter.notifyDataSetChanged();
        } 
      }
	/**
	 * 实例化界面
	 */
	void findview(){
		empty=(TextView) view.findViewById(R.id.empty);
		commentEntry=(LinearLayout) view.findViewById(R.id.woyaoping);
		// With no comments the list has no first row to show the entry, so the stand-alone entry
		// is shown and wired instead.
		if(listpl.getListPinglun().size()==0){
			commentEntry.setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment3_pinglun).setOnClickListener(click_pinlun);
		}
		setadapterpl();
	}

	/**
	 * listview的适配器
	 */
	private void setadapterpl(){
		// Runs from findview and from every reuse in onCreateView, and replaces the adapter each
		// time.
		listview=(ListView) view.findViewById(R.id.fragment3_Listview);
		if(listpl.getListPinglun().size()==0){
			empty.setVisibility(View.VISIBLE);
		}
		// The adapter is built on listpl's own list, so anything added to listpl.getListPinglun()
		// appears after notifyDataSetChanged.
		adapter=new IcssAdapter<Pinglun>(activity, listpl.getListPinglun(), R.layout.fragment3_adapter) {
			@Override
			public void getview(final int position) {
				LinearLayout woyaoping=(LinearLayout) viewholder.getView(R.id.woyaoping);
				View divider=viewholder.getView(R.id.woyaoping_view);
				CircleImageView image=(CircleImageView) viewholder.getView(R.id.fragment3_adapter_touxiang);
				// An avatar that is empty or the literal text "null" falls back to the bundled
				// head picture.
				if(!list.get(position).getImgurl().equals("")&&!list.get(position).getImgurl().equals("null")){
					Glide.with(activity).load(list.get(position).getImgurl()).into(image);
				}else{
					Glide.with(activity).load(R.drawable.head_pic).into(image);
				}
				// Only the first row shows the comment entry. Other rows hide it explicitly,
				// because row views are reused.
				if(position==0){
					woyaoping.setVisibility(View.VISIBLE);
					woyaoping.setOnClickListener(click_pinlun);
					divider.setVisibility(View.VISIBLE);
				}else{
					woyaoping.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				}
				TextView jiazai=(TextView) viewholder.getView(R.id.f3_jiazai);
				// Only the last row can offer "load more", and only while the server flag equals
				// "1".
				if(position==list.size()-1){
					if(listpl.getHasMoreEvaluation().equals("1")){
						jiazai.setVisibility(View.VISIBLE);
						jiazai.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The page is advanced before the request, so each tap asks for
								// the next page. A network error steps it back.
								listpl.setPage(listpl.getPage()+1);
								HttppostPL(listpl.getPage());
							}
						});
					}else{
						jiazai.setVisibility(View.GONE);
					}
				}else{
					jiazai.setVisibility(View.GONE);
				}
				ImageButton bt5=(ImageButton) viewholder.getView(R.id.xingji_bt5);
				ImageButton bt4=(ImageButton) viewholder.getView(R.id.xingji_bt4);
				ImageButton bt3=(ImageButton) viewholder.getView(R.id.xingji_bt3);
				ImageButton bt2=(ImageButton) viewholder.getView(R.id.xingji_bt2);
				ImageButton bt1=(ImageButton) viewholder.getView(R.id.xingji_bt1);
				TextView name=(TextView) viewholder.getView(R.id.fr3_name);
				name.setText(list.get(position).getName());
				TextView context=(TextView) viewholder.getView(R.id.fragment3_neirong);
				context.setText(list.get(position).getContent());
				TextView time=(TextView) viewholder.getView(R.id.fragment3_time);
				long now= System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				// 服务器时间为秒，转换为毫秒
				long time_yssj=Long.parseLong(list.get(position).getTime())*1000;
				String fullDate = format.format(new Date(time_yssj));
				// Server time is in seconds and integer division truncates: a 61 s gap shows
				// "1分前", 7200 s shows "2时前", over 24 h shows the full date. Exactly 60 s still
				// shows "60秒前" because each test is strict. A time that is not in the past shows
				// the full date.
				if(time_yssj<now){
					if((now-time_yssj)/1000>60){
						if((now-time_yssj)/1000/60>60){
							if((now-time_yssj)/1000/60/60>24){
								time.setText(fullDate);
							}else{
								time.setText((now-time_yssj)/1000/60/60+"时前");
							}
						}else{
							time.setText((now-time_yssj)/1000/60+"分前");
						}
					}else{
						time.setText((now-time_yssj)/1000+"秒前");
					}
				}else{
					time.setText(fullDate);
				}
				// Each branch sets all five stars, which reused rows need. Example: rating 3 turns
				// bt5 and bt4 off, then fails the <3 test, so bt1 to bt3 are lit. A rating of 5 or
				// more lights all five; below 1 lights none.
				if(list.get(position).getXingji()<5){
					bt5.setBackgroundResource(R.drawable.comment_star_off);
					if(list.get(position).getXingji()<4){
						bt4.setBackgroundResource(R.drawable.comment_star_off);
						if(list.get(position).getXingji()<3){
							bt3.setBackgroundResource(R.drawable.comment_star_off);
							if(list.get(position).getXingji()<2){
								bt2.setBackgroundResource(R.drawable.comment_star_off);
								if(list.get(position).getXingji()<1){
									bt1.setBackgroundResource(R.drawable.comment_star_off);
								}else{
									bt1.setBackgroundResource(R.drawable.comment_star_on);
								}
							}else{
								bt1.setBackgroundResource(R.drawable.comment_star_on);
								bt2.setBackgroundResource(R.drawable.comment_star_on);
							}
						}else{
							bt3.setBackgroundResource(R.drawable.comment_star_on);
							bt1.setBackgroundResource(R.drawable.comment_star_on);
							bt2.setBackgroundResource(R.drawable.comment_star_on);
						}
					}else{
						bt3.setBackgroundResource(R.drawable.comment_star_on);
						bt1.setBackgroundResource(R.drawable.comment_star_on);
						bt2.setBackgroundResource(R.drawable.comment_star_on);
						bt4.setBackgroundResource(R.drawable.comment_star_on);
					}
				}else{
					bt5.setBackgroundResource(R.drawable.comment_star_on);
					bt3.setBackgroundResource(R.drawable.comment_star_on);
					bt1.setBackgroundResource(R.drawable.comment_star_on);
					bt2.setBackgroundResource(R.drawable.comment_star_on);
					bt4.setBackgroundResource(R.drawable.comment_star_on);
				}
			}
		};
		listview.setAdapter(adapter);
	}
	/**
	 * 评论接口
	 * @param page
	 */
	private void HttppostPL(int page){
		// Posts course_id and page as strings. A reply with code "1" has result.hasMoreEvaluation
		// and result.evaluations; any other code shows the reply's message as a toast.
		Map<String,String>map=new HashMap<>();
		map.put("course_id",courseId);
		map.put("page", page+"");
		volleyhttp.HttppostString(User.url+"/index.php?mod=site&name=api&do=course&op=moreCourseEvaluation",
				new TextLinstener() {

					@Override
					public void onresponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if(json.getString("code").equals("1")){
								JSONObject json_result = json.getJSONObject("result");
								// The flag is stored before the rows are appended, so the new last
								// row decides whether "load more" stays visible.
								listpl.setHasMoreEvaluation(json_result.getString("hasMoreEvaluation"));
	                            JSONArray array_evaluations = json_result.getJSONArray("evaluations");
	                            List<Pinglun> list_pinlun = new ArrayList<>();
	                            for(int z = 0;z<array_evaluations.length();z++){
	                                JSONObject obj_pinlun = array_evaluations.getJSONObject(z);
	                                // An empty avatar stays empty so getview uses the default
	                                // picture; otherwise the path gets the User.imgurl prefix.
	                                // "point" is parsed as an int for the star rating.
	                                list_pinlun.add(new Pinglun(obj_pinlun.getString("avatar").equals("")?"":User.imgurl +obj_pinlun.getString("avatar"),obj_pinlun.getString("comment"),obj_pinlun.getString("userName"),
	                                		obj_pinlun.getString("createdDate"),Integer.parseInt(obj_pinlun.getString("point"))));
	                            }
	                            // New pages are appended after the rows already loaded, including
	                            // any comment inserted at the top.
	                            listpl.getListPinglun().addAll(list_pinlun);
	                            adapter.notifyDataSetChanged();
	                            
	                    }else{
	                        Toast.makeText(activity, json.getString("message"), Toast.LENGTH_SHORT).show();
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    Toast.makeText(activity, "Json解析失败", Toast.LENGTH_SHORT).show();
	                }
					}
					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						// Only this network-error path steps the page back. A reply with another
						// code, or JSON that fails to parse, keeps the advanced page.
						listpl.setPage(listpl.getPage()-1);
						Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
					}
				}, map, "", "正在加载");
	}
	@Override
	public void onClick(View v) {}
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (isVisibleToUser && isVisible())
        {
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // After super.onAttach, getActivity returns the same host that was passed in.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // listview is set during onCreateView, which runs before onResume. Each resume scrolls
        // back to the first row, where the comment entry sits.
        listview.setSelection(0);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Cleanup happens here, not in onDestroyView, so the kept view and list are still there
        // when onCreateView reuses them.
        volleyhttp.clear(activity);
        listpl.getListPinglun().clear();
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    /**
	 * 弹出警告框
	 */
	void showAlertDialog(){
		// A new full-screen popup is inflated on each call. It is anchored to fragment3_pop only
		// to get a window to show in.
		View popupView = activity.getLayoutInflater().inflate(R.layout.confirm_dialog, null, false);
		mPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// With a background set and outside touches allowed, a tap outside the popup content
		// closes it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		mPopupWindow.showAtLocation(
				(View) view.findViewById(R.id.fragment3_pop), Gravity.CENTER,
				0, 0);
		TextView dialog_textview=(TextView) popupView.findViewById(R.id.dialog_textview);
		dialog_textview.setText("是否开始登录？");
		popupView.findViewById(R.id.diglog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		popupView.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// The login result comes back with request code 3; onActivityResult then asks the
				// host activity to reload.
				startActivityForResult(new Intent(activity,LoginActivity.class), 3);
			}
		});
	}
}
