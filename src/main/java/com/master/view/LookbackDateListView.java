/*
 * Vertical list view for a TV remote that keeps ten fixed child rows and shows one ten-item page
 * of a longer data list at a time. mCurrentItemIndex is the absolute data index: its row is index
 * % 10 and its page starts at (index / 10) * 10. handleKeyEvent moves the cursor, updateListView
 * refills the rows for the cursor's page, and cursorOnCurrentItemView highlights the cursor row
 * and reports it through OnCursorMotionCallback. Rows and the AdapterItems source are rebuilt only
 * when the item type changes; setListViewItems loads data, and the paging methods jump between
 * pages.
 */
package com.master.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.master.model.configure.UIDebug;
import com.master.view.outline.DisplayAdapter;
import com.garveren.onlinetv.R;

import java.util.List;

public class LookbackDateListView extends ViewGroup {
	private static final String TAG = "GeneralListView";
	/**
	 * Number of child rows, which is also the page size used in every index calculation.
	 */
	private static int CHILD_VIEW_MAX_COUNT = 10;
	/**
	 * Row index of the last row (9). A cursor landing on it while moving up has crossed back into
	 * the previous page, and previousPage and lastPage place the cursor there. It is computed once
	 * when the class loads.
	 */
	private static int UPDATE_LIST_ITEM_COUNT = CHILD_VIEW_MAX_COUNT - 1;

	private static final float NORMAL_TEXT_ALPHA = 1.0f;
	private static final float DEFAULT_TEXT_ALPHA = 0.6f;
	private Context mContext;
	private DisplayAdapter mDisplayAdapter;
	private Drawable mItemViewBackgroundDrawable;
	private OnCursorMotionCallback mOnCursorMoveCallback;

	// 列表数据源
	private AdapterItems mBaseItems;
	/**
	 * Set once the rows exist; until then onMeasure falls back to the default ViewGroup measuring.
	 */
	private volatile boolean isCreateChildViewReady = false;

	/** 列表项当前选择的列表道的序号，类似数组的元素下标 */
	private int mCurrentItemIndex = 0;
	/**
	 * Replaced with the display height on every createListChildViewsByDataType call; onMeasure
	 * adds one pixel to row heights when it exceeds 720.
	 */
	private int mScreenHeight = 720;

	/**
	 * ListView 数据类型
	 * 
	 * @see ListViewItemType
	 */
	private ListViewItemType mListViewItemType;

	public LookbackDateListView(Context context) {
		super(context);
		mContext = context;
		// The stored type starts as null, so the NONE request always differs from it and builds
		// the first ten rows.
		createListChildViewsByDataType(context, ListViewItemType.NONE);
	}

