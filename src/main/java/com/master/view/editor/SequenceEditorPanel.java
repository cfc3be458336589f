/*
 * Abstract key-observing Panel whose subclasses take the ChannelTable they edit through
 * setChannelTable.
 */
package com.master.view.editor;

import com.master.model.program.ChannelTable;
import com.master.view.outline.KeyEventObserver;
import com.master.view.outline.Panel;

public abstract class SequenceEditorPanel extends Panel implements KeyEventObserver {
	
	public abstract void setChannelTable(ChannelTable channelTableForManualEdit);
	
}
