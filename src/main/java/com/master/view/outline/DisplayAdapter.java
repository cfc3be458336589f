/*
 * Scales pixel sizes laid out for a 1280-pixel-wide screen to the device's real width, using a
 * single ratio taken from the display metrics at construction.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayAdapter {
	public static final int DEFAULT_SCREEN_WIDTH = 1280;
	public static final int DEFAULT_SCREEN_HEIGHT = 720;
	
	
	private float width_ratio = 1f;
	
	public DisplayAdapter( Context context )
	{
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		
		int screenWidth = displayMetrics.widthPixels;
		
		// Only the width sets the ratio: on a 1920-pixel-wide screen it is 1.5, so
		// getRealValue(220) gives 330.
		width_ratio = screenWidth / (float)DEFAULT_SCREEN_WIDTH;
	}
	
	public int  getRealValue( int value )
	{
		// The cast truncates, so 23 at a ratio of 0.75 gives 17.25 and returns 17.
		return (int) (width_ratio * value);
	}
}
