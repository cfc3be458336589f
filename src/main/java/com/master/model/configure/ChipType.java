/*
 * Holds one BoxType choice for each instance, defaulting to BOXTYPE_AMLOGIC.
 */
package com.master.model.configure;

public class ChipType {
	public enum BoxType {
		BOXTYPE_AMLOGIC, 
		BOXTYPE_A10, 
		BOXTYPE_A20,
		BOXTYPE_RK3066,
	}
	public  BoxType _boxType = BoxType.BOXTYPE_AMLOGIC;
}
