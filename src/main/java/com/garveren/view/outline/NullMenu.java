/*
 * Menu that does nothing: every method body is empty and isMenuShowing always answers false, so it
 * can stand wherever a Menu is required but no menu should appear.
 */
package com.garveren.view.outline;

import java.util.List;

public class NullMenu implements Menu
{


	@Override
	public void showMenu()
	{
		
	}

	@Override
	public void hideMenu()
	{
		
	}

	@Override
	public void addMenuItem(MenuItemType type, List<String> contentList, int menuItemPostion)
	{
		
	}

	@Override
	public void removeMenuItem(MenuItemType type)
	{
		
	}

	@Override
	public void clearMenuItems()
	{


	}

	@Override
	public void setUIActionResponser(UIActionResponser uiActionResponser)
	{
		
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callBack)
	{
		
	}

	@Override
	public boolean isMenuShowing()
	{
		return false;
	}

	@Override
	public void setBasicUI(BasicUI basicUI)
	{
		
	}

}
