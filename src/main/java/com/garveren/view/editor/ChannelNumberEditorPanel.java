/*
 * Lets the user renumber channels on a remote-driven TV panel, either by typing numbers by hand or
 * by taking an order computed by category. setChannelTable builds two private copies of the given
 * table, one numbered automatically and one given the numbers stored for channels earlier, then
 * fills the category and channel lists from whichever mode is active. Key presses are routed by
 * mCursorPosition, and the list and editor callbacks move that cursor among the mode chooser, the
 * category list, the channel list and the number editor. Hand-set channels gather in a shared list
 * that drives conflict checks and is persisted only when the user confirms on Back.
 */
package com.garveren.view.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveren.model.configure.UIDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;
import com.garveren.onlinetv.R;
import com.garveren.tvmaster.bll.MasterUpdateBLL;
import com.garveren.tvmaster.bll.ProgramScheduleBLL;
import com.garveren.utils.ChannelSerialNumberUtil;
import com.garveren.view.GeneralListView;
import com.garveren.view.ListViewItemType;
import com.garveren.view.OnCursorMotionCallback;
import com.garveren.view.outline.BasicUI;
import com.garveren.view.outline.ComponentFactory;
import com.garveren.view.outline.CurrentKeyEventDealer;
import com.garveren.view.outline.CurrentSerialNumberEditWay;
import com.garveren.view.outline.CurrentSerialNumberEditWay.EditWay;
import com.garveren.view.outline.OnKeyEventCallback;

import java.util.ArrayList;
import java.util.List;

public class ChannelNumberEditorPanel extends NumberEditorPanel{

	private static final String TAG = "ChannelNumberEditorPanel";
	/**
	 * Shows the current edit mode; Left or Right while it is selected toggles between manual and
	 * automatic.
	 */
	private TextView mEditWayChooser;
	private Context mContext;
	private GeneralListView mCategoryListView;
	private GeneralListView mChannelListView;
	private NumberEditor mNumberEditor;
	/**
	 * Copy that holds the numbers stored for channels earlier, edited through the number editor;
	 * replaced on each setChannelTable.
	 */
	private ChannelTable mManualEditChannelTable = new ChannelTable();
	/**
	 * Copy whose numbers come only from autoGenerateChannelsNumber, so automatic mode is never
	 * changed by typed numbers.
	 */
	private ChannelTable mAutoEditChannelTable = new ChannelTable();
	private View mView;
	private ChannelSerialNumberUtil mChannelSerialNumberUtil;
	private EditWay mEditWay;
	private BasicUI mBasicUI;
	/**
	 * Channels of the manual table that carry a stored or hand-typed number; used to find clashes
	 * and to pick free numbers, and the only channels written back on save.
	 */
	private List<Channel> mWithSpecialSerialNumberChannels = new ArrayList<Channel>();
	/**
	 * Decides which child gets key presses in onKeyDown; starts on the mode chooser.
	 */
	private CursorPosition mCursorPosition = CursorPosition.ON_CHOOSER;
	
	public ChannelNumberEditorPanel(Context context,BasicUI basicUI) {
		mContext = context;
		mBasicUI = basicUI;
		// Inflating here means the list and editor views exist before setChannelTable is called.
		mChannelSerialNumberUtil = new ChannelSerialNumberUtil(context);;
		getLayout();
	}
	
	private void initEditWay(){
		// Starts from the globally stored mode, so the panel opens in the mode last saved.
		mEditWay = CurrentSerialNumberEditWay.getInstance().mEditWay;
		mEditWayChooser.setText(mEditWay == EditWay.MANUAL ?
				mContext.getResources().getString(R.string.manual_edit_number) : mContext.getResources().getString(R.string.auto_edit_number));
	}
	
