/*
 * Implements Menu with every method empty: adding, removing and clearing items and showing or
 * hiding the menu do nothing, and isMenuShowing always reports false.
 */
package com.master.view.outline;

import java.util.List;

public class TabListMenu implements Menu{

	@Override
	public void addMenuItem(MenuItemType typeName, List<String> states,
			int index) {
	}

	@Override
	public void removeMenuItem(MenuItemType typeName) {
	}

	@Override
	public void clearMenuItems() {
	}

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
	public void setUIActionResponser(UIActionResponser responser) {

	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
	}

	@Override
	public void setBasicUI(BasicUI basicUI) {
	}

}
