/*
 * Draws a circular progress indicator: a gray full ring, a thicker red arc sweeping the current
 * share of 360 degrees, and a centered percentage label. setProgress turns a value and a maximum
 * into a sweep angle and asks for a redraw. onSizeChanged works out the center and the ring's
 * bounding square, which onDraw then uses. Until the view has been sized, the oval is empty and no
 * ring appears.
 */
package com.master.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.master.model.configure.UIDebug;

public class CircleProgressBar extends View {

	/**
	 * Sweep angle in degrees, from 0 to 360. setProgress sets it and onDraw reads it.
	 */
	private float mAngle = 0;
	/**
	 * Stroke width of the gray ring. The red arc uses this plus 2, and the radius is reduced by
	 * this amount.
	 */
	private float mArcWidth = 12;
	// 内嵌矩形
	private RectF mOval = new RectF();
	private int mSideInterval = 10;
	private Paint mTextPaint;
	private Paint mCirclePaint;
	private Paint mArcPaint;
	private float mCenterX;
	private float mCenterY;
	private static final String TAG = "CircleProgressBar";
	private static final boolean DEBUG = false;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		intPaintAttributes();
	}

	private void intPaintAttributes() {
		BlurMaskFilter mBlur;
		// A blur radius of 4 on both ring paints softens the stroke edges.
		mBlur = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);

		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.GRAY);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mArcWidth);
		mCirclePaint.setMaskFilter(mBlur);

		mArcPaint = new Paint();
		mArcPaint.setColor(Color.RED);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mArcWidth + 2);
		mArcPaint.setMaskFilter(mBlur);

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(35);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		UIDebug.log(TAG, "onLayout...");
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		UIDebug.log(TAG, "onDraw...");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		UIDebug.log(TAG, "onSizeChanged,w=" + w + ",h=" + h + ",oldw="
				+ oldw + ",oldh=" + oldh);
		mCenterX = (float) (w * 0.5);
		mCenterY = (float) (h * 0.5);
		// The radius is half the shorter side minus the arc width, so a 200x150 view gives 75 - 12
		// = 63. If that result is zero or less, the full half-side is used instead.
		int radius = w > h ? h / 2 : w / 2;
		radius = (int) (radius - mArcWidth);
		if (radius <= 0) {
			radius = w > h ? h / 2 : w / 2;
		}
		mOval = new RectF(mCenterX - radius, mCenterY - radius, mCenterX
				+ radius, mCenterY + radius);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		UIDebug.log(TAG, "onDraw...");
		canvas.drawArc(mOval, 0, 360, false, mCirclePaint);
		canvas.drawArc(mOval, 0, mAngle, false, mArcPaint);
		// The percentage is worked back from the angle and truncated, so an angle of 180 shows
		// 50%.
		float progress = (float) mAngle / (360);
		int percentage = (int) (progress * 100);
		String text = percentage + "%";
		// The 10-pixel offset lowers the baseline of the centered text.
		canvas.drawText(text, mCenterX, mCenterY + 10, mTextPaint);
	}

	public void setProgress(float curValue, float maxValue) {
		UIDebug.log(TAG, "setProgress...");

		// A value at or above the maximum pins the arc to a full circle. Otherwise the fraction is
		// scaled to degrees and truncated, so 30 of 120 gives 90.
		if (curValue >= maxValue) {
			mAngle = 360;
		} else {
			float progress = (float) curValue / maxValue;
			mAngle = (int) (progress * 360);
		}
		// invalidate schedules onDraw so the new angle is drawn.
		invalidate();
	}
}
