/*
 * A panel that can also display a channel's data along the bottom of the screen.
 */
package com.garveren.view.outline;

import com.garveren.model.program.Channel;

public abstract class BottomPanel extends Panel{

	public abstract void setInfoBottomPanelData(Channel channel);
}
