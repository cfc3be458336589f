/*
 * A panel for reordering channels. A category list drives a channel list, and a selector view
 * follows the focused channel row. setChannelTable works on a copy of the given table made of new
 * Channel objects that hold only the name and two ids. onKeyDown routes each key by
 * mCursorPosition to the category list, the channel list or the selector, and the lists' cursor
 * callbacks change that position when the cursor leaves a list sideways. Back, while the panel is
 * visible, hides it and hands key observation back to the BasicUI.
 */
package com.garveren.view.editor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garveren.model.configure.UIDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;
import com.garveren.onlinetv.R;
import com.garveren.view.GeneralListView;
import com.garveren.view.ListViewItemType;
import com.garveren.view.OnCursorMotionCallback;
import com.garveren.view.outline.BasicUI;
import com.garveren.view.outline.ComponentFactory;
import com.garveren.view.outline.OnKeyEventCallback;

import java.util.ArrayList;
import java.util.List;

public class ChannelSequenceEditorPanel extends SequenceEditorPanel {

	private static final String TAG = "ChannelNumberEditorPanel";
	private View mSelectorView;
	private GeneralListView mCategoryListView;
	private GeneralListView mChannelListView;
	/**
	 * Replaced on every setChannelTable call. The list callbacks read whichever copy is current.
	 */
	private ChannelTable mManualEditChannelTable = new ChannelTable();
	/**
	 * 光标位置 0=>停留在类别列表项,1=>停留在频道列表上 2=>停留在排序选择框
	 */
	private enum CursorPosition {
		ON_CATEGORY_LISTVIEW, ON_CHANNEL_LISTVIEW, ON_SELECTOR,
	}

	/**
	 * Starts on the category list and changes only in the list callbacks and the selector's
	 * left-key branch.
	 */
	private CursorPosition mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
	private View mView;
	private Context mContext;
	private BasicUI mBasicUI;

	public ChannelSequenceEditorPanel(Context context,BasicUI ui) {
		mContext = context;
		mBasicUI=ui;
		// Inflates the layout now, so the list views exist before setChannelTable is called.
		getLayout();
	}

	@Override
	public void setChannelTable(ChannelTable channelTable) {
		// The copy is made first because the channel list below is filled from it, while category
		// names come from the original table.
		copyChannelTableForManualEdit(channelTable);
		int categoryCount = channelTable.getCategoryCount();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < categoryCount; i++) {
			items.add(channelTable.getCategoryName(i));
		}

