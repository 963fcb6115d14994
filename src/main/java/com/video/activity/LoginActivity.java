/*
 * Runs the login screen, signing a user in with a mobile number and password or through a
 * third-party OAuth provider via UMShareAPI. Password login posts to the users login endpoint, and
 * a code of "1" leads to setlogindata. That method copies the result into the static User fields
 * and the "login" preferences, and the activity finishes with RESULT_OK. Third-party login takes
 * two stages: umAuthListener sends the provider id to checkUserStatus, and a known id goes through
 * loginSuccess. An unknown id has its profile fetched through umAuthListenerUserInfo and passed to
 * GuideRegisterActivity by firstLogin. Provider buttons are disabled while authorising and
 * re-enabled in onResume.
 */
package com.video.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wordvideo.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;

import icss.android.network.http.NetworkActivity;
import icss.android.network.linstener.TextLinstener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public class LoginActivity extends NetworkActivity implements OnClickListener{

	private ProgressDialog dialog;
	private TextView title, login, login_regiter, login_wjmm;
	private EditText username, password;
	private ImageButton back;
	private UMShareAPI mUMShareAPI;
	/**
	 * Preferences named "login" that hold islogin, token and username; created in onCreate before
	 * the first read.
	 */
	SharedPreferences_operate operate;
	/**
	 * These three are filled by LoginActivity$$ViewBinder during ButterKnife.bind and nulled in
	 * onDestroy, so they are usable only between those calls.
	 */
	@Bind(R.id.dsf_qq) ImageView mImageViewQQ;
	@Bind(R.id.dsf_wx) ImageView mImageViewWechat;
	@Bind(R.id.dsf_wb) ImageView mImageViewWB;
	private ImageView dsf_qq,dsf_wx,dsf_wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.socialize.utils.Log.e("setContentView", "time0");
		Debug.startMethodTracing("calc");
		setContentView(R.layout.activity_login);
		com.umeng.socialize.utils.Log.e("setContentView", "time");
		// Must follow setContentView, because the binder looks up the provider views in the
		// inflated layout and throws if they are missing.
		ButterKnife.bind(this);
		mUMShareAPI = UMShareAPI.get(this);
		findByid();
		operate = new SharedPreferences_operate("login", this);
		// setlogindata writes islogin as 1; when it is set, the inputs are prefilled from the
		// stored values.
		if (operate.getint("islogin") == 1) {
			username.setText(operate.getString("username"));
			password.setText(operate.getString("password"));
		}
		com.umeng.socialize.utils.Log.e("onCreate", "time2");
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.socialize.utils.Log.e("onResume", "time3");
		// Turns the provider buttons back on after the thirdPartyLogin handlers disabled them, so
		// a cancelled or returning OAuth flow leaves them tappable.
		mImageViewQQ.setEnabled(true);
		mImageViewWB.setEnabled(true);
		mImageViewWechat.setEnabled(true);
		// voleyhttp is inherited from NetworkActivity; it is pointed back at this activity each
		// time the screen returns to the front.
		voleyhttp.setContext(this);
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		com.umeng.socialize.utils.Log.e("onResume", "time4");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Debug.stopMethodTracing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
	private void findByid() {
		TextView dsf_wx_tv = (TextView) findViewById(R.id.dsf_text);

		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		login = (TextView) findViewById(R.id.login);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		back = (ImageButton) findViewById(R.id.back);

		// 第三方登录设置
		dsf_qq = (ImageView) findViewById(R.id.dsf_qq);
		dsf_wx = (ImageView) findViewById(R.id.dsf_wx);
		

		/*  注册  */
		login_regiter = (TextView) findViewById(R.id.login_regiter);
		login_regiter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Request code 1 is matched in onActivityResult, where a RESULT_OK from
				// registration also closes this screen.
				startActivityForResult(intent, 1);
			}
		});
		// 忘记密码
		login_wjmm = (TextView) findViewById(R.id.login_wjmm);
		login_wjmm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, WangJiMiMaActivity.class));
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 200 marks leaving without logging in; onKeyDown sends the same code for the back
				// key.
				setResult(200);
				finish();
			}
		});
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty fields are checked first, then length. For example, a 10-character entry
				// gets the 11-digit message and an 11-character one is posted. Only the length is
				// checked, not whether the characters are digits.
				if (username.getText().toString().equals("") || password.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "用户名或密码不可为空！", Toast.LENGTH_SHORT).show();
				}else {
					// 检测电话长度
					if (username.length()!=11) {
						Toast.makeText(LoginActivity.this, "手机号码为11位长度！", Toast.LENGTH_SHORT).show();
					}else {
				
				Map<String, String> map = new HashMap<>();
				map.put("mobile", username.getText().toString());
				map.put("password", password.getText().toString());
				map.put("deviceCode",  User.deviceId);
				// A response with code "1" logs in through setlogindata and closes the screen; any
				// other code shows the server's message. A body that is not JSON, or lacks code,
				// only prints a stack trace.
				voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=login", new TextLinstener(LoginActivity.this) {
					
					@Override
					public void onresponse(String text) {
						try {
							JSONObject obj = new JSONObject(text);
							if (obj.getString("code").equals("1")) {
								JSONObject result = obj.getJSONObject("result");
								setlogindata(result);
								finish();
							} else {
								Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						
						
					}
				}, map, "", "请稍候");
					}
				}
			}
		});

	}

	/**
	 * Reads token, the user object's id, mobile, avatar, qqName, weixinName, weiboName and
	 * nickname, plus hasUnRead and myActiveCourseIds. If a key is missing, JSONException stops the
	 * copy part way: islogin and token may already be saved, later fields keep their previous
	 * values, and RESULT_OK is not set. User.password is taken from the input field, not from the
	 * result.
	 */
	void setlogindata(JSONObject result) {
		try {
			operate.addint("islogin", 1);
			operate.addString("token", result.getString("token"));
			User.login = true;
			User.token = result.getString("token");
			User.password = password.getText().toString();
			JSONObject user = result.getJSONObject("user");
			User.id = user.getString("id");
			operate.addString("username", user.getString("mobile"));
			User.mobile = user.getString("mobile");
			User.avatar = user.getString("avatar");
			User.qqName = user.getString("qqName");
			User.weixinName = user.getString("weixinName");
			User.weiboName = user.getString("weiboName");
			User.nickname = user.getString("nickname");
			User.hasUnRead = result.getString("hasUnRead");
			// The list is emptied before refilling, so it ends up holding only the ids parsed from
			// this login's myActiveCourseIds.
			if (User.list_courseId.size()!=0) User.list_courseId.clear();
			User.list_courseId.addAll(User.parseIdList(result.getString("myActiveCourseIds")));
			Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here with the same 200 result as the back button, instead of the
		// default finish without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(200);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * Disabling the tapped view keeps repeated taps from starting a second authorisation until
	 * onResume re-enables it.
	 */
	@OnClick(R.id.dsf_wb)
	public void thirdPartyLoginSina(ImageView imageView){
		imageView.setEnabled(false);
		mUMShareAPI.doOauthVerify(this,SHARE_MEDIA.SINA, umAuthListener);
	}
	@OnClick(R.id.dsf_wx)
	public void thirdPartyLoginWechat(ImageView imageView){
		imageView.setEnabled(false);
		mUMShareAPI.doOauthVerify(this,SHARE_MEDIA.WEIXIN, umAuthListener);
	}
	@OnClick(R.id.dsf_qq)
	public void thirdPartyLoginQQ(ImageView imageView){
		imageView.setEnabled(false);
		mUMShareAPI.doOauthVerify(this,SHARE_MEDIA.QQ, umAuthListener);
	}
	/**
	 * Each branch takes the provider's user id from the auth data and sends it with its
	 * registerType: openid with "2" for WEIXIN, uid with "3" for SINA, and openid with "1" for QQ.
	 * Apart from that, the three response handlers are the same.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete( final SHARE_MEDIA platform, int action, final Map<String, String> data) {
			if (platform.name().equals(SHARE_MEDIA.WEIXIN.name())) {
				String openId = data.get("openid");
				checkUserStatus(openId, "2", new TextLinstener(LoginActivity.this){
					@Override
					public void onresponse(String text) {
						try {
							JSONObject obj = new JSONObject(text);
							if (obj.getString("code").equals("1")) {
								JSONObject result = obj.getJSONObject("result");
								// is_registered 0 means the id matches no account, so the profile
								// is fetched to start registration; any other value is treated as
								// a login result.
								int isRegistered = result.getInt("is_registered");
								if (isRegistered == 0) {
									// 数据未与openid匹配上，换取用户信息后注册
									mUMShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListenerUserInfo);
								} else {
									loginSuccess(result);
								}
							} else {
								Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onerrorResponse(Call call, Exception e, int id) {
						
					}
				});
			} else if (platform.name().equals(SHARE_MEDIA.SINA.name())) {
				String openId = data.get("uid");
				checkUserStatus(openId, "3", new TextLinstener(LoginActivity.this){
					@Override
					public void onresponse(String text) {
						try {
							JSONObject obj = new JSONObject(text);
							if (obj.getString("code").equals("1")) {
								JSONObject result = obj.getJSONObject("result");
								int isRegistered = result.getInt("is_registered");
								if (isRegistered == 0) {
									// 数据未与openid匹配上，换取用户信息后注册
									mUMShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListenerUserInfo);
								} else {
									loginSuccess(result);
								}
							} else {
								Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {

					}
				});
			} else if (platform.name().equals(SHARE_MEDIA.QQ.name())) {
				String openId = data.get("openid");
				checkUserStatus(openId, "1", new TextLinstener(LoginActivity.this){
					@Override
					public void onresponse(String text) {
						try {
							JSONObject obj = new JSONObject(text);
							if (obj.getString("code").equals("1")) {
								JSONObject result = obj.getJSONObject("result");
								int isRegistered = result.getInt("is_registered");
								if (isRegistered == 0) {
									// 数据未与openid匹配上，换取用户信息后注册
									mUMShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListenerUserInfo);
								} else {
									loginSuccess(result);
								}
							} else {
								Toast.makeText(LoginActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onerrorResponse(Call call, Exception e, int id) {

					}
				});
			}
		}

		// Posts openid, registerType and deviceCode to the checkOpenId endpoint. The given
		// listener decides between loginSuccess and fetching the profile.
		private void checkUserStatus(String openId, String registerType, TextLinstener linstener) {
			Map<String,String> param = new HashMap<>();
			param.put("openid",openId);
			param.put("registerType",registerType);
			param.put("deviceCode",User.deviceId);
			voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=checkOpenId",linstener, param);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};
	/**
	 * Reached only when is_registered is 0. It reads the nickname and avatar under key names that
	 * differ by platform and passes them to firstLogin with the registerType used in
	 * checkUserStatus.
	 */
	private UMAuthListener umAuthListenerUserInfo = new UMAuthListener() {
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(LoginActivity.this, "获取用户信息失败...", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// data 用户的资料信息
			if (platform.name().equals(SHARE_MEDIA.WEIXIN.name())) {
				//微信平台用户信息获取
				firstLogin(data.get("openid"),data.get("nickname"),data.get("headimgurl"),"2");
			}
			else if (platform.name().equals(SHARE_MEDIA.QQ.name())) {
				//QQ平台用户信息获取
				firstLogin(data.get("openid"),data.get("screen_name"),data.get("profile_image_url"),"1");
			} else if (platform.name().equals(SHARE_MEDIA.SINA.name())) {
				//新浪平台用户信息获取
				Object result = JSONValue.parse(data.get("result"));
				// SINA returns its profile as a JSON string under result. It is parsed with
				// json-simple, turned back into text and parsed again as org.json. A missing id,
				// screen_name or profile_image_url skips firstLogin and only prints the stack
				// trace.
				JSONObject obj = null;
				try {
					obj = new JSONObject(result.toString());
					firstLogin(obj.getString("id"),obj.getString("screen_name"),obj.getString("profile_image_url"),"3");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * Hands the provider identity to GuideRegisterActivity as extras and closes this screen
	 * without setting a result.
	 */
	private void firstLogin(String openid ,String nickName,String userIcon,String registerType) {
		Intent intent = new Intent();
		intent.putExtra("registerType",registerType);
		intent.putExtra("nickName",nickName);
		intent.putExtra("userIcon",userIcon);
		intent.putExtra("openid",openid);
		intent.setClass(this,GuideRegisterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Used by the third-party path for a registered id; it shares setlogindata with password
	 * login.
	 */
	private void loginSuccess(JSONObject result) throws JSONException {
		setlogindata(result);
		finish();
	}

	/**
	 * Request code 1 is registration, and its RESULT_OK closes this screen. Every result is also
	 * passed to mUMShareAPI, which lets the OAuth requests started by doOauthVerify and
	 * getPlatformInfo complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		}
		mUMShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
