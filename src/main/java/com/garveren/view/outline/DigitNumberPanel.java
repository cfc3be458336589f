/*
 * A number panel that shows a typed channel number with the channel name on the line below,
 * switched between visible and invisible.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class DigitNumberPanel extends NumberPanel{

	private View layout;
	
	private TextView mNumberView;
	
	public DigitNumberPanel(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.video_play_number, null, false);

		mNumberView = (TextView) layout.findViewById(R.id.numtv);
	}

	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		// Returns true only when visibility actually changed; a GONE layout is neither shown nor
		// hidden.
		if(layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;
		if(layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public void setNumberPanelData(String number,String name) {
		// For number 12 and name News, the text is 12, a line break, then News.
		mNumberView.setText(number + "\n" + name);
	}

}