		// Both lists start with item 0. The channel list shows the copied channels of the first
		// category.
		mCategoryListView.setListViewItems(mContext, items, 0,
				ListViewItemType.STRING);
		mChannelListView.setListViewItems(mContext,
				mManualEditChannelTable.getChannelsByIndex(0), 0,
				ListViewItemType.CHANNEL);

	}

	/**
	 * 复制原始频道列表用于编辑处理
	 * 
	 * @param originanlChannelTable
	 */
	private void copyChannelTableForManualEdit(
			ChannelTable originanlChannelTable) {
		// A fresh table each time, so calling setChannelTable twice never mixes old and new
		// channels.
		mManualEditChannelTable = new ChannelTable();
		int categoryCount = originanlChannelTable.getCategoryCount();
		for (int i = 0; i < categoryCount; i++) {
			List<Channel> channels = originanlChannelTable
					.getChannelsByIndex(i);
			List<Channel> copyChannels = new ArrayList<Channel>();
			for (Channel channel : channels) {
				// Only _name, _id and _serId are carried over. Every other field, such as _tvUrls,
				// stays as a new Channel sets it.
				Channel c = new Channel();
				c._name = channel._name;
				c._id = channel._id;
				c._serId = channel._serId;
				copyChannels.add(c);
			}
			// Keeps the original category position, id and name, so an index from the category
			// list finds the matching channels in the copy.
			mManualEditChannelTable.addChannels(i,
					originanlChannelTable.getCategoryId(i),
					originanlChannelTable.getCategoryName(i), copyChannels);
		}
	}

	@Override
	public View getLayout() {

		// Inflated only once; later calls return the same view that the constructor created.
		if (mView == null) {

			mView = LayoutInflater.from(mContext).inflate(
					R.layout.sequence_editor_layout, null, false);

			initCategoryListView();
			initChannelListView();
			// Looked up after the list callbacks are set, which is fine because those callbacks
			// read it only when the cursor moves.
			mSelectorView = mView.findViewById(R.id.selector);
		}

		return mView;
	}

	private void initCategoryListView() {
		mCategoryListView = (GeneralListView) mView
				.findViewById(R.id.category_list);
		mCategoryListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {

			@Override
			public void onCursorMove(int index, View view) {
				// Moving within the categories reloads the channel list from the copy and puts its
				// cursor on the first channel.
				List<Channel> channels = mManualEditChannelTable
						.getChannelsByIndex(index);
				mChannelListView.setListViewItems(mContext, channels, 0,
						ListViewItemType.CHANNEL);

			}

			@Override
			public boolean onCursorMoveRightOut() {
				// Right from the categories hands the cursor to the channel list. Returning true
				// tells the list the move was handled.
				mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
				mChannelListView.cursorOnCurrentItemView();
				return true;
			}

			@Override
			public boolean onCursorMoveUpOut() {
				// Returning false leaves moving up out of the category list unhandled.
				return false;
			}

			@Override
			public void onReachedLastPage(boolean bool) {

			}

		});
	}

	private void initChannelListView() {
		mChannelListView = (GeneralListView) mView
				.findViewById(R.id.channel_list);
		mChannelListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {

			@Override
			public void onCursorMove(int index, View view) {

				// Aligns the selector's top margin with the focused row's top. The cast requires
				// the selector's parent in the layout to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectorView
						.getLayoutParams();
				params.setMargins(0, view.getTop(), 0, 0);
				mSelectorView.setLayoutParams(params);
			}

			@Override
			public boolean onCursorMoveLeftOut() {
                                 // Clears the channel rows' highlight before the category list
                                 // takes the cursor back.
                                 mChannelListView.resetAllChildViewState();
				mCursorPosition = CursorPosition.ON_CATEGORY_LISTVIEW;
				mCategoryListView.cursorOnCurrentItemView();
				return true;
			}

			@Override
			public boolean onCursorMoveRightOut() {
				// Right from a channel moves the cursor to the selector, which is shown selected
				// while the channel row highlight is cleared.
				mCursorPosition = CursorPosition.ON_SELECTOR;
				mSelectorView.setSelected(true);
				mChannelListView.resetAllChildViewState();
				return true;
			}

			@Override
			public void onReachedLastPage(boolean bool) {

			}

		});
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		UIDebug.log(TAG, "onKeyDown()=======>");
		// Back closes the panel only while it is visible and a BasicUI was given, and it makes
		// that UI the key observer again.
		if (keyCode == KeyEvent.KEYCODE_BACK&&mView.getVisibility()==View.VISIBLE&&mBasicUI!=null) {
			mBasicUI.hidePanel(this);
			ComponentFactory.getInstance().setKeyEventObserver(mBasicUI);
			return true;
		}
		// Otherwise the key goes to whichever part holds the cursor, and the returned flag tells
		// the caller whether it was consumed.
		switch (mCursorPosition) {
		case ON_CATEGORY_LISTVIEW:
			consumed = mCategoryListView.onKeyDown(keyCode, event);
			break;
		case ON_CHANNEL_LISTVIEW:
			consumed = mChannelListView.onKeyDown(keyCode, event);
			break;
		case ON_SELECTOR:
			// On the selector only up and left act. Up and down still return false, so the caller
			// sees them as unconsumed.
			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_DOWN:
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				moveCurrentChannelItemUp();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left leaves the selector for the channel list at its current item and clears the
				// selector's highlight.
				mCursorPosition = CursorPosition.ON_CHANNEL_LISTVIEW;
				mChannelListView.cursorOnCurrentItemView();
				mSelectorView.setSelected(false);
				return true;
			default:
				break;
			}

			break;
		default:
			break;
		}

		return consumed;
	}

	private void moveCurrentChannelItemDown() {

	}

	private void moveCurrentChannelItemUp() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch input is not handled; navigation here is by keys.
		return false;
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {

	}

}
