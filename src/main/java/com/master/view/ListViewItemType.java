/*
 * Row kinds that select layouts and adapter containers in ListViewItemFactory.
 */
package com.master.view;

public enum ListViewItemType {
	CATEGORY,
	CHANNEL,
	DATE,
	EPG,
	PLAYBACK_EPG,
	NONE,
	STRING,
	LOOKBACK_DATE;
}
