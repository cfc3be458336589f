/*
 * Row kinds that ListViewItemFactory maps to layouts and item collections.
 */
package com.garveren.view;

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
