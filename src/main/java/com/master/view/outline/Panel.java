/*
 * Base for an overlay view with show and hide calls that each return a boolean.
 */
package com.master.view.outline;

import android.view.View;

public abstract class Panel {
	public abstract View getLayout();
	public abstract boolean hidePanel();
	public abstract boolean showPanel();
}
