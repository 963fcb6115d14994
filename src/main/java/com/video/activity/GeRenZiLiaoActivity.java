/*
 * Shows and edits the signed-in user's profile, reading the avatar, nickname, mobile number and
 * three account-binding states from the static User fields. Editing the nickname reveals the save
 * button, and http() posts the nickname, plus a freshly uploaded avatar URL when there is one. A
 * new avatar follows a fixed chain: the bottom popup starts the camera (request 2) or the gallery
 * (request 1), then both lead to a square crop (request 3). The crop result is decoded, shown and
 * written to IMAGE_FILE_LOCATION, then Runimage uploads that file on a worker thread and hands the
 * returned URL back to http() on the main thread.
 */
package com.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.tool.FileUtil;
import com.video.tool.HttpPictures;
import com.video.uitl.User;
import com.video.view.CircleImageView;

import icss.android.network.http.NetworkActivity;
import icss.android.network.linstener.TextLinstener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GeRenZiLiaoActivity extends NetworkActivity implements OnClickListener {
	RelativeLayout shouhuoxinxi;// 收货信息View
	RelativeLayout touxiang, nicheng, number, QQ, weixin, weibo, xiugaimima;// 修改界面按键View
	TextView grzl_number, grzl_qq, grzl_weibo, grzl_weixin;// 个人信息绑定状态View
	CircleImageView grzl_touxiang;// 头像View
	/**
	 * Shared scratch path. imguri points here as the crop output, setPicToView overwrites it with
	 * the decoded bitmap, and Runimage uploads it, so all three steps must agree on this one file.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory().getPath() + "/clpmn/temppic.jpg";
	String filename;
	String imageDir;
	Uri imguri;
	Bitmap cameraBitmap1, cameraBitmap2;
	/**
	 * 3 at start, 1 after a new picture is set.
	 */
	int picSource = 3;
	EditText grzl_name;
	TextView baocun;

	private PopupWindow mPopupWindow;
	View popupView;
	View popupAnchor;

	/**
	 * Set by Runimage after a successful upload and cleared only after the profile update
	 * succeeds. While it is non-null, every save also sends it as the avatar.
	 */
	String avatarUrl = null;
	/**
	 * Suffix for the camera file name, always empty here, so the camera writes to
	 * /clpmn/avatar.jpg. The take_photo branch and request 2 both build the path from it and must
	 * match.
	 */
	String time = "";

	int[] locations = new int[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenziliao_layout);
		findViewId();// 初始化布局参数

		File imageFile = new File(IMAGE_FILE_LOCATION);
		if (imageFile != null) {
			imguri = Uri.fromFile(imageFile);
		}

		// 弹出窗口
		popupView = getLayoutInflater().inflate(R.layout.camera_pop, null);
		Button take_photo = (Button) popupView.findViewById(R.id.take_photo);
		take_photo.setOnClickListener(listener);
		Button pic_select = (Button) popupView.findViewById(R.id.pic_select);
		pic_select.setOnClickListener(listener);
		Button cancel = (Button) popupView.findViewById(R.id.cancel);
		cancel.setOnClickListener(listener);

		// 获取到父布局
		popupAnchor = findViewById(R.id.grzl_viewpop);
		/**
		 * getLocationInWindow每个Activity是不同的，
		 * 就算是同一个Activity在不同的时候获取的y值也是不一样的，
		 * 这要看当前Activity的title和标题栏占的高度
		 */
		popupAnchor.getLocationInWindow(locations);
		// This overwrites the window coordinates from the line above with screen coordinates;
		// getVrtualBtnHeight reads them again when the popup opens.
		popupAnchor.getLocationOnScreen(locations);
	}

	/**
	 * Builds a new focusable popup on each call, reusing the one popupView inflated in onCreate,
	 * and shows it relative to grzl_viewpop.
	 */
	void diaoyong() {// 调用pop窗口；

		// 创建一个PopuWidow对象
		mPopupWindow = new PopupWindow(popupView,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//显示的时候默认的背景是别的颜色，这句话，可以将之变为透明的
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		// 动画
		mPopupWindow.setAnimationStyle(R.style.AnimBottom);
		int height = -popupAnchor.getHeight();
		// Example: if the anchor is 100 px tall, height is -100 and height/2*3 is -150. With a
		// 1920 px screen and the anchor's top at y 1820, getVrtualBtnHeight gives 100, so the y
		// offset is -150 - (100 - 100) = -150.
		mPopupWindow.showAsDropDown(popupAnchor,0,height/2*3-(getVrtualBtnHeight(this) - Math.abs(height)));
	}

	/**
	 * 获得虚拟功能按键栏高度
	 *
	 * @param poCotext
	 * @return
	 */
	public int getVrtualBtnHeight(Context poCotext) {
		// Returns the distance from the anchor's top to the bottom of the display. For example,
		// 1920 - 1820 = 100.
		int[] screenSize = getScreenWH(poCotext);
		// Screen height minus the on-screen y of grzl_viewpop, read now that it is laid out.
		popupAnchor.getLocationOnScreen(locations);
		return screenSize[1] - locations[1];
	}

	/**
	 * 获得屏幕高度和宽度
	 *
	 * @param poCotext
	 * @return
	 */
	public int[] getScreenWH(Context poCotext) {
		// Uses the default display size, so the values come from the window manager rather than
		// from this activity's layout.
		WindowManager wm = (WindowManager) poCotext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[]{width, height};
	}

	/**
	 * Binds views and listeners and fills them from User. Each User string must be non-null, since
	 * equals is called on it. The literal "null" is treated like an empty value.
	 */
	private void findViewId() {
		((TextView) findViewById(R.id.title)).setText("个人信息");
		baocun = (TextView) findViewById(R.id.baocun);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		shouhuoxinxi = (RelativeLayout) findViewById(R.id.shouhuoxinxi);
		shouhuoxinxi.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		grzl_touxiang = (CircleImageView) findViewById(R.id.grzl_touxiang);
		if (!User.avatar.equals("null") && !User.avatar.equals("")) {
			Glide.with(this).load(User.avatar).into(grzl_touxiang);
		} else {
			Glide.with(this).load(R.drawable.head_pic).into(grzl_touxiang);
		}
		touxiang = (RelativeLayout) findViewById(R.id.touxiang);
		touxiang.setOnClickListener(this);
		nicheng = (RelativeLayout) findViewById(R.id.nicheng);
		number = (RelativeLayout) findViewById(R.id.number);
		QQ = (RelativeLayout) findViewById(R.id.QQ);
		QQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (grzl_qq.getText().toString().equals("未绑定")) {
				}
			}
		});
		weixin = (RelativeLayout) findViewById(R.id.weixin);
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (grzl_weixin.getText().toString().equals("未绑定")) {
				}
			}
		});
		weibo = (RelativeLayout) findViewById(R.id.weibo);
		weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (grzl_weibo.getText().toString().equals("未绑定")) {
				}
			}
		});
		xiugaimima = (RelativeLayout) findViewById(R.id.xiugaimima);
		grzl_name = (EditText) findViewById(R.id.grzl_name);
		if(!User.nickname.equals("")&&!User.nickname.equals("null")){
			grzl_name.setText(User.nickname);
		}
		// The watcher is added after setText, so filling in the stored nickname does not reveal
		// the save button.
		grzl_name.addTextChangedListener(watcher);
		grzl_number = (TextView) findViewById(R.id.grzl_number);
		grzl_number.setText(User.mobile);
		grzl_qq = (TextView) findViewById(R.id.grzl_qq);
		if(!User.qqName.equals("")&&!User.qqName.equals("null")){
			grzl_qq.setText("已绑定");
		}
		grzl_weixin = (TextView) findViewById(R.id.grzl_weixin);
		if(!User.weixinName.equals("")&&!User.weixinName.equals("null")){
			grzl_weixin.setText("已绑定");
		}
		grzl_weibo = (TextView) findViewById(R.id.grzl_weibo);
		if(!User.weiboName.equals("")&&!User.weiboName.equals("null")){
			grzl_weibo.setText("已绑定");
		}

		list.add((TextView)findViewById(R.id.grzl_textview1));
		list.add((TextView)findViewById(R.id.grzl_textview2));
		list.add((TextView)findViewById(R.id.grzl_textview3));
		list.add((TextView)findViewById(R.id.grzl_textview4));
		list.add((TextView)findViewById(R.id.grzl_textview5));
		list.add((TextView)findViewById(R.id.grzl_textview6));
		list.add((TextView)findViewById(R.id.grzl_textview7));
		list.add((TextView)findViewById(R.id.grzl_textview8));

		baocun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				http();
			}
		});
		xiugaimima.setOnClickListener(this);
	}
	List<TextView> list = new ArrayList<>();
  /**
   * Cleared on the first text change, so the save button is shown once and never hidden again
   * while this screen lives.
   */
  boolean awaitingFirstEdit = true;

  /**
   * 可以保存信息
   */
  private TextWatcher watcher = new TextWatcher() {

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count) {
		  if (awaitingFirstEdit) {
			  awaitingFirstEdit = false;
			  baocun.setVisibility(View.VISIBLE);
		  }

	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	  }

	  @Override
	  public void afterTextChanged(Editable s) {
	  }
  };
  /**
   * Records whether the pending request carried avatarUrl, so the success handler knows to copy it
   * into User.avatar.
   */
  boolean hasAvatarUpdate=false;
	/**
	 * Sends userId, token and the current nickname. The avatar key is added only when an upload
	 * has produced a URL.
	 */
	void http() {
		// 更改用户信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", User.id);
		map.put("token", User.token);
		map.put("nickname", grzl_name.getText().toString());
		if (avatarUrl != null) {
			map.put("avatar",avatarUrl);
			hasAvatarUpdate=true;
		}

		// The response handler runs on the main thread, since it shows Toasts and reads the
		// EditText directly. A body that is not JSON is only logged.
		voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=updateUserInfo", new TextLinstener(this) {
			@Override
			public void onresponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// User fields change only when code is "1". A failed request leaves User
					// untouched.
					if (obj.getString("code").equals("1")) {
						Toast.makeText(GeRenZiLiaoActivity.this, "资料更新成功",
								Toast.LENGTH_SHORT).show();
						// Stores the field's text as it reads when the response arrives.
						User.nickname=grzl_name.getText().toString();
						if (hasAvatarUpdate){
							User.avatar=avatarUrl;
							avatarUrl=null;
							hasAvatarUpdate=false;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onerrorResponse(Call arg0, Exception arg1, int id) {
				Toast.makeText(GeRenZiLiaoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}, map, "", "获取中");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.touxiang:
				diaoyong();
				break;
			case R.id.shouhuoxinxi:// 设置收货信息
				startActivity(new Intent(GeRenZiLiaoActivity.this,
						ShouHuoXinXiActivity.class));
				break;

			case R.id.xiugaimima:// 修改密码
				startActivity(new Intent(GeRenZiLiaoActivity.this,
						PasswordResetActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the worker thread started by setPicToView. It posts the single file at
	 * IMAGE_FILE_LOCATION under the key "picture", with userId and token, and waits for the
	 * response text.
	 */
	Runnable Runimage = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", User.id);
			map.put("token", User.token);
			List<String> listpath = new ArrayList<>();
			listpath.add(IMAGE_FILE_LOCATION);
			List<String> keys = new ArrayList<>();
			keys.add("picture");
			String text = HttpPictures.postWithFiles(User.url + "/index.php?mod=site&name=api&do=users&op=" +
					"updateUserPic", map, listpath, keys);
			try {
				JSONObject object = new JSONObject(text);
				// On any other code, or on unparsable text, the avatar URL is not set and no
				// profile update follows.
				if (object.getString("code").equals("1")) {
					avatarUrl = object.getJSONObject("result").getString("url");
					// Posts http() back to the main thread, because http() reads the EditText and
					// shows Toasts.
					handler.post(new Runnable() {
						@Override
						public void run() {
							http();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Starts the system crop action for a 512×512 square JPEG, written to imguri rather than
	 * returned as data. When external storage is not mounted, it only shows a Toast and no crop
	 * result arrives.
	 */
	public void startPhotoZoom(Uri uri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的VIew可裁剪
			intent.putExtra("crop", "true");
			// 裁剪的比例，因为这里要设置的是长宽一样，所以都写1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			//		第一个比例是裁剪框的比例，第二个是原图的比例，他要产生一个裁剪框在一个原图之上，
			//		所以说他会把原图做一个缩放，缩放到裁剪框的宽之大小，就是，原来的原图会变小
			intent.putExtra("outputX", 512);
			intent.putExtra("outputY", 512);
			// true的话会有空间比例限制，false是没有比例限制，可以任意截取想要的一块
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			//若为false则表示不返回数据
			intent.putExtra("return-data", false);
			//		不管是拍照还是选择图片每张图片都有在数据中存储也存在一个对应的地址，URI就是这个地址
			intent.putExtra("output", imguri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent.putExtra("noFaceDetection", true); // 不脸部识别

			// Request code 3 routes the cropped image to setPicToView in onActivityResult.
			startActivityForResult(intent, 3);
		} else {
			Toast.makeText(this, "没有检测到SdCard卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onPause() {
		// Starting the camera or gallery pauses this activity, and this is what closes the popup
		// after those choices.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled request of any kind only shows a Toast. The super call below is skipped in
		// this case.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = null;
			switch (requestCode) {
				// Gallery pick. The chosen image's content URI goes straight to cropping, and a
				// null intent ends the chain silently.
				case 1:
					// URI：标识
					if (data != null){
						uri = data.getData();
						startPhotoZoom(uri);
					}
					break;
				case 2:// 拍照
					Bundle extra = null;
					// The same path the take_photo branch passed as EXTRA_OUTPUT.
					File temp = new File(Environment.getExternalStorageDirectory() + "/clpmn/avatar" + time + ".jpg");

					System.out.println("temp.exists():" + temp.exists());
					// If the camera did not write the file, the thumbnail bitmap in the "data"
					// extra is saved to that path and cropped instead. With neither, a failure
					// Toast is shown.
					if (!temp.exists()) {
						if (data != null) {
							extra = data.getExtras();
						}
						if (extra != null) {
							Bitmap photo = (Bitmap) extra.get("data");
							FileUtil.saveImage(photo, Environment.getExternalStorageDirectory() + "/clpmn/avatar" + time + ".jpg");

							temp = new File(Environment.getExternalStorageDirectory() + "/clpmn/avatar" + time + ".jpg");
							Uri storageUri = Uri.fromFile(temp);
							startPhotoZoom(storageUri);
						} else {
							Toast.makeText(getApplicationContext(), "获取照片失败", Toast.LENGTH_LONG).show();
						}
					} else {
						uri = Uri.fromFile(temp);
						startPhotoZoom(uri);
					}
					break;
				case 3:// 得到修改后的图片
					uri = null;
					// Without a result intent or URI, nothing is shown or uploaded.
					if (data != null) {
						uri = data.getData();
						if (uri != null) {
							setPicToView(uri);
						}
					}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs on the main thread from onActivityResult. The posted runnable updates the avatar view
	 * after this method returns.
	 */
	private void setPicToView(Uri data) {
		//获取并格式化照片
		cameraBitmap1 = null;
		// A null result means decoding failed, so the display, save and upload steps are all
		// skipped.
		cameraBitmap1 = strphoto(data, cameraBitmap1);
		if (cameraBitmap1 == null)
			return;

		handler.post(new Runnable() {
			@Override
			public void run() {
				grzl_touxiang.setImageBitmap(cameraBitmap1);
			}
		});
		//		存入sd
		FileUtil.saveImage(cameraBitmap1, IMAGE_FILE_LOCATION);

		// Marks cameraBitmap1 as owned by this screen, so onDestroy recycles it. The avatar view
		// shows it until then.
		picSource = 1;

		// The bitmap is saved before the thread starts, so the upload reads the new image rather
		// than an older file.
		new Thread(Runimage).start();
	}

	/**
	 * Decodes the whole image from its content URI. The photo argument is not read. A missing file
	 * shows a Toast and returns null, and a stream that cannot be decoded also yields null.
	 */
	Bitmap strphoto(Uri data, Bitmap photo) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(data));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			System.gc();
			Toast.makeText(this, "解析照片出错", Toast.LENGTH_SHORT).show();
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (bitmap != null)
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return bitmap;
	}

	Handler handler = new Handler();

	@Override
	protected void onDestroy() {

		// Only a bitmap this screen decoded is recycled. While picSource is still 3, nothing is
		// freed.
		if (picSource == 1 && cameraBitmap1 != null)
			cameraBitmap1.recycle();
		setResult(RESULT_OK);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles the three popup buttons. The cancel button falls into default and closes the popup
	 * directly.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.take_photo:
					// Must match the path rebuilt for request 2 in onActivityResult, or the
					// captured photo will not be found there.
					File mPhotoFile = new File(Environment.getExternalStorageDirectory()
							+ "/clpmn/", "avatar" + time + ".jpg");
					Intent intent_ta = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(mPhotoFile);
					intent_ta.putExtra(MediaStore.EXTRA_OUTPUT,
							uri);
					startActivityForResult(intent_ta, 2);
					break;
				case R.id.pic_select:
					Intent intent_se = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent_se
							.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
					// Request 1 sends the picked image to cropping in onActivityResult.
					startActivityForResult(intent_se, 1);
					break;
				default:
					mPopupWindow.dismiss();
					break;
			}

		}

	};

}
