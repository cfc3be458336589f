/*
 * Wraps the digit_number_container view found inside a given layout and shows a serial number and
 * channel name in one text view. The text size is scaled by the display adapter from 40. Showing
 * and hiding only switch between VISIBLE and INVISIBLE, and return true only when the state
 * changed; a GONE layout is left unchanged.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class DigitNumberPanel extends NumberPanel {
	private View layout;
	private TextView mNumberView;
	
	public DigitNumberPanel(Context context,View layout) {
		this.layout = layout.findViewById(R.id.digit_number_container);
		mNumberView = (TextView)this.layout.findViewById(R.id.numtv);
		DisplayAdapter mDisplayAdapter = new DisplayAdapter(context);
		mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(40));
	}
	
	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		if(layout.getVisibility()==View.VISIBLE) {
			layout.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;
		if(layout.getVisibility()==View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public void setNumberPanelData(String serial,String channelName) {
		// Two lines in one view, e.g. "12" and "News" give "12\nNews".
		mNumberView.setText(serial+"\n"+channelName);
	}
}
