/*
 * Overlay that shows one line of text, taken from one of two string resources for a play error or
 * the end of lookback. The layout and both strings are loaded once in the constructor. The set
 * methods only swap the text, and show and hide only toggle visibility.
 */
package com.master.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class PlayErrorPanel extends Panel {
	private static final String TAG = "PlayErrorPanel";
	private View mLayout;
	private TextView textView;
	private String strPlayError;
	private String strPlayCompletion;

	public PlayErrorPanel(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mLayout = inflater.inflate(R.layout.play_error_panel, null, false);

		textView = (TextView) mLayout.findViewById(R.id.Err);

		strPlayError = context.getResources().getString(R.string.play_error);
		strPlayCompletion = context.getResources().getString(R.string.lookback_over);
	}

	@Override
	public View getLayout() {
		return mLayout;
	}

	@Override
	public boolean hidePanel() {
		// INVISIBLE keeps the panel's space in the layout, unlike GONE.
		mLayout.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean showPanel() {
		mLayout.setVisibility(View.VISIBLE);
		return true;
	}
	
	public void setPlayErrorText() {
		textView.setText(strPlayError);
	}
	
	public void setPlayCompletionText() {
		textView.setText(strPlayCompletion);
	}
}
