/*
 * Abstract Panel that is also a KeyEventObserver; each subclass must accept the ChannelTable it
 * edits through setChannelTable.
 */
package com.master.view.editor;

import com.master.model.program.ChannelTable;
import com.master.view.outline.KeyEventObserver;
import com.master.view.outline.Panel;

public abstract class NumberEditorPanel extends Panel implements KeyEventObserver {
	
	public abstract void setChannelTable(ChannelTable channelTable);
	
	
}
