/*
 * Callback pair for network connectivity coming up and going away.
 */
package com.master.devices;

public interface NetStatusListener {

	public void onNetConnection();

	public void onNetDisconnection();

}
