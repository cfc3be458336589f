/*
 * Holds login parameters with defaults, where network and region ids start at 1.
 */
package com.master.model.login;

public class LoginData {
	public  String _uuid = "";
	public  String _userName = "demouser";
	public  String _boxType = "";
	public  String _appName = "onlinetv";
	public  String _version = "";
	public  int _networkId = 1;
	public  int _regionId = 1;
}
