/*
 * Fills a bottom info bar, found inside an existing parent view, with the channel name and its
 * live programme, the next two EPG entries, and which stream URL is in use out of how many. The
 * constructor finds the views, loads the label strings and scales the text sizes for the screen.
 * showPanel and hidePanel only toggle between VISIBLE and INVISIBLE and report whether anything
 * changed.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.master.epg.DateUtil;
import com.master.epg.EPGData;
import com.master.model.program.Channel;
import com.garveren.onlinetv.R;

import java.util.List;

public class SimpleBottomPanel extends BottomPanel {
	private TextView mCurrentPlayProgramName;
	private TextView mNextProgramName;
	private TextView mNextProgramName2;
	private TextView mUrlIndexView;
	private View layout;
	private String CURRENT_URL_INDEX = "";
	
	private String TOTAL_URL_COUNT = "";
	private String UNKNOW_PROGRAM = "";
	public SimpleBottomPanel(Context ctx,View layoutParent) {
		layout = layoutParent.findViewById(R.id.epgbottom_layout);
		mCurrentPlayProgramName = (TextView) layout.findViewById(R.id.epg_nowplayname);
		mNextProgramName = (TextView) layout.findViewById(R.id.epg_pro1);
		mNextProgramName2 = (TextView) layout.findViewById(R.id.epg_pro2);
		mUrlIndexView = (TextView) layout.findViewById(R.id.epg_url_line);
		
		CURRENT_URL_INDEX = ctx.getResources().getString(R.string.epg_text1);
		TOTAL_URL_COUNT = ctx.getResources().getString(R.string.epg_text2);
		UNKNOW_PROGRAM = ctx.getResources().getString(R.string.unknown_program);
		
		DisplayAdapter mDA = new DisplayAdapter(ctx);
		
		// Text sizes are set in pixels from DisplayAdapter.getRealValue, so design sizes 25 and 20
		// are rescaled for the actual display.
		mCurrentPlayProgramName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDA.getRealValue(25));
		mUrlIndexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDA.getRealValue(20));
		mNextProgramName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDA.getRealValue(20));
		mNextProgramName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDA.getRealValue(20));
	}

	@Override
	public boolean hidePanel() {

		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;

		// A GONE layout is not shown here; only INVISIBLE switches to VISIBLE.
		if (layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;

	}

	@Override
	public void setInfoBottomPanelData(Channel curChannel) {

		// This name-only text is replaced below once the live programme name is known.
		mCurrentPlayProgramName.setText(curChannel._name);

		String epg1 = UNKNOW_PROGRAM;
		String epg2 = UNKNOW_PROGRAM;
		String zhiboName = null;
		EPGData epgData = curChannel.getEpgFromList(DateUtil.getNowDate());
		if (epgData != null) {
			List<String> epgs = epgData.getPlaytrailerItems();
			// If the trailer list has fewer than two entries, the exception is logged and the rest
			// keeps its unknown-programme default. One entry fills epg1 only; a null list leaves
			// both unknown.
			try {
				epg1 = epgs.get(0);
				epg2 = epgs.get(1);
			} catch (Exception e) {
				Log.e("SimpleBottomPanel", "setInfoBottomPanelData()=====>EXCEPTION:"+e.getLocalizedMessage());
			}
			zhiboName = epgData.getZhiboName();

		}
		mCurrentPlayProgramName.setText(curChannel._name + "   "
				+ (zhiboName == null ? "" : zhiboName));
		mNextProgramName.setText(epg1);
		mNextProgramName2.setText(epg2);
		// The index is shown one-based; for example, _curIndex 0 with three URLs gives the
		// epg_text1 label, then "1/3", then the epg_text2 label.
		String urlIndex = CURRENT_URL_INDEX + (curChannel._curIndex + 1)
				+ "/" + curChannel._tvUrls.size() + TOTAL_URL_COUNT;

		mUrlIndexView.setText(urlIndex);

	}

	@Override
	public View getLayout() {
		
		return layout;
	}
}
