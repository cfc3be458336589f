/*
 * Lets the user pick a week date to look back at, using a fixed row of text views that shows the
 * date list one page at a time. D-pad left and right move mCurrentWeekdateIndex cyclically over
 * all dates. Each move repages the views, marks the matching view selected and passes the date to
 * PreviewStyleUI. Center confirms the date and collapses the menu, and down just collapses it.
 * While collapsed, the first view shows the selected date, and SpringAnimation animates the
 * container's children on show and hide.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.epg.WeekDate;
import com.master.view.anim.SpringAnimation;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周节目回看窗口
 * 
 * 
 */
public class WeekDatePanel extends Panel {
    private static final String TAG = WeekDatePanel.class.getSimpleName();

    private PreviewStyleUI mPreviewStyleUI;
    private List<WeekDate> mWeekDates;
    // 界面元素
    private RelativeLayout mRelativeLayout;
    /**
     * One entry per direct child of the inflated root; their count is the page size used for
     * paging.
     */
    private TextView[] mWeekDateViews;

    // 动画
    private List<View> mAnimViewList;

    // 周节目的下标
    private int mCurrentWeekdateIndex = 0;

    // 标记列表是否正在显示
    private boolean mAreMenusShowing = false;

    public WeekDatePanel(Context context, PreviewStyleUI previewStyleUI,
            List<WeekDate> weekDates) {
        this.mPreviewStyleUI = previewStyleUI;
        this.mWeekDates = weekDates;
        LayoutInflater inflater = LayoutInflater.from(context);
        mRelativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.lookback_weekdate_items, null, false);

        // Each direct child of the root is cast to TextView, so any other child type makes the
        // constructor throw.
        int weekdateViewsCount = mRelativeLayout.getChildCount();
        mWeekDateViews = new TextView[weekdateViewsCount];
        for (int i = 0; i < weekdateViewsCount; i++) {
            mWeekDateViews[i] = (TextView) mRelativeLayout.getChildAt(i);
        }

