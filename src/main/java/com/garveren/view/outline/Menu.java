/*
 * Contract for a menu that can be shown, hidden and queried, holds items keyed by MenuItemType
 * with a list of text choices and a position, and is wired to a UIActionResponser, a key callback
 * and a BasicUI.
 */
package com.garveren.view.outline;

import java.util.List;

public interface Menu
{
	public void showMenu();
	public void hideMenu();
	public void addMenuItem(MenuItemType type,List <String> contentList ,int menuItemPostion);
	public void removeMenuItem(MenuItemType type);
	public void clearMenuItems();
	public void setUIActionResponser(UIActionResponser uiActionResponser);
	public boolean isMenuShowing();

	public abstract void registerOnKeyEventCallback(OnKeyEventCallback callBack);
	public abstract void setBasicUI(BasicUI basicUI);
}
