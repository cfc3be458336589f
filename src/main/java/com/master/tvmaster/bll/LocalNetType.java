/*
 * Numbers the network types 1 to 5 as int constants. isValidValue accepts a value only within the
 * inclusive range from minValue to maxValue, so 0 and 6 are rejected.
 */
package com.master.tvmaster.bll;

public final class LocalNetType {

	public static final int DIAN_XIN_NET = 1;	//电信
	public static final int LIAN_TONG_NET = 2;	//联通
	public static final int WANG_TONG_NET = 3; 	//网通
	public static final int TIE_TONG_NET = 4; 	//铁通
	public static final int YI_DONG_NET = 5;   //移动
	
	public static int maxValue()
	{
		return YI_DONG_NET;
	}
	
	public static int minValue()
	{
		return DIAN_XIN_NET;
	}
	
	public static boolean isValidValue(int value)
	{
		if(value < LocalNetType.minValue() || value > LocalNetType.maxValue())
		{
			return false;
		}

		return true;
	}
}
