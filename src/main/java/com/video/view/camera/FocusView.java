/*
 * Green outlined frame that marks where focus was asked for; it starts invisible and, as the
 * Camera.AutoFocusCallback, hides itself when focusing ends.
 */
package com.video.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框：点击预览时移到点击处显示，对焦结束后隐藏。
 */
public class FocusView extends View implements Camera.AutoFocusCallback {
	private Paint mPaint;

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		setVisibility(INVISIBLE);
	}

	void showAt(float x, float y) {
		// Offsets by half its size so the frame centres on the tap, e.g. a 100px view tapped at
		// (300, 400) moves to (250, 350).
		setX(x - getWidth() / 2);
		setY(y - getHeight() / 2);
		setVisibility(VISIBLE);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by 2px, half the 4px stroke, so the outline is not clipped at the view's edges.
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
	}
}
