/*
 * Base for panels that edit channel numbers. Subclasses receive the original channel table and
 * handle keys as a KeyEventObserver.
 */
package com.garveren.view.editor;

import com.garveren.model.program.ChannelTable;
import com.garveren.view.outline.KeyEventObserver;
import com.garveren.view.outline.Panel;

public abstract class NumberEditorPanel extends Panel implements
		KeyEventObserver {

	/**
	 * 将原始频道列表传给面板
	 * 
	 * @param originalChannelTable
	 */
	public abstract void setChannelTable(ChannelTable originalChannelTable);
}
