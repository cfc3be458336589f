/*
 * Base for channel ordering panels that take the original channel table and observe key events.
 */
package com.garveren.view.editor;

import com.garveren.model.program.ChannelTable;
import com.garveren.view.outline.KeyEventObserver;
import com.garveren.view.outline.Panel;

public abstract class SequenceEditorPanel extends Panel implements
		KeyEventObserver {

	public abstract void setChannelTable(ChannelTable originalChannelTable);
}
