/*
 * A Panel that also displays two class names given by the caller.
 */
package com.master.view.outline;

public abstract class NumberPanel extends Panel{
	public abstract void setNumberPanelData(String firstClassName,String secondClassName);
}
