/*
 * Notifies a listener when the network connects or disconnects.
 */
package com.garveren.controller;

public interface DeviceInfoListener {
	public void onNetConnect();
	public void onNetDisConnect();
}
