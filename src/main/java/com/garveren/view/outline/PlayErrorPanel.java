/*
 * Panel that shows a single status message, either the play error text or the lookback completion
 * text, both read from resources once in the constructor. The setters only swap the text, so
 * callers also call showPanel. Show and hide toggle visibility and always return true.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class PlayErrorPanel extends Panel
{
	private static final String TAG = "PlayErrorPanel";
	private View mLayout;
	private TextView textView;
	private String strPlayError;
	private String strPlayCompletion;

	public PlayErrorPanel(Context context)
	{
		mLayout = LayoutInflater.from(context).inflate(R.layout.play_error_panel, null, false);
		textView = (TextView) mLayout.findViewById(R.id.Err);
		strPlayError = context.getResources().getString(R.string.play_error);
		strPlayCompletion = context.getResources().getString(R.string.lookback_over);

		
	}

	@Override
	public View getLayout()
	{
		return mLayout;
	}

	@Override
	public boolean hidePanel()
	{
		// INVISIBLE keeps the layout's space in its parent, unlike GONE.
		mLayout.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean showPanel()
	{
		mLayout.setVisibility(View.VISIBLE);
		return true;
	}
	
	public void setPlayErrorText()
	{
		textView.setText(strPlayError);
	}

	public void setPlayCompletionText()
	{
		textView.setText(strPlayCompletion);
	}
}
