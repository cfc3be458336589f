/*
 * Implements Menu with bodies that do nothing, so it can stand wherever a Menu is expected.
 * isMenuShowing always returns false, so callers treat this menu as hidden.
 */
package com.master.view.outline;

import java.util.List;

public class NullMenu implements Menu {

	@Override
	public void setUIActionResponser(UIActionResponser uiActionResponser) {}
	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback onKeyEventCallback) {}
	@Override
	public void setBasicUI(BasicUI basicUI) {}
	@Override
	public void showMenu() {}
	@Override
	public void hideMenu() {}
	@Override
	public void addMenuItem(MenuItemType itemType, List<String> content,
			int initItemId) {}
	@Override
	public void removeMenuItem(MenuItemType itemType) {}
	@Override
	public void clearMenuItems() {}
	@Override
	public boolean isMenuShowing() {
		return false;
	}
}
