/*
 * Builds a channel browser for a TV player and the floating panels around it. The browser has
 * three columns: categories or lookback channels, then channels or dates, then the programme guide
 * (EPG) for the chosen item, plus a lookback date column that slides out beside them. onKeyDown
 * and onTouchEvent route input to the column under the cursor, which mCursorPosition tracks. Each
 * column reports moves and clicks through OnCursorMotionCallback objects, and switchToLivePlay,
 * switchToLookback and switchToSimplifiedLookback swap these per play mode. Cursor moves queue EPG
 * requests in a debouncing task on the shared timer handler, results return through onEPGLoaded,
 * and clicked programmes are recorded in CurrentLookbackPosition and handed to mUIActionResponser.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garveren.epg.DateUtil;
import com.garveren.epg.EPGData;
import com.garveren.epg.PlaybackItem;
import com.garveren.epg.WeekDate;
import com.garveren.model.configure.UIDebug;
import com.garveren.model.program.Channel;
import com.garveren.model.program.ChannelTable;
import com.garveren.onlinetv.R;
import com.garveren.tvmaster.bll.ProgramScheduleBLL;
import com.garveren.view.GeneralListView;
import com.garveren.view.ListViewItemType;
import com.garveren.view.LookbackDateListView;
import com.garveren.view.OnCursorMotionCallback;
import com.garveren.view.editor.NumberEditorPanel;
import com.garveren.view.editor.SequenceEditorPanel;
import com.garveren.view.keyevent.DispatchKeyEventMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Everything lives in one inflated layout, mRelativeLayout, and every panel is attached to it
 * lazily, so mRelativeLayout must exist before any panel show or hide call.
 */
public class ClassicStyleUI extends BasicUI {

    private static final String TAG = "ClassicStyleUI";
    /**
     * Message codes for mTimerHandler. They must differ from each other because removeMessages and
     * sendEmptyMessageDelayed match by code, and initTimers maps each code to the Task it runs.
     */
    private static final int HIDE_NUMBER_PANEL_TIMER = 100;
    private static final int HIDE_BOTTOM_PANEL_TIMER = 101;
    private static final int HIDE_CHANNELLIST_TIMER = 102;
    private static final int LOAD_EPG_TIMER = 103;

    /**
     * Delays in milliseconds before the number panel and the info panel hide themselves; each show
     * call cancels and restarts its own timer.
     */
    private static final int SHOW_NUMBER_PANEL_TIME = 5000;
    private static final int SHOW_BOTTOM_PANEL_TIME = 5000;

    /**
     * The channel list hides 8000 ms after the last waitForHideChannelList call.
     */
    private static final int SHOW_CHANNEL_LIST_TIME = 8 * 1000;

    private Context mContext;

    private View mChannelListLayout;
    private TextView mTitle;
    /**
     * Indexed 0 to 3 by lightenTopTitle, matching the column the cursor is on: 0 for the first
     * list, 1 the second, 2 the EPG list and 3 the lookback dates.
     */
    private TextView[] mTopTitles;

    private Animation mShowChannelListAnim;

    private GeneralListView mFirstListView;
    private GeneralListView mSecondListView;
    private GeneralListView mThirdListView;
    private LookbackDateListView mLookbackDateListView;

    private View mLookbackDateContainer;
    private View mEPGView;
    private ImageView mShowLookbackDateArrow;
    private AnimationSet mHideLookbackDateAnim;
    private AnimationSet mShowLookbackDateAnim;

    private NumberPanel mDigitalNumberPanel;
    private BottomPanel mInfoBottomPanel;
    private LoadingPanel mLoadingPanel;

    private PlayErrorPanel mPlayErrorPanel;

    private LookbackControlPanel mLookbackControlPanel;
    private RelativeLayout mRelativeLayout;
    private VoiceSearchResultPanel mVoiceSearchResultPanel;
    private NumberEditorPanel mNumberEditorPanel;
    private SequenceEditorPanel mSequenceEditorPanel;

    /**
     * Three "more items" indicators. Index 0 is driven by the second-list callbacks, index 1 by
     * the lookback and simplified EPG callbacks and by cursorOnSecondListView, and index 2 by the
     * date list and the live EPG callback.
     */
    private TextView[] mMoreItemsArrowIcons;

    /**
     * Decides which column receives directional keys in onKeyDown. It is set by the cursorOn*
     * methods and by the DOWN branch of leftRightKeyOnTypeTitleToChangePlayType.
     */
    private enum CursorPosition {
        ON_FIRST_LISTVIEW,
        ON_SECOND_LISTVIEW,
        ON_THIRD_LISTVIEW,
        ON_LOOKBACK_DATE
    }

    private CursorPosition mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;

    /**
     * Volatile and seeded with an empty table, so reads made before the first onChannelListChange
     * get a table rather than null. It is replaced as a whole, not edited in place here.
     */
    private volatile ChannelTable mChannelTable = new ChannelTable();

    /**
     * Channel used to place the live cursor. onEPGLoaded compares it by identity, so the info bar
     * refreshes only when this is the same instance the loaded EPG belongs to.
     */
    private volatile Channel mCurrentPlayChannel = new Channel();

    /**
     * Static, so every instance shares it; filterSpecialChannelByChannelId fills it once on first
     * use.
     */
    private static final List<Integer> mWithoutEPGChannelIds = new ArrayList<Integer>();

    public ClassicStyleUI(Context context, RelativeLayout relativeLayout,
                          SurfaceView surfaceView, FrameLayout surfaceFrame) {
        mContext = context;
        mParentLayout = relativeLayout;
        mSurfaceView = surfaceView;
        mSurfaceFrame = surfaceFrame;
        // Inflated without a parent; getLayout hands it to the caller to attach.
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.classsic_ui_layout, null, false);
        mChannelListLayout = mRelativeLayout.findViewById(R.id.playlistLayout);
        mTitle = (TextView) mRelativeLayout.findViewById(R.id.liveplay_title);

        initTopTitles();
        initMoreItemArrowIcons();

        // Field initialisers run before the constructor body, so mLoadEPGTask already exists when
        // initTimers registers it.
        initTimers();

        initFirstListView();
        initSecondListView();
        initThirdListView();
        initLookbackDate();
        // Showing and then hiding the lookback control panel forces its lazy creation and
        // attachment while leaving it hidden. setUIActionResponser relies on mLookbackControlPanel
        // being non-null afterwards.
        showLookbackControlPanel();
        hideLookbackControlPanel();

        // The same show-then-hide step pre-creates the loading panel, so updateNetRevRates finds
        // it later.
        showLoadingPanel();
        hideLoadingPanel();

        hideLookbackDateArrow();
        // The date column starts INVISIBLE, the only state in which showLookbackDate starts its
        // opening animation.
        mLookbackDateContainer.setVisibility(View.INVISIBLE);

