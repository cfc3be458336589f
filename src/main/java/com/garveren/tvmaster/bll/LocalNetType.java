/*
 * Network-type codes 1 to 5 with the same inclusive range check: isValidValue(5) is true and
 * isValidValue(6) is false.
 */
package com.garveren.tvmaster.bll;

public final class LocalNetType {
	public static final int DIAN_XIN_NET=1;
	public static final int LIAN_TONG_NET=2;
	public static final int WANG_TONG_NET=3;
	public static final int TIE_TONG_NET=4;
	public static final int YI_DONG_NET=5;
	public static int maxValue(){
		return YI_DONG_NET;
	}
	public static int minValue(){
		return DIAN_XIN_NET;
	}
	public static boolean isValidValue(int value){
		if(value>=minValue() && value<=maxValue()){
			return true;
		}
		return false;
	}
}
