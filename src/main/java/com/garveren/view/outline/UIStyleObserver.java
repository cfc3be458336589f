package com.garveren.view.outline;

/**
 * 
 * @Description UI风格改变后 界面应 更新布局
 * @name UIStyleObserver.java
 */
public interface UIStyleObserver {
	
	/**
	 *  根据不同的UI风格实例化不同UI
	 * @param style
	 */
	public void loadUIbyStyle(UIStyle style);
	
	/**
	 * 切换风格 界面更新
	 */
	public void showUI();
}
