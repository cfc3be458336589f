/*
 * Holds one boolean flag, which is false by default.
 */
package com.master.model.configure;

public class StartupMaster {
	public boolean _isStartupMaster = false;
}
