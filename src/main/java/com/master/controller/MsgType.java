/*
 * Integer command codes for controller messages, used for example as msg.what in
 * ControllerHandler; APKUpdateMachine sends the literal 5, equal to _downloadApkTask. No code
 * between 9 and 16 is defined.
 */
package com.master.controller;

public class MsgType {

	public static final int _Login = 1;
	
	public static final int _deviceInfo = 2;
	
	public static final int _mediaplay = 3;
	
	public static final int _networkstatus = 4;
	
	public static final int _downloadApkTask = 5;
	
	public static final int _downloadXmlTask = 6;
	
	public static final int _downloadPoster = 7;
	
	public static final int _usbstatus = 8;
	
	public static final int _epg = 9;

	public static final int _playerTimeSlice = 16;

	public static final int _downloadPlaylinkLib = 17;
}
