/*
 * A panel that subclasses fill with a channel's details through setInfoBottomPanelData.
 */
package com.master.view.outline;

import com.master.model.program.Channel;

public abstract class BottomPanel extends Panel{
	public abstract void setInfoBottomPanelData(Channel curChannel);
}
