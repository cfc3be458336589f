/*
 * The three UI styles that can be requested through UIActionResponser.switchToUIStyle.
 */
package com.master.view.outline;

public enum UIStyle {
	CLASSIC, PREVIEW, POSTER
}
