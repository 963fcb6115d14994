/*
 * Connects a TextureView to the CameraInterface singleton: it listens to its own surface, starts
 * the preview once the surface is available and turns a tap into a focus request.
 */
package com.video.view.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.video.uitl.DisplayUtil;

/**
 * 相机预览。画面就绪时（相机已打开则）开始预览；点击处显示对焦框并对焦。
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	FocusView mFocusView;

	public CameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setFocusView(FocusView focusView) {
		mFocusView = focusView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts on finger lift only and needs setFocusView first; the FocusView also serves as the
		// autofocus callback that hides it again.
		if (event.getAction() == MotionEvent.ACTION_UP && mFocusView != null) {
			mFocusView.showAt(event.getX(), event.getY());
			CameraInterface.getInstance().doAutoFocus(mFocusView);
		}
		// Returning true consumes the whole gesture, so the ACTION_UP arrives here.
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// If the camera has not been opened yet, doStartPreview returns without starting.
		CameraInterface.getInstance().doStartPreview(surface, DisplayUtil.getScreenRate(getContext()));
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the system release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