        // The view array must be filled first, because the content update reads its length.
        initSelectorViews();
        updateWeekdateViewContent();
    }
    
    /**
     * Throws if the date list is empty, since index 0 is then out of range.
     */
    public WeekDate getSelectedWeekDate() {
        return mWeekDates.get(mCurrentWeekdateIndex);
    }

    /**
     * 
     * @return 返回当前选中WeekDate的下标
     */
    public int getCurrentSelectedWeekDateIndex() {
        return mCurrentWeekdateIndex;
    }

    /**
     * Not range-checked; it only rewrites the first view's title and does not repage or move the
     * selection mark.
     */
    public void setCurrentSelectedWeekDateIndex(int index) {
        this.mCurrentWeekdateIndex = index;
        onHideLinearMenus();
    }

    /**
     * 重置选择器的title
     */
    private void resetTitles() {

        int weekdatesCount = mWeekDates.size();
        for (int i = 0; i < weekdatesCount; i++) {
            WeekDate weekDate = (WeekDate) mWeekDates.get(i);
            String title = weekDate.getWeek() + "\n" + weekDate.getDate();
            mWeekDateViews[i].setText(title);
        }
    }

    /**
     * 将当前选中的周节目显示在第一个View上
     */
    private void onHideLinearMenus() {
        // Collapsed form: the selected date's label goes into the first view whatever page it is
        // on.
        WeekDate weekDate = (WeekDate) mWeekDates.get(mCurrentWeekdateIndex);
        String title = weekDate.getWeek() + "\n" + weekDate.getDate();
        mWeekDateViews[0].setText(title);
    }

    /**
     * 根据当前周节目日期下标计算所对应选择器View的下标
     * 
     * @param weekdateIndex
     *            当前周节目日期的下标
     * @return 对应选择器View的下标
     */
    private int getViewIndexByWeekdateIndex(int weekdateIndex) {
        // Uses mCurrentWeekdateIndex: with 4 views, index 6 maps to view 2; zero views would throw
        // ArithmeticException.
        int weekdateViewsCount = getWeekdateViewsCount();
        return mCurrentWeekdateIndex % weekdateViewsCount;
    }

    public void showLinearMenus() {
        // 首先更新显示内容
        updateWeekdateViewContent();

        SpringAnimation.startShowAnimations(mAnimViewList);
        resetAllViewsState();
        // Marking the view also notifies PreviewStyleUI of the current date.
        cursorOnCurentSelectedView();
        // 设置状态显示的状态
        mAreMenusShowing = true;
    }

    public void hideLinearMenus() {
        // Puts the selected date on the first view before the collapse animation runs.
        onHideLinearMenus();

        SpringAnimation.startHideAnimations(mAnimViewList);
        resetAllViewsState();
        mAreMenusShowing = false;
    }

    public boolean isMenusShowing() {
        return mAreMenusShowing;
    }

    /**
     * 初始化周回看的元素View列表
     */
    private void initSelectorViews() {
        // Animation targets are the children of weekdate_container, gathered separately from
        // mWeekDateViews.
        mAnimViewList = new ArrayList<View>();
        RelativeLayout weekdateContainer = (RelativeLayout) mRelativeLayout
                .findViewById(R.id.weekdate_container);

        int weekdateContainerViewCounts = weekdateContainer.getChildCount();
        for (int i = 0; i < weekdateContainerViewCounts; i++) {
            mAnimViewList.add(weekdateContainer.getChildAt(i));
        }
    }

    @Override
    public View getLayout() {
        return this.mRelativeLayout;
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

    /**
     * keyDown处理函数
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true for left, right and unlisted keys and becomes false after down or center;
        // showPanel runs first, so any key makes the panel visible.
        boolean isHandler = true;
        showPanel();
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            onCursorMoveLeft();
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            onCursorMoveRight();
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // 关闭该菜单，但本身的监听事件保持不变
            hideLinearMenus();
            mAreMenusShowing = false;
            isHandler = false;
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // 加载用户选择的节目列表
            mPreviewStyleUI.onWeekDateSelected(mWeekDates
                    .get(mCurrentWeekdateIndex));
            hideLinearMenus();
            isHandler = false;
            break;

        default:
            break;
        }
        return isHandler;
    }

    /**
     * 周回看的面板光标移到左边处理函数
     */
    private void onCursorMoveLeft() {
        // 如果还没显示
        if (!mAreMenusShowing) {
            // The first left or right press opens the menus and also moves the cursor.
            showLinearMenus();
            mAreMenusShowing = true;
        }

        int weekdatesLenth = getWeekdatesSize();
        // 将所有View设为没选中状态
        resetAllViewsState();

        // 下标左移一位
        mCurrentWeekdateIndex--;
        // Wraps backwards: with 7 dates, moving left from 0 lands on 6.
        if (mCurrentWeekdateIndex < 0) {// 已经是第一个周回看，跳到最后一个
            mCurrentWeekdateIndex = weekdatesLenth - 1;
        }

        updateWeekdateViewContent();
        cursorOnCurentSelectedView();
    }

    /**
     * 周回看的面板光标移到右边处理函数
     */
    private void onCursorMoveRight() {
        if (!mAreMenusShowing) {
            showLinearMenus();
            mAreMenusShowing = true;
        }

        mCurrentWeekdateIndex++;
        int weekdateLength = getWeekdatesSize();
        // Wraps forwards: with 7 dates, moving right from 6 lands on 0.
        if (mCurrentWeekdateIndex > weekdateLength - 1) {// 已经是最后一个周回看，回到第一个
            mCurrentWeekdateIndex = 0;
        }

        // 将所有View设为没选中状态
        resetAllViewsState();
        // 更新选择器的内容信息
        updateWeekdateViewContent();
        cursorOnCurentSelectedView();
        // Logs the date index and view index at error level on every right move.
        Log.e(TAG, "mCurrentWeekdateIndex = " + mCurrentWeekdateIndex
                + ",view index = "
                + getViewIndexByWeekdateIndex(mCurrentWeekdateIndex));
    }

    /**
     * 更新周回看的View的内容函数
     */
    private void updateWeekdateViewContent() {
        int weekdateViewsCount = getWeekdateViewsCount();
        int weekdatesCount = getWeekdatesSize();
        // Example with 4 views and 7 dates at index 5: page 1, start 4, views 0 to 2 show dates 4
        // to 6 and view 3 is hidden.
        int weekdateViewPage = mCurrentWeekdateIndex / weekdateViewsCount; // 当前显示的页数
        int weekdateStartIndex = weekdateViewPage * weekdateViewsCount; // 当前View对应的第一个周回看的下标

        for (int i = 0; i < weekdateViewsCount; i++) {
            int offsetIndex = i + weekdateStartIndex;
            // Views past the end of the list on the last page are hidden rather than cleared.
            if (offsetIndex > weekdatesCount - 1) {// 超出界限则设为不显示
                mWeekDateViews[i].setVisibility(View.INVISIBLE);
            } else {// 对应的View设置为显示，并更换显示的内容
                WeekDate currentWeekDate = (WeekDate) mWeekDates
                        .get(offsetIndex);
                String content = currentWeekDate.getWeek() + "\n"
                        + currentWeekDate.getDate();
                mWeekDateViews[i].setText(content);
                mWeekDateViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null date list counts as size 0.
     */
    private int getWeekdatesSize() {
        int weekdateSize = 0;
        if (mWeekDates != null) {
            weekdateSize = mWeekDates.size();
        }

        return weekdateSize;
    }

    private int getWeekdateViewsCount() {
        int weekdateViewsCount = 0;
        if (mWeekDateViews != null) {
            weekdateViewsCount = mWeekDateViews.length;
        }

        return weekdateViewsCount;
    }

    /**
     * 重置View状态为初始状态
     */
    private void resetAllViewsState() {
        for (int i = 0; i < mWeekDateViews.length; i++) {
            mWeekDateViews[i].setSelected(false);
        }
    }

    /**
     * 将光标移到当前周节目所对应选择器的View上
     */
    private void cursorOnCurentSelectedView() {
        int viewIndex = getViewIndexByWeekdateIndex(mCurrentWeekdateIndex);
        // Besides the selection mark, each move pushes the date to PreviewStyleUI right away.
        mWeekDateViews[viewIndex].setSelected(true);
        mPreviewStyleUI.onWeekDateSelected(mWeekDates.get(mCurrentWeekdateIndex));
    }
}
