/*
 * Groups the style choices for each panel kind as nested enums; only number panels offer two.
 */
package com.garveren.view.outline;

public class PanelType
{
	public enum NumberPanelType
	{
		DIGITAL,
		DIGITAL_NAME;
	}

	public enum BottomPanelType
	{
		CLASSIC;
	}

	public enum LoadingPanelType
	{
		CLASSIC;
	}

	public enum LookbackControlPanelType
	{
		CLASSIC;
	}
}
