/*
 * Notified when the network connects or disconnects.
 */
package com.master.controller;

public interface DeviceInfoListener {

	public void onNetConnect();

	public void onNetDisConnect();
}
