/*
 * Declares get, set and reset operations for channel numbers; getNumber always returns 0.
 */
package com.garveren.view.editor;

public class ChannelNumberEditImpl {

	public void setNumber(int old_id, int new_id) {

	}

	public int getNumber(int new_id) {

		return 0;
	}

	public void autoResetNumber() {

	}
}
