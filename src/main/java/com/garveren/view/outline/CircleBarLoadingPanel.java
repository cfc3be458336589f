/*
 * A loading panel built from an inflated layout whose text shows a buffering message followed by
 * the current network receive rate.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class CircleBarLoadingPanel extends LoadingPanel{

	private View layout;
	
	private TextView loadingTextView;
	private String loadingText;
	
	public CircleBarLoadingPanel(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.loading_panel, null, false);
		
		loadingTextView = (TextView) layout.findViewById(R.id.textView_buffering);
		loadingText = context.getResources().getString(R.string.video_playback_buffering);
	}

	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		// Only a visible layout is hidden; the result tells whether visibility changed.
		if(layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;
		// Shows only from INVISIBLE, so a GONE layout stays hidden and this returns false.
		if(layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

    @Override
    public void updateNetRevRates(String revRates)
    {
    	// The rate string is appended directly after the buffering text, with no separator added.
    	loadingTextView.setText(loadingText+revRates);
    }

}
