/*
 * Names the three UI styles a caller can pass to switchToUIStyle.
 */
package com.garveren.view.outline;

public enum UIStyle {
	
	CLASSIC, PREVIEW, POSTER;
	
}
