/*
 * Shows an editor panel with a category list, a channel list and a selector marker, working on a
 * private copy of a ChannelTable. setChannelTable fills both lists, and moving the category cursor
 * swaps in that category's channels. The D-pad moves a focus state between the lists and the
 * selector, and onKeyDown routes each key by that state to the part holding the cursor. The list
 * callbacks change the state when the cursor leaves a list sideways, and BACK hides the panel and
 * hands key events back to the owning BasicUI.
 */
package com.master.view.editor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.master.model.configure.UIDebug;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.view.GeneralListView;
import com.master.view.ListViewItemType;
import com.master.view.OnCursorMotionCallback;
import com.master.view.outline.BasicUI;
import com.master.view.outline.ComponentFactory;
import com.master.view.outline.OnKeyEventCallback;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelSequenceEditorPanel extends SequenceEditorPanel {
	
	private static final String TAG = "ChannelNumberEditorPanel";
	private View mView;
	private GeneralListView mCategoryListView;
	private GeneralListView mChannelListView;
	private BasicUI mBasicUI;
	
	/**
	 * Working copy of the table, rebuilt by each setChannelTable so changes to these channels do
	 * not reach the caller's Channel objects.
	 */
	private ChannelTable mManualEditChannelTable = new ChannelTable();
	
	private Context mContext;
	private View mSelectorView;
	/**
	 * Records which part holds the D-pad cursor; onKeyDown uses it to pick the receiver of each
	 * key.
	 */
	private static enum CursorPosition{
		ON_CATEGORY_LISTVIEW,
		ON_CHANNEL_LISTVIEW,
		ON_SELECTOR
	}
	private CursorPosition mCursorPosition;
	
	public ChannelSequenceEditorPanel(Context context, BasicUI basicUI){
		
		mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
		mContext = context;
		mBasicUI = basicUI;
		// Inflating here means both list views exist before setChannelTable runs or any key
		// arrives.
		getLayout();
	}
	
	public void setChannelTable(ChannelTable channelTable) {
		copyChannelTableForManualEdit(channelTable);
		int categoryCount = channelTable.getCategoryCount();
		List<String> categoryNames = new ArrayList<String>();
		for(int i=0; i<categoryCount; i++){
			categoryNames.add(channelTable.getCategoryName(i));
		}
		// Category names come from the original table and channels from the copy; both lists start
		// at index 0, so the channel list shows the first category.
		mCategoryListView.setListViewItems(mContext, categoryNames, 0, ListViewItemType.STRING);
		
		mChannelListView.setListViewItems(mContext, mManualEditChannelTable.getChannelsByIndex(0), 0, ListViewItemType.CHANNEL);
	}

	private void copyChannelTableForManualEdit(ChannelTable originanlChannelTable){
		mManualEditChannelTable = new ChannelTable();
		int categoryCount = originanlChannelTable.getCategoryCount();
		for(int i=0; i<categoryCount; i++){
		
			List<Channel> channels = originanlChannelTable.getChannelsByIndex(i);
			List<Channel> copyChannels = new ArrayList<Channel>();
			for(Channel channel:channels){
				// Only name, id and _serId are copied; every other field keeps what the Channel
				// constructor sets.
				Channel c = new Channel();
				c._name = channel._name;
				c._id = channel._id;
				c._serId = channel._serId;
				copyChannels.add(c);
			}
			mManualEditChannelTable.addChannels(i, 
					originanlChannelTable.getCategoryId(i), 
					originanlChannelTable.getCategoryName(i), 
					copyChannels); 
		}
	}
	public View getLayout() {
		// Inflated once; later calls return the same view.
		if(mView == null){
			mView = LayoutInflater.from(mContext).inflate(R.layout.sequence_editor_layout, null, false);
			
			initCategoryListView();
			initChannelListView();
			
			mSelectorView = mView.findViewById(R.id.selector);
		}
		return mView;
	}

	private void initCategoryListView(){
		mCategoryListView = (GeneralListView) mView.findViewById(R.id.category_list);
		mCategoryListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {
			
			public void onReachedLastPage(boolean reachEndItem) {
				
			}
			
			public void onCursorMove(int itemIndex, View cursor) {
				
				// Moving through categories replaces the channel list with that category's copied
				// channels, with the cursor at 0.
				List<Channel> channels = mManualEditChannelTable.getChannelsByIndex(itemIndex);
				mChannelListView.setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
			}
			
			public boolean onCursorMoveUpOut() {
				return false;
			}
			
			public boolean onCursorMoveRightOut() {
				mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
				mChannelListView.cursorOnCurrentItemView();
				return true;
			}
		});
	}
	
	private void initChannelListView(){
		mChannelListView = (GeneralListView) mView.findViewById(R.id.channel_list);
		mChannelListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {
			
			public void onReachedLastPage(boolean reachEndItem) {
				
			}
			
			public void onCursorMove(int itemIndex, View cursor) {
				// Moves the selector's top margin to the cursor row's top so the selector lines up
				// with the current channel.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectorView.getLayoutParams();
				params.setMargins(0, cursor.getTop(), 0, 0);
				mSelectorView.setLayoutParams(params);
			}
			
			public boolean onCursorMoveRightOut() {
				mCursorPosition = CursorPosition.ON_SELECTOR;
				// Focus leaves the list for the selector: child highlights are cleared and the
				// selector shows as selected.
				mSelectorView.setSelected(true);
				mChannelListView.resetAllChildViewState();
				return true;
			}
			
			public boolean onCursorMoveLeftOut() {
				mChannelListView.resetAllChildViewState();
				mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
				mCategoryListView.cursorOnCurrentItemView();
				return true;
			}
		});
	}
	public boolean hidePanel() {
		mView.setVisibility(View.INVISIBLE);
		return true;
	}

	public boolean showPanel() {
		mView.setVisibility(View.VISIBLE);
		return true;
	}

	
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		UIDebug.log(TAG, "onKeyDown()=======>");
		boolean isRespondEnough = false;
		// BACK is taken only while the panel is visible and has a BasicUI to return to; otherwise
		// it falls into the cursor dispatch below.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& mView.getVisibility() == View.VISIBLE
				&& mBasicUI != null){
			
			mBasicUI.hidePanel(ChannelSequenceEditorPanel.this);
			// Makes BasicUI the key observer again once the panel is hidden.
			ComponentFactory.getInstance().setKeyEventObserver(mBasicUI);
			isRespondEnough = true;
		
		}else{
			
			switch(mCursorPosition){
			case ON_CATEGORY_LISTVIEW:
				// A key the list does not consume ends the switch, and the method returns false.
				if(mCategoryListView.onKeyDown(keyCode, keyEvent) == true){
					return true;
				}
				break;
			case ON_CHANNEL_LISTVIEW:
				if(mChannelListView.onKeyDown(keyCode, keyEvent) == true){
					return true;
				}
				break;
			
			case ON_SELECTOR:
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
					mChannelListView.cursorOnCurrentItemView();
					mSelectorView.setSelected(false);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					// UP on the selector runs moveCurrentChannelItemUp but is still reported as
					// not handled, since isRespondEnough stays false.
					moveCurrentChannelItemUp();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		return isRespondEnough;
	}

	private void moveCurrentChannelItemUp(){
		
	}
	
	private void moveCurrentChannelItemDown(){
		
	}
	
	
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
		
	}

	
}
