/*
 * Full-screen camera screen for photographing homework. onCreate sets window flags, sizes the
 * preview to the whole screen and registers a receiver for upload results. onResume opens the
 * camera on a background thread. cameraHasOpened, the open callback, starts the preview and places
 * the centre frame. The shutter shows a progress dialog, disables itself and asks CameraInterface
 * for a picture sized to the frame scaled into picture pixels. The
 * "com.video.homework.upload.success" broadcast closes the dialog, then either opens
 * HomeworkUploadActivity and finishes or shows the message. The camera is released in every
 * onPause.
 */
package com.video.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wordvideo.R;
import com.video.uitl.DisplayUtil;
import com.video.view.camera.CameraInterface;
import com.video.view.camera.CameraTextureView;
import com.video.view.camera.FocusView;
import com.video.view.camera.HomeworkCameraView;

import icss.android.network.http.NetworkActivity;

public class CameraPreviewActivity extends NetworkActivity implements
		CameraInterface.CamOpenOverCallback {
	CameraTextureView mCameraPreview;
	FocusView mFocusView;
	ImageButton mImageViewShutter;
	HomeworkCameraView mHomeworkCameraView;
	TextView mTextViewTitle;

	MyHomeworkReceiver mReceiver;

	/**
	 * The frame size is in dp. onCreate replaces the width with the screen width in dp minus 20,
	 * and the height stays 200.
	 */
	int DST_CENTER_RECT_WIDTH = 340;
	int DST_CENTER_RECT_HEIGHT = 200;
	/**
	 * Stays -1 until initViewParams stores the screen ratio, which is later passed to
	 * doStartPreview.
	 */
	float previewRate = -1f;
	/**
	 * Computed on the first shutter press and reused after that.
	 */
	Point rectPictureSize = null;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置全屏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.activity_homework_camera);

		Point point = DisplayUtil.getScreenMetrics(getApplicationContext());
		DST_CENTER_RECT_WIDTH = DisplayUtil.px2dip(getApplicationContext(),
				point.x) - 20;

		initUI();

		initViewParams();

		mCameraPreview.setFocusView(mFocusView);

		mReceiver = new MyHomeworkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.video.homework.upload.success");
		// Registered in onCreate and unregistered in onDestroy, so results still arrive while the
		// activity is paused.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is reopened on every resume, to match releaseCamera in onPause.
		openCamera();
		mTextViewTitle.setText("扫一扫");
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver!=null) {
			unregisterReceiver(mReceiver);
		}
		cancelDialog();
	}
	private void cancelDialog() {
		if (dialog!=null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	private void releaseCamera() {
		CameraInterface.getInstance().doStopCamera();
	}

	private void openCamera() {
		// Opens the camera off the UI thread. After doOpenCamera returns, the frame height in dp
		// is passed to setMinHeight.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().doOpenCamera(
						CameraPreviewActivity.this);

				CameraInterface.getInstance().setMinHeight(
						DST_CENTER_RECT_HEIGHT);
			}
		};
		openThread.start();
	}

	private void initUI() {
		mCameraPreview = (CameraTextureView) findViewById(R.id.camera_preview);
		mFocusView = (FocusView) findViewById(R.id.view_focus);

		mImageViewShutter = (ImageButton) findViewById(R.id.btn_shutter);
		mHomeworkCameraView = (HomeworkCameraView) findViewById(R.id.homework_camera);
		mTextViewTitle = (TextView) findViewById(R.id.title);

		mImageViewShutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShutter();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tip_text =(TextView) findViewById(R.id.tip_message);
	}

	private void initViewParams() {
		ViewGroup.LayoutParams params = mCameraPreview.getLayoutParams();
		Point p = DisplayUtil.getScreenMetrics(this);
		params.width = p.x;
		// Stretches the preview to the full screen size in pixels.
		params.height = p.y;
		previewRate = DisplayUtil.getScreenRate(this);
		mCameraPreview.setLayoutParams(params);
	}

	public void onClickShutter() {
		dialog = ProgressDialog.show(CameraPreviewActivity.this, "进度", "请稍后，正在马不停蹄的为你处理作业");
		// The shutter stays disabled until the receiver gets a result, which blocks repeated
		// captures.
		mImageViewShutter.setEnabled(false);
		if (rectPictureSize == null) {
			rectPictureSize = createCenterPictureRect(DisplayUtil.dip2px(this,
					DST_CENTER_RECT_WIDTH), DisplayUtil.dip2px(this,
					DST_CENTER_RECT_HEIGHT));
		}
		CameraInterface.getInstance().setFlag(0);
		CameraInterface.getInstance().doTakePicture(rectPictureSize.x,
				rectPictureSize.y);
	}

	@Override
	public void cameraHasOpened() {
		// The preview can start only once the camera reports that it is open, using the texture of
		// mCameraPreview.
		CameraInterface.getInstance().doStartPreview(mCameraPreview.getSurfaceTexture(), previewRate);

		if (mHomeworkCameraView != null) {
			Rect screenCenterRect = createCenterScreenRect(
					DisplayUtil.dip2px(this, DST_CENTER_RECT_WIDTH),
					DisplayUtil.dip2px(this, DST_CENTER_RECT_HEIGHT));

			mHomeworkCameraView.setCenterRect(screenCenterRect);
		}
	}

	/**
	 * Picture x and y are swapped to match the portrait screen, and the smaller of the two ratios
	 * scales the frame. Example: a 1080x1920 screen with a 3264x2448 picture gives ws = 2448/1080
	 * ≈ 2.27 and hs = 3264/1920 = 1.7, so s = 1.7, and a 1020 px frame width becomes 1734.
	 */
	private Point createCenterPictureRect(int w, int h) {
		// 宽高是以竖屏为参照的
		int w_screen = DisplayUtil.getScreenMetrics(this).x;
		int h_screen = DisplayUtil.getScreenMetrics(this).y;
		int w_picture_size = CameraInterface.getInstance().doGetPrictureSize().y;
		int h_picture_size = CameraInterface.getInstance().doGetPrictureSize().x;
		float ws = (float) w_picture_size / w_screen;
		float hs = (float) h_picture_size / h_screen;
		float s = ws <= hs ? ws : hs;
		int w_rect_picture = (int) (w * s);
		int h_rect_picture = (int) (h * s);
		return new Point(w_rect_picture, h_rect_picture);
	}

	private Rect createCenterScreenRect(int w, int h) {
		// 宽高是以竖屏为参照的
		int x1 = DisplayUtil.getScreenMetrics(this).x / 2 - w / 2;
		int y1 = DisplayUtil.getScreenMetrics(this).y / 2 - h / 2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(x1, y1, x2, y2);
	}

	private class MyHomeworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The dialog closes on every result, whether it succeeded or failed.
			if (dialog!=null && dialog.isShowing()) {
				dialog.cancel();
			}

			if (intent != null) {
				// 作业提交的结果
				boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

				if (isSuccess) {
					Intent uploadIntent = new Intent();
					uploadIntent.setClass(CameraPreviewActivity.this,
							HomeworkUploadActivity.class);
					startActivity(uploadIntent);
					finish();
				} else {
					String message = intent.getStringExtra("message");
					Toast.makeText(CameraPreviewActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}
			// Re-enables the shutter after any broadcast, including the success case that has just
			// called finish.
			mImageViewShutter.setEnabled(true);
		}
	}

}
