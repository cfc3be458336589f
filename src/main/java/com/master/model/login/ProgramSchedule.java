/*
 * Holds a schedule XML timestamp and update URL, both empty by default.
 */
package com.master.model.login;

public class ProgramSchedule {
	public  String _xmlTimeStamp = "";
	public  String _xmlUpdateUrl = "";
}
