/*
 * Fills and toggles the info strip at the bottom of the player: the channel name with the current
 * programme, the next two programmes from today's guide, and which of the channel's stream URLs is
 * playing. The constructor inflates the layout and reads the label strings once.
 * setInfoBottomPanelData fills the views from a Channel. showPanel and hidePanel switch between
 * VISIBLE and INVISIBLE and return whether anything changed.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garveren.epg.DateUtil;
import com.garveren.epg.EPGData;
import com.garveren.model.program.Channel;
import com.garveren.onlinetv.R;

import java.util.List;

public class SimpleBottomPanel extends BottomPanel {

	private View layout;
	private TextView mCurrentPlayProgramName;
	private TextView mNextProgramName;
	private TextView mNextProgramName2;
	private TextView mUrlIndexView;

	/**
	 * These hold the localised labels read in the constructor; the empty values apply only before
	 * that.
	 */
	private String CURRENT_URL_INDEX = "";
	private String TOTAL_URL_COUNT = "";
	private String UNKNOW_PROGRAM = "";
	
	public SimpleBottomPanel(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.video_play_epgbottom, null, false);
		
		mCurrentPlayProgramName = (TextView) layout.findViewById(R.id.epg_nowplayname);
		mNextProgramName = (TextView) layout.findViewById(R.id.epg_pro1);
		mNextProgramName2 = (TextView) layout.findViewById(R.id.epg_pro2);
		mUrlIndexView = (TextView) layout.findViewById(R.id.epg_url_line);
		
		CURRENT_URL_INDEX = context.getResources().getString(R.string.epg_text1);
		TOTAL_URL_COUNT = context.getResources().getString(R.string.epg_text2);
		UNKNOW_PROGRAM = context.getResources().getString(R.string.unknown_program);
	}

	@Override
	public View getLayout() {
		return layout;
	}

	@Override
	public boolean hidePanel() {
		boolean result = false;
		// Only VISIBLE is switched; a GONE layout returns false and stays as it is.
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.INVISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public boolean showPanel() {
		boolean result = false;
		if (layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}

	@Override
	public void setInfoBottomPanelData(Channel channel) {
		// The bare name shows first and is replaced below once the guide lookup finishes.
		mCurrentPlayProgramName.setText(channel._name);
		
		EPGData todayEpgData;

		String playname = null;
		// Both programme names default to the unknown label, so a missing guide still fills the
		// views.
		String program1 = UNKNOW_PROGRAM;
		String program2 = UNKNOW_PROGRAM;
		
		todayEpgData = channel.getEpgFromList(DateUtil.getNowDate());
		if (todayEpgData != null) {
			List<String> playTrailers = todayEpgData.getPlaytrailerItems();
			// A short or null trailer list throws here and is only logged. With one entry,
			// program1 gets that entry and program2 keeps the unknown label; with a null list,
			// both keep it.
			try {
				program1 = playTrailers.get(0);
				program2 = playTrailers.get(1);
			} catch (Exception e) {
				Log.e("SimpleBottomPanel", "setInfoBottomPanelData()=====>EXCEPTION:" + e.getLocalizedMessage());
			}
			
			playname = todayEpgData.getZhiboName();
		}
		
		// The channel name is followed by three spaces and the live programme name, or by nothing
		// when the guide gave no name.
		mCurrentPlayProgramName.setText(channel._name + "   " + (playname == null ?"":playname));
		
		mNextProgramName.setText(program1);
		mNextProgramName2.setText(program2);
		
		// _curIndex is zero-based, so it is shifted by one for display: index 0 of 3 URLs gives
		// the first label, then "1/3", then the second label.
		String urlText = CURRENT_URL_INDEX + (channel._curIndex+1) + "/" + channel._tvUrls.size() + TOTAL_URL_COUNT;
		mUrlIndexView.setText(urlText);
	}

}
