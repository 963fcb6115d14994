/*
 * Wraps one shared legacy Camera behind a lazily created singleton. The expected order is
 * doOpenCamera, then doStartPreview once a surface exists, then focus and capture while
 * previewing, and finally doStopCamera to release the device. Most methods synchronize on the
 * instance, and isPreviewing gates focus and capture. A capture decodes the JPEG, crops and
 * rotates it, then either saves it for word scanning or saves it and uploads it on a worker
 * thread, reporting the result by broadcast.
 */
package com.video.view.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;

import com.video.VideoApplication;
import com.video.tool.FileUtil;
import com.video.tool.HttpPictures;
import com.video.uitl.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机单例：打开、预览、拍照、关闭。flag 0 把照片作为作业上传（结果以 com.video.homework.upload.success 广播），
 * flag 1 把照片存为 wordScan.jpg（以 com.video.wordscan.success 广播）。
 */
public class CameraInterface {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static CameraInterface mCameraInterface;
	private Camera mCamera;
	private boolean isPreviewing = false;
	/**
	 * minHeight is a lower bound on the crop's landscape width, and flag chooses where the next
	 * capture goes.
	 */
	private int minHeight;
	private int flag;

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	public void doOpenCamera(CamOpenOverCallback callback) {
		synchronized (this) {
			// Only the open itself is locked; the callback then runs on the calling thread.
			mCamera = Camera.open();
		}
		callback.cameraHasOpened();
	}

	/** 照片与预览都取宽高比最接近屏幕的尺寸（竖屏显示，转 90 度）。 */
	public synchronized void doStartPreview(SurfaceTexture surface, float previewRate) {
		if (mCamera == null) {
			return;
		}
		// Stops a running preview first, because changing the preview size while a preview runs
		// fails.
		if (isPreviewing) {
			mCamera.stopPreview();
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		Camera.Size picture = bestSize(params.getSupportedPictureSizes(), previewRate);
		params.setPictureSize(picture.width, picture.height);
		Camera.Size preview = bestSize(params.getSupportedPreviewSizes(), previewRate);
		params.setPreviewSize(preview.width, preview.height);
		mCamera.setParameters(params);
		// Rotates only the on-screen preview; captured JPEG data stays landscape, which is why
		// doTakePicture rotates its crop.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewTexture(surface);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		isPreviewing = true;
	}

	/**
	 * Picks the size whose width/height ratio is nearest rate, and treats ratios within 0.01 of
	 * each other as a tie won by the wider size. With rate 1.78, 1280x720 and 1920x1080 both give
	 * 1.778, so 1920x1080 wins, and 640x480 at 1.333 loses to both.
	 */
	private Camera.Size bestSize(List<Camera.Size> sizes, float rate) {
		Camera.Size best = sizes.get(0);
		for (Camera.Size s : sizes) {
			float d = Math.abs((float) s.width / s.height - rate);
			float bestd = Math.abs((float) best.width / best.height - rate);
			if (d < bestd - 0.01f || (d <= bestd + 0.01f && s.width > best.width)) {
				best = s;
			}
		}
		return best;
	}

	/** 照片尺寸（横向：x 为宽，y 为高）。 */
	public Point doGetPrictureSize() {
		// Reads back the size set in doStartPreview, so it needs an open camera.
		Camera.Size s = mCamera.getParameters().getPictureSize();
		return new Point(s.width, s.height);
	}

	/** 保留区域的最小高度（像素）。 */
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	synchronized void doAutoFocus(Camera.AutoFocusCallback callback) {
		if (isPreviewing) {
			// Ignored unless a preview is running, so a tap before the preview starts does
			// nothing.
			mCamera.autoFocus(callback);
		}
	}

	/** 拍照，保留竖屏照片中央 w x h 的部分。 */
	public synchronized void doTakePicture(final int w, final int h) {
		if (!isPreviewing) {
			return;
		}
		// flag is copied now, so a setFlag call before the picture arrives cannot redirect this
		// capture.
		final int mark = flag;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				synchronized (CameraInterface.this) {
					if (mCamera != null) {
						// takePicture stops the preview, so it is restarted here, before the slow
						// decode and save, under the same lock that doStopCamera uses.
						mCamera.startPreview();
					}
				}
				Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
				// 横向照片中的区域：宽为竖屏的高，高为竖屏的宽
				int cw = Math.min(Math.max(h, minHeight), b.getWidth());
				int ch = Math.min(w, b.getHeight());
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// Example: a 4000x3000 photo with w=1080, h=800 and minHeight 1000 gives cw 1000
				// and ch 1080, so the crop starts at (1500, 960) and the 90-degree turn makes a
				// 1080x1000 portrait bitmap.
				Bitmap rect = Bitmap.createBitmap(b, (b.getWidth() - cw) / 2, (b.getHeight() - ch) / 2, cw, ch, matrix, true);
				// Only 1 selects the word-scan file; every other flag value takes the homework
				// path.
				if (mark == 1) {
					FileUtil.saveImage(rect, Environment.getExternalStorageDirectory() + "/wordScan.jpg");
					VideoApplication.getInstance().sendBroadcast(new Intent("com.video.wordscan.success"));
				} else {
					String path = Environment.getExternalStorageDirectory() + "/clpmn/homework.jpg";
					FileUtil.saveImage(rect, path);
					upload(path);
				}
			}
		});
	}

	private void upload(final String path) {
		new Thread() {
			@Override
			public void run() {
				// The form carries the static login values as they are when the thread runs.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", User.id);
				map.put("token", User.token);
				List<String> listpath = new ArrayList<String>();
				listpath.add(path);
				List<String> keys = new ArrayList<String>();
				keys.add("picture");
				String response = HttpPictures.postWithFiles(User.url + "/index.php?mod=site&name=api&do=homework&op=uploadHomework", map, listpath, keys);
				Intent intent = new Intent("com.video.homework.upload.success");
				// The defaults mark failure, so an empty or non-JSON reply still broadcasts
				// isSuccess false with the default message; code is read as a string and compared
				// with "1".
				intent.putExtra("isSuccess", false);
				intent.putExtra("message", "作业上传失败");
				try {
					JSONObject object = new JSONObject(response);
					intent.putExtra("isSuccess", object.getString("code").equals("1"));
					intent.putExtra("message", object.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The broadcast is sent on every path, success or not.
				VideoApplication.getInstance().sendBroadcast(intent);
			}
		}.start();
	}

	/**
	 * Does nothing when no camera is open; after release, a later preview, focus or capture call
	 * returns early because mCamera is null and isPreviewing is false.
	 */
	public synchronized void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			isPreviewing = false;
		}
	}
}
