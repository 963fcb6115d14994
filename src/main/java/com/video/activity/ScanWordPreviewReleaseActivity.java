/*
 * Reuses the CameraPreviewActivity preview with a different tip. Its shutter sets the camera flag
 * to 1 and takes a picture at the full size the camera reports. When the
 * "com.video.wordscan.success" broadcast arrives, it sets RESULT_OK and finishes. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

import com.example.wordvideo.R;
import com.video.view.camera.CameraInterface;

/**
 * 扫词：作业相机的同一预览；快门把整张照片存为 <外部存储>/wordScan.jpg 后返回 RESULT_OK（VideoActivity 裁剪并搜索）。
 */
public class ScanWordPreviewReleaseActivity extends CameraPreviewActivity {
	BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result carries no data.
			ScanWordPreviewReleaseActivity.this.setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tip_message)).setText("请拍下要查的字");
		registerReceiver(mScanReceiver, new IntentFilter("com.video.wordscan.success"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScanReceiver);
	}

	@Override
	public void onClickShutter() {
		// The shutter is disabled so repeated taps do not start a second capture while one is
		// running.
		mImageViewShutter.setEnabled(false);
		Point size = CameraInterface.getInstance().doGetPrictureSize();
		CameraInterface.getInstance().setFlag(1);
		CameraInterface.getInstance().doTakePicture(size.y, size.x);
	}
}
