/*
 * Shows a titleless dialog that lists channel names as radio-button rows with a cancel button, and
 * passes taps, focus moves and key presses to listeners set by its owner. The caller sets the
 * title, the listeners and the channels before showing it. onCreate copies the title into the view
 * and wires the list and cancel button from whatever is set at that moment. The inner adapter
 * builds each row view once, when its name is added, and tracks one checked row and one selected
 * row. onStop empties the adapter, so the list must be filled again before each show.
 */
package com.garveren.model.remotevoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectDialog extends Dialog{

	private static final String TAG = "RemoteVoiceService";

	protected TextView mTxvTitle = null;
	protected ListView mlvChannel = null;

	// data
	protected String mTitle = null;
	protected List<String> mLstChannel = null;
	protected Context mContext = null;
	/**
	 * Owns the row views and their checked and selected state; it is created in the constructor so
	 * setChannels works before the dialog is ever shown.
	 */
	protected ChannelAdapter mAdapter = null;
	protected ChannelItemListener mItemListener = null;
	protected DialogCancelClickListener mCancelClickListener = null;
	protected OnKeyDownListener mKeyDownListener = null;

	public ChannelSelectDialog(Context context) {
		super(context);
		mContext = context;	
		
		// init adapter
		mAdapter = new ChannelAdapter(mContext);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_channel_select);
		
		mTxvTitle = (TextView)findViewById(R.id.dlg_title);
		mlvChannel = (ListView)findViewById(R.id.dlg_lst_show_channel);

		if(mTitle != null)
			mTxvTitle.setText(mTitle);
		
		// The adapter and item listeners are attached only if channels were added before onCreate
		// ran; an empty list gets neither.
		if(mAdapter.getCount() > 0) {
			mlvChannel.setAdapter(mAdapter);

			mlvChannel.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// A tap checks the tapped row, clears the check on all other rows, then
					// reports the same position to the owner.
					mAdapter.setChecked(position);
					
					if(mItemListener!= null) 
						mItemListener.onItemClick(position);
				}
			});
			
			mlvChannel.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Moving focus between rows only marks the row selected; it does not change
					// which row is checked.
					mAdapter.setSelected(position);
					
					if(mItemListener!=null)
						mItemListener.onItemSelected(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
		
		// The cancel button gets a handler only if a listener was set before onCreate; otherwise
		// this code leaves it unwired.
		if(mCancelClickListener != null) {
			findViewById(R.id.dlg_btn_cancel).setOnClickListener(new Button.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCancelClickListener.onClick(v);					
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Each start puts focus on the list and selects row 0, so key navigation always begins at
		// the first row.
		mlvChannel.requestFocus();

		if(mAdapter.getCount() > 0)
			mlvChannel.setSelection(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The rows are discarded when the dialog stops, so a later show without a new setChannels
		// call finds an empty list.
		mAdapter.Clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The listener sees every key, but its return value is ignored; the base Dialog alone
		// decides whether the key is consumed, so Back still closes the dialog.
		if(mKeyDownListener != null)
			mKeyDownListener.onKeyDown(keyCode, event);
		
		return super.onKeyDown(keyCode, event);
	}

	//---------------------------------------------------------------------------------------------
	// Interface
	public interface OnKeyDownListener {
		
		boolean onKeyDown(int keyCode, KeyEvent event);
	}
	
	public interface DialogCancelClickListener {

		void onClick(View v);
	}

	public interface ChannelItemListener {		
		void onItemClick(int selIndex);
		
		void onItemSelected(int selIndex);
	}

	//---------------------------------------------------------------------------------------------

	public void setItemClickListener(ChannelItemListener listener) {	
		mItemListener = listener;
	}	
	
	public void setCancelClickListener(DialogCancelClickListener listener) {
		mCancelClickListener = listener;
	}
	
	public void setOnKeyDownListener(OnKeyDownListener listener) {		
		mKeyDownListener = listener;		
	}

	@Override
	public void setTitle(CharSequence title) {
		// This only stores the text; it reaches the title view in onCreate.
		mTitle = title.toString();
	}

	@Override
	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}
	
	public void setChannels(String channels[]) {
		// Replaces the whole list, rebuilding rows from the names in order; each add resets the
		// checked and selected row to index 0.
		mAdapter.Clear();
		
		for(int i=0; i<channels.length; i++) {
			mAdapter.addItem(channels[i]);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void setChannels(List<String> channels) {
		mAdapter.Clear();
		
		for(int i=0; i<channels.size(); i++) {
			mAdapter.addItem(channels.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}
	//---------------------------------------------------------------------------------------------
	// Adapter
	private class ChannelAdapter extends BaseAdapter {

		protected Context mContext;
		protected LayoutInflater mInflater;
		/**
		 * mTitles and mItems are kept in step, so index i in each refers to the same row.
		 */
		protected List<String> mTitles = new ArrayList<String>();
		protected List<View> mItems = new ArrayList<View>();

		public ChannelAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}		

		public void addItem(String title) {
			mTitles.add(title);
			// The name is appended first, so size() - 1 is the new row's index when its view is
			// built.
			mItems.add(makeView(mTitles.size() - 1));
			// After every add, row 0 becomes checked and selected; with three names added, row 0
			// ends up checked and rows 1 and 2 do not.
			setChecked(0);
			setSelected(0);
		}
		
		private View makeView(int selIndex) {
			
			String title = mTitles.get(selIndex);			
			View v = mInflater.inflate(R.layout.item_dialog_channel_listview, null);
			
			RadioButton radItem = (RadioButton)v.findViewById(R.id.rad_item);
			radItem.setText(title);		

			return v;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public String getItem(int selIndex) {
			return mTitles.get(selIndex);
		}

		@Override
		public long getItemId(int selIndex) {
			return selIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt view for the row and ignores convertView, so each row keeps its
			// own radio button state.
			return mItems.get(position);
		}		
		
		public void Clear() {
			mItems.clear();
			mTitles.clear();
		}
		
		/**
		 * Clears the selected flag on every row, then sets it on selIndex, so exactly one row is
		 * selected; selIndex must be in 0..getCount()-1.
		 */
		public void setSelected(int selIndex) {
			RadioButton button = (RadioButton)mItems.get(selIndex).findViewById(R.id.rad_item);
			
			// reset all selected
			for(int i=0; i<mItems.size(); i++) 
				((RadioButton)mItems.get(i).findViewById(R.id.rad_item)).setSelected(false);
			
			// selected index
			((RadioButton)mItems.get(selIndex).findViewById(R.id.rad_item)).setSelected(true);
		}
		
		/**
		 * Works the same way for the checked state: after the call, only selIndex is checked.
		 */
		public void setChecked(int selIndex) {
			RadioButton button = (RadioButton)mItems.get(selIndex).findViewById(R.id.rad_item);
			
			// reset all checked
			for(int i=0; i<mItems.size(); i++) 
				((RadioButton)mItems.get(i).findViewById(R.id.rad_item)).setChecked(false);
			
			// checked index
			((RadioButton)mItems.get(selIndex).findViewById(R.id.rad_item)).setChecked(true);	
		}
	}
}