	public LookbackDateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createListChildViewsByDataType(context, ListViewItemType.NONE);
	}

	public LookbackDateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		createListChildViewsByDataType(context, ListViewItemType.NONE);
	}

	/**
	 * Drawable used as the highlighted row background by cursorOnCurrentItemView. A failed
	 * resource lookup keeps the previous value, so the white fallback stays in use when none was
	 * ever set.
	 */
	public void initItemViewBackgroundDrawble(int drawableId) {
		try {
			mItemViewBackgroundDrawable = mContext.getResources().getDrawable(drawableId);
		} catch (Exception e) {

		}
	}

	public void setOnCursorMotionCallback(OnCursorMotionCallback movingOutCallback) {
		mOnCursorMoveCallback = movingOutCallback;
	}

	private void setCurrentListViewItemType(ListViewItemType listViewItemType) {
		mListViewItemType = listViewItemType;
	}

	private ListViewItemType getCurrentListViewItemType() {
		return mListViewItemType;
	}

	/**
	 * Up and down always report the key as handled, even when the down move is blocked. Left and
	 * right are handled only if the callback accepts leaving the list. Center is always handled
	 * and reports a click only when a callback is set.
	 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
			ret = moveCursorUp();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			ret = moveCursorDown();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			ret = moveCursorLeftOut();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ret = moveCursorRightOut();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:

			if (mOnCursorMoveCallback != null) {
				// Row of the cursor within the current page, e.g. item 23 is row 3.
				int itemViewIndex = mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
				View v = getChildAt(itemViewIndex);
				if (mCurrentItemIndex >= 0) {

					mOnCursorMoveCallback.onCursorClick(mCurrentItemIndex, v);
				}
			}
			break;

		default:
			ret = false;
		}
		return ret;
	}

	/**
	 * Moving above item 0 either leaves the list (the callback returns true, and the cursor is
	 * parked at 0 with no redraw) or wraps to the last item and redraws that page.
	 */
	private boolean moveCursorUp() {
		int itemCount = mBaseItems.size();
		mCurrentItemIndex--;
		if (mCurrentItemIndex < 0) {

			if (mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveUpOut()) {
				mCurrentItemIndex = 0;
				return true;
			} else {
				mCurrentItemIndex = itemCount - 1;
				updateListView();
			}
		} else {
			// Redraw only when crossing a page boundary: moving up from 10 gives 9 % 10 == 9, so
			// page 0 is loaded.
			if (mCurrentItemIndex % CHILD_VIEW_MAX_COUNT == UPDATE_LIST_ITEM_COUNT) {
				updateListView();
			}
		}

		cursorOnCurrentItemView();
		return true;
	}

	/**
	 * Mirror of moveCursorUp. Past the end it either leaves the list with the cursor kept on the
	 * last item or wraps to 0. Stepping onto row 0 of a page (e.g. 9 to 10) loads the next page.
	 */
	private boolean moveCursorDown() {
		// if Play item(channel_item is bottom ,can not move
		// down)
		if (isCursorCanMoveDown()) {
			int itemCount = mBaseItems.size();
			mCurrentItemIndex++;

			if (mCurrentItemIndex > itemCount - 1) {

				if (mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveDownOut()) {
					mCurrentItemIndex = itemCount - 1;
					return true;
				} else {

					mCurrentItemIndex = 0;
					updateListView();
				}
			} else {
				if (mCurrentItemIndex % CHILD_VIEW_MAX_COUNT == 0) {
					updateListView();
				}
			}
			cursorOnCurrentItemView();
		}
		return true;
	}

	/**
	 * Looks at the item the cursor would land on, wrapping past the end to 0, and blocks the move
	 * if it is a live program item; the blocked key is still consumed.
	 */
	private boolean isCursorCanMoveDown() {
		int canMoveCursorIndex = mCurrentItemIndex + 1;
		int itemCount = mBaseItems.size();
		if (canMoveCursorIndex > itemCount - 1) {
			canMoveCursorIndex = 0;
		}
		return !mBaseItems.isZhiboProgramItem(canMoveCursorIndex);
	}

	private boolean moveCursorRightOut() {
		if (mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveRightOut()) {
			return true;
		}
		return false;
	}

	private boolean moveCursorLeftOut() {
		if (mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveLeftOut()) {
			return true;
		}
		return false;
	}

	/**
	 * Rows are rebuilt first because a type change replaces mBaseItems, so the items must be set
	 * afterwards. Only the row contents are refreshed here; the cursor highlight is drawn by
	 * cursorOnCurrentItemView.
	 */
	public void setListViewItems(Context context, List<?> items, int selectedItemIndex, ListViewItemType listViewItemType) {

		createListChildViewsByDataType(context, listViewItemType);
		mCurrentItemIndex = selectedItemIndex;
		mBaseItems.setItems(items);
		updateListView();
	}

	public void setListViewChannelItems(Context context, List<?> channelItems, int selectedItemIndex, boolean isNeedDisplayUniqueId) {

		createListChildViewsByDataType(context, ListViewItemType.CHANNEL);
		mCurrentItemIndex = selectedItemIndex;
		mBaseItems.setItems(channelItems);
		// The unique-number flag applies only when the factory produced a channel item source.
		if (mBaseItems instanceof AdapterChannelItems) {
			((AdapterChannelItems) mBaseItems).setNeedToShowChannelUniqueNumber(isNeedDisplayUniqueId);
		}
		updateListView();
	}

	/**
	 * 数据类型改变时，重新创建子视图
	 * 
	 * @param context
	 * @param listViewItemType
	 */
	private void createListChildViewsByDataType(Context context, ListViewItemType listViewItemType) {
		// A new DisplayAdapter and screen height are taken on every call, even when the type is
		// unchanged and the existing rows and items source are kept.
		mDisplayAdapter = new DisplayAdapter(context);
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		ListViewItemType currentType = getCurrentListViewItemType();
		if (listViewItemType != currentType) {
			setCurrentListViewItemType(listViewItemType);
			this.removeAllViews();
			UIDebug.log(TAG, "child views count = " + this.getChildCount());
			this.createListChildViews(context, listViewItemType);
		}
	}

	/**
	 * Replaces the item source with a fresh one for the type and adds ten rows from the factory.
	 * Other methods cast each row to ViewGroup and its tag to ItemViewHolder, so the factory's
	 * rows must match that.
	 */
	private void createListChildViews(Context context, ListViewItemType viewType) {

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mBaseItems = ListViewItemFactory.createListViewItems(viewType);
		for (int i = 0; i < CHILD_VIEW_MAX_COUNT; i++) {
			View item = ListViewItemFactory.initViewHolder(viewType, context);
			// An empty click listener still makes the row clickable.
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});

			this.addView(item, params);
		}
		isCreateChildViewReady = true;
		this.requestLayout();// 重新布局,setMeasuredDimension被调用
	}

	/**
	 * Same as the two-argument form, plus a fixed background resource set on every row.
	 */
	private void createListChildViews(Context context, ListViewItemType viewType, int bgDrawableResId) {

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mBaseItems = ListViewItemFactory.createListViewItems(viewType);
		for (int i = 0; i < CHILD_VIEW_MAX_COUNT; i++) {
			View item = ListViewItemFactory.initViewHolder(viewType, context);

			item.setBackgroundResource(bgDrawableResId);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});
			this.addView(item, params);
		}
		isCreateChildViewReady = true;
		this.requestLayout();// 重新布局,setMeasuredDimension被调用
	}

	/**
	 * Once rows exist, each row is measured at the full given width and at an exact height equal
	 * to the given height divided by the row count. For example, 900 px over 10 rows gives 90, or
	 * 91 when the screen is taller than 720 px. The list takes the given sizes as its own.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isCreateChildViewReady) {
			int MeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
			int MeasureHeight = MeasureSpec.getSize(heightMeasureSpec);

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int count = this.getChildCount();
			int childHeight = MeasureHeight / count;
			if (mScreenHeight > 720) {
				childHeight++;
			}
			UIDebug.log(TAG, "childHeight=" + childHeight);

			for (int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i);

				int childMeasureWidth = MeasureWidth;

				int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
				int widthSpec = MeasureSpec.makeMeasureSpec(childMeasureWidth, MeasureSpec.EXACTLY);
				// 给child提供提供精确的尺寸,
				// 在onMeasure()里调用child.measure(childWidthSpec,
				// childHeightSpec)这样的形式
				child.measure(widthSpec, heightSpec);// 调用此child的onmeasure()
			}

			// 设置当前layout的宽高
			setMeasuredDimension(MeasureWidth, MeasureHeight);

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Stacks the rows from the top-left corner at their measured sizes; padding does not shift
	 * them.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingTop = getPaddingBottom() + getPaddingTop();
		int paddingLeft = getPaddingLeft() + getPaddingRight();

		int childTop = 0;

		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			child.layout(0, childTop, childWidth, childTop + childHeight);
			childTop += childHeight;
		}
	}

	/**
	 * Clamps a negative index to 0 and stores it before returning.
	 */
	public int getCurrentItemndex() {
		if (mCurrentItemIndex < 0) {
			mCurrentItemIndex = 0;
		}
		return mCurrentItemIndex;
	}

	public void setCurrentItemIndex(int selectIndex) {
		mCurrentItemIndex = selectIndex;
	}

	/**
	 * Blanks names and icons on every row but leaves the rows visible.
	 */
	public void clearListViewData() {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setVisibility(View.VISIBLE);
			ItemViewHolder viewHolder = (ItemViewHolder) layout.getTag();
			viewHolder.setName("");
			viewHolder.hidePlayBackIcon();
			viewHolder.hideIcon();
		}
	}

	/**
	 * Acts on the cursor's row only: full text alpha with the icon shown, in contrast to the 0.6
	 * alpha set by hideNowChooseItemIcon.
	 */
	public void showNowChooseItemIcon() {
		int selectedViewIndex = mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
		ViewGroup layout = (ViewGroup) getChildAt(selectedViewIndex);
		if (layout != null) {
			ItemViewHolder viewHolder = (ItemViewHolder) layout.getTag();
			if (viewHolder != null) {
				viewHolder.showIcon();
				viewHolder.setAlpha(NORMAL_TEXT_ALPHA);
			}
		}
	}

	public void hideNowChooseItemIcon() {
		int selectedViewIndex = mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
		ViewGroup layout = (ViewGroup) getChildAt(selectedViewIndex);
		if (layout != null) {
			ItemViewHolder viewHolder = (ItemViewHolder) layout.getTag();
			if (viewHolder != null) {
				viewHolder.hideIcon();
				viewHolder.setAlpha(DEFAULT_TEXT_ALPHA);
			}
		}
	}

	/**
	 * Moves the cursor to row 0 of the next page, wrapping after the last page, (size - 1) / 10.
	 * With 25 items, item 23 is on page 2, so the cursor wraps to item 0. Redraws rows but not the
	 * highlight.
	 */
	public void nextPage() {
		int currentPageIndex = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT;
		currentPageIndex++;
		if (currentPageIndex > ((mBaseItems.size() - 1) / CHILD_VIEW_MAX_COUNT)) {
			currentPageIndex = 0;
		}
		mCurrentItemIndex = CHILD_VIEW_MAX_COUNT * currentPageIndex;
		updateListView();
	}

	/**
	 * current index position 9 abound previous page
	 */
	public void previousPage() {
		// Moves the cursor to row 9 of the previous page, clamped to the last item. With 25 items,
		// item 15 goes to 9, and item 5 wraps to page 25 / 10 = 2, index 29, clamped to 24. With
		// exactly 20 items the wrap page is 2, and the clamp brings the index back to 19 on page
		// 1.
		int currentPageIndex = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT;
		currentPageIndex--;
		if (currentPageIndex < 0) {
			currentPageIndex = mBaseItems.size() / CHILD_VIEW_MAX_COUNT;
		}
		mCurrentItemIndex = CHILD_VIEW_MAX_COUNT * currentPageIndex + UPDATE_LIST_ITEM_COUNT;
		if (mCurrentItemIndex > (mBaseItems.size() - 1)) {
			mCurrentItemIndex = mBaseItems.size() - 1;
		}

		updateListView();
	}

	/**
	 * Jumps to row 9 of the last page, or to the last item. With 25 items: page 2, index 29,
	 * clamped to 24.
	 */
	public void lastPage() {
		int itemTotalSize = mBaseItems.size() - 1;
		int currentPageIndex = itemTotalSize / CHILD_VIEW_MAX_COUNT;
		mCurrentItemIndex = CHILD_VIEW_MAX_COUNT * currentPageIndex + UPDATE_LIST_ITEM_COUNT;
		if (mCurrentItemIndex > (mBaseItems.size() - 1)) {
			mCurrentItemIndex = mBaseItems.size() - 1;
		}
		updateListView();
	}

	/**
	 * Fills the ten rows from the page containing the cursor; an index of 0 or outside the item
	 * range shows page 0. With 25 items and cursor 23, start is 20: rows 0 to 4 show items 20 to
	 * 24, and rows 5 to 9 are blanked and made invisible while keeping their space. With no items,
	 * every row ends up blank and invisible.
	 */
	public void updateListView() {
		int count = this.getChildCount();

		if (!mBaseItems.hasItems()) {
			clearListViewData();
		}
		int start = 0;
		if (mCurrentItemIndex == 0) {
			start = 0;
		} else {
			if (mCurrentItemIndex > 0 && mCurrentItemIndex <= (mBaseItems.size() - 1)) {
				int currentPageIndex = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT;
				start = currentPageIndex * CHILD_VIEW_MAX_COUNT;
			}
		}
		UIDebug.log(TAG, "mCurrentItemIndex = " + mCurrentItemIndex);
		UIDebug.log(TAG, "start = " + start);
		for (int i = 0; i < count; i++) {
			ViewGroup layout = (ViewGroup) getChildAt(i);
			layout.setVisibility(View.VISIBLE);
			ItemViewHolder viewHolder = (ItemViewHolder) layout.getTag();
			if (viewHolder != null) {
				// Each row is reset to white, dimmed, without the selection icon and at the scaled
				// text size before its item is applied, so nothing from the previous page remains.
				viewHolder.setTextColor(Color.WHITE);
				viewHolder.setAlpha(DEFAULT_TEXT_ALPHA);
				viewHolder.hideIcon();
				viewHolder.setNameTextSize(mDisplayAdapter.getRealValue(25));
				int nextItemIndex = start + i;
				// judge the index is valid after traverse the all items
				if (nextItemIndex > (mBaseItems.size() - 1)) {
					viewHolder.setName("");
					layout.setVisibility(View.INVISIBLE);
				} else {

					// Live program items are drawn in yellow.
					if (mBaseItems.isZhiboProgramItem(nextItemIndex)) {
						viewHolder.setTextColor(Color.YELLOW);
					}
					viewHolder.hidePlayBackIcon();
					if (mBaseItems.isPlaybackItemInLiveEPG(nextItemIndex) || mBaseItems.isLookbackEPG(nextItemIndex)) {
						viewHolder.showPlaybackIcon();
					}
					viewHolder.setName(mBaseItems.get(nextItemIndex));
					viewHolder.setSubName(mBaseItems.getSubName(nextItemIndex));
				}
			}
		}
	}

	/**
	 * Clears every row's highlight, then gives the cursor row the configured drawable (white when
	 * none) and marks it selected. With a callback and a non-negative index, it reports the move
	 * and then calls onReachedLastPage with true when the cursor's page is the last one.
	 */
	public void cursorOnCurrentItemView() {
		boolean hasNextPage = true;
		resetAllChildViewState();

		int selectedViewIndex = mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
		UIDebug.log(TAG, "viewIndex == " + selectedViewIndex);
		ViewGroup view = (ViewGroup) getChildAt(selectedViewIndex);
		if (view == null) {
			UIDebug.log(TAG, "childView == null");
		} else {

			if (mItemViewBackgroundDrawable != null) {
				view.setBackgroundDrawable(mItemViewBackgroundDrawable);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}

			ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
			viewHolder.setSelected(true);
			if (mOnCursorMoveCallback != null) {
				if (mCurrentItemIndex >= 0) {
					mOnCursorMoveCallback.onCursorMove(mCurrentItemIndex, view);
					if (this.hasNextPage()) {
						hasNextPage = false;
					}

					mOnCursorMoveCallback.onReachedLastPage(hasNextPage);
				}
			}
		}
	}

	public boolean hasNextPage() {
		int currentPageIndex = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT;
		// The last page is (size - 1) / 10; with 25 items index 15 (page 1) has a next page
		// and index 20 (page 2) does not.
		int totalPageSize = (mBaseItems.size() - 1) / CHILD_VIEW_MAX_COUNT;
		return currentPageIndex < totalPageSize;
	}

	/**
	 * Same row highlight without callbacks, using the gray background resource.
	 */
	public void showCurrentSelectedItemView() {
		this.resetAllChildViewState();

		int viewIndex = mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
		UIDebug.log(TAG, "viewIndex == " + viewIndex);
		ViewGroup childView = (ViewGroup) getChildAt(viewIndex);
		if (childView == null) {
			UIDebug.log(TAG, "childView == null");
		} else {
			childView.setBackgroundResource(R.drawable.gray_bg);
			ItemViewHolder viewHolder = (ItemViewHolder) childView.getTag();
			viewHolder.setSelected(true);
		}
	}

	/**
	 * Unselects every row, makes its background transparent and recolours live program rows
	 * yellow; other rows keep their current text colour. The page start is found the same way as
	 * in updateListView.
	 */
	public void resetAllChildViewState() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) { // [start=0, end=9]
			ViewGroup childView = (ViewGroup) getChildAt(i);
			ItemViewHolder viewHolder = (ItemViewHolder) childView.getTag();
			viewHolder.setSelected(false);
			int start = 0;
			if (mCurrentItemIndex == 0) {
				start = 0;
			} else {
				if (mCurrentItemIndex > 0 && mCurrentItemIndex <= (mBaseItems.size() - 1)) {

					int currentPageIndex = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT;
					start = currentPageIndex * CHILD_VIEW_MAX_COUNT;

				}
			}
			int itemIndex = start + i;
			if (mBaseItems.isZhiboProgramItem(itemIndex)) {
				viewHolder.setTextColor(Color.YELLOW);
			}
			childView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Also true before any item source exists.
	 */
	public boolean isItemsEmpty() {
		return (mBaseItems == null || !mBaseItems.hasItems());
	}

	public boolean hasPlaybackItemsBeforeLiveEPGs() {
		return mBaseItems.hasPlaybackItemsBeforeLiveEPGs();
	}
}