        initAnimations();
    }

    private void initTopTitles() {
        mTopTitles = new TextView[4];
        mTopTitles[0] = (TextView) mRelativeLayout.findViewById(R.id.liveplay_title);
        mTopTitles[1] = (TextView) mRelativeLayout.findViewById(R.id.typename);
        mTopTitles[2] = (TextView) mRelativeLayout.findViewById(R.id.playname_epg);
        mTopTitles[3] = (TextView) mRelativeLayout.findViewById(R.id.lookback_name);
    }

    private void initMoreItemArrowIcons() {
        mMoreItemsArrowIcons = new TextView[3];
        mMoreItemsArrowIcons[0] = (TextView) mRelativeLayout.findViewById(R.id.channel_more_arrow);
        mMoreItemsArrowIcons[1] = (TextView) mRelativeLayout.findViewById(R.id.epg_more_arrow);
        mMoreItemsArrowIcons[2] = (TextView) mRelativeLayout.findViewById(R.id.date_more_arrow);
    }

    private void initLookbackDate() {
        mShowLookbackDateArrow = (ImageView) mRelativeLayout.findViewById(R.id.show_arrow);
        mLookbackDateContainer = mRelativeLayout.findViewById(R.id.lookback_date_container);
        mLookbackDateListView = (LookbackDateListView) mRelativeLayout
                .findViewById(R.id.lookback_date);

        List<WeekDate> weekDates = getLookbackWeekDates();
        // Starts with the first date selected. Positions in this list match the indexes
        // loadLookbackDateEpg uses, because both read getLookbackWeekDates.
        mLookbackDateListView.setListViewItems(mContext, weekDates, 0, ListViewItemType.LOOKBACK_DATE);
        mLookbackDateListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {

            @Override
            public void onCursorClick(int position, View view) {
                // Clicking a date and moving onto a date both reload the EPG for that date.
                loadLookbackDateEpg(position);
            }

            @Override
            public void onCursorMove(int position, View view) {
                loadLookbackDateEpg(position);
            }

            @Override
            public boolean onCursorMoveLeftOut() {
                cursorOnThirdListView();
                mLookbackDateListView.showCurrentSelectedItemView();
                return true;
            }

            @Override
            public void onReachedLastPage(boolean reachEnd) {
                // Arrow 2 stays visible while more dates follow the visible page.
                if (reachEnd) {
                    hideMoreItemArrowIcon(2);
                } else {
                    showMoreItemArrowIcon(2);
                }
            }

        });
    }

    /**
     * Sets full alpha on the title at index and 0.6 on the other three. For example, index 2
     * lights the EPG title and dims 0, 1 and 3. An index outside 0..3 leaves every alpha
     * unchanged.
     */
    private void lightenTopTitle(int index) {
        if (index >= 0 && index <= 3) {
            for (int i = 0; i < 4; i++) {
                if (i == index) {
                    mTopTitles[i].setAlpha(1.0f);
                } else {
                    mTopTitles[i].setAlpha(0.6f);
                }
            }
        }
    }

    /**
     * Indexes outside 0..2 are ignored instead of throwing.
     */
    private void showMoreItemArrowIcon(int index) {
        if (index >= 0 && index <= 2) {
            mMoreItemsArrowIcons[index].setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreItemArrowIcon(int index) {
        if (index >= 0 && index <= 2) {
            mMoreItemsArrowIcons[index].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the date list. For a position inside it, clears the EPG column and queues a
     * debounced load for the selected channel on that date; other positions do nothing.
     */
    private void loadLookbackDateEpg(int position) {
        List<WeekDate> weekDates = getLookbackWeekDates();
        if (weekDates != null && weekDates.size() > 0 && position >= 0 && position <= weekDates
                .size() - 1) {
            WeekDate weekDate = weekDates.get(position);
            String date = weekDate.getDate();
            Channel channel = getCurrrentSelectChannel();
            // Clearing first keeps the previous date's programmes off screen until the new result
            // arrives.
            clearEPGs();
            loadEPG(channel, date);
        }
    }

    /**
     * Registers the Task run for each message code sent to mTimerHandler; the three hide tasks
     * just hide their panel or the list.
     */
    private void initTimers() {
        mTasks.put(HIDE_NUMBER_PANEL_TIMER, new Task() {
            @Override
            public void exec() {
                hidePanel(mDigitalNumberPanel);
            }
        });

        mTasks.put(HIDE_BOTTOM_PANEL_TIMER, new Task() {
            @Override
            public void exec() {
                hidePanel(mInfoBottomPanel);
            }
        });

        mTasks.put(HIDE_CHANNELLIST_TIMER, new Task() {
            @Override
            public void exec() {
                hideChannelList();
            }
        });

        mTasks.put(LOAD_EPG_TIMER, mLoadEPGTask);
    }

    /**
     * Created by a field initialiser so it exists before the constructor calls initTimers.
     */
    private LoadEPGTask mLoadEPGTask = new LoadEPGTask();

    /**
     * Debounces EPG requests: only the most recent channel/date is loaded once the
     * cursor has rested long enough.
     */
    private class LoadEPGTask extends Task {
        /**
         * Request history. Each loadEPG call pushes an entry, and isTimeToLoadEPG pushes a copy of
         * a lone entry stamped INTERVAL_TIME ahead, so the gap between the top two stamps shows
         * whether the cursor has rested.
         */
        private volatile Stack<StackChannel> channels = new Stack<StackChannel>();
        /**
         * INTERVAL_TIME is the quiet gap required in ms; INTERVAL_TIME_2 is the wait after
         * stamping the copy before checking again.
         */
        private static final int INTERVAL_TIME = 300;
        private static final int INTERVAL_TIME_2 = 500;

        /**
         * Only records the request; loadEPG then sends the message that makes exec look at it.
         */
        public void addChannelAndDate(Channel channel, String date, long currentTimeMillis) {
            StackChannel stackChannel = new StackChannel(channel, date, currentTimeMillis);
            channels.push(stackChannel);
        }

        @Override
        public void exec() {
            // Only the newest request is loaded and the whole history is then dropped, so channels
            // the cursor merely passed over are never requested.
            if (isTimeToLoadEPG()) {
                StackChannel stackChannel = channels.peek();
                mUIActionResponser.loadEPG(stackChannel.channel, stackChannel.date);
                channels.clear();
            }
        }

        /**
         * With no further moves: A is pushed at t=0, and the immediate exec sees size 1, pushes A
         * stamped 300 and rechecks at t=500. The gap is then 300-0=300, which meets INTERVAL_TIME,
         * so A loads. If B is pushed at t=100, the immediate exec sees B(100) over A(300), a
         * negative gap, so it keeps only B and rechecks 300 ms later, where the size-1 branch
         * starts B's own wait.
         */
        private boolean isTimeToLoadEPG() {
            boolean isTimeToReqEPG = false;
            int size = channels.size();
            if (size > 0) {
                if (size == 1) {
                    StackChannel channel1 = channels.peek();
                    addChannelAndDate(channel1.channel, channel1.date,
                            System.currentTimeMillis() + INTERVAL_TIME);
                    // schedule removes any pending check first, so only one delayed LOAD_EPG_TIMER
                    // message is queued.
                    schedule(INTERVAL_TIME_2);
                } else {
                    StackChannel stackChannel1 = channels.peek();
                    StackChannel stackChannel2 = channels.get(size - 2);
                    // The top entry is the newest; its gap to the entry below decides whether the
                    // cursor has stayed still for INTERVAL_TIME.
                    if (stackChannel1.time - stackChannel2.time >= INTERVAL_TIME) {
                        isTimeToReqEPG = true;
                    } else {
                        // Keeps only the newest request and restarts the wait, discarding the
                        // older ones.
                        channels.clear();
                        channels.push(stackChannel1);
                        schedule(INTERVAL_TIME);
                    }
                }
            }
            return isTimeToReqEPG;
        }

        private void schedule(int delayTime) {
            // Removing first collapses a burst of moves into a single delayed check.
            mTimerHandler.removeMessages(LOAD_EPG_TIMER);
            mTimerHandler.sendEmptyMessageDelayed(LOAD_EPG_TIMER, delayTime);
        }

        /**
         * Logs the name of each queued channel, from the bottom of the stack upward.
         */
        private void printChannels() {
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                Log.e(TAG, "channel's name=" + channels.get(i).channel._name);
            }
        }

        private class StackChannel {
            public final String date;
            /**
             * Stamp in ms, compared with the entry below it in isTimeToLoadEPG; for the copy
             * pushed there it lies INTERVAL_TIME in the future.
             */
            public long time;
            public final Channel channel;

            public StackChannel(Channel channel, String date, long time) {
                this.channel = channel;
                this.date = date;
                this.time = time;
            }
        }
    }

    @Override
    public void setUIActionResponser(UIActionResponser uiActionResponser) {
        super.setUIActionResponser(uiActionResponser);
        // Passes the responder on to the lookback control panel, which exists once the constructor
        // has finished.
        mLookbackControlPanel.setUIActionResponser(mUIActionResponser);
    }

    private void initFirstListView() {
        mFirstListView = (GeneralListView) mRelativeLayout.findViewById(R.id.category_item);
    }

    private void initSecondListView() {
        mSecondListView = (GeneralListView) mRelativeLayout.findViewById(R.id.channelitem);
    }

    /**
     * Cancels the shared toast and hides its view, then drops the pending hide timers for the info
     * panel, number panel and channel list so none of them fires after stop.
     */
    @Override
    public void onStop() {
        if (toastStart != null) {
            toastStart.cancel();
            View view = toastStart.getView();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
        mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
        mTimerHandler.removeMessages(HIDE_CHANNELLIST_TIMER);
    }

    private void initThirdListView() {
        mEPGView = mRelativeLayout.findViewById(R.id.epgLeft);
        mThirdListView = (GeneralListView) mRelativeLayout.findViewById(R.id.list_epg);
        // When the EPG container gains focus, key handling switches to the custom dispatcher state
        // and the cursor moves onto the EPG list, with the chosen lookback date shown.
        mEPGView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    DispatchKeyEventMachine.getInstance().switchToCustomKeyEventState();
                    cursorOnThirdListView();
                    showNowSelectedLookbackItem();
                }
            }
        });
    }

    /**
     * Ignores results while the cursor is on the first list, and hides the EPG column when the
     * channel has no EPG for the date. Otherwise, the live list on today's date shows the live
     * EPG, while a past date or a lookback list shows playback items. Any case that has no
     * playback items to show closes the EPG column.
     */
    @Override
    public void onEPGLoaded(Channel channel, String date) {
        if (mCursorPosition != CursorPosition.ON_FIRST_LISTVIEW) {
            List<EPGData> epgsForThird = new ArrayList<EPGData>();
            EPGData epgData = channel.getEpgFromList(date);

            if (epgData == null) {
                hideEPG();
                hideLookbackDateArrow();
            } else {
                showEPG();
                epgsForThird.add(epgData);
                if (isChannelListOfLivePlay()) {
                    // For today the cursor starts on the last playback item, e.g. 6 items put it
                    // at index 5. With no items it starts at 0 and the date arrow stays hidden.
                    if (DateUtil.getNowDate().equals(date)) {
                        List<PlaybackItem> playbackItems = epgData.getPlaybackItems();
                        int currenIndex = 0;
                        if (playbackItems != null && playbackItems.size() > 0) {
                            currenIndex = playbackItems.size() - 1;
                        }
                        if (playbackItems != null && playbackItems.size() > 0) {
                            showLookbackDateArrow();
                        } else {
                            hideLookbackDateArrow();
                        }
                        mThirdListView.setListViewItems(mContext, epgsForThird, currenIndex,
                                ListViewItemType.EPG);
                        mThirdListView.setOnCursorMotionCallback(
                                mThirdListViewOnCursorMotionCallbackForLivePlay);
                    } else {
                        // A past date in the live list shows playback items from the first one.
                        // Without any, the EPG and date column close and the cursor returns to the
                        // channels.
                        List<PlaybackItem> playbackItems = epgData.getPlaybackItems();
                        if (playbackItems != null && playbackItems.size() > 0) {
                            mThirdListView
                                    .setListViewItems(mContext, epgsForThird, 0,
                                            ListViewItemType.PLAYBACK_EPG);
                            mThirdListView.setOnCursorMotionCallback(
                                    mThirdListViewOnCursorMotionCallbackForLookback);
                        } else {
                            hideLookbackDateArrow();
                            hideLookbackDate();
                            hideEPG();
                            cursorOnSecondListView();
                            return;
                        }

                    }
                } else {
                    // Outside the live list, playback items are shown from index 0. Simplified
                    // lookback has no date column, so its arrow and column are hidden and its own
                    // click handler is installed.
                    List<PlaybackItem> playbackItems = epgData.getPlaybackItems();
                    if (playbackItems != null && playbackItems.size() > 0) {
                        mThirdListView
                                .setListViewItems(mContext, epgsForThird, 0,
                                        ListViewItemType.PLAYBACK_EPG);
                        if (isSimplifiedLookback()) {
                            hideLookbackDateArrow();
                            hideLookbackDate();
                            mThirdListView.setOnCursorMotionCallback(
                                    mThirdListViewOnCursorMotionCallbackForSimplifiedLookback);
                        } else {
                            mThirdListView.setOnCursorMotionCallback(
                                    mThirdListViewOnCursorMotionCallbackForLookback);
                        }
                    } else {
                        hideLookbackDateArrow();
                        hideLookbackDate();
                        hideEPG();
                        return;
                    }
                }

                // Identity check: the info bar refreshes only when the loaded channel is the very
                // instance being played.
                if (mCurrentPlayChannel == channel) {
                    setInfoBottomPanelData(mCurrentPlayChannel);
                }
            }
        }
    }

    /**
     * True unless the cursor is on the date column or simplified lookback is active; clearEPGs
     * uses it to choose between hiding the EPG view and only emptying it.
     */
    private boolean isNowLiveEPG() {
        return mCursorPosition != CursorPosition.ON_LOOKBACK_DATE && !isSimplifiedLookback();
    }

    /**
     * Any one of three signals counts: the simplified-lookback request flag, the current play
     * type, or the title showing the lookback tab text.
     */
    private boolean isSimplifiedLookback() {
        return mGotoSimplifiedLookbackList || PlayTypeSwitcher.getInstance()
                .getCurrentPlayType() == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK || mTitle.getText().equals(
                mContext.getResources().getString(R.string.tab_menu_lookplay));
    }

    /**
     * Decided by comparing the title text with the live-play tab string, so the title text doubles
     * as mode state.
     */
    private boolean isChannelListOfLivePlay() {
        return mTitle.getText().equals(mContext.getResources().getString(R.string.tab_menu_liveplay));
    }

    private void initAnimations() {
        // The show animation ends by making the date column visible and hiding its arrow. The hide
        // animation ends by making the column invisible and brings the arrow back only if the EPG
        // can still take the cursor and simplified lookback is off.
        mShowChannelListAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        mShowLookbackDateAnim = (AnimationSet) AnimationUtils
                .loadAnimation(mContext, R.anim.scale_toright);
        mShowLookbackDateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.e(TAG, "mShowLookbackDateAnim onAnimationStart()======>");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the animation ends, so a showLookbackDate call
                // during the animation still sees INVISIBLE.
                mLookbackDateContainer.setVisibility(View.VISIBLE);
                hideLookbackDateArrow();
            }
        });

        mHideLookbackDateAnim = (AnimationSet) AnimationUtils
                .loadAnimation(mContext, R.anim.scale_toleft);
        mHideLookbackDateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLookbackDateContainer.setVisibility(View.INVISIBLE);
                if (isCursorCanMoveToThirdListView() && !mGotoSimplifiedLookbackList) {
                    showLookbackDateArrow();
                }
            }
        });
    }

    /**
     * Shows the EPG column, and also the date arrow while the date column is closed and simplified
     * lookback is off.
     */
    private void showEPG() {
        if (mEPGView.getVisibility() != View.VISIBLE) {
            mEPGView.setVisibility(View.VISIBLE);
        }
        if (mLookbackDateContainer.getVisibility() != View.VISIBLE && !mGotoSimplifiedLookbackList) {
            showLookbackDateArrow();
        }
    }

    /**
     * Hiding the EPG always hides the date arrow as well.
     */
    private void hideEPG() {
        mEPGView.setVisibility(View.INVISIBLE);
        hideLookbackDateArrow();
    }

    private void hideLookbackDateArrow() {
        mShowLookbackDateArrow.setVisibility(View.INVISIBLE);
    }

    private void showLookbackDateArrow() {
        if (mShowLookbackDateArrow.getVisibility() != View.VISIBLE) {
            mShowLookbackDateArrow.setVisibility(View.VISIBLE);
        }
    }

    private void setSecondListViewTitle(String text) {
        // Looks the view up on each call; it is the same view as mTopTitles[1].
        TextView typeNameView = (TextView) mRelativeLayout.findViewById(R.id.typename);
        typeNameView.setText(text);
    }

    /**
     * Queues the request stamped now and fires LOAD_EPG_TIMER at once; LoadEPGTask decides when a
     * real request goes out. sendEmptyMessage leaves any delayed check queued until the next
     * schedule call removes it.
     */
    private void loadEPG(Channel channel, String date) {
        mLoadEPGTask.addChannelAndDate(channel, date, System.currentTimeMillis());
        mTimerHandler.sendEmptyMessage(LOAD_EPG_TIMER);
    }

    /**
     * The cursor may enter the EPG list only when the list is visible and holds playback items
     * ahead of the live ones.
     */
    private boolean isCursorCanMoveToThirdListView() {
        return mEPGView.getVisibility() == View.VISIBLE && mThirdListView
                .hasPlaybackItemsBeforeLiveEPGs();
    }

    private void clearEPGs() {
        if (!isNowLiveEPG()) {
            clearEPGsWithLayoutVisible();
        } else {
            if (mEPGView.getVisibility() == View.VISIBLE) {
                hideEPG();
            }
        }
    }

    private void clearEPGsWithLayoutVisible() {
        mThirdListView.clearListViewData();
    }

    /**
     * Takes the channel at the given position in the current category. Any failure, such as an
     * index out of range, is logged and yields a blank Channel rather than null.
     */
    private Channel getCurrrentSelectChannel(int index) {
        Channel channel;
        try {
            int categoryIndex = mFirstListView.getCurrentItemndex();
            channel = mChannelTable.getChannelsByIndex(categoryIndex).get(index);
        } catch (Exception e) {
            Log.e(TAG, "getCurrrentSelectChannel()====>EXCEPTION:" + e.getLocalizedMessage());
            channel = new Channel();
        }

        return channel;
    }

    /**
     * Same lookup, using the second list's current index as the position.
     */
    private Channel getCurrrentSelectChannel() {
        Channel channel;
        try {
            int categoryIndex = mFirstListView.getCurrentItemndex();
            int channelIndex = mSecondListView.getCurrentItemndex();
            channel = mChannelTable.getChannelsByIndex(categoryIndex).get(channelIndex);
        } catch (Exception e) {
            Log.e(TAG, "getCurrrentSelectChannel()====>EXCEPTION:" + e.getLocalizedMessage());
            channel = new Channel();
        }

        return channel;
    }

    /**
     * In simplified lookback the first list holds lookback channels, so its index picks from
     * getLookbackChannels. A negative index counts as 0, and an index past the end yields a blank
     * Channel, e.g. index 5 with 5 channels.
     */
    private Channel getCurrentSelectedLookbackChannel() {
        Channel channel;
        int categoryIndex = mFirstListView.getCurrentItemndex();
        if (categoryIndex < 0) {
            categoryIndex = 0;
        }

        List<Channel> channels = getLookbackChannels();
        channel = categoryIndex > channels.size() - 1 ? new Channel() : channels.get(categoryIndex);
        return channel;
    }

    /**
     * Returns 2 when a custom live category exists and 1 otherwise; getLookbackChannels starts
     * scanning categories at this index.
     */
    private int getBaseCategoryIndex() {
        ProgramScheduleBLL programSchedulBLL = new ProgramScheduleBLL();
        int baseCateIndex = programSchedulBLL.isHasCustomLive() ? 1 : 0;
        baseCateIndex = baseCateIndex + 1;
        return baseCateIndex;
    }

    /**
     * Cache filled by the first getLookbackChannels call and emptied by onChannelListChange.
     */
    List<Channel> lookbackChannels = new ArrayList<Channel>();

    /**
     * Returns the cache when it is non-empty. Otherwise it walks the categories from
     * getBaseCategoryIndex and keeps channels whose alias is set and is not a placeholder literal,
     * skipping excluded ids. A channel listed in two scanned categories is added twice, and an
     * empty result is rebuilt on every call.
     */
    public List<Channel> getLookbackChannels() {
        if (lookbackChannels.size() > 0) {
            return lookbackChannels;
        }
        int start = getBaseCategoryIndex();
        int length = mChannelTable.getCategoryCount();
        for (int i = start; i < length; i++) {
            List<Channel> channels = mChannelTable.getChannelsByIndex(i);
            for (Channel channel : channels) {
                if (channel._aliasName != null && !"unknow".equals(channel._aliasName) && !""
                        .equals(channel._aliasName)) {
                    if (!filterSpecialChannelByChannelId(channel._id)) {
                        continue;
                    }
                    lookbackChannels.add(channel);
                }
            }
        }
        return lookbackChannels;
    }

    /**
     * Same alias test as getLookbackChannels; it decides whether a live channel gets an EPG
     * request.
     */
    private boolean isChannelHasValidAliasName(Channel channel) {
        return channel._aliasName != null && !"".equals(channel._aliasName) && !"unknow"
                .equals(channel._aliasName) && !"".equals(channel._aliasName);
    }

    /**
     * Maps the date column's current index onto a freshly built date list.
     */
    private WeekDate getCurrentSelectedLookbackWeekDate() {
        List<WeekDate> weekDates = getLookbackWeekDates();
        int index = mLookbackDateListView.getCurrentItemndex();
        WeekDate selectedDate = weekDates.get(index);
        return selectedDate;
    }

    /**
     * Acts only in LOOKBACK mode when the selected channel equals the one saved in
     * CurrentLookbackPosition; it then highlights the date column's current item.
     */
    private void showNowSelectedLookbackDateItem() {
        Channel channel = getCurrrentSelectChannel();
        if (PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.LOOKBACK && channel
                .equals(CurrentLookbackPosition.getInstance().channel)) {
            List<WeekDate> weekDates = getLookbackWeekDates();
            WeekDate nowSelectedWeekDate = CurrentLookbackPosition.getInstance().weekDate;
            for (WeekDate weekDate : weekDates) {
                if (weekDate.getDate().equals(nowSelectedWeekDate.getDate())) {
                    weekDates.indexOf(weekDate);
                    break;
                }
            }
            showNowSelectedLookbackItem();
        }
    }

    /**
     * Moves the cursor to the date column. It clears the EPG highlight and chosen-item icon,
     * redraws the dates, opens the column with its animation and lights title 3.
     */
    private void cursorOnLookbackDate() {
        mCursorPosition = CursorPosition.ON_LOOKBACK_DATE;
        mThirdListView.resetAllChildViewState();
        mThirdListView.hideNowChooseItemIcon();
        mLookbackDateListView.updateListView();
        mLookbackDateListView.resetAllChildViewState();
        mLookbackDateListView.cursorOnCurrentItemView();
        showLookbackDate();
        lightenTopTitle(3);
    }

    /**
     * Moves the cursor to the first list and clears the second list's highlight and icon.
     */
    private void cursorOnFirstListView() {
        mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
        mSecondListView.resetAllChildViewState();
        mSecondListView.hideNowChooseItemIcon();
        mFirstListView.cursorOnCurrentItemView();
        mFirstListView.hideNowChooseItemIcon();
        lightenTopTitle(0);

    }

    /**
     * Moves the cursor to the second list, marks the chosen category, closes the date column and
     * hides the EPG "more" arrow (index 1).
     */
    private void cursorOnSecondListView() {
        mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;
        mFirstListView.resetAllChildViewState();
        mFirstListView.showNowChooseItemIcon();
        mThirdListView.resetAllChildViewState();
        mSecondListView.hideNowChooseItemIcon();
        mSecondListView.cursorOnCurrentItemView();
        hideLookbackDate();
        hideMoreItemArrowIcon(1);
        lightenTopTitle(1);
    }

    /**
     * Moves the cursor to the EPG list and marks the chosen channel.
     */
    private void cursorOnThirdListView() {
        mCursorPosition = CursorPosition.ON_THIRD_LISTVIEW;
        mSecondListView.resetAllChildViewState();
        mSecondListView.showNowChooseItemIcon();
        mThirdListView.cursorOnCurrentItemView();
        lightenTopTitle(2);
    }

    private void showLookbackDate() {
        // Animates only from INVISIBLE, so repeated calls or a GONE column do nothing.
        if (mLookbackDateContainer.getVisibility() == View.INVISIBLE) {
            mLookbackDateContainer.startAnimation(mShowLookbackDateAnim);
        }
    }

    private void hideLookbackDate() {
        if (mLookbackDateContainer.getVisibility() == View.VISIBLE) {
            mLookbackDateContainer.startAnimation(mHideLookbackDateAnim);
        }
        // Date highlights are cleared even when the column was already closed.
        showNoLookbackItemSelected();
    }

    private void showNoLookbackItemSelected() {
        mLookbackDateListView.resetAllChildViewState();
    }

    private void showNowSelectedLookbackItem() {
        mLookbackDateListView.showCurrentSelectedItemView();
    }

    /**
     * Attaches a panel's view to the shared layout. A failure, such as adding a view that already
     * has a parent, is logged and swallowed.
     */
    @Override
    public void addPanel(Panel view, RelativeLayout.LayoutParams rlp) {
        View mView = view.getLayout();
        Log.e("ClassicStyleUI", "addPanel()======>view hashCode=" + mView.hashCode());
        try {
            mRelativeLayout.addView(mView, rlp);
        } catch (Exception e) {
            Log.e(TAG, "addPanel()====>ERROR:" + e.getLocalizedMessage());
        }
    }

    public RelativeLayout getLayout() {
        return this.mRelativeLayout;
    }

    /**
     * Refills the lists if the first one is empty. If the list is hidden, it closes the editor
     * panels, sets the columns up for the play type (a simplified-lookback request takes
     * precedence), places the cursor, shows the list on top and takes key events. If the list is
     * already shown, only a simplified-lookback request or mode rebuilds it. Returns true when
     * something was shown or rebuilt.
     */
    @Override
    public boolean showChannelList() {
        UIDebug.log(TAG, "showChannelList()======>");
        boolean isSomeListVisible = false;

        if (isChannelListContentBlank()) {
            onChannelListChange(mUIActionResponser.getChannelTable());
        }

        PlayTypeSwitcher.PlayType playType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        UIDebug.log(TAG, "mGotoSimplifiedLookbackList == " + mGotoSimplifiedLookbackList
                + ", playType = " + playType);
        if (!isChannelListVisible()) {
            isSomeListVisible = true;
            hideSomePanels();
            setTransparentBackground();

            if (mGotoSimplifiedLookbackList) {
                switchToSimplifiedLookback();
            } else {

                switch (playType) {
                    case LIVE:
                    case LIVE_LOOKBACK:
                        switchToLivePlay();
                        break;
                    case LOOKBACK:
                        switchToLookback();
                        break;
                    case SIMPLIFIED_LOOKBACK:
                        switchToSimplifiedLookback();
                        break;
                }

            }

            locateCursor();

            mChannelListLayout.setVisibility(View.VISIBLE);
            mChannelListLayout.bringToFront();
            // From here this UI receives key events until hideChannelList hands them back.
            ComponentFactory.getInstance().setKeyEventObserver(this);

        } else {

            if (mGotoSimplifiedLookbackList) {
                isSomeListVisible = true;
                switchToSimplifiedLookback();
            } else {

                switch (playType) {
                    case SIMPLIFIED_LOOKBACK:
                        isSomeListVisible = true;
                        switchToSimplifiedLookback();
                        break;
                }

            }


        }


        return isSomeListVisible;

    }

    private void hideSomePanels() {
        hideChannelNumberEditorPanel();
        hideChannelSequenceEditorPanel();
    }

    @Override
    public boolean hideChannelList() {
        boolean hideListSuccess = false;
        super.hideChannelList();
        // Returns true only if the list was visible; onKeyDown uses that to decide whether BACK
        // was used.
        if (isChannelListVisible()) {
            hideListSuccess = true;
            setTransparentBackground();
            mChannelListLayout.setVisibility(View.INVISIBLE);
            // Key events return to whichever observer CurrentKeyEventDealer holds.
            ComponentFactory.getInstance()
                    .setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
            // Clearing the flag ends a simplified-lookback request, so the next showChannelList
            // follows the play type again.
            mGotoSimplifiedLookbackList = false;
        }
        return hideListSuccess;
    }

    /**
     * After BACK closes the list during simplified lookback, this reopens it on the live-play
     * layout at the lookback channel, with the auto-hide timer running and the slide-in animation.
     * It does nothing if the title already reads live play.
     */
    private void showChannelListOfLivePlay() {
        PlayTypeSwitcher.PlayType curPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        if (curPlayType == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK && !isChannelListOfLivePlay())
        {
            UIDebug.log(TAG, "I will show channel list of live play!!!!!!!!!");
            mCurrentPlayChannel = CurrentLookbackPosition.getInstance().channel;
            switchToLivePlay();
            cursorLocateAtCurrentPlayChannel();
            mChannelListLayout.setVisibility(View.VISIBLE);
            mChannelListLayout.bringToFront();
            ComponentFactory.getInstance().setKeyEventObserver(this);
            waitForHideChannelList();
            mChannelListLayout.startAnimation(mShowChannelListAnim);
        }
    }

    private boolean isChannelListContentBlank() {
        if (mFirstListView.isItemsEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void locateCursor() {
        PlayTypeSwitcher.PlayType playType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        // A simplified-lookback request and the LOOKBACK and SIMPLIFIED_LOOKBACK types restore the
        // saved lookback position; LIVE places the cursor on the channel and LIVE_LOOKBACK on
        // today's EPG.
        if (mGotoSimplifiedLookbackList) {
            cursorLocateAtCurrentLookbackPositionEpg();
        } else {
            switch (playType) {
                case LIVE:
                    cursorLocateAtCurrentPlayChannel();
                    break;
                case LIVE_LOOKBACK:
                    cursorLocateAtCurrentPlayChannelEPG();
                    break;
                case LOOKBACK:
                    cursorLocateAtCurrentLookbackPositionEpg();
                    break;
                case SIMPLIFIED_LOOKBACK:
                    cursorLocateAtCurrentLookbackPositionEpg();
                    break;
            }
        }

    }

    /**
     * Places the cursor on the played channel within its category. If that instance is not in the
     * list, the id is matched instead; with several matches the last one wins, and with none the
     * first channel is used.
     */
    private void cursorLocateAtCurrentPlayChannel() {
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
        mFirstListView.showNowChooseItemIcon();
        List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
        int channelIndex = channels.indexOf(mCurrentPlayChannel);
        UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex=" + categoryIndex
                + ",channel's name=" + mCurrentPlayChannel._name + ",channelIndex=" + channelIndex
                + ",channel's_id="
                + mCurrentPlayChannel._id);


        if (channelIndex < 0) {
            channelIndex = 0;
            for (int i = 0, length = channels.size(); i < length; i++) {
                if (mCurrentPlayChannel._id == channels.get(i)._id) {
                    channelIndex = i;
                }
            }
        }

        mSecondListView.setListViewChannelItems(mContext, channels, channelIndex, true);
        cursorOnSecondListView();
    }

    /**
     * Opens today's EPG of the saved lookback channel at its saved programme index; the EPG and
     * cursor are shown only if that EPG exists.
     */
    private void cursorLocateAtCurrentPlayChannelEPG() {
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        mFirstListView.resetAllChildViewState();
        mFirstListView.showNowChooseItemIcon();
        mSecondListView.resetAllChildViewState();
        mSecondListView.showNowChooseItemIcon();

        List<EPGData> listEpgData = new ArrayList<EPGData>();
        String nowDate = DateUtil.getNowDate();
        EPGData nowEpgData = CurrentLookbackPosition.getInstance().channel.getEpgFromList(nowDate);
        listEpgData.add(nowEpgData);
        mThirdListView.setListViewItems(mContext, listEpgData,
                CurrentLookbackPosition.getInstance().epgIndex,
                ListViewItemType.EPG);

        if (nowEpgData == null) {
            hideEPG();
        } else {
            showEPG();
            cursorOnThirdListView();
            hideLookbackDate();
            hideLookbackDateArrow();
        }

    }

    /**
     * Restores the saved lookback channel, date and programme index. With no EPG for that date the
     * cursor falls back to the channel column, and the date column opens only for LOOKBACK.
     */
    private void cursorLocateAtCurrentLookbackPositionEpg() {
        mFirstListView.resetAllChildViewState();
        mFirstListView.showNowChooseItemIcon();
        mSecondListView.resetAllChildViewState();
        mSecondListView.showNowChooseItemIcon();

        getLookbackWeekDates();
        List<EPGData> listEpgData = new ArrayList<EPGData>();
        String lookbackDate = CurrentLookbackPosition.getInstance().weekDate.getDate();
        Channel channel = CurrentLookbackPosition.getInstance().channel;
        EPGData nowEpgData = channel.getEpgFromList(lookbackDate);
        listEpgData.add(nowEpgData);
        mThirdListView.setListViewItems(mContext, listEpgData,
                CurrentLookbackPosition.getInstance().epgIndex,
                ListViewItemType.PLAYBACK_EPG);
        if (nowEpgData == null) {
            hideEPG();
            hideLookbackDate();
            hideLookbackDateArrow();
            cursorOnSecondListView();
        } else {
            showEPG();
            cursorOnThirdListView();

            PlayTypeSwitcher.PlayType curPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
            if (curPlayType == PlayTypeSwitcher.PlayType.LOOKBACK) {
                showLookbackDate();
                showNowSelectedLookbackDateItem();
            } else {
                hideLookbackDate();
                hideLookbackDateArrow();
            }

        }
    }

    private List<WeekDate> mWeekDates;
    private List<WeekDate> mLookbackWeekDates;

    /**
     * Full list from DateUtil; the live EPG click stores its first entry as the lookback date.
     */
    private List<WeekDate> getWeekDates() {
        mWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
        return mWeekDates;
    }

    /** The 30 days before today, without today itself. */
    private List<WeekDate> getLookbackWeekDates() {
        mLookbackWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
        // Rebuilt from the current date on each call, and callers index it by list position.
        // remove(0) needs the list from DateUtil to be mutable.
        mLookbackWeekDates.remove(0);
        return mLookbackWeekDates;
    }

    @Override
    public void setCurrentPlayChannel(Channel channel) {
        mCurrentPlayChannel = channel;
    }

    /**
     * Set by setCurrentSelectedPlayType and cleared only in hideChannelList. While set,
     * showChannelList and locateCursor use simplified lookback whatever the play type.
     */
    private boolean mGotoSimplifiedLookbackList = false;

    @Override
    public void setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType playType) {
        // Other play types leave the flag as it was.
        if (playType == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK) {
            mGotoSimplifiedLookbackList = true;
        }
    }

    @Override
    public void waitForHideChannelList() {
        // Restarts rather than adds, so each call postpones hiding by a full 8 s from now.
        mTimerHandler.removeMessages(HIDE_CHANNELLIST_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_CHANNELLIST_TIMER, SHOW_CHANNEL_LIST_TIME);

    }

    @Override
    public void cancelHideChannelListTimer() {
        // Drops the pending auto-hide and hides the list immediately.
        mTimerHandler.removeMessages(HIDE_CHANNELLIST_TIMER);
        hideChannelList();
    }

    @Override
    public boolean isChannelListVisible() {
        return mChannelListLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void requestRefreshChannelList() {
        UIDebug.log(TAG, "requestRefreshChannelList()=====>");
        onChannelListChange(mUIActionResponser.getChannelTable());
    }

    /**
     * Replaces the table and empties the lookback channel cache so it rebuilds from the new table.
     * It then resets the first list to all categories and the second to category 0's channels,
     * both at index 0.
     */
    @Override
    public void onChannelListChange(final ChannelTable channelTable) {
        UIDebug.log(TAG, "onChannelListChange()=====>");
        mChannelTable = channelTable;
        lookbackChannels.clear();

        int categoryCount = mChannelTable.getCategoryCount();
        List<String> categorys = new ArrayList<String>();
        for (int i = 0; i < categoryCount; i++) {
            categorys.add(mChannelTable.getCategoryName(i));
        }
        mFirstListView.setListViewItems(mContext, categorys, 0, ListViewItemType.STRING);
        mSecondListView
                .setListViewItems(mContext, channelTable.getChannelsByIndex(0), 0,
                        ListViewItemType.CHANNEL);
    }

    /** Returns false for channels that are excluded from the lookback list. */
    private boolean filterSpecialChannelByChannelId(int channelId) {
        // Fills the shared id list on the first call only.
        if (mWithoutEPGChannelIds.size() <= 0) {
            mWithoutEPGChannelIds.add(1029);
            mWithoutEPGChannelIds.add(1031);
            mWithoutEPGChannelIds.add(1006);
        }
        for (Integer channel_id : mWithoutEPGChannelIds) {
            // channel_id is unboxed for the == test, so the values compare numerically.
            if (channel_id == channelId) {
                return false;
            }
        }
        return true;
    }

    /**
     * BACK first tries to close the list, and CENTER opens it when hidden. Any other key, and BACK
     * with the list already hidden, goes to the column under the cursor, but only while the list
     * is visible. Returning false means the key was not used here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        UIDebug.log(TAG, "onKeyDown()======>");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hideChannelList()) {
                    // Closing may reopen the list straight away in live-play form, as
                    // showChannelListOfLivePlay decides.
                    showChannelListOfLivePlay();
                    return handled;
                } else {
                    break;
                }
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isChannelListVisible()) {
                    showChannelList();
                    return handled;
                }
                break;
            default:
                break;
        }

        switch (mCursorPosition) {
            case ON_FIRST_LISTVIEW:
                if (isChannelListVisible()) {
                    if (mFirstListView.handleKeyEvent(keyCode, event)) {
                        return handled;
                    }
                }
                break;
            case ON_SECOND_LISTVIEW:
                if (isChannelListVisible()) {
                    if (mSecondListView.handleKeyEvent(keyCode, event)) {
                        return handled;
                    }
                }
                break;
            case ON_THIRD_LISTVIEW:
                if (isChannelListVisible()) {
                    if (mThirdListView.handleKeyEvent(keyCode, event)) {
                        return handled;
                    }
                }
                break;
            case ON_LOOKBACK_DATE:
                if (isChannelListVisible()) {
                    if (mLookbackDateListView.handleKeyEvent(keyCode, event)) {
                        return handled;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Works only while the title is selected. LEFT or RIGHT calls switchToLookback when the title
     * reads live play and switchToLivePlay otherwise, and DOWN moves the cursor to the first list.
     * Other keys, or an unselected title, return false.
     */
    public boolean leftRightKeyOnTypeTitleToChangePlayType(int keyCode) {
        boolean isChangePlayType = false;
        if (mTitle.isSelected()) {
            isChangePlayType = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mTitle.getText()
                            .equals(mContext.getResources().getString(R.string.tab_menu_liveplay))) {
                        switchToLookback();
                    } else {
                        switchToLivePlay();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mTitle.setSelected(false);
                    mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
                    mFirstListView.cursorOnCurrentItemView();
                    break;
                default:
                    isChangePlayType = false;
                    break;
            }
        }

        return isChangePlayType;

    }


    /**
     * Fills the first list with all categories at the played channel's category and the second
     * with that category's channels at the played channel. It installs the live-play handlers and
     * starts with the EPG column hidden.
     */
    private void switchToLivePlay() {
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        List<String> categorys = new ArrayList<String>();
        int categoryLength = mChannelTable.getCategoryCount();
        for (int i = 0; i < categoryLength; i++) {
            categorys.add(mChannelTable.getCategoryName(i));
        }
        int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
        mFirstListView.setCurrentItemIndex(categoryIndex);
        mFirstListView.setListViewItems(mContext, categorys, categoryIndex, ListViewItemType.STRING);
        mFirstListView
                .setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);

        List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
        int channelIndex = channels.indexOf(mCurrentPlayChannel);


        mSecondListView.setListViewItems(mContext, channels, channelIndex, ListViewItemType.CHANNEL);
        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);

        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLivePlay);

        setSecondListViewTitle(mChannelTable.getCategoryName(categoryIndex));

        hideEPG();
        hideLookbackDateArrow();
    }

    /**
     * Rebuilds the columns around CurrentLookbackPosition: the saved channel's category and
     * position (matched by identity, then by id with the last match winning), the lookback EPG
     * handler, and the date column set to the saved date.
     */
    private void switchToLookback() {
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));

        List<String> categorys = new ArrayList<String>();
        int categoryLength = mChannelTable.getCategoryCount();
        int categoryIndex = mChannelTable
                .getCategoryIndex(CurrentLookbackPosition.getInstance().channel._categoryId);
        for (int i = 0; i < categoryLength; i++) {
            categorys.add(mChannelTable.getCategoryName(i));
        }
        mFirstListView.setListViewItems(mContext, categorys, categoryIndex, ListViewItemType.STRING);
        mFirstListView
                .setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);

        setSecondListViewTitle(mChannelTable.getCategoryName(categoryIndex));
        List<Channel> categoryChannels = mChannelTable.getChannelsByIndex(categoryIndex);
        int channelIndex = categoryChannels
                .indexOf(CurrentLookbackPosition.getInstance().channel);

        if (channelIndex < 0) {
            channelIndex = 0;
            for (int i = 0, length = categoryChannels.size(); i < length; i++) {
                if (CurrentLookbackPosition.getInstance().channel._id == categoryChannels
                        .get(i)._id) {
                    channelIndex = i;
                }
            }
        }

        // A saved lookback date equal to today changes the play type to LIVE_LOOKBACK and makes
        // that channel the current play channel.
        if ((DateUtil.getNowDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate()))) {
            PlayTypeSwitcher.getInstance().setPlayType(PlayTypeSwitcher.PlayType.LIVE_LOOKBACK);
            mCurrentPlayChannel = CurrentLookbackPosition.getInstance().channel;
        }
        mSecondListView
                .setListViewItems(mContext, categoryChannels, channelIndex, ListViewItemType.CHANNEL);

        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);

        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLookback);
        List<WeekDate> weekDates = getLookbackWeekDates();
        int selectedDateIndex = 0;
        // Dates are matched by string; without a match the first date stays selected.
        for (WeekDate weekDate : weekDates) {
            if (weekDate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())) {
                selectedDateIndex = weekDates.indexOf(weekDate);
            }
        }
        mLookbackDateListView.setCurrentItemIndex(selectedDateIndex);
        mLookbackDateListView.updateListView();
    }

    /**
     * Puts lookback channel names in the first list and lookback dates in the second list, both at
     * the saved position, and installs the simplified handlers. The date column is not used in
     * this mode.
     */
    private void switchToSimplifiedLookback() {
        UIDebug.log(TAG, "switchToSimplifiedLookback===>");
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_lookplay));

        List<String> categorys = new ArrayList<String>();
        List<Channel> channels = getLookbackChannels();

        for (int i = 0; i < channels.size(); i++) {
            categorys.add(channels.get(i)._name);
        }
        int channelIndex = channels.indexOf(CurrentLookbackPosition.getInstance().channel);


        // Falls back from identity to an id match (the last match wins), and to 0 when nothing
        // matches.
        if (channelIndex < 0) {
            channelIndex = 0;
            for (int i = 0, length = channels.size(); i < length; i++) {
                if (CurrentLookbackPosition.getInstance().channel._id == channels.get(i)._id) {
                    channelIndex = i;
                }
            }
        }

        if (channelIndex < 0) {
            channelIndex = 0;
        }

        mFirstListView.setListViewItems(mContext, categorys, channelIndex, ListViewItemType.STRING);
        mFirstListView
                .setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForSimplifiedLookback);
        // With no lookback channels the heading uses the select-date string, so get is never
        // called on an empty list.
        if (categorys.size() > 0) {
            setSecondListViewTitle(categorys.get(channelIndex));
        } else {
            setSecondListViewTitle(mContext.getResources().getString(R.string.select_date));
        }

        List<WeekDate> weekDates = getLookbackWeekDates();

        // Matches by identity first, then the first date with the same string, then falls back to
        // index 0.
        int currentWeekDateIndex = weekDates.indexOf(CurrentLookbackPosition.getInstance().weekDate);

        if (currentWeekDateIndex < 0) {
            for (WeekDate weekDate : weekDates) {
                if (weekDate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())) {
                    currentWeekDateIndex = weekDates.indexOf(weekDate);
                    break;
                }
            }
        }

        if (currentWeekDateIndex < 0) {
            currentWeekDateIndex = 0;
        }

        mSecondListView
                .setListViewItems(mContext, weekDates, currentWeekDateIndex, ListViewItemType.DATE);
        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForSimplifiedLookback);

        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForSimplifiedLookback);
        hideLookbackDateArrow();
        hideLookbackDate();
    }

    private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {

        @Override
        public void onCursorMove(int position, View view) {
            // Moving over a category replaces the second list with its channels from the top and
            // renames the heading.
            List<Channel> channels = mChannelTable.getChannelsByIndex(position);
            mSecondListView
                    .setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
            setSecondListViewTitle(mChannelTable.getCategoryName(position));
            showNoLookbackItemSelected();
        }

        @Override
        public boolean onCursorMoveUpOut() {
            return false;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            // Entering the second column happens only when the category has channels; true is
            // returned either way.
            if (!mSecondListView.isItemsEmpty()) {
                cursorOnSecondListView();
            }
            return true;
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {

        }
    };

    private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {

        @Override
        public void onCursorMove(int position, View view) {
            // In simplified lookback a move only renames the heading to the channel name; the EPG
            // is fetched once the cursor moves among the dates.
            List<Channel> channels = getLookbackChannels();
            if ((position >= 0) && (position <= channels.size() - 1)) {
                setSecondListViewTitle(channels.get(position)._name);
            }

        }

        @Override
        public boolean onCursorMoveUpOut() {
            return false;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            cursorOnSecondListView();
            return true;
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {

        }

    };


    private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {

        @Override
        public void onCursorMove(int position, View view) {
            // The EPG is cleared or hidden first. Only channels with a usable alias get a request
            // for today, and those also reset the date column to its first entry.
            final Channel channel = getCurrrentSelectChannel(position);
            clearEPGs();
            if (isChannelHasValidAliasName(channel)) {
                final String nowDate = DateUtil.getNowDate();
                loadEPG(channel, nowDate);
                mLookbackDateListView.setCurrentItemIndex(0);
            }
        }

        @Override
        public void onCursorClick(int position, View view) {
            if (mSecondListView.isItemsEmpty()) {
                return;
            }

            // Without a registered OnKeyEventCallback a click does nothing.
            if (mOnKeyEventCallback != null) {
                Channel channel = getCurrrentSelectChannel(position);
                mOnKeyEventCallback.onPlayChannel(channel);
                // The live-play dealer becomes the stored observer, which hideChannelList then
                // installs for key events.
                CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = CurrentKeyEventDealer
                        .getInstance().mLivePlayEventDealer;
                hideChannelList();
            }
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {
            if (reachEnd) {
                hideMoreItemArrowIcon(0);
            } else {
                showMoreItemArrowIcon(0);
            }
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnFirstListView();
            hideEPG();
            return true;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            // Moving right requires EPG items plus playback items before the live ones; true is
            // returned either way.
            if (!mThirdListView.isItemsEmpty()) {
                if (isCursorCanMoveToThirdListView()) {
                    cursorOnThirdListView();
                }
            }
            return true;
        }

    };

    private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {

        @Override
        public void onCursorMove(int position, View view) {
            // Moves and clicks both hide the EPG and queue a load for the selected lookback
            // channel on the date at this position.
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> weekDates = getLookbackWeekDates();
            if ((position >= 0) && (position <= weekDates.size() - 1)) {
                WeekDate weekDate = weekDates.get(position);
                hideEPG();
                loadEPG(channel, weekDate.getDate());
            }
        }

        @Override
        public void onCursorClick(int position, View view) {
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> weekDates = getLookbackWeekDates();
            if ((position >= 0) && (position <= weekDates.size() - 1)) {
                WeekDate weekDate = weekDates.get(position);
                hideEPG();
                loadEPG(channel, weekDate.getDate());
            }
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnFirstListView();
            hideEPG();
            // Leaving left resets the date list and the EPG cursor to their first entries.
            mSecondListView.setCurrentItemIndex(0);
            mSecondListView.updateListView();
            mThirdListView.setCurrentItemIndex(0);
            return true;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            // Enters the EPG only when its view is not INVISIBLE, i.e. after a load has shown it.
            if (mEPGView.getVisibility() != View.INVISIBLE) {
                cursorOnThirdListView();
            }

            return true;
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {
            if (reachEnd) {
                hideMoreItemArrowIcon(0);
            } else {
                showMoreItemArrowIcon(0);
            }
        }

    };

    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {

        @Override
        public boolean onCursorMoveUpOut() {
            return true;
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            // Moving right opens the date column.
            cursorOnLookbackDate();
            return true;
        }

        // Plays the clicked programme from today's EPG of the selected channel as LIVE_LOOKBACK,
        // toasts its name and records channel, date and position in CurrentLookbackPosition before
        // closing the list. A missing EPG or a position past the items throws inside the try and
        // is only logged.
        @Override
        public void onCursorClick(int position, View view) {
            Channel channel = getCurrrentSelectChannel();
            try {

                EPGData epgData = channel.getEpgFromList(DateUtil.getNowDate());
                List<PlaybackItem> playbackItems = epgData.getPlaybackItems();
                PlaybackItem playbackItem = playbackItems.get(position);
                String lookbackProgramname = playbackItem.getProgramname();
                toastText(lookbackProgramname, 40);
                UIDebug.log(TAG, "program'name = " + lookbackProgramname);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel
                        .setPlaybackChannelProgramName(playbackItem.getProgramname());


                CurrentLookbackPosition.getInstance()
                        .setCurrentLookbackPosition(channel, getWeekDates().get(0), position);

                mUIActionResponser.playLookbackChannel(playbackItem,
                        0, PlayTypeSwitcher.PlayType.LIVE_LOOKBACK);

                setCurrentPlayChannel(channel);
                hideChannelList();


            } catch (Exception e) {
                Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());

            }
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {
            // Hides arrow 2 whatever reachEnd says.
            hideMoreItemArrowIcon(2);
        }

    };

    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            // This mode has no date column, so moving right does nothing.
            return true;
        }

        @Override
        public void onCursorClick(int position, View view) {
            // The date comes from the second list's index, since dates live there in this mode;
            // the programme plays as SIMPLIFIED_LOOKBACK.
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> weekDates = getLookbackWeekDates();
            try {

                WeekDate weekDate = weekDates.get(mSecondListView.getCurrentItemndex());
                PlaybackItem playbackItem = channel.getEpgFromList(weekDate.getDate())
                        .getPlaybackItems().get(position);
                String lookbackProgramname = playbackItem.getProgramname();
                toastText(lookbackProgramname, 40);
                UIDebug.log(TAG, "program'name = " + lookbackProgramname);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel
                        .setPlaybackChannelProgramName(playbackItem.getProgramname());

                CurrentLookbackPosition.getInstance().setCurrentLookbackPosition(channel, weekDate, position);

                mUIActionResponser.playLookbackChannel(playbackItem,
                        0, PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK);

                hideChannelList();
                setCurrentPlayChannel(channel);


            } catch (Exception e) {
                Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());

            }


        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {
            if (reachEnd) {
                hideMoreItemArrowIcon(1);
            } else {
                showMoreItemArrowIcon(1);
            }
        }

    };

    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback() {

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }

        @Override
        public boolean onCursorMoveRightOut() {
            cursorOnLookbackDate();
            return true;
        }

        @Override
        public void onCursorClick(int position, View view) {

            // The channel comes from the second list and the date from the date column; the
            // programme plays as LOOKBACK.
            Channel channel = getCurrrentSelectChannel();
            WeekDate weekDate = getCurrentSelectedLookbackWeekDate();

            try {

                PlaybackItem playbackItem = channel.getEpgFromList(weekDate.getDate())
                        .getPlaybackItems().get(position);
                String lookbackProgramname = playbackItem.getProgramname();
                toastText(lookbackProgramname, 40);
                UIDebug.log(TAG, "program'name = " + lookbackProgramname);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel
                        .setPlaybackChannelProgramName(playbackItem.getProgramname());

                CurrentLookbackPosition.getInstance()
                        .setCurrentLookbackPosition(channel, weekDate, position);

                mUIActionResponser.playLookbackChannel(playbackItem,
                        0, PlayTypeSwitcher.PlayType.LOOKBACK);

                hideChannelList();
                setCurrentPlayChannel(channel);


            } catch (Exception e) {
                Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());
            }
        }

        @Override
        public void onReachedLastPage(boolean reachEnd) {
            if (reachEnd) {
                hideMoreItemArrowIcon(1);
            } else {
                showMoreItemArrowIcon(1);
            }
        }

    };

    /**
     * A touch opens the list when it is hidden; returns true only in that case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UIDebug.log(TAG, "onTouchEvent()======>");
        boolean hasShowChannelList = false;
        if (!isChannelListVisible()) {
            hasShowChannelList = true;
            showChannelList();
        }
        return hasShowChannelList;
    }

    /**
     * Closes the list, creates and attaches the editor on first use, gives it the latest channel
     * table each time and routes keys to it.
     */
    @Override
    public boolean showChannelNumberEditorPanel() {
        UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
        hideChannelList();

        if (mNumberEditorPanel == null) {
            mNumberEditorPanel = ComponentFactory.getInstance().createNumberEditorPanel(this);
            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            addPanel(mNumberEditorPanel, layoutRules);
        }
        mNumberEditorPanel.setChannelTable(mUIActionResponser.getChannelTable());

        showPanel(mNumberEditorPanel);
        ComponentFactory.getInstance().setKeyEventObserver(mNumberEditorPanel);
        return true;
    }

    @Override
    public boolean hideChannelNumberEditorPanel() {
        if (mNumberEditorPanel != null) {
            hidePanel(mNumberEditorPanel);
        }
        return true;
    }

    /**
     * Same flow as the number editor, but for the sequence editor panel.
     */
    @Override
    public boolean showChannelSequenceEditorPanel() {
        UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
        hideChannelList();

        if (mSequenceEditorPanel == null) {
            mSequenceEditorPanel = ComponentFactory.getInstance().createSequenceEditorPanel(this);
            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            addPanel(mSequenceEditorPanel, layoutRules);
        }
        mSequenceEditorPanel.setChannelTable(mUIActionResponser.getChannelTable());
        ComponentFactory.getInstance().setKeyEventObserver(mSequenceEditorPanel);
        showPanel(mSequenceEditorPanel);
        return true;
    }

    @Override
    public boolean hideChannelSequenceEditorPanel() {
        if (mSequenceEditorPanel != null) {
            hidePanel(mSequenceEditorPanel);
        }
        return true;
    }

    /**
     * Creates a 300x100 panel centred in the layout on first use; returns false even after showing
     * it.
     */
    @Override
    public boolean showLoadingPanel() {
        if (mLoadingPanel == null) {
            mLoadingPanel = ComponentFactory.getInstance().createLoadingPanel(
                    PanelType.LoadingPanelType.CLASSIC);

            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(300, 100);
            layoutRules.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPanel(mLoadingPanel, layoutRules);
        }
        showPanel(mLoadingPanel);
        return false;
    }

    @Override
    public boolean hideLoadingPanel() {
        if (mLoadingPanel != null) {
            hidePanel(mLoadingPanel);
            return true;
        }
        return false;
    }

    /**
     * Full-width, centred panel created on first use.
     */
    @Override
    public boolean showPlayErrorPanel() {
        if (mPlayErrorPanel == null) {
            mPlayErrorPanel = new PlayErrorPanel(mContext);

            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutRules.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPanel(mPlayErrorPanel, layoutRules);
        }

        showPanel(mPlayErrorPanel);
        return true;
    }

    @Override
    public boolean hidePlayErrorPanel() {
        hidePanel(mPlayErrorPanel);
        return true;
    }

    @Override
    public boolean hideDownloadAPKPanel() {
        hidePanel(mDownloadAPkPanel);
        return true;
    }

    /**
     * Right-aligned, wrap-content panel created on first use; every call restarts its 5 s hide
     * timer.
     */
    @Override
    public boolean showAndWaitforHideNumberPanel() {
        if (mDigitalNumberPanel == null) {
            mDigitalNumberPanel = ComponentFactory.getInstance().createNumberPanel(
                    PanelType.NumberPanelType.DIGITAL);
            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(300, 100);
            layoutRules = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutRules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addPanel(mDigitalNumberPanel, layoutRules);
        }
        showPanel(mDigitalNumberPanel);

        mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_NUMBER_PANEL_TIMER, SHOW_NUMBER_PANEL_TIME);
        return true;
    }

    /**
     * Bottom-aligned panel, 140 px high with 50 px side and 20 px bottom margins, created on first
     * use; every call restarts its 5 s hide timer.
     */
    @Override
    public boolean showAndWaitforHideInfoBottomPanel() {
        if (mInfoBottomPanel == null) {
            mInfoBottomPanel = ComponentFactory.getInstance().createBottomPanel(
                    PanelType.BottomPanelType.CLASSIC);

            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 140);
            layoutRules.setMargins(50, 0, 50, 20);
            layoutRules.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addPanel(mInfoBottomPanel, layoutRules);
        }

        showPanel(mInfoBottomPanel);
        mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_PANEL_TIMER, SHOW_BOTTOM_PANEL_TIME);

        return false;
    }

    /**
     * Creates the bottom panel hidden when needed, so data can be set before it is ever shown.
     */
    @Override
    public void setInfoBottomPanelData(Channel channel) {
        if (mInfoBottomPanel == null) {
            mInfoBottomPanel = ComponentFactory.getInstance().createBottomPanel(
                    PanelType.BottomPanelType.CLASSIC);

            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 140);
            layoutRules.setMargins(50, 0, 50, 20);
            layoutRules.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addPanel(mInfoBottomPanel, layoutRules);
            hidePanel(mInfoBottomPanel);
        }

        mInfoBottomPanel.setInfoBottomPanelData(channel);
    }

    @Override
    public boolean showLookbackControlPanel() {
        if (mLookbackControlPanel == null) {
            mLookbackControlPanel = ComponentFactory.getInstance().createLookbackControlPanel(
                    PanelType.LookbackControlPanelType.CLASSIC);

            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            layoutRules.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPanel(mLookbackControlPanel, layoutRules);
        }

        showPanel(mLookbackControlPanel);

        return true;
    }

    @Override
    public boolean hideLookbackControlPanel() {
        hidePanel(mLookbackControlPanel);
        return true;
    }

    /**
     * A single Toast reused across calls; onStop cancels it.
     */
    private Toast toastStart;

    /**
     * Inflates a fresh custom view for each message at the given text size and shows it centred,
     * 10 px down, for the short duration.
     */
    @Override
    public void toastText(String message, int textSize) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View toastRoot = inflater.inflate(R.layout.mytoast, null);

        TextView mtextView = (TextView) toastRoot.findViewById(R.id.message);
        mtextView.setTextSize(textSize);
        mtextView.setText(message);
        if (toastStart == null) {
            toastStart = new Toast(mContext);
        }

        toastStart.setGravity(Gravity.CENTER, 0, 10);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(toastRoot);
        toastStart.show();
    }

    @Override
    public void toastText(int textResId, int textSize) {
        final String message = mContext.getResources().getString(textResId);
        toastText(message, textSize);
    }


    @Override
    public void registerOnKeyEventCallback(OnKeyEventCallback onKeyEventCallback) {
        mOnKeyEventCallback = onKeyEventCallback;
    }

    /**
     * Creates the number panel hidden when needed, so data can arrive before it is shown.
     */
    @Override
    public void setNumberPanelData(String number, String channelName) {
        if (mDigitalNumberPanel == null) {
            mDigitalNumberPanel = ComponentFactory.getInstance().createNumberPanel(
                    PanelType.NumberPanelType.DIGITAL);
            RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(300, 100);
            layoutRules = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutRules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addPanel(mDigitalNumberPanel, layoutRules);
            hidePanel(mDigitalNumberPanel);
        }
        mDigitalNumberPanel.setNumberPanelData(number, channelName);
    }

    @Override
    public LookbackControlPanel getLookbackControlPanel() {
        return mLookbackControlPanel;
    }

    /**
     * Needs showPlayErrorPanel to have created the panel first.
     */
    @Override
    public void setPlayErrorText() {
        mPlayErrorPanel.setPlayErrorText();
    }

    @Override
    public void setPlayCompletionText() {
        mPlayErrorPanel.setPlayCompletionText();
    }

    /**
     * mLoadingPanel exists after construction because the constructor shows and then hides it.
     */
    @Override
    public void updateNetRevRates(String revRates) {
        mLoadingPanel.updateNetRevRates(revRates);
    }

    /**
     * The menu calls are forwarded unchanged to mUIActionResponser.
     */
    @Override
    public void showMenu() {
        mUIActionResponser.showMenu();
    }

    @Override
    public void showAndwaitforHideMenu() {
        mUIActionResponser.showAndwaitforHideMenu();
    }

    @Override
    public void waitforHideMenu() {
        mUIActionResponser.waitforHideMenu();
    }

    @Override
    public void hideMenu() {
        mUIActionResponser.hideMenu();
    }

}