	/**
	 * Order matters: both copies must exist and stored numbers must be loaded into the manual copy
	 * before the mode is read and the channel list is filled from the matching table.
	 */
	@Override
	public void setChannelTable(ChannelTable channelTable) {
		copyChannelTableForManualEdit(channelTable);
		copyChannelTableForAutoEdit(channelTable);
		loadChannelsWithSpecifiedSerialNumberAndUpdateChannelTable();
		initEditWay();
		int categoryCount = channelTable.getCategoryCount();
		List<String> categoryNames = new ArrayList<String>();
		for(int i = 0; i < categoryCount; i++){
			categoryNames.add(channelTable.getCategoryName(i));
		}
		mCategoryListView.setListViewItems(mContext,categoryNames,0,ListViewItemType.STRING);
		// Fills the channel list for the first category, since the category list was just reset to
		// index 0.
		updateSecondListView();
		mCursorPosition = CursorPosition.ON_CHOOSER;
		mEditWayChooser.setSelected(true);
		mNumberEditor.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Refills the channel list from the table of the current mode while keeping the channel cursor
	 * where it was; a negative index (no selection) becomes 0.
	 */
	private void updateSecondListView(){
		int categoryIndex = mCategoryListView.getCurrentItemndex();
		int channelIndex = mChannelListView.getCurrentItemndex();
		channelIndex = channelIndex <= 0 ?0:channelIndex;
		if(mEditWay == EditWay.MANUAL){
			mChannelListView.setListViewItems(mContext,mManualEditChannelTable.getChannelsByIndex(categoryIndex),
					channelIndex,ListViewItemType.CHANNEL);
		}else if(mEditWay == EditWay.AUTO){
			mChannelListView.setListViewItems(mContext, mAutoEditChannelTable.getChannelsByIndex(categoryIndex),
					channelIndex,ListViewItemType.CHANNEL);
		}
	}
	
	private void testPrintSerianlNumbers(){
		for(Channel channel : mWithSpecialSerialNumberChannels){
			UIDebug.log(TAG, "channe id = "+channel._id+",categoryId="+channel._categoryId
					+",name="+channel._name+",serialNumber="+channel._serId);
		}
	}
	
	/**
	 * Copies only id, category id and name, so the manual table starts without serial numbers
	 * until stored ones are loaded into it.
	 */
	private void copyChannelTableForManualEdit(ChannelTable originanlChannelTable){
		mManualEditChannelTable = new ChannelTable();
		int categoryCount = originanlChannelTable.getCategoryCount();
		for(int i = 0; i < categoryCount; i++){
			List<Channel> channels = originanlChannelTable.getChannelsByIndex(i);
			List<Channel> copyChannels = new ArrayList<Channel>();
			for(Channel channel : channels){
				Channel c = new Channel();
				c._id = channel._id;
				c._categoryId = channel._categoryId;
				c._name = channel._name;
				copyChannels.add(c);
			}
			mManualEditChannelTable.addChannels(i, originanlChannelTable.getCategoryId(i)
					, originanlChannelTable.getCategoryName(i), copyChannels);
		}
	}
	
	
	/**
	 * Same shallow copy as the manual one, then numbers every channel at once, so the automatic
	 * numbering does not depend on stored numbers.
	 */
	private void copyChannelTableForAutoEdit(ChannelTable originanlChannelTable){
		mAutoEditChannelTable = new ChannelTable();
		int categoryCount = originanlChannelTable.getCategoryCount();
		for(int i = 0; i < categoryCount; i++){
			List<Channel> channels = originanlChannelTable.getChannelsByIndex(i);
			List<Channel> copyChannels = new ArrayList<Channel>();
			for(Channel channel : channels){
				Channel c = new Channel();
				c._id = channel._id;
				c._categoryId = channel._categoryId;
				c._name = channel._name;
				copyChannels.add(c);
			}
			mAutoEditChannelTable.addChannels(i, originanlChannelTable.getCategoryId(i)
					, originanlChannelTable.getCategoryName(i), copyChannels);
		}
		autoGenerateChannelsNumber();
	}
	
	@Override
	public View getLayout() {
		// Inflates and wires the views once; later calls return the same root view.
		if(mView == null){
			mView = LayoutInflater.from(mContext).inflate(R.layout.number_editor_layout, null, false);
			initCategoryListView();
			initChannelListView();
			initNumberEditor();
			mEditWayChooser = (TextView) mView.findViewById(R.id.chooser);
		}
		return mView;
	}
	
	private void initCategoryListView(){
		mCategoryListView = (GeneralListView) mView.findViewById(R.id.category_list);
		mCategoryListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {
			
			@Override
			public void onReachedLastPage(boolean reachEndItem) {
				
			}
			
			// Up from the top of the category list gives focus back to the mode chooser.
			@Override
			public boolean onCursorMoveUpOut() {
				mCursorPosition = CursorPosition.ON_CHOOSER;
				mCategoryListView.resetAllChildViewState();
				mEditWayChooser.setSelected(true);
				return true;
			}
			
			// Right moves focus into the channel list and keeps a marker on the chosen category.
			@Override
			public boolean onCursorMoveRightOut() {
				mCategoryListView.resetAllChildViewState();
				mCategoryListView.showNowChooseItemIcon();
				mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
				mChannelListView.cursorOnCurrentItemView();
				return true;
			}
			
			// Moving through categories reloads that category's channels from the table of the
			// current mode, with the cursor on the first channel.
			@Override
			public void onCursorMove(int itemIndex, View view) {
				if(mEditWay == EditWay.MANUAL){
					mChannelListView.setListViewItems(mContext,mManualEditChannelTable.getChannelsByIndex(itemIndex),
							0,ListViewItemType.CHANNEL);
				}else{
					mChannelListView.setListViewItems(mContext, mAutoEditChannelTable.getChannelsByIndex(itemIndex),
							0,ListViewItemType.CHANNEL);
				}
			}
		});
	}
	
