/*
 * Holds one Scale choice for each instance, defaulting to SCALE_BEST_FIT.
 */
package com.master.model.configure;

public class WindowMode {
	public enum Scale{
		SCALE_BEST_FIT,
		SCALE_FILL,
		SCALE_4_3,
		SCALE_16_9,
	}
	public  Scale _winScale = Scale.SCALE_BEST_FIT;
}
