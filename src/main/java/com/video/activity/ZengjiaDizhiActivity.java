/*
 * Lets the user enter a new delivery address and submit it to the server. The city row starts a
 * picker for a result, and the city name it returns fills chengshi_diqu and clears cityNotChosen.
 * The save button checks that flag and the three EditText fields held in lists. A valid form calls
 * http_addshouhuo, which posts the name, the mobile number and the city joined to the detail text.
 * On a success code it keeps the new id in address_id, sets result 200 with the entered values and
 * shows a full-screen prompt. Confirming the prompt calls setMoRenDiZhi to make that id the
 * default address, and the activity finishes once the server replies; cancelling finishes at once.
 */
package com.video.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.droid.Activity01;
import com.example.wordvideo.R;
import com.video.uitl.User;

import icss.android.network.http.NetworkActivity;
import icss.android.network.linstener.TextLinstener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZengjiaDizhiActivity extends NetworkActivity {
	LinearLayout chengshi;
	TextView chengshi_diqu;
	TextView chengshi_text;
	PopupWindow mPopupWindow;
	/**
	 * Holds the name, mobile and detail-address fields at indexes 0, 1 and 2; every lists.get
	 * index in the validation and both requests relies on the order set at the end of onCreate.
	 */
	List<EditText> lists = new ArrayList<EditText>();
	/**
	 * Starts true and turns false only when the picker returns RESULT_OK, so saving is refused
	 * until a city has been picked at least once.
	 */
	boolean cityNotChosen = true;
	/**
	 * Stays empty until a successful add stores the server's new id; setMoRenDiZhi sends
	 * address_id only when it is non-empty.
	 */
	String address_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_shdz);
		chengshi = (LinearLayout) findViewById(R.id.chengshi);
		chengshi_diqu = (TextView) findViewById(R.id.chengshi_diqu);
		chengshi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request code 1 is the code that onActivityResult checks before reading the
				// "city" extra.
				startActivityForResult(new Intent(ZengjiaDizhiActivity.this,Activity01.class),1);
			}
		});
		
		chengshi_text=(TextView) findViewById(R.id.chengshi_text);
		((TextView)findViewById(R.id.title)).setText("添加新地址");
		TextView baocun=((TextView)findViewById(R.id.baocun));
		baocun.setVisibility(View.VISIBLE);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		baocun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: empty name, a mobile number
				// that is not 11 characters once spaces are removed (for example "138 0000 0000"
				// counts as 11), no city picked, then an empty detail address; the request is sent
				// only when all four pass.
				if (lists.get(0).getText().toString().equals("")) {
					Toast.makeText(ZengjiaDizhiActivity.this, "收货人姓名不可为空！", Toast.LENGTH_SHORT).show();
				} else if (lists.get(1).getText().toString().replaceAll(" ", "").length() != 11) {
					Toast.makeText(ZengjiaDizhiActivity.this, "请检查收货人手机号长度！", Toast.LENGTH_SHORT).show();
				} else if (cityNotChosen) {
					Toast.makeText(ZengjiaDizhiActivity.this, "请选择所在城市！", Toast.LENGTH_SHORT).show();
				} else if (lists.get(2).getText().toString().equals("")) {
					Toast.makeText(ZengjiaDizhiActivity.this, "请填写详细地址！", Toast.LENGTH_SHORT).show();
				} else {
					http_addshouhuo();
				}

			}
		});

		// Filled last in onCreate; the save handler above reads lists only when clicked, and by
		// then all three fields are in place.
		lists.add(((EditText) findViewById(R.id.name)));
		lists.add(((EditText) findViewById(R.id.number)));
		lists.add(((EditText) findViewById(R.id.xiangxidizhi)));

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, sent by the city row, is handled here. A cancelled pick leaves
		// cityNotChosen unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK){
			chengshi_diqu.setText(data.getStringExtra("city"));
			cityNotChosen = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void http_addshouhuo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		map.put("mobile", lists.get(1).getText().toString());
		map.put("username", lists.get(0).getText().toString());
		// The stored address is the picked city text followed directly by the detail text with no
		// separator, so "Beijing" and "Road 1" give "BeijingRoad 1".
		map.put("address", chengshi_diqu.getText().toString()+lists.get(2).getText().toString());
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=address&op=addAddress", new TextLinstener(this) {

			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only a code of "1" counts as success and any other code shows the failure
					// toast; a malformed body or a missing key is caught here and only printed.
					if (json.getString("code").equals("1")) {
						Toast.makeText(ZengjiaDizhiActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
						JSONObject result = json.getJSONObject("result");
						address_id= result.getString("id");
						Intent intent = new Intent();
						intent.putExtra("name", lists.get(0).getText().toString());
						intent.putExtra("number", lists.get(1).getText().toString());
						intent.putExtra("id", json.getJSONObject("result").getString("id"));
						intent.putExtra("address", chengshi_diqu.getText().toString()+lists.get(2).getText().toString());
						// Result 200 carries the name, number, id and combined address back to the
						// caller; it is set before the prompt, so it stands whichever way the
						// prompt is closed.
						setResult(200, intent);
						showAlertDialog();
					} else {
						Toast.makeText(ZengjiaDizhiActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onerrorResponse(Call arg0, Exception arg1, int arg2) {
				

			}
		}, map, "", "添加中");
	}
	void showAlertDialog() {
		// 使用LayoutInflater来加载confirm_dialog布局
		View alertDialogView= getLayoutInflater().inflate(R.layout.confirm_dialog,null,false);
		// 用全屏的PopupWindow显示确认框
		mPopupWindow = new PopupWindow(alertDialogView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The background drawable is set together with outside-touchable so that a touch outside
		// the content can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		// Anchored to the root zjdz view; with MATCH_PARENT in both directions the popup covers
		// the whole window.
		mPopupWindow.showAtLocation((View) findViewById(R.id.zjdz), Gravity.CENTER, 0, 0);
		TextView textView = (TextView) alertDialogView.findViewById(R.id.dialog_textview);
		textView.setText("是否设置为默认地址？");
		// 取消按钮：关闭弹窗并结束当前页面
		View cancel = alertDialogView.findViewById(R.id.diglog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Clearing the field stops onStop from dismissing a popup that is already closed.
				mPopupWindow=null;
				finish();
			}
		});
		View ok = alertDialogView.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The default-address request is sent before the popup closes; the activity stays
				// open until that request's response calls finish.
				setMoRenDiZhi();
				mPopupWindow.dismiss();
				mPopupWindow=null;
			}
		});
	}

	@Override
	protected void onStop() {
		// Closes a prompt that is still showing when the activity stops, so the popup window is
		// not left on a stopped activity.
		if (mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
		super.onStop();
	}
	void setMoRenDiZhi(){
		
		Map<String , String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		// While address_id is still empty, the request goes out without an address_id parameter.
		if (!address_id.equals("")) {
			map.put("address_id", address_id);
		}
		voleyhttp.HttppostString(User.url+ "/index.php?mod=site&name=api&do=address&op=setAsDefaultAddress", new TextLinstener(this) {
			
			@Override
			public void onresponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if(json.getString("code").equals("1")){
						
						
					}
					// The server's message is shown and the activity finishes whatever the code
					// is; only a JSON parse failure or a network error keeps it open.
					Toast.makeText(ZengjiaDizhiActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ZengjiaDizhiActivity.this, "Json解析出错", Toast.LENGTH_SHORT).show();

				}
			}
			
			@Override
			public void onerrorResponse(Call arg0, Exception arg1, int arg2) {
				Toast.makeText(ZengjiaDizhiActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}
		},map );
		
	}

}
