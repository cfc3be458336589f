/*
 * Holds one boolean flag, which stays false until a caller sets it.
 */
package com.master.model.configure;

public class InversionUpDown {
	public  boolean _isInversion = false;
}