	private void initChannelListView(){
		mChannelListView = (GeneralListView) mView.findViewById(R.id.channel_list);
		mChannelListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {
			
			@Override
			public void onReachedLastPage(boolean reachEndItem) {
				
			}
			
			// Right moves focus into the number editor for the channel under the cursor.
			@Override
			public boolean onCursorMoveRightOut() {
				mChannelListView.resetAllChildViewState();
				mChannelListView.showNowChooseItemIcon();
				mCursorPosition = CursorPosition.ON_NUMBER_EDITOR;
				mNumberEditor.resetAllInputBoxState();
				mNumberEditor.cursorOnCurrentInputBox();
				return true;
			}
			
			// Left goes back to the category list and hides the editor, which is only shown beside
			// a channel.
			@Override
			public boolean onCursorMoveLeftOut() {
				mChannelListView.resetAllChildViewState();
				mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
				mCategoryListView.hideNowChooseItemIcon();
				mCategoryListView.cursorOnCurrentItemView();
				mNumberEditor.setVisibility(View.INVISIBLE);
				return true;
			}
			
			// In automatic mode the editor stays hidden; in manual mode it is shown and aligned
			// with the focused row by setting its top margin to the row's top.
			@Override
			public void onCursorMove(int itemIndex, View view) {
				if(mEditWay == EditWay.AUTO){
					mNumberEditor.setVisibility(View.INVISIBLE);
				}else{
					if(mNumberEditor.getVisibility() == View.INVISIBLE){
						mNumberEditor.setVisibility(View.VISIBLE);
					}
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNumberEditor.getLayoutParams();
					params.setMargins(0, view.getTop(), 0, 0);
					mNumberEditor.setLayoutParams(params);
					int categoryIndex = mCategoryListView.getCurrentItemndex();
					List<Channel> channels = mManualEditChannelTable.getChannelsByIndex(categoryIndex);
					// Checked because the list may report an index past the channels of the
					// current category.
					if(itemIndex  <= channels.size() - 1){
						int number = channels.get(itemIndex)._serId;
						mNumberEditor.resetNumber();
						mNumberEditor.setNumber(number);	
					}
				}
				
			}
		});
	}
	
	private void initNumberEditor(){
		mNumberEditor = (NumberEditor) mView.findViewById(R.id.numberEditor);
		mNumberEditor.setOnCursorMotionCallback(new OnCursorMotionCallback() {
			
			@Override
			public void onReachedLastPage(boolean reachEndItem) {
				
			}
			
			// Leaving the editor to the left commits the typed number to the focused channel.
			@Override
			public boolean onCursorMoveLeftOut() {
				mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
				mNumberEditor.resetAllInputBoxState();
				int number = mNumberEditor.getNumber();
				UIDebug.log(TAG, "number="+number);
				updateChannelSerialNumber(number);
				mChannelListView.hideNowChooseItemIcon();
				return true;
			}
		});
	}
	
	
	/**
	 * Applies a typed number to the focused channel of the manual table. Nothing changes when the
	 * number is 0 or equal to the current one; a number held by another hand-set channel opens the
	 * conflict dialog, otherwise it is assigned and the list is redrawn.
	 */
	private void updateChannelSerialNumber(int selectedNumber){
		int itemIndex = mChannelListView.getCurrentItemndex();
		int category = mCategoryListView.getCurrentItemndex();
		List<Channel> channels = mManualEditChannelTable.getChannelsByIndex(category);
		if(channels.size() > 0){
			Channel channel = channels.get(itemIndex);
			if(channel._serId != selectedNumber && selectedNumber != 0){
				Channel c = checkSerialNumberConflictWithCurrentChannel(selectedNumber);
				if(c != null){
					showSerialNumberConflictDialog(channel,c,selectedNumber);
				}else{
					channel._serId = selectedNumber;
					addChannelToWithSpecialSerialNumberChannels(channel);
					updateSecondListView();
					mChannelListView.cursorOnCurrentItemView();
				}
			}else{
				mChannelListView.cursorOnCurrentItemView();
			}
		}
	}
	
	/**
	 * The contains check keeps one entry per channel, as Channel equality defines it, however
	 * often a channel is renumbered.
	 */
	private void addChannelToWithSpecialSerialNumberChannels(Channel channel) {
		testPrintSerianlNumbers();
		if(!mWithSpecialSerialNumberChannels.contains(channel)){
			mWithSpecialSerialNumberChannels.add(channel);	
		}
	}

	/**
	 * Returns the first hand-set channel already holding the number, or null; only numbers in
	 * mWithSpecialSerialNumberChannels count as taken.
	 */
	private Channel checkSerialNumberConflictWithCurrentChannel(int selectedNumber){
		Channel channel = null;
		for(Channel c : mWithSpecialSerialNumberChannels){
			UIDebug.log(TAG, "channel == >" +"id="+c._id+",name="+c._name+",serId="+c._serId);
		}
		for(Channel c : mWithSpecialSerialNumberChannels){
			if(c._serId == selectedNumber){
				channel = c;
				break;
			}
		}
		return channel;
	}
	
	@Override
	public boolean hidePanel() {
		mView.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean showPanel() {
		mView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Back is handled in every cursor position; other keys go to whichever child mCursorPosition
	 * names.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		UIDebug.log(TAG, "onKeyDown()=======>");
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onReturn();
			handled = true;
		}else{
			switch (mCursorPosition) {
			// On the chooser, Down moves into the category list, and Left and Right both toggle
			// the mode and refill the channel list.
			case ON_CHOOSER:
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
					mEditWayChooser.setSelected(false);
					mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
					mCategoryListView.cursorOnCurrentItemView();
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					// Automatic numbers cannot be edited, so the editor is hidden when switching
					// to automatic.
					mEditWay = mEditWay == EditWay.MANUAL ? EditWay.AUTO : EditWay.MANUAL;
					mEditWayChooser.setText(mEditWay == EditWay.MANUAL ?
							mContext.getResources().getString(R.string.manual_edit_number) : mContext.getResources().getString(R.string.auto_edit_number));
					if(mEditWay == EditWay.AUTO){
						mNumberEditor.setVisibility(View.INVISIBLE);
					}
					onNumberEditWayChanged();					
					return true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					mEditWay = mEditWay == EditWay.MANUAL ? EditWay.AUTO : EditWay.MANUAL;
					mEditWayChooser.setText(mEditWay == EditWay.MANUAL ?
							mContext.getResources().getString(R.string.manual_edit_number) : mContext.getResources().getString(R.string.auto_edit_number));
					if(mEditWay == EditWay.AUTO){
						mNumberEditor.setVisibility(View.INVISIBLE);
					}
					onNumberEditWayChanged();					
					return true;
				}
				// other keys fall through to the category list
			case ON_CATEGORY_LISTVIEW:
				if(mCategoryListView.handleKeyEvent(keyCode, event)){
					handled = true;
				}
				break;
			case ON_CHANNEL_LISTVIEW:
				if(mChannelListView.handleKeyEvent(keyCode, event)){
					handled = true;
				}
				break;
			// Digit entry and in-editor moves are handled by the editor itself; leaving it
			// triggers the callback set in initNumberEditor.
			case ON_NUMBER_EDITOR:
				if(mNumberEditor.onKeyDown(keyCode, event)){
					handled = true;
				}
				break;
			}
		}
		return handled;
	}
	
	/**
	 * If the editor is still open, the number in it is applied before the save dialog, so an edit
	 * is not lost by pressing Back instead of Left. A clash here is settled without asking: the
	 * edited channel keeps the typed number.
	 */
	private void onReturn(){
		if(mNumberEditor.getVisibility() == View.VISIBLE){
			int itemIndex = mChannelListView.getCurrentItemndex();
			int category = mCategoryListView.getCurrentItemndex();
			List<Channel> channels = mManualEditChannelTable.getChannelsByIndex(category);
			if(channels.size() > 0){
				int number = mNumberEditor.getNumber();
				Channel channel = channels.get(itemIndex);
				if(channel._serId != number && number != 0){
					Channel c = checkSerialNumberConflictWithCurrentChannel(number);
					if(c != null){
						channel._serId = number;
						addChannelToWithSpecialSerialNumberChannels(channel);
						// Example: typed 5, hand-set numbers 5 and 6 taken, so the next free
						// number is 7.
						int newSerialNumber = getNewAutoGenerateSerialNumber(number+1);
						c._serId = newSerialNumber;
						addChannelToWithSpecialSerialNumberChannels(channel);
					}else{
						channel._serId = number;
						addChannelToWithSpecialSerialNumberChannels(channel);
					}
				}
			}
		}
		showComfirmSaveModifiesDialog();
	}
	
	/**
	 * 显示是否保存编辑的对话框
	 */
	private void showComfirmSaveModifiesDialog(){
		try {
			MasterUpdateBLL masterBll = new MasterUpdateBLL();
			StringBuffer sb=new StringBuffer();
			Resources res = mContext.getResources();
			Dialog alertDialog = new AlertDialog.Builder(mContext) .
			setTitle(mContext.getResources().getString(R.string.save_modify))
			.setPositiveButton(res.getString(R.string.str_yes), new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {  
					saveAllChannelsWithSpecifiedSerialNumber();
					CurrentSerialNumberEditWay.getInstance().saveSerialNumberEditWay(mEditWay);
					mBasicUI.hidePanel(ChannelNumberEditorPanel.this);
					mBasicUI.requestRefreshChannelList();
					ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
				} 
			}).setNegativeButton(mContext.getResources().getString(R.string.str_no),new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int whichButton)
				{ 
					mBasicUI.hidePanel(ChannelNumberEditorPanel.this);
					ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
				} 
			}).create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e(TAG, "showComfirmSaveModifiesDialog=====>exception:"+e.getLocalizedMessage());
		}
	}
	
	/**
	 * Only channels in the hand-set list are saved; channels without a typed or stored number are
	 * not written.
	 */
	private void saveAllChannelsWithSpecifiedSerialNumber(){
		for(Channel channel : mWithSpecialSerialNumberChannels){
			mChannelSerialNumberUtil.saveChannelWithSpecifiedSerialNumber(channel);
		}
	}
	
	/**
	 * Asks how to settle a clash when the chosen number is held by another hand-set channel. The
	 * positive button swaps the two numbers; the negative one gives the typed number to the edited
	 * channel and moves the other channel to the next free number. Example: editing a channel
	 * numbered 3 to 5 while another holds 5 — swap gives the other channel 3; the automatic choice
	 * gives it 6, or 7 if 6 is also taken.
	 */
	private void showSerialNumberConflictDialog(final Channel currentEditedChannel,final Channel channel,final int selectedNumber){
		try {
			MasterUpdateBLL masterBll = new MasterUpdateBLL();
			String conflictHeader = "编号"+selectedNumber+"\n";
			// The category name is looked up from the conflicting channel's category id, so the
			// message names where that channel sits.
			String categoryName = mManualEditChannelTable.getCategoryName(mManualEditChannelTable.getCategoryIndex(channel._categoryId));
			String conflictDetail = "："+channel._name+"已存在\n";
			StringBuffer sb=new StringBuffer();
			Resources res = mContext.getResources();
			Dialog alertDialog = new AlertDialog.Builder(mContext) .
			setTitle(mContext.getResources().getString(R.string.serial_number_conflict_title))
			.setMessage(conflictHeader+categoryName+conflictDetail+"您希望如何执行此操作？")
			.setPositiveButton("交换编号", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {  
					channel._serId = currentEditedChannel._serId;
					currentEditedChannel._serId = selectedNumber;
					addChannelToWithSpecialSerialNumberChannels(currentEditedChannel);
					addChannelToWithSpecialSerialNumberChannels(channel);
					updateSecondListView();
					mChannelListView.cursorOnCurrentItemView();
				} 
			}).setNegativeButton( "自动处理冲突", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int whichButton)
				{ 
					currentEditedChannel._serId = selectedNumber;
					addChannelToWithSpecialSerialNumberChannels(currentEditedChannel);
					channel._serId = getNewAutoGenerateSerialNumber(selectedNumber+1);
					addChannelToWithSpecialSerialNumberChannels(channel);
					updateSecondListView();
					mChannelListView.cursorOnCurrentItemView();
				} 
			}).create();
			alertDialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the given number if no hand-set channel holds it, else recurses upward one at a
	 * time; for example 5 with 5 and 6 taken returns 7.
	 */
	private int getNewAutoGenerateSerialNumber(int exspectedNumber){
		for(Channel channel : mWithSpecialSerialNumberChannels){
			if(channel._serId == exspectedNumber){
				exspectedNumber = getNewAutoGenerateSerialNumber(exspectedNumber+1);
				break;
			}
		}
		return exspectedNumber;
	}
	
	/**
	 * Reloads the current category's channels from the other mode's table, with the cursor back on
	 * the first channel.
	 */
	private void onNumberEditWayChanged(){
		int category = mCategoryListView.getCurrentItemndex();
		if(mEditWay == EditWay.MANUAL){
			List<Channel> channels = mManualEditChannelTable.getChannelsByIndex(category);
			mChannelListView.setListViewItems(mContext, channels, 0,ListViewItemType.CHANNEL);
		}else{
			List<Channel> channels = mAutoEditChannelTable.getChannelsByIndex(category);
			mChannelListView.setListViewItems(mContext, channels, 0,ListViewItemType.CHANNEL);
		}
	}
	
	/**
	 * Numbers channels 1, 2, 3 and so on in list order, starting after the leading categories and
	 * giving those the last numbers. count is 1, or 2 when ProgramScheduleBLL reports custom live.
	 * Example: three categories of 2, 3 and 4 channels with count 1 give categories 1 and 2
	 * numbers 1 to 7 and category 0 numbers 8 and 9.
	 */
	private void autoGenerateChannelsNumber(){
		ProgramScheduleBLL bll = new ProgramScheduleBLL();
		int categoryCount = mAutoEditChannelTable.getCategoryCount();
		int offset = 0;
		int channelNumber = 0;
		offset += 1;
		// the leading categories are numbered after all the others
		int count = (bll.isHasCustomLive() ? offset : 0) + 1;
		for(int i = count ; i < categoryCount;i++){
			List<Channel> channels = mAutoEditChannelTable.getChannelsByIndex(i);
			for(Channel channel : channels){
				channelNumber++;
				channel._serId = channelNumber;
			}
		}
		for(int i = 0 ; i < count;i++){
			List<Channel> channels = mAutoEditChannelTable.getChannelsByIndex(i);
			for(Channel channel : channels){
				channelNumber++;
				channel._serId = channelNumber;
			}
		}
	}
	
	/**
	 * Rebuilds the hand-set list from stored numbers, so earlier session edits that were not saved
	 * are dropped.
	 */
	private void loadChannelsWithSpecifiedSerialNumberAndUpdateChannelTable(){
		mWithSpecialSerialNumberChannels.clear();
		int categoryCount = mManualEditChannelTable.getCategoryCount();
		for(int i = 0; i < categoryCount; i++){
			findTheChannelWithSpecialSerialNumberInCategory(i);
		}
	}
	
	/**
	 * A stored channel matches only when id, category id and name all agree, and then its stored
	 * number is copied into the manual table. The stored list is fetched again for each category.
	 */
	private void findTheChannelWithSpecialSerialNumberInCategory(int categoryIndex){
		List<Channel> channelsFormDB = mChannelSerialNumberUtil.getChannelsWithSpecifiedSerialNumber();
		for(Channel channel : channelsFormDB){
			List<Channel> tempChannels = mManualEditChannelTable.getChannelsByIndex(categoryIndex);
			for(Channel temChannel : tempChannels){
				if(channel._id == temChannel._id
						&& channel._categoryId == temChannel._categoryId
						&& channel._name.equals(temChannel._name)){
					temChannel._serId = channel._serId;
					mWithSpecialSerialNumberChannels.add(temChannel);
				}
			}
		}
	}
	
	
	/**
	 * Same search as getNewAutoGenerateSerialNumber, but starting at the number itself: returns it
	 * if free, else the next number not held by a hand-set channel.
	 */
	private int getDifferentSerialNumber(int number){
		int tempNumber = number;
		for(Channel channel : mWithSpecialSerialNumberChannels){
			if(tempNumber == channel._serId){
				tempNumber++;
				tempNumber =getDifferentSerialNumber(tempNumber);
				break;
			}
		}
		return tempNumber;
	}


	/**
	 * Which part of the panel receives key presses.
	 */
	private enum CursorPosition{
		ON_CATEGORY_LISTVIEW,
		ON_CHANNEL_LISTVIEW,
		ON_NUMBER_EDITOR,
		ON_CHOOSER;
	}
	
	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback keyCallback) {
		
	}
}
