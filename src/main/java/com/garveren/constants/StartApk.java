/*
 * Holds one process-wide mutable flag, false until some caller sets it.
 */
package com.garveren.constants;

public class StartApk {
	public static boolean _isStart = false;
}
