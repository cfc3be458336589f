/*
 * Implements the Menu contract with no behaviour: every method is empty and isMenuShowing always
 * returns false, so a caller using this menu never sees one shown.
 */
package com.garveren.view.outline;

import java.util.List;

public class TabListMenu implements Menu {

	@Override
	public void showMenu() {
	}

	@Override
	public void hideMenu() {
	}

	@Override
	public boolean isMenuShowing() {
		return false;
	}

	@Override
	public void addMenuItem(MenuItemType menuItemType, List<String> items, int focusIndex) {
	}

	@Override
	public void removeMenuItem(MenuItemType menuItemType) {
	}

	@Override
	public void clearMenuItems() {
	}

	@Override
	public void setUIActionResponser(UIActionResponser responser) {
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback menuKeyEventObserver) {
	}

	@Override
	public void setBasicUI(BasicUI basicUI) {
	}

}
