/*
 * Overlay drawn above the camera preview: it dims everything outside a centre rectangle, can draw
 * rule-of-thirds lines and can stretch a drawable resource into that rectangle. Nothing is drawn
 * until setCenterRect supplies the rectangle. While portrait it also records height minus width,
 * read through getTopHeight. Call setResId before setType(2), and setCenterRect from any thread,
 * since it uses postInvalidate.
 */
package com.video.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.video.uitl.DisplayUtil;

/**
 * 照相机显示网格
 */
public class HomeworkCameraView extends View {
	Context mContext;
	private Paint mPaint;
	private Paint mLinePaint;
	private Paint mAreaPaint;
	private int topBannerHeight = 0;
	private int type = 1;
	private boolean showGrid = false;
	private int widthScreen, heightScreen;
	private int resId;
	private Rect mCenterRect;

	/**
	 * Screen size is read once here; the mask below spans the screen size, not the view's own
	 * bounds.
	 */
	public HomeworkCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Point pt = DisplayUtil.getScreenMetrics(mContext);
		widthScreen = pt.x;
		heightScreen = pt.y;
		init();
	}

	public HomeworkCameraView(Context context) {
		this(context, null);
		mContext = context;
	}

	public void setType(int type) {
		this.type = type;
		// invalidate must be called on the UI thread, unlike the postInvalidate used by
		// setCenterRect.
		invalidate();
	}

	public void setResId(int resId) {
		// Causes no redraw; the new image appears at the next draw.
		this.resId = resId;
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		// Alpha 120 of 255 makes the grid lines roughly half transparent.
		mPaint.setAlpha(120);
		mPaint.setStrokeWidth(1);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);

		mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Black at alpha 0xa0, i.e. 160 of 255, so the dimmed area is about 63% opaque.
		mAreaPaint.setColor(Color.parseColor("#a0000000"));
		mAreaPaint.setStyle(Paint.Style.FILL);
	}

	public void setCenterRect(Rect centerRect) {
		// The rect is kept by reference, so changing its fields later alters the next draw without
		// another call.
		mCenterRect = centerRect;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The mask is drawn once setCenterRect has been called (from the camera's open thread).
		super.onDraw(canvas);
		if (mCenterRect == null) {
			return;
		}
		// w and h are the view's own size, used for the grid and the banner height, while the mask
		// uses the screen size.
		int w = getWidth();
		int h = getHeight();
		// Only a portrait view updates the banner height, e.g. 1080x1920 gives 840; otherwise the
		// last value stays.
		if (w < h) {
			topBannerHeight = (h - w);
		}

		if (showGrid) {
			// Thirds use integer division, e.g. w=1080 puts lines at 360 and 720.
			canvas.drawLine(w / 3, 0, w / 3, h, mPaint);
			canvas.drawLine(w * 2 / 3, 0, w * 2 / 3, h, mPaint);
			canvas.drawLine(0, h / 3, w, h / 3, mPaint);
			canvas.drawLine(0, h * 2 / 3, w, h * 2 / 3, mPaint);
		}

		// 四边不显示
		canvas.drawRect(0, 0, widthScreen, mCenterRect.top, mAreaPaint);
		// The top and bottom strips span the full width, and the side strips cover only the band
		// between them, so no area is shaded twice by the translucent paint.
		canvas.drawRect(0, mCenterRect.bottom, widthScreen, heightScreen, mAreaPaint);
		canvas.drawRect(0, mCenterRect.top, mCenterRect.left, mCenterRect.bottom, mAreaPaint);
		canvas.drawRect(mCenterRect.right, mCenterRect.top, widthScreen, mCenterRect.bottom, mAreaPaint);

		// Type 1 adds nothing. Type 2 stretches the resId image into the center rect, so setResId
		// must come first.
		if (type == 2) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			// The source is the whole bitmap and the destination the centre rect, so the image is
			// scaled to fill it without keeping its aspect ratio.
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(mCenterRect.left,
					mCenterRect.top, mCenterRect.right, mCenterRect.bottom), mLinePaint);
		}
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/**
	 * Takes effect at the next redraw; unlike setType, this does not invalidate.
	 */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/**
	 * Stays 0 until the view has drawn in portrait.
	 */
	public int getTopHeight() {
		return topBannerHeight;
	}

	public static int dip2px(Context context, float dpValue) {
		// Uses the same rounding as DisplayUtil.dip2px.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 10dp at density 2.75 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
