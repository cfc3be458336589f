/*
 * A Panel that can also show the network receive rate as text.
 */
package com.master.view.outline;

public abstract class LoadingPanel extends Panel{
	public abstract void updateNetRevRates(String revRates);
}
