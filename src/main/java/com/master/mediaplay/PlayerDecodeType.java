package com.master.mediaplay;

/**
 * define the player decoder type
 */

public class PlayerDecodeType {
	/**
	 * means this player use hardware decode.
	 */
	public static final int HARD_DECODE = 0;
	/**
	 * means this player use soft decode.  
	 */
	public static final int SOFT_DECODE =1;
}
