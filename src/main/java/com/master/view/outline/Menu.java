/*
 * Contract for an on-screen menu: show or hide it, add, remove or clear items by MenuItemType with
 * a starting item, and report whether it is showing.
 */
package com.master.view.outline;

import java.util.List;

public interface Menu {
	public void showMenu();
	public void hideMenu();
	public void addMenuItem(MenuItemType itemType,List<String> content, int initItemId);
	public void removeMenuItem(MenuItemType itemType);
	public void clearMenuItems();
	public void setUIActionResponser(UIActionResponser uiActionResponser);
	public void registerOnKeyEventCallback(OnKeyEventCallback onKeyEventCallback);
	public void setBasicUI(BasicUI basicUI);
	public boolean isMenuShowing();
}
