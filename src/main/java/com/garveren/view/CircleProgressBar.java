/*
 * Custom View that draws a gray ring, a red arc from three o'clock whose sweep tracks progress,
 * and the percentage as centred text. onLayout computes the geometry into a ViewMesssure, and
 * setProgress stores the sweep angle there and requests a redraw. onDraw reads both and needs the
 * oval that layout creates, so drawing must follow at least one layout pass.
 */
package com.garveren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garveren.model.configure.UIDebug;

/**
 * 自定义圆形进度条控件
 */
public class CircleProgressBar extends View {

	private static final String TAG = "CircleProgressBar";
	private static final boolean DEBUG = false;

	private Paint mCirclePaint;
	private Paint mArcPaint;
	private Paint mTextPaint;

	private ViewMesssure mViewMesssure;	

	// 构造函数，在XML中定义的属性
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		intPaintAttributes();
		
		mViewMesssure = new ViewMesssure();
	}

	// 初始化画笔
	private void intPaintAttributes() {
		// 绘制空心圆的画笔
		mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.GRAY);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);		
		mCirclePaint.setStrokeWidth(12.0f);		
		
		// 绘制弧的画笔
		mArcPaint = new Paint();
		mArcPaint.setColor(Color.RED);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setStyle(Paint.Style.STROKE);		
		mArcPaint.setStrokeWidth(12.0f);		
		
		// 绘制文本的画笔
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(35);	
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}
	
	// 初始化控制各个属性（注意：仅在构造函数完成后调用）
	private void initViewMessure() {
		// getWidth and getHeight only hold real sizes once layout has run, which is why this is
		// called from onLayout.
		mViewMesssure.width = getWidth(); // 测量宽度
		mViewMesssure.height = getHeight(); // 测量高度
		
		int left = getLeft(); //相对于parent的左上角x坐标
		int top = getTop(); //相对于parent的左上角y坐标
		int bottom = getBottom(); //相对于parent的右下角y坐标
		int right = getRight(); //parent的右下角x坐标
		UIDebug.log(TAG, "left="+left+",top="+top+",right="+right+",bottom="+bottom);		
				
		mViewMesssure.centerX = mViewMesssure.width / 2; // 中心X坐标
		mViewMesssure.centerY = mViewMesssure.height / 2; // 中心Y坐标
		
		// 内接正方形
		mViewMesssure.oval = new RectF(
				mViewMesssure.sideInterval,
				mViewMesssure.sideInterval,
				mViewMesssure.width - mViewMesssure.sideInterval,
				mViewMesssure.height - mViewMesssure.sideInterval);
		
		// Example: a 200 x 200 view gives centre (100, 100), radius 100 - 5 = 95 and oval (5, 5,
		// 195, 195), so the arc lies on the circle; the radius uses the smaller side.
		mViewMesssure.radius = (float) (mViewMesssure.width > mViewMesssure.height ? 
				mViewMesssure.height / 2 - mViewMesssure.sideInterval : 
					mViewMesssure.width / 2 - mViewMesssure.sideInterval); //空心圆的半径
	}

	//测量view
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		UIDebug.log(TAG, "onMeasure...");
		
	}

	//布局view
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		//初始化控制各个属性
		UIDebug.log(TAG, "onLayout...");
				initViewMessure();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		UIDebug.log(TAG, "onDraw...");		
	}



	// 绘制View
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		UIDebug.log(TAG, "onDraw...");	
		
		// 绘制空心圆
		UIDebug.log(TAG, "onDraw...mViewMesssure.centerX = "+mViewMesssure.centerX+",mViewMesssure.centerY="+mViewMesssure.centerY+"radius="+mViewMesssure.radius);	
		canvas.drawCircle(mViewMesssure.centerX, 
				mViewMesssure.centerY, 
				mViewMesssure.radius, 
				mCirclePaint);
		
		// 绘制彩色圆弧
		UIDebug.log(TAG, "mViewMesssure.angle="+mViewMesssure.angle);	
		canvas.drawArc(mViewMesssure.oval, 
				0, 
				mViewMesssure.angle, 
				false, 
				mArcPaint); //从0(3点钟)开始绘制
				
		// 绘制中间的文字
		// 计算出需要显示的百分比
		float rate = mViewMesssure.angle / 360;
		// angle is a float, so the division is not truncated: an angle of 90 gives rate 0.25 and
		// the text "25%".
		int result = (int) (rate * 100);
		String text = String.valueOf(result) + "%";
		// drawText's y is the text baseline, so the 10 px offset moves the baseline below the
		// centre and brings the 35 px text nearer the middle.
		canvas.drawText(text, mViewMesssure.centerX, mViewMesssure.centerY + 10, mTextPaint);
	}

	// 设置进度条参数，curValue为当前进度，maxVlaue为最大进度
	public void setProgress(float curValue, float maxValue) {
		UIDebug.log(TAG, "setProgress...");
		
		// Values at or past the maximum are capped at a full 360-degree sweep, which also covers a
		// maximum of 0 with a current value of 0.
		if (curValue >= maxValue) {
			mViewMesssure.angle = 360;
		} else {
			float rate = curValue / maxValue;
			// Example: 1 of 4 gives rate 0.25 and an angle of 90; the int cast drops any fraction
			// of a degree.
			mViewMesssure.angle = (int) (rate * 360);
		}
		
		invalidate(); //通知view重绘
	}
	
	private class ViewMesssure {
		public int width, height; // view的宽度和高度
		public float centerX, centerY; // view的中心X坐标，中心Y坐标
		public float radius; // 半径
		/**
		 * Gap between the arc's bounding box and the view edge, also subtracted from the radius.
		 */
		public int sideInterval = 5; // 圆弧外接矩形与view边缘的距离
		public RectF oval; // 内接正方形
		public float angle = 0; // 圆弧旋转的角度
	}

}
