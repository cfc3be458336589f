/*
 * Wraps the loading_panel view found inside a given layout and shows the localized buffering label
 * followed by the latest rate string. The text size is scaled by the display adapter. Showing and
 * hiding only switch between VISIBLE and INVISIBLE, and return true only when the state actually
 * changed.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garveren.onlinetv.R;

/*
 * 圆圈状的缓冲面板，显示缓冲文字和网速。
 * */
public class CircleBarLoadingPanel extends LoadingPanel {
	private View layout;
	private TextView loadingTextView;
	private String loadingText;
	
	public CircleBarLoadingPanel(Context context,View layout) {
		this.layout = layout.findViewById(R.id.loading_panel);
		loadingTextView = (TextView)this.layout.findViewById(R.id.textView_buffering);
		// Read once here, so each rate update reuses the same prefix.
		loadingText = context.getResources().getString(R.string.video_playback_buffering);
		DisplayAdapter mDisplayAdapter = new DisplayAdapter(context);
		loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(20));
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
		// A GONE layout is neither VISIBLE nor INVISIBLE, so both methods leave it unchanged and
		// return false.
		if(layout.getVisibility()==View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public void updateNetRevRates(String netRevRates) {
		// The rate is appended with no separator, e.g. a rate of "120KB/s" follows the buffering
		// label directly.
		loadingTextView.setText(loadingText+netRevRates);
	}

}
