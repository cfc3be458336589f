/*
 * Groups the enums that name the style variants for each kind of panel.
 */
package com.master.view.outline;

public class PanelType {
	public enum BottomPanelType{
		CLASSIC,
	};
	public enum NumberPanelType{
		DIGITAL,
		DIGITAL_NAME,
	};
	public enum LookbackControlPanelType{
		CLASSIC,

	};
	public enum LoadingPanelType{
		CLASSIC,
	};
}
