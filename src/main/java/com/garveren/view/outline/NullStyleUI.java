/*
 * BasicUI variant with no visible panels of its own. It never consumes key or touch events, offers
 * no lookback control panel, and ignores toasts, network rates, extra panels and key callbacks.
 * The three video layout switches pass on to BasicUI only while a surface view is held; the first
 * constructor sets that view from its argument.
 */
package com.garveren.view.outline;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class NullStyleUI extends BasicUI
{

	public NullStyleUI(RelativeLayout parentLayout, SurfaceView surfaceView, FrameLayout surfaceFrame)
	{
		super();
		this.mParentLayout = parentLayout;
		this.mSurfaceView = surfaceView;
		this.mSurfaceFrame = surfaceFrame;
	}

	public NullStyleUI()
	{
		super();
	}

	/**
	 * 显示普通的视频播放界面
	 */
	@Override
	public void switchToNormalVideoUI()
	{
		// Without a surface view the layout change is skipped rather than handed to BasicUI.
		if (mSurfaceView != null)
		{
			super.switchToNormalVideoUI();
		}
	}

	/**
	 * 在主界面右上角显示一个预览界面
	 * 
	 * @param marginLeft
	 * @param marginTop
	 *            ,预览界面距离上边的边距
	 * @param marginRight
	 *            ,预览界面距离右边的边距
	 * @param marginBottom
	 * @param width
	 *            ,预览界面的宽度
	 * @param height
	 *            ,预览界面的高度
	 */
	@Override
	public void switchRightTopreviewVideoUI(int marginLeft, int marginTop, int marginRight, int marginBottom,
			int width, int height)
	{
		if (mSurfaceView != null)
		{
			super.switchRightTopreviewVideoUI(marginLeft, marginTop, marginRight, marginBottom, width, height);
		}
	}

	@Override
	public void switchToRightPreviewVideoUI()
	{
		if (mSurfaceView != null)
		{
			super.switchToRightPreviewVideoUI();
		}
	}

	/**
	 * 更新网络接收值
	 * 
	 * @param value
	 */
	@Override
	public void updateNetRevRates(String value)
	{
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callBack)
	{

	}

	/**
	 * 除了显示默认的面板之外，还可以通过collectUI添加自定义面板<br>
	 * 
	 * @param panel
	 * @param layoutParams
	 */
	@Override
	public void addPanel(Panel panel, RelativeLayout.LayoutParams layoutParams)
	{

	}

	/**提供回看视频播放时的控制面板
	 */
	@Override
	public LookbackControlPanel getLookbackControlPanel()
	{
		// Callers get null here, so any use of the lookback control panel must check for it first.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false leaves every key unconsumed for other handlers.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	/**
	 * 显示一个Toast
	 * 
	 * @param res
	 *            ， toast显示的文字
	 * @param time  ，
	 */
	@Override
	public void toastText(int res, int time)
	{
	}

}
