/*
 * Shows a strip of date cells for picking a week date in the preview style, paging through the
 * date list one strip at a time. The cells are the children of the inflated layout.
 * updateWeekdateViewContent fills them from the page that holds mCurrentWeekdateIndex, and
 * cursorOnCurentSelectedView highlights the matching cell and reports the date to PreviewStyleUI.
 * onKeyDown drives the panel: left and right move the index with wrap-around and open the menus if
 * closed, center confirms, and down closes. When the menus close, the selected date is written
 * into the first cell.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveren.epg.WeekDate;
import com.garveren.onlinetv.R;
import com.garveren.view.anim.SpringAnimation;

import java.util.ArrayList;
import java.util.List;

public class WeekDatePanel extends Panel {
	private static final String TAG = "WeekDatePanel";
	private RelativeLayout mRelativeLayout;
	/**
	 * One entry per direct child of the inflated root, each cast to TextView; its length is the
	 * page size.
	 */
	private TextView[] mWeekDateViews;
	/**
	 * Children of weekdate_container, animated as a group when the menus show or hide.
	 */
	private List<View> mAnimViewList;
	private boolean mAreMenusShowing = false;
	/**
	 * Index into mWeekDates, kept in 0..size-1 by the cursor moves;
	 * setCurrentSelectedWeekDateIndex stores it unchecked.
	 */
	private int mCurrentWeekdateIndex = 0;
	private PreviewStyleUI mPreviewStyleUI;
	private List<WeekDate> mWeekDates;

	public WeekDatePanel(Context context, PreviewStyleUI uiStyle, List<WeekDate> weekdates) {
		mPreviewStyleUI = uiStyle;
		mWeekDates = weekdates;
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lookback_weekdate_items, null, false);
		
		int viewsCount = mRelativeLayout.getChildCount();
		mWeekDateViews = new TextView[viewsCount];
		for (int i = 0; i < viewsCount; i++) {
			mWeekDateViews[i] = (TextView) mRelativeLayout.getChildAt(i);
		}
		initSelectorViews();
		updateWeekdateViewContent();
	}

	public WeekDate getSelectedWeekDate() {
		// Needs a non-empty list; the index is not range-checked here.
		return mWeekDates.get(mCurrentWeekdateIndex);
	}
	
	public int getCurrentSelectedWeekDateIndex() {
		return mCurrentWeekdateIndex;
	}
	
	public void setCurrentSelectedWeekDateIndex(int index) {
		// Only the first cell is rewritten; the paged cells are refreshed the next time the menus
		// show.
		this.mCurrentWeekdateIndex = index;
		onHideLinearMenus();
	}
	
	
	private void resetTitles() {
		int num = mWeekDates.size();
		String content;
		for (int i = 0; i < num; i++) { 
			WeekDate date = mWeekDates.get(i);
			content = date.getWeek() + "\n" + date.getDate();
			mWeekDateViews[i].setText(content);
		}
		
	}
	
	private void onHideLinearMenus() {
		// Puts the selected date in cell 0, so the collapsed strip shows the current choice
		// whatever page it is on.
		WeekDate date = mWeekDates.get(mCurrentWeekdateIndex);
		String content = date.getWeek() + "\n" + date.getDate();
		mWeekDateViews[0].setText(content);
	}
	
	private int getViewIndexByWeekdateIndex(int weekDateIndex) {
		int wCount = getWeekdateViewsCount();
		// The cell is mCurrentWeekdateIndex modulo the page size, matching the paging in
		// updateWeekdateViewContent; for example, index 8 with 7 cells gives cell 1.
		int viewIndex = mCurrentWeekdateIndex % wCount;
		return viewIndex;
	}

	public void showLinearMenus() {
		// Content is refreshed before the show animation so the cells animate in with the current
		// page, and the cursor is placed only after all cells are deselected.
		updateWeekdateViewContent();
		SpringAnimation.startShowAnimations(mAnimViewList);
		resetAllViewsState();
		cursorOnCurentSelectedView();
		mAreMenusShowing = true;
	}
	
	public void hideLinearMenus() {
		onHideLinearMenus();
		SpringAnimation.startHideAnimations(mAnimViewList);
		resetAllViewsState();
		mAreMenusShowing = false;
	}

	public boolean isMenusShowing() {
		return mAreMenusShowing;
	}

	private void initSelectorViews() {
		mAnimViewList = new ArrayList<View>();
		RelativeLayout rl = (RelativeLayout) mRelativeLayout.findViewById(R.id.weekdate_container);
		for (int i = 0, size = rl.getChildCount(); i < size; i++) {
			mAnimViewList.add(rl.getChildAt(i));
		}
	}

	@Override
	public View getLayout() {
		return mRelativeLayout;
	}

	@Override
	public boolean hidePanel() {
		mRelativeLayout.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	public boolean showPanel() {
		mRelativeLayout.setVisibility(View.VISIBLE);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unhandled keys and UP return true and are consumed; DOWN and CENTER return false.
		boolean consummed = true;
		// Any key makes the panel visible, even keys that then hide the menus.
		showPanel();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			hideLinearMenus();
			mAreMenusShowing = false;
			consummed = false;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			break;
		
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// CENTER reports the date to PreviewStyleUI before the menus collapse.
			mPreviewStyleUI.onWeekDateSelected(mWeekDates.get(mCurrentWeekdateIndex));
			hideLinearMenus();
			consummed = false;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onCursorMoveLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onCursorMoveRight();
			break;
		}
		return consummed;
	}

	private void onCursorMoveLeft() {
		// Opening from the closed state runs showLinearMenus, which already highlights and reports
		// the old index before the move.
		if (!mAreMenusShowing) {
			showLinearMenus();
			mAreMenusShowing = true;
		}
		int wDatesSize = getWeekdatesSize();
		resetAllViewsState();
		mCurrentWeekdateIndex--;
		// Wraps from the first date to the last: with 7 dates, index 0 moves to 6.
		if (mCurrentWeekdateIndex < 0) {
			mCurrentWeekdateIndex = wDatesSize - 1;
		} 
		
		updateWeekdateViewContent();
		cursorOnCurentSelectedView();
	}

	private void onCursorMoveRight() {
		if (!mAreMenusShowing) {
			showLinearMenus();
			mAreMenusShowing = true;
		}
		mCurrentWeekdateIndex++;
		int wDatesSize = getWeekdatesSize();
		// Wraps past the last date back to the first: with 7 dates, index 6 moves to 0.
		if (mCurrentWeekdateIndex > wDatesSize - 1) {
			mCurrentWeekdateIndex = 0;
		}
		resetAllViewsState();
		updateWeekdateViewContent();
		cursorOnCurentSelectedView();
		Log.e(TAG, "mCurrentWeekdateIndex = " + mCurrentWeekdateIndex + ",view index = " +getViewIndexByWeekdateIndex(mCurrentWeekdateIndex));
	}
	
	private void updateWeekdateViewContent() {
		String content;
		int wCount = getWeekdateViewsCount();
		int wDatesSize = getWeekdatesSize();
		int count = 0;
		int index;
		/** 当前选中项所在的页(每页 wCount 个日期 View) */
		count = mCurrentWeekdateIndex / wCount;
		// First date index of that page: with 7 cells and index 8, the page is 1 and it starts at
		// date 7.
		index = count * wCount;
		for (int i = 0; i < wCount; i++) {
			// Cells past the end of the list are hidden. With 10 dates, page 1 shows dates 7 to 9
			// in cells 0 to 2 and hides cells 3 to 6; with an empty or null list every cell is
			// hidden.
			if (i + index > wDatesSize - 1) {
				mWeekDateViews[i].setVisibility(View.INVISIBLE);
				continue;
			} else {
				WeekDate date = mWeekDates.get(i + index);
				content = date.getWeek() + "\n" + date.getDate();
				mWeekDateViews[i].setText(content);
				mWeekDateViews[i].setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	private int getWeekdatesSize() {
		// A null list counts as empty.
		return mWeekDates == null ? 0 : mWeekDates.size();
	}
	
	private int getWeekdateViewsCount() {
		return mWeekDateViews == null ? 0 : mWeekDateViews.length;
	}
	
	private void resetAllViewsState() {
		int viewsCount = mWeekDateViews.length;
		for (int i = 0; i < viewsCount; i++) {
			mWeekDateViews[i].setSelected(false);
		}
	}
	
	private void cursorOnCurentSelectedView() {
		int index = getViewIndexByWeekdateIndex(mCurrentWeekdateIndex);
		// Every cursor move reports the date to PreviewStyleUI at once, not only on CENTER.
		mWeekDateViews[index].setSelected(true);
		mPreviewStyleUI.onWeekDateSelected(mWeekDates.get(mCurrentWeekdateIndex));
	}
}
