/*
 * getNumber returns 0 for every id; the other two methods do nothing.
 */
package com.master.view.editor;

public class ChannelNumberEditImpl{
	
	public void setNumber(int channel_id, int number) {
	
	}

	
	public int getNumber(int channel_id) {
		return 0;
	}

	
	public void autoResetNumber() {
	}
}
