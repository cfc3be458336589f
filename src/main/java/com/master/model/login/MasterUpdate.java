/*
 * Holds APK update details as strings, with the version code starting as "1".
 */
package com.master.model.login;

public class MasterUpdate {
	public  String _apkName = "";
	public  String _apkVersionName = "";
	public  String _apkverCode = "1";
	public  String _apkUpdateUrl = "";
	public  String _apkMsg = "";
	public  String _apkMd5 = "";
}
