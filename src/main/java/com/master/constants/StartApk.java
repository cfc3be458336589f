/*
 * One global, unsynchronized flag that stays false until some code sets it.
 */
package com.master.constants;

public class StartApk {

	public static boolean _isStart = false;
}
