/*
 * Shows a popup at the bottom of a parent view with one button per stream URL of a Channel, and
 * reports the chosen index through OnUrlClickCallback. The constructor wires the given layout and
 * scales button size and text size for the display. showChannelUrls rebuilds the button row on
 * each call, opens the window and signals waitForHideWindow. Focus moving onto any button signals
 * waitForHideWindow again, so the callback hears of every navigation step.
 */
package com.master.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.master.model.program.Channel;
import com.master.view.outline.DisplayAdapter;
import com.garveren.onlinetv.R;

public class SelectUrlPopWindow extends PopupWindow{
	
	private Activity mContext;
	private View mLocateParentView;
	private TextView mTitleView;
	private LinearLayout mContainerLayout;
	
	/**
	 * Design-size defaults; the constructor replaces them with the values
	 * DisplayAdapter.getRealValue returns for this display.
	 */
	private int mButtonWidth = 196;
	private int mButtonHeight = 79;
	private int mTextSize= 40;
	public SelectUrlPopWindow(Activity context, View parent, View layout) {
		
		super(context);
		mContext = context;
		mLocateParentView = parent;
		mTitleView = (TextView) layout.findViewById(R.id.popu_title);
		mTitleView.setVisibility(View.VISIBLE);
		mContainerLayout = (LinearLayout) layout.findViewById(R.id.popu_item_layout);
		setContentView(layout);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		
		DisplayAdapter adapter = new DisplayAdapter(context);
		mButtonWidth = adapter.getRealValue(196);
		mButtonHeight = adapter.getRealValue(79);
		mTextSize = adapter.getRealValue(40);
	}
	
	public void showChannelUrls(final Channel channel, final OnUrlClickCallback callback){
		mContainerLayout.removeAllViews();
		// With no URLs, nothing is added or shown and the callback is not called, but the
		// container is still emptied.
		final int urlSize = channel._tvUrls.size();
		if(urlSize > 0){
			for(int i=0; i<urlSize; i++){
				// Labels are 1-based; for example, the third URL (index 2) reads 视频源3.
				final ImageButtonFF button = new ImageButtonFF(mContext, "视频源"+(i+1), mButtonWidth, mButtonHeight, mTextSize);
				button.setBackgroundResource(R.drawable.popu_url_selector);
				button.setSelected(false);
				// The entry at channel._curIndex starts focused and selected, so the current
				// source is marked when the window opens.
				if(channel._curIndex == i){
					button.requestFocus();
					button.setSelected(true);
				}
				// Copied into a final local so each click listener reports the index of its own
				// button.
				final int j = i;
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callback.onUrlClick(channel, j);
					}
				});
				button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							callback.waitForHideWindow();
							button.setTextColor(Color.WHITE);
						}else{
							button.setTextColor(Color.BLACK);
						}
					}
				});
				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixels and are not scaled by DisplayAdapter like the
				// button size.
				buttonLayoutParams.leftMargin = 15;
				buttonLayoutParams.topMargin  = 5;
				buttonLayoutParams.bottomMargin = 8;
				mContainerLayout.addView(button, buttonLayoutParams);
			}
			showAtBottom();
			callback.waitForHideWindow();
		}
	}
	
	public void showAtBottom(){
		showAtLocation(mLocateParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public static interface OnUrlClickCallback{
		
		public void onUrlClick(Channel channel, int urlIndex);
		public void waitForHideWindow();
	}
	
	
}
