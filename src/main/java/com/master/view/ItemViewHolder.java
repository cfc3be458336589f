/*
 * Holds the views of one list row so an adapter can restyle them without looking them up again. A
 * row has an icon, a name line, and either a second text line or a playback icon, depending on the
 * constructor. The optional views are null-checked on each use, while setTextColor, setAlpha and
 * setName use name without a check. setSelected combines color, alpha and scrolling into one call.
 */
package com.master.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	private  final ImageView icon;
	private  final TextView name;
	private  TextView subname;
	private ImageView playback ;
	/**
	 * Full opacity for a selected row; DEFAULT_TEXT_ALPHA dims unselected rows to 60 percent.
	 */
	public static final float NORMAL_TEXT_ALPHA = 1f;
	public static final float DEFAULT_TEXT_ALPHA = 0.6f;
	
   public ItemViewHolder(final ImageView i, final TextView n){
	   icon = i;
	   name = n;
   }
   
   public ItemViewHolder(final ImageView icon2, final TextView name2, final TextView subname2) {
		this.icon=icon2;
		this.name = name2;
		this.subname =subname2 ;
	}
   
   public ItemViewHolder(final ImageView icon2, final TextView name2, final ImageView playback) {
		this.icon=icon2;
		this.name = name2;
		this.playback =playback ;
	}
   
	public void showIcon() {
		if (icon !=null) {
			icon.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideIcon() {
		if (icon !=null) {
			icon.setVisibility(View.INVISIBLE);
		}
	}
	public void showPlaybackIcon() {
		if (playback !=null) {
			playback.setVisibility(View.VISIBLE);
		}
	}
	
	public void hidePlayBackIcon() {
		if (playback !=null) {
			playback.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTextColor(int color){
		name.setTextColor(color);
		if (subname != null) {
			subname.setTextColor(color);
		}
	}
	
	public void setNameTextSize(int size) {
		if (name !=null) {
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	/**
	 * Sets the size, not the text, of the second line, in raw pixels like setNameTextSize.
	 */
	public void setSubNameText(int size) {
		if (subname !=null){
			subname.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	/**
	 * Both calls are guarded against a missing method.
	 */
	public void setAlpha(float alpha){
		try {
			name.setAlpha(alpha);
			if (subname !=null ) {
				subname.setAlpha(alpha);
			}
		} catch (NoSuchMethodError nsme) {
			//버전이 안 맞으면 아예 alpha를 수정할 수 없다.
		}
	}
	
	public void setName(String text) {
		name.setText(text);
	}
	
	public void setSubName(String text) {
		if (subname != null) {
			subname.setText(text);
		}
	}

	public boolean startScrollText() {
		try {
			// Succeeds only when the name view is a ScrollingTextView; any other view, or a null
			// one, throws, which is caught and reported as false.
			ScrollingTextView st=(ScrollingTextView)this.name; 
			st.startScrollText();
			return true;
		}catch(Exception e) {
			return false;
		}
	}

	public boolean stopScrollText() {
		try {
			ScrollingTextView st=(ScrollingTextView)this.name; 
			st.stopScrollText();
			return true;
		}catch(Exception e) {
			return false;
		}
	}

	/**
	 * Applies the text color, alpha and scrolling for the selected or unselected state.
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		// Selected rows get black text at full opacity and start scrolling; other rows get white
		// text at 60 percent and stop.
		if (selected) {
			this.setTextColor(Color.BLACK);
			this.setAlpha(NORMAL_TEXT_ALPHA);
			this.startScrollText();
		}else{
			this.setTextColor(Color.WHITE);
			this.setAlpha(DEFAULT_TEXT_ALPHA);
			this.stopScrollText();
		}
	}
	
}
