/*
 * Text view that, while mStartScrollText is set, draws its own text sliding left by mSpeed pixels
 * per frame and keeps redrawing until a loop limit, then returns to normal drawing. init runs
 * after every measure to refresh the text width, baseline and view width that the scroll uses.
 */
package com.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.master.model.configure.UIDebug;

/**
 * Text scroll 3 times by default when needed
 * 
 */
public class ScrollingTextView extends TextView {
	private static final String TAG = "ScrollingTextView";
	private float mTextWidth;
	private float mOriginY;
	private Paint mPaint;
	private float mStep;
	private float mOriginX;
	private float mViewWidth;
	private boolean mStartScrollText = false;
	private static final float DEFAULT_SPEED = 3;
	private float mSpeed = DEFAULT_SPEED;
	private int mLoopCount = 0;
	private int MAX_SCROLL_LOOP_COUNT = 3;

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		mPaint = getPaint();
		mTextWidth = mPaint.measureText((String) getText());
		// Baseline for drawText: one text size below the top padding.
		mOriginY = getTextSize() + getPaddingTop();
		mViewWidth = getMeasuredWidth();
		mOriginX = 0;
		mLoopCount = 0;
	}

	private void resetValues() {
		mStartScrollText = false;
		mStep = 0;
		mLoopCount = 0;
		mOriginX = 0;
	}

	/**
	 * set text color
	 */
	public void setTextColor(int color) {
		// The scroll draws with mPaint directly, so the colour is set on it too.
		super.setTextColor(color);
		if (mPaint == null) {
			mPaint = getPaint();
		}
		mPaint.setColor(color);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}

	public void startScrollText() {
	}

	public void stopScrollText() {
	}

	/**
	 * set scroll speed ,default speed is 3;
	 * 
	 * @param speed
	 */
	public void setScrollSpeeed(float speed) {
		UIDebug.log(TAG, "setScrollSpeeed()======>speed=" + speed);
		// Speeds outside 0 to 3 fall back to 3, e.g. 5 gives 3 while 2 is kept.
		if (speed > DEFAULT_SPEED || speed < 0) {
			mSpeed = DEFAULT_SPEED;
		} else {
			mSpeed = speed;
		}
	}

	public void setMaxSrollLoopCount(int loopCount) {
		this.MAX_SCROLL_LOOP_COUNT = loopCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mStartScrollText) {
			String text = (String) getText();
			canvas.drawText(text, 0, text.length(), mOriginX - mStep, mOriginY, mPaint);
			mStep += mSpeed;
			// The first pass starts at x 0; after it ends, later passes restart at the right edge.
			// With a 300 px text in a 200 px view, the first pass ends once the step exceeds 300
			// and later passes once it exceeds 500.
			if (mStep > mOriginX + mTextWidth) {
				mOriginX = mViewWidth;
				mStep = 0;
				mLoopCount++;
			}

			// After the loop limit the state is cleared and the text is drawn normally; otherwise
			// invalidate schedules the next frame.
			if (mLoopCount >= MAX_SCROLL_LOOP_COUNT) {
				resetValues();
				super.onDraw(canvas);
			} else {
				invalidate();
			}

		} else {
			super.onDraw(canvas);
		}
	}

}
