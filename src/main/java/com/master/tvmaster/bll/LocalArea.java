/*
 * Numbers the regions 1 to 8 as int constants. isValidValue accepts a value only within the
 * inclusive range from minValue to maxValue.
 */
package com.master.tvmaster.bll;

public final class LocalArea {

	public static final int HUA_DONG_AREA = 1;	//华东
	public static final int HUA_NAN_AREA = 2;	//华南
	public static final int HUA_ZHONG_AREA = 3; //华中
	public static final int HUA_BEI_AREA = 4; 	//华北
	public static final int XI_BEI_AREA = 5;   //西北
	public static final int XI_NAN_AREA = 6;   //西南
	public static final int DONG_BEI_AREA = 7; //东北
	public static final int GANG_AO_TAI_AREA = 8; //港澳台
	
	public static int maxValue()
	{
		return GANG_AO_TAI_AREA;
	}
	
	public static int minValue()
	{
		return HUA_DONG_AREA;
	}
	
	public static boolean isValidValue(int value)
	{
		// The range check depends on the codes being contiguous; for example 0 and 9 are rejected
		// and 8 is accepted.
		if(value < LocalArea.minValue() || value > LocalArea.maxValue())
		{
			return false;
		}

		return true;
	}
}
