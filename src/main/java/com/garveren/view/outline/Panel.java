package com.garveren.view.outline;

import android.view.View;

public abstract class Panel
{
	/**显示面板到界面上
	 *@return true,显示成功；<br>
	 *<br>false,显示失败。
	 */
	public abstract boolean showPanel();
	
	/**隐藏面板
	 *@return true,隐藏成功；<br>
	 *<br>false,隐藏失败。
	 */
	public abstract boolean hidePanel();
	
	/**
	 * May return null when the panel lives outside the view tree, as
	 * PopupWinVoiceSearchResultPanel does.
	 */
	public abstract View getLayout();
}
