package com.garveren.view.outline;

/**
 * Panel that shows the digits being typed together with the channel group letter.
 */
public abstract class NumberPanel extends Panel
{
	/**设置数字输入显示
	 * @param channelGroup : 频道列表首字母（代表频道分组）
	 * @param numStr : 数字显示
	 */
	public abstract void setNumberPanelData(String channelGroup, String numStr);
}
