/*
 * Drives a three-column channel browser drawn over a video surface. The columns are a category
 * list, a channel list (a date list in simplified lookback), a program-guide list, and a lookback
 * date column that slides in beside the guide. onKeyDown routes keys to whichever list
 * mCursorPosition names. Each list reports moves, clicks and edge exits through
 * OnCursorMotionCallback objects, and the switchTo* methods swap these per mode. Guide requests
 * are debounced by LoadEPGTask on mTimerHandler and come back through onEPGLoaded. The mode is
 * read from PlayTypeSwitcher, CurrentLookbackPosition, mGotoSimplifiedLookbackList and the title
 * text.
 */
package com.master.view.outline;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.master.epg.DateUtil;
import com.master.epg.EPGData;
import com.master.epg.PlaybackItem;
import com.master.epg.WeekDate;
import com.master.model.configure.UIDebug;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.master.view.GeneralListView;
import com.master.view.ListViewItemType;
import com.master.view.LookbackDateListView;
import com.master.view.OnCursorMotionCallback;
import com.master.view.editor.NumberEditorPanel;
import com.master.view.editor.SequenceEditorPanel;
import com.master.view.keyevent.DispatchKeyEventMachine;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ClassicStyleUI extends BasicUI {

    private static final String TAG = "ClassicStyleUI";

    /**
     * Message ids sent to mTimerHandler. initTimers registers one task per id in mTasks, so a
     * repeated value would replace an earlier task.
     */
    private static final int HIDE_BOTTOM_PANEL_TIMER = 101;
    private static final int HIDE_NUMBER_PANEL_TIMER = 100;
    private static final int HIDE_CHANNELLIST_TIMER = 102;
    private static final int LOAD_EPG_TIMER = 103;
    
    /**
     * Delays in milliseconds for sendEmptyMessageDelayed. The number and bottom panels hide 5 s
     * after their last show, and the channel list hides 8 s after the last waitForHideChannelList
     * call.
     */
    private static final int SHOW_NUMBER_PANEL_TIME = 5000;
    private static final int SHOW_BOTTOM_PANEL_TIME = 5000;
	private static final int SHOW_CHANNEL_LIST_TIME = 8000;
    
    /**
     * Cursor position
     */
    private static enum CursorPosition {
        /**
         * onKeyDown sends keys only to the list named here. Each cursorOn* method sets it and
         * lightens the matching top title: first list 0, second 1, guide 2, date column 3.
         */
        ON_FIRST_LISTVIEW,
        ON_SECOND_LISTVIEW,
        ON_THIRD_LISTVIEW,
        ON_LOOKBACK_DATE
    }
    
    private NumberPanel mDigitalNumberPanel;
	private BottomPanel mInfoBottomPanel;
	private LoadingPanel mLoadingPanel;
	private PlayErrorPanel mPlayErrorPanel;
	private NumberEditorPanel mNumberEditorPanel;
	private SequenceEditorPanel mSequenceEditorPanel;
	private VoiceSearchResultPanel mVoiceSearchResultPanel;
	private LookbackControlPanel mLookbackControlPanel;

    /**
     * The one debounce task, registered under LOAD_EPG_TIMER in initTimers. loadEPG pushes every
     * guide request onto its stack.
     */
    private LoadEPGTask mLoadEPGTask = new LoadEPGTask();
    
    private Context mContext;
    
    private final TextView mTitle;
    private GeneralListView mFirstListView;//Category
    private GeneralListView mSecondListView;//Channel name

    private TextView[] mTopTitles;
    private TextView[] mMoreItemsArrowIcons;

    private ImageView mShowLookbackDateArrow;
    private View mEPGView;// Third list: EPG
    private GeneralListView mThirdListView;
    private LookbackDateListView mLookbackDateListView;
    private View mLookbackDateContainer;
    private AnimationSet mShowLookbackDateAnim;
    private AnimationSet mHideLookbackDateAnim;

	private View mChannelListLayout;

    private RelativeLayout mRelativeLayout;
    private Animation mShowChannelListAnim;
    
    /**
     * Starts on the category list. onEPGLoaded drops results while the cursor stays there.
     */
    private CursorPosition mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
    
    /**
     * Replaced as a whole by onChannelListChange. It starts as an empty table so lookups made
     * before the first load have an object to query.
     */
    private volatile ChannelTable mChannelTable = new ChannelTable();
    /**
     * The last played channel in live play
     */
    private volatile Channel mCurrentPlayChannel = new Channel();
    
    /**The time list of lookback*/
    private List<WeekDate> mWeekDates;
    /**
     * Rebuilt by every getLookbackWeekDates call. Callers use the returned list, not this field.
     */
    private List<WeekDate> mLookbackWeekDates;
    
    /**
     * Added to the timestamp of the copy LoadEPGTask pushes when only one request waits. The copy
     * then passes the 300 ms gap test on the next run, unless a newer request has landed on top.
     */
    private static final int LOAD_EPG_DELAYED_TIME = 300;
    
    /**
     * Set by setCurrentSelectedPlayType for SIMPLIFIED_LOOKBACK. It is cleared whenever
     * hideChannelList actually hides the list, so it forces the simplified layout for one showing.
     */
    private boolean mGotoSimplifiedLookbackList = false;
    
    /**
     * Category callbacks used in live play and full lookback, where the first list holds category
     * names from mChannelTable.
     */
    private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveUpOut() {
            // Returning false leaves a move up past the first category unhandled by this callback.
            return false;
        }
        
        @Override
        public boolean onCursorMoveRightOut() {
            // An empty channel list keeps the cursor on the categories, but the move is still
            // reported as handled.
            if (!mSecondListView.isItemsEmpty()) {
                cursorOnSecondListView();
            }
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
        }
        
        @Override
        public void onCursorMove(int itemIndex, View view) {
            // Every category move refills the channel list at index 0 and retitles it. It also
            // clears the date column's marked item, so a date chosen for another channel is not
            // shown as selected.
            mSecondListView.setListViewItems(mContext, mChannelTable.getChannelsByIndex(itemIndex),
                                             0, ListViewItemType.CHANNEL);
            setSecondListViewTitle(mChannelTable.getCategoryName(itemIndex));
            showNoLookbackItemSelected();
        }
    };
    
    private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveRightOut() {
            // The guide is entered only when it is visible and has playback items before its live
            // entries, which is the isCursorCanMoveToThirdListView test.
            if (!mThirdListView.isItemsEmpty()) {
                if (isCursorCanMoveToThirdListView()) {
                    cursorOnThirdListView();
                }
            }
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
            if (reachEndItem) {
                hideMoreItemArrowIcon(0);
            } else {
                showMoreItemArrowIcon(0);              
            }
        }
        
        @Override
        public void onCursorMove(int itemIndex, View view) {
            // The old guide is cleared or hidden before the request so it does not linger while
            // the new one is fetched. Only channels with a usable alias get a request for today's
            // date, and the date column goes back to its first entry.
            Channel channel = getCurrrentSelectChannel(itemIndex);
            clearEPGs();
            if (isChannelHasValidAliasName(channel)) {
                String date = DateUtil.getNowDate();
                loadEPG(channel, date);     
                mLookbackDateListView.setCurrentItemIndex(0);
            }
        }
        
        @Override
        public void onCursorClick(int itemIndex, View view) {
            if (!mSecondListView.isItemsEmpty() && mOnKeyEventCallback != null) {
                Channel channel = getCurrrentSelectChannel(itemIndex);
                mOnKeyEventCallback.onPlayChannel(channel);
                // The live dealer is stored before hideChannelList runs, because hideChannelList
                // hands key events to CurrentKeyEventDealer's current observer. Swapping the two
                // lines would return keys to the previous dealer.
                CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = CurrentKeyEventDealer
                        .getInstance().mLivePlayEventDealer;
                hideChannelList(); 
            }
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            // Leaving the channel list also hides the guide, since that guide belongs to the
            // channel just left.
            cursorOnFirstListView();
            hideEPG();
            return true;
        }
    };
    
    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveUpOut() {
            // Returning true keeps the cursor in the guide when moving up from its first item.
            return true;
        }
        
        @Override
        public boolean onCursorMoveRightOut() {
            cursorOnLookbackDate();
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
            if (reachEndItem) {
                hideMoreItemArrowIcon(1);
            } else {
                showMoreItemArrowIcon(1);
            }
        }
        
        @Override
        public void onCursorClick(int itemIndex, View view) {
            Channel channel = getCurrrentSelectChannel();
            try {
                // The index is applied to today's guide of the channel under the second-list
                // cursor. A missing guide or an index past the end throws into the catch below,
                // which only logs, so nothing plays.
                PlaybackItem playbackItem = channel.getEpgFromList(DateUtil.getNowDate()).getPlaybackItems().get(itemIndex);
                String programName = playbackItem.getProgramname();
                toastText(programName, 40);
                UIDebug.log(TAG, "program'name = " + programName);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel.setPlaybackChannelProgramName(playbackItem.getProgramname());
                CurrentLookbackPosition.getInstance();
                // Records the channel, entry 0 of getWeekDates and the item index. locateCursor
                // and switchToLookback later use this record to bring the cursor back to this
                // program.
                CurrentLookbackPosition.setCurrentLookbackPosition(channel, getWeekDates().get(0), itemIndex);
                // The offset 0 starts playback from the beginning. LIVE_LOOKBACK later makes
                // locateCursor open today's guide at the recorded item.
                mUIActionResponser.playLookbackChannel(playbackItem, 0/*played at first time*/,
                                                       PlayTypeSwitcher.PlayType.LIVE_LOOKBACK);
                setCurrentPlayChannel(channel);
                hideChannelList();
            } catch (Exception e) {
                Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());               
            }
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }
    };

    /**
     * Simplified-lookback callbacks for the first list, which here holds lookback channel names
     * instead of categories.
     */
    private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveUpOut() {
            return false;
        }
        
        @Override
        public boolean onCursorMoveRightOut() {
            // Unlike the live version, this enters the second list without checking that it has
            // items.
            cursorOnSecondListView();
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
        }
        
        @Override
        public void onCursorMove(int itemIndex, View view) {
            List<Channel> lookbackChannels = getLookbackChannels();
            // Only the second-column title follows the channel. The date list is the same for
            // every channel, so it is not rebuilt here.
            if (itemIndex >= 0 && itemIndex <= lookbackChannels.size() - 1) {
                setSecondListViewTitle(lookbackChannels.get(itemIndex)._name);         
            }
        }
    };
    
    /**
     * Simplified-lookback callbacks for the second list, whose items are the dates from
     * getLookbackWeekDates.
     */
    private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnFirstListView();
            hideEPG();
            // Going left resets both the date list and the guide to index 0, so returning to a
            // channel starts from the first date.
            mSecondListView.setCurrentItemIndex(0);
            mSecondListView.updateListView();
            mThirdListView.setCurrentItemIndex(0);
            return true;
        }
        
        @Override
        public boolean onCursorMoveRightOut() {
            // Right is refused only while the guide is INVISIBLE. onEPGLoaded hides it when the
            // chosen date has no playback items.
            if (mEPGView.getVisibility() != View.INVISIBLE) {
                cursorOnThirdListView();
            }
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
            if (reachEndItem) {
                hideMoreItemArrowIcon(0);
            } else {
                showMoreItemArrowIcon(0);              
            }
        }
        
        
        @Override
        public void onCursorMove(int itemIndex, View view) {
            
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> lookbackWeekDates = getLookbackWeekDates();
            // A date index outside the list does nothing. A valid one hides the current guide and
            // queues that channel's guide for the date, and the guide reappears in onEPGLoaded.
            if (itemIndex >= 0 && itemIndex <= lookbackWeekDates.size() - 1) {
                WeekDate selectedWeekDate = lookbackWeekDates.get(itemIndex);
                hideEPG();
                loadEPG(channel, selectedWeekDate.getDate());          
            }
        }
        
        @Override
        public void onCursorClick(int itemIndex, View view) {
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> lookbackWeekDates = getLookbackWeekDates();
            if (itemIndex >= 0 && itemIndex <= lookbackWeekDates.size() - 1) {
                WeekDate selectedWeekDate = lookbackWeekDates.get(itemIndex);
                hideEPG();
                loadEPG(channel, selectedWeekDate.getDate());          
            }
        }
    };
    
    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForSimplifiedLookback = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveRightOut() {
            // There is no date column in this mode, so a move right is swallowed.
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
            if (reachEndItem) {
                hideMoreItemArrowIcon(1);
            } else {
                showMoreItemArrowIcon(1);
            }
        }
        
        @Override
        public void onCursorClick(int itemIndex, View view) {
            
            Channel channel = getCurrentSelectedLookbackChannel();
            List<WeekDate> lookbackWeekDates = getLookbackWeekDates();
            try {
                // The date comes from the second list's cursor, because in this mode the dates
                // live there and the date column is hidden.
                WeekDate weekDate = lookbackWeekDates.get(mSecondListView.getCurrentItemndex());
                PlaybackItem playbackItem = channel.getEpgFromList(weekDate.getDate()).getPlaybackItems().get(itemIndex);
                String programName = playbackItem.getProgramname();
                toastText(programName, 40);
                UIDebug.log(TAG, "program'name = " + programName);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel.setPlaybackChannelProgramName(playbackItem.getProgramname());
                CurrentLookbackPosition.getInstance();
                // Stores the date object itself, so switchToSimplifiedLookback can find it again
                // by identity or by date string.
                CurrentLookbackPosition.setCurrentLookbackPosition(channel, weekDate, itemIndex);
                mUIActionResponser.playLookbackChannel(playbackItem, 0/*played at first time*/,
                                                       PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK);
                hideChannelList();
                setCurrentPlayChannel(channel);
            } catch (Exception e) {
                Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());               
            }       
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }
    };


    /**
     * Full-lookback guide callbacks. The date comes from the date column's cursor through
     * getCurrentSelectedLookbackWeekDate.
     */
    private OnCursorMotionCallback mThirdListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback() {
        
        @Override
        public boolean onCursorMoveRightOut() {
            cursorOnLookbackDate();
            return true;
        }
        
        @Override
        public void onReachedLastPage(boolean reachEndItem) {
            if (reachEndItem) {
                hideMoreItemArrowIcon(1);
            } else {
                showMoreItemArrowIcon(1);
            }
        }
        
        @Override
        public void onCursorClick(int itemIndex, View view) {
            Channel channel = getCurrrentSelectChannel();
            WeekDate weekDate = getCurrentSelectedLookbackWeekDate();
            try {
                PlaybackItem playbackItem = channel.getEpgFromList(weekDate.getDate()).getPlaybackItems().get(itemIndex);
                String programName = playbackItem.getProgramname();
                toastText(programName, 40);
                UIDebug.log(TAG, "program'name = " + programName);
                mLookbackControlPanel.clearData();
                mLookbackControlPanel.setPlaybackChannelProgramName(playbackItem.getProgramname());
                CurrentLookbackPosition.getInstance();
                CurrentLookbackPosition.setCurrentLookbackPosition(channel, weekDate, itemIndex);
                // Played as LOOKBACK, so the next showChannelList runs switchToLookback and
                // locateCursor reopens the date column on this date.
                mUIActionResponser.playLookbackChannel(playbackItem, 0/*played at first time*/, PlayTypeSwitcher.PlayType.LOOKBACK);
                hideChannelList();
                setCurrentPlayChannel(channel);
            } catch (Exception e) {
                 Log.e(TAG, "onCursorClick()====>EXCEPTION:" + e.getLocalizedMessage());               
            }
        }

        @Override
        public boolean onCursorMoveLeftOut() {
            cursorOnSecondListView();
            return true;
        }
    };

    /**
     * Channel ids that filterSpecialChannelByChannelId keeps out of the lookback channel list. The
     * field is static, so it is filled once per process and shared by every instance.
     */
    private static final List<Integer> mWithoutEPGChannelIds = new ArrayList<>();

    /**
     * Builds everything from one inflated layout, and the call order matters. initThirdListView
     * and initLookbackDate must run before setLayoutParams, which resizes mEPGView and
     * mLookbackDateContainer. initOtherPanel must also come first, because the bottom panel's
     * layout is resized there.
     */
    public ClassicStyleUI(Context context, RelativeLayout parent, SurfaceView surfaceView, FrameLayout surfaceFrame) {
        
        super(context);
        
        mContext = context;
        mParentLayout = parent;
        
        mSurfaceView = surfaceView;
        mSurfaceFrame = surfaceFrame;
        
        mRelativeLayout = (RelativeLayout) View.inflate(mContext, R.layout.classsic_ui_layout, null);
        
        mChannelListLayout = mRelativeLayout.findViewById(R.id.playlistLayout);
        mTitle = (TextView) mRelativeLayout.findViewById(R.id.liveplay_title);
        
        initTopTitles();
        
        initMoreItemArrowIcons();
        
        initTimers();
        
        initFirstListView();
        initSecondListView();
        initThirdListView();
        initLookbackDate();
        initOtherPanel();
        setLayoutParams();
        setupTextViewFontSize();
        
        // Showing then hiding creates the lookback control panel once, adds it to the layout and
        // leaves it hidden. setUIActionResponser depends on that panel already existing. The
        // loading-panel pair likewise leaves that panel hidden.
        showLookbackControlPanel();
        hideLookbackControlPanel();
        showLoadingPanel();
        hideLoadingPanel();
        hideLookbackDateArrow();
        // The date column starts hidden. showLookbackDate animates it in only from INVISIBLE.
        mLookbackDateContainer.setVisibility(View.INVISIBLE);
        initAnimations();  
    }
    
    private void initOtherPanel() {
    
        mInfoBottomPanel = new SimpleBottomPanel (mContext, mRelativeLayout);
        mLoadingPanel = new CircleBarLoadingPanel(mContext, mRelativeLayout);
        
        mDigitalNumberPanel = new DigitNumberPanel(mContext, mRelativeLayout);
    }

    private void initTopTitles() {
        
        // The array order must match lightenTopTitle: 0 categories, 1 channels, 2 guide, 3 dates.
        mTopTitles = new TextView[4];
        mTopTitles[0] = (TextView) mRelativeLayout.findViewById(R.id.liveplay_title);
        mTopTitles[1] = (TextView) mRelativeLayout.findViewById(R.id.typename);
        mTopTitles[2] = (TextView) mRelativeLayout.findViewById(R.id.playname_epg);
        mTopTitles[3] = (TextView) mRelativeLayout.findViewById(R.id.lookback_name);       
    }
    
    private void initMoreItemArrowIcons() {
        
        // Index 0 is the channel list, 1 the guide and 2 the date column. The onReachedLastPage
        // callbacks pass these indexes.
        mMoreItemsArrowIcons = new TextView[3];
        mMoreItemsArrowIcons[0] = (TextView)mRelativeLayout.findViewById(R.id.channel_more_arrow);
        mMoreItemsArrowIcons[1] = (TextView)mRelativeLayout.findViewById(R.id.epg_more_arrow);
        mMoreItemsArrowIcons[2] = (TextView)mRelativeLayout.findViewById(R.id.date_more_arrow);
    }
    
    private void initLookbackDate() {
        
        mShowLookbackDateArrow = (ImageView) mRelativeLayout.findViewById(R.id.show_arrow);
        
        mLookbackDateContainer = mRelativeLayout.findViewById(R.id.lookback_date_container);
        mLookbackDateListView = (LookbackDateListView) mRelativeLayout.findViewById(R.id.lookback_date);

        // Filled once here with the dates current when the view is built. Later
        // getLookbackWeekDates calls build new lists and do not refresh this column.
        List<WeekDate> weekDates = getLookbackWeekDates();
        mLookbackDateListView.setListViewItems(mContext, weekDates, 0, ListViewItemType.LOOKBACK_DATE);
        
        OnCursorMotionCallback lookbackDateCallback = new OnCursorMotionCallback() {

            @Override
            public boolean onCursorMoveLeftOut() {
                cursorOnThirdListView();
                // Going left returns the cursor to the guide and keeps the chosen date marked.
                mLookbackDateListView.showCurrentSelectedItemView();
                return true;
            }

            @Override
            public void onReachedLastPage(boolean reachEndItem) {
                if (reachEndItem) {
                    hideMoreItemArrowIcon(2);
                } else {
                    showMoreItemArrowIcon(2);           
                }
            }

            @Override
            public void onCursorMove(int itemIndex, View view) {
                // Moves and clicks both load that date's guide for the channel under the
                // second-list cursor, through the debounced loadEPG.
                loadLookbackDateEpg(itemIndex);
            }

            @Override
            public void onCursorClick(int itemIndex, View view) {
                loadLookbackDateEpg(itemIndex);
            }
        };
        
        mLookbackDateListView.setOnCursorMotionCallback(lookbackDateCallback);
    }
    
    /**
     * Lighten when get focus
     * @param titleIndex
     */
    private void lightenTopTitle(int titleIndex) {
        
        // An index outside 0..3 changes nothing. Otherwise the focused title becomes fully opaque
        // and the other three drop to 0.6 alpha.
        if (titleIndex < 0 || titleIndex > 3) return;
        for (int i = 0; i < 4; i++) {
            if (i == titleIndex) {
                mTopTitles[i].setAlpha(1.0f);             
            } else {
                mTopTitles[i].setAlpha(0.6f); 
            }
        }      
    }
    
    private void showMoreItemArrowIcon(int iconIndex) {
        // Indexes outside 0..2 are ignored, matching the size of mMoreItemsArrowIcons.
        if (iconIndex >= 0 && iconIndex <= 2) {
             mMoreItemsArrowIcons[iconIndex].setVisibility(View.VISIBLE);             
        }
    }
    
    private void hideMoreItemArrowIcon(int iconIndex) {
        if (iconIndex >= 0 && iconIndex <= 2) {
             mMoreItemsArrowIcons[iconIndex].setVisibility(View.INVISIBLE);             
        }
    }
    
    private void loadLookbackDateEpg(int position) {
        
        List<WeekDate> weekDates = getLookbackWeekDates();
        // An empty date list or a position outside 0..size-1 does nothing. For example, with 29
        // dates, position 29 is ignored.
        if (weekDates != null && weekDates.size() > 0) {
            if (position >= 0 && position <= weekDates.size() -1) {
                WeekDate weekDate = weekDates.get(position);
                String date = weekDate.getDate();            
                Channel channel = getCurrrentSelectChannel();
                clearEPGs();
                loadEPG(channel, date);            
            }        
        }  
    }
    
    private void initTimers() {

        // Each entry pairs a message id with the Task to run when that message arrives. The guide
        // entry reuses mLoadEPGTask, so its request stack survives between runs.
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
        
        mTasks.put(LOAD_EPG_TIMER,mLoadEPGTask);
    }

    @Override
    public void setUIActionResponser(UIActionResponser responser) {
        super.setUIActionResponser(responser);
        // Forwards the responder to the lookback control panel, which exists from the constructor
        // onward.
        mLookbackControlPanel.setUIActionResponser(mUIActionResponser);
    }

    private void initFirstListView() {
        mFirstListView = (GeneralListView) mRelativeLayout.findViewById(R.id.category_item);
    }

    private void initSecondListView() {
        mSecondListView = (GeneralListView) mRelativeLayout.findViewById(R.id.channelitem);
    }
    
    private void setLayoutParams() {
        
        // Every size is a base value scaled by mDisplayAdapter.getRealValue. Each cast must match
        // the parent layout type in the inflated XML, or a ClassCastException is thrown.
        LinearLayout.LayoutParams linear_params;
        RelativeLayout.LayoutParams relative_params;
        
        View categoryListContainer = mRelativeLayout.findViewById(R.id.category_layout);
        linear_params = (LinearLayout.LayoutParams) categoryListContainer.getLayoutParams();
        linear_params.width = mDisplayAdapter.getRealValue(230);
        linear_params.leftMargin = mDisplayAdapter.getRealValue(20);
        linear_params.topMargin = mDisplayAdapter.getRealValue(30);
        linear_params.bottomMargin = mDisplayAdapter.getRealValue(50);
        categoryListContainer.setLayoutParams(linear_params);
        
        View category_title_container = mRelativeLayout.findViewById(R.id.liveplay_title_container);
        relative_params = (RelativeLayout.LayoutParams) category_title_container.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(80);
        category_title_container.setLayoutParams(relative_params);
        
        View category_bottom_container = mRelativeLayout.findViewById(R.id.setting_layout);
        relative_params = (RelativeLayout.LayoutParams) category_bottom_container.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(55);
        category_bottom_container.setLayoutParams(relative_params);
        
        View channelListContainer = mRelativeLayout.findViewById(R.id.leftview);
        linear_params = (LinearLayout.LayoutParams) channelListContainer.getLayoutParams();
        linear_params.width = mDisplayAdapter.getRealValue(250);
        linear_params.leftMargin = mDisplayAdapter.getRealValue(2);
        linear_params.topMargin = mDisplayAdapter.getRealValue(30);
        linear_params.bottomMargin = mDisplayAdapter.getRealValue(90);
        channelListContainer.setLayoutParams(linear_params);
        
        View channel_list_top = mRelativeLayout.findViewById(R.id.channel_list_top);
        relative_params = (RelativeLayout.LayoutParams) channel_list_top.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(80);
        channel_list_top.setLayoutParams(relative_params);
        
        View channel_bottom = mRelativeLayout.findViewById(R.id.channel_list_littleicon);
        relative_params = (RelativeLayout.LayoutParams) channel_bottom.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(15);
        channel_bottom.setLayoutParams(relative_params);
        
        linear_params = (LinearLayout.LayoutParams) mEPGView.getLayoutParams();
        linear_params.width = mDisplayAdapter.getRealValue(460);
        linear_params.leftMargin = mDisplayAdapter.getRealValue(2);
        linear_params.topMargin = mDisplayAdapter.getRealValue(30);
        linear_params.bottomMargin = mDisplayAdapter.getRealValue(90);
        mEPGView.setLayoutParams(linear_params);
        
        View epg_list_top = mRelativeLayout.findViewById(R.id.playname_epg_container);
        relative_params = (RelativeLayout.LayoutParams) epg_list_top.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(80);
        epg_list_top.setLayoutParams(relative_params);
        
        View epg_list_bottom = mRelativeLayout.findViewById(R.id.epg_list_littleicon);
        relative_params = (RelativeLayout.LayoutParams) epg_list_bottom.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(15);
        epg_list_bottom.setLayoutParams(relative_params);
        
        relative_params = (RelativeLayout.LayoutParams) mLookbackDateContainer.getLayoutParams();
        relative_params.width = mDisplayAdapter.getRealValue(180);
        relative_params.leftMargin = mDisplayAdapter.getRealValue(2);
        relative_params.topMargin = mDisplayAdapter.getRealValue(30);
        relative_params.bottomMargin = mDisplayAdapter.getRealValue(90);
        mLookbackDateContainer.setLayoutParams(relative_params);
        
        View lookback_date_list_top = mRelativeLayout.findViewById(R.id.lookback_name_container);
        relative_params = (RelativeLayout.LayoutParams) lookback_date_list_top.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(80);
        lookback_date_list_top.setLayoutParams(relative_params);
        
        View lookback_date_list_bottom= mRelativeLayout.findViewById(R.id.lookback_date_littleicon);
        relative_params = (RelativeLayout.LayoutParams) lookback_date_list_bottom.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(15);
        lookback_date_list_bottom.setLayoutParams(relative_params);
        
        // Reads the bottom panel's layout, so initOtherPanel has to have run first.
        View bottom_menu = mInfoBottomPanel.getLayout();
        relative_params = (RelativeLayout.LayoutParams) bottom_menu.getLayoutParams();
        relative_params.height = mDisplayAdapter.getRealValue(130);
        relative_params.leftMargin = mDisplayAdapter.getRealValue(50);
        relative_params.rightMargin = mDisplayAdapter.getRealValue(50);
        relative_params.bottomMargin = mDisplayAdapter.getRealValue(20);
        bottom_menu.setLayoutParams(relative_params);    
    }
    
    private void setupTextViewFontSize() {

        for(TextView textView: mTopTitles) {
            // Sizes are given in pixels so the already scaled value is not scaled again by the
            // system font setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(30));         
        }        
        
        TextView press = ((TextView)mRelativeLayout.findViewById(R.id.category_list_press));
        TextView enter_menu = ((TextView)mRelativeLayout.findViewById(R.id.category_list_enter_menu));
        press.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(20));
        enter_menu.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(20));
    }
    
    @Override
    public void onStop() {
        // Cancels the shared toast and hides its view. It then drops pending hide messages for the
        // number panel, the bottom panel and the channel list.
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
        mEPGView = mRelativeLayout.findViewById(R.id.epg_list_container);
        
        mThirdListView = (GeneralListView) mRelativeLayout.findViewById(R.id.list_epg);
        View.OnFocusChangeListener focuslistener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus arriving on the guide container switches the key machine to its custom
                // state, moves the cursor onto the guide and re-marks the selected date.
                if (hasFocus) {
                    DispatchKeyEventMachine.getInstance().switchToCustomKeyEventState();
                    cursorOnThirdListView();
                    showNowSelectedLookbackItem();
                }
            }
        };
        mEPGView.setOnFocusChangeListener(focuslistener);
    }
  
    /**
     * Picks the guide content and callback by mode. In the live title, today's guide opens at its
     * last playback item. A past date with no playback items closes the guide and date column and
     * returns the cursor to the channels. In lookback titles the playback guide starts at index 0,
     * and simplified mode also closes the date column.
     */
    @Override
    public void onEPGLoaded(Channel channel, String date) {

         if(mCursorPosition == CursorPosition.ON_FIRST_LISTVIEW) {    
             return;
         }

         List<EPGData> epgDatas = new ArrayList<EPGData>();
         EPGData data = null;
         try {
             // A throwing lookup is treated like a missing guide, because data stays null.
             data = channel.getEpgFromList(date);
         } catch (Exception e) {
         
         }
         
         if (data == null) {
             hideEPG();
             hideLookbackDateArrow();
         } else {
             showEPG();
             epgDatas.add(data);
             if (isChannelListOfLivePlay()) {
                 if (DateUtil.getNowDate().equals(date)) {
                     List<PlaybackItem> playbackItems = data.getPlaybackItems();
                     int currentItemIndex = 0;
                     if (playbackItems != null && playbackItems.size()>0) {
                         // Today's guide opens on its last playback item: 12 items give index 11,
                         // and no items keep index 0.
                         currentItemIndex = playbackItems.size() - 1;
                     }
                     if(playbackItems !=null && playbackItems.size() >0){
                         showLookbackDateArrow();
                     }else{
                         hideLookbackDateArrow();
                     }
                     mThirdListView.setListViewItems(mContext, epgDatas, currentItemIndex,
                             ListViewItemType.EPG);
                     mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLivePlay);
                 } else {
                     List<PlaybackItem> playbackItems = data.getPlaybackItems();                      
                     if (playbackItems != null && playbackItems.size() > 0) {
                         mThirdListView.setListViewItems(mContext, epgDatas, 0, ListViewItemType.PLAYBACK_EPG);
                         mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLookback);
                     } else {// Have no lookback EPG return
                         hideLookbackDateArrow();
                         hideLookbackDate();
                         hideEPG();
                         cursorOnSecondListView();
                         return;
                     }
                 }
             } else {
                 List<PlaybackItem> playbackItems = data.getPlaybackItems();                      
                 if (playbackItems != null && playbackItems.size() > 0) {
                     mThirdListView.setListViewItems(mContext, epgDatas, 0, ListViewItemType.PLAYBACK_EPG);
                     if (isSimplifiedLookback()) {
                         hideLookbackDateArrow();
                         hideLookbackDate();
                         mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForSimplifiedLookback);
                     } else {
                         mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLookback);
                     }
                 } else {// Have no lookback EPG return
                     hideLookbackDateArrow();
                     hideLookbackDate();
                     hideEPG();
                     return;
                 }              
             }
             // Uses a reference comparison, so the bottom panel is refreshed only when the loaded
             // channel is the very object being played.
             if (mCurrentPlayChannel == channel) {
                 setInfoBottomPanelData(mCurrentPlayChannel);
             }
         }        
    }
    
    /**Live EPG excluding lookback*/
    private boolean isNowLiveEPG() {
        // The live-guide context, which excludes the date column and simplified lookback.
        // clearEPGs uses it to choose between hiding the guide and clearing its data.
        return mCursorPosition != CursorPosition.ON_LOOKBACK_DATE
                && !isSimplifiedLookback();
    }
    
    private boolean isSimplifiedLookback() {
        // Any one of three signals counts as simplified lookback: the pending flag, the current
        // play type, or the title showing the lookback label.
        return mGotoSimplifiedLookbackList
                || PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK
                || mTitle.getText().equals(
                        mContext.getResources().getString(R.string.tab_menu_lookplay));
    }

    private boolean isChannelListOfLivePlay() {
        // The mode is read back from the title text, so switchTo* methods set the title before
        // anything checks this.
        return  mTitle.getText().equals(mContext.getResources().getString(R.string.tab_menu_liveplay));
    }
    
    private void initAnimations() {

        // The show animation makes the column VISIBLE only when it ends, and then hides the arrow.
        // The hide animation sets INVISIBLE at its end, and restores the arrow only if the guide
        // can still be entered outside simplified mode.
        mShowChannelListAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        mShowLookbackDateAnim = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.scale_toright);
        mShowLookbackDateAnim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                   mLookbackDateContainer.setVisibility(View.VISIBLE);
                   hideLookbackDateArrow();
              }
              @Override
              public void onAnimationRepeat(Animation animation) {
              }
              @Override
              public void onAnimationStart(Animation animation) {
                  Log.e(TAG, "mShowLookbackDateAnim onAnimationStart()======>");
              }
        });
        
        mHideLookbackDateAnim = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.scale_toleft);
        mHideLookbackDateAnim.setAnimationListener(new Animation.AnimationListener(){
              @Override
              public void onAnimationEnd(Animation animation) {
                  mLookbackDateContainer.setVisibility(View.INVISIBLE);
                  if (isCursorCanMoveToThirdListView() && !mGotoSimplifiedLookbackList) {
                      showLookbackDateArrow();
                  }
              }
              @Override
              public void onAnimationRepeat(Animation animation) {
              }
              @Override
              public void onAnimationStart(Animation animation) {
              }
        });
    }

    private void showEPG() {
        if (mEPGView.getVisibility() != View.VISIBLE) {
            mEPGView.setVisibility(View.VISIBLE);
        }
        
        // The arrow hinting at the date column appears with the guide, unless the column is
        // already open or simplified mode is pending.
        if (mLookbackDateContainer.getVisibility() != View.VISIBLE && !mGotoSimplifiedLookbackList) {
            showLookbackDateArrow();
        }    
    }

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
    
    private void setSecondListViewTitle(String title) {
        TextView typeNameView = (TextView) mRelativeLayout.findViewById(R.id.typename);
        typeNameView.setText(title);
    }
    
    private void loadEPG(Channel channel, String date) {
        // Each request is stamped with the current time and the timer message is sent at once.
        // LoadEPGTask then decides whether to load now or wait for later requests.
        mLoadEPGTask.addChannelAndDate(channel, date, System.currentTimeMillis());
        mTimerHandler.sendEmptyMessage(LOAD_EPG_TIMER);        
    }
    
    private boolean isCursorCanMoveToThirdListView() {
        return mEPGView.getVisibility() == View.VISIBLE && mThirdListView.hasPlaybackItemsBeforeLiveEPGs();
    }
    
    private void clearEPGs() {

        // Outside the live context only the data is cleared, so the guide keeps its space while
        // the next date loads. In the live context a visible guide is hidden instead.
        if (!isNowLiveEPG()) {
            clearEPGsWithLayoutVisible();
        } else {
            if (mEPGView.getVisibility() == View.VISIBLE) {
                hideEPG();              
            }
        }            
    }
    
    /**
     * Clears the EPG data but keeps the layout visible.
     */
    private void clearEPGsWithLayoutVisible() {
        mThirdListView.clearListViewData();
    }

    /**
     * @param itemIndex the item in current list
     * @return The new selected channel
     */
    private Channel getCurrrentSelectChannel(int itemIndex) {

        // Any failure, such as a bad index or a missing category, yields a new empty Channel, so
        // callers receive an object rather than an exception.
        Channel channel = null;
        try {
            int category = mFirstListView.getCurrentItemndex();
            channel = mChannelTable.getChannelsByIndex(category).get(itemIndex);
        } catch (Exception e) {
            Log.e(TAG, "getCurrrentSelectChannel()====>EXCEPTION:" + e.getLocalizedMessage());
            channel = new Channel();
        }
        return channel;        
    }

    /**
     * @return The channel selected in the second list
     */
    private Channel getCurrrentSelectChannel() {
        // Same lookup as the indexed version, but takes the channel index from the second list's
        // cursor.
        Channel channel = null;
        try {
            int category = mFirstListView.getCurrentItemndex();
            int itemIndex = mSecondListView.getCurrentItemndex();
            channel = mChannelTable.getChannelsByIndex(category).get(itemIndex);
        } catch (Exception e) {
            Log.e(TAG, "getCurrrentSelectChannel()====>EXCEPTION:" + e.getLocalizedMessage());
            channel = new Channel();
        }
        return channel;        
    }

    private Channel getCurrentSelectedLookbackChannel() {
        // In simplified mode the first list holds lookback channels. A negative index reads as 0,
        // and an index past the end gives an empty Channel.
        int itemIndex = mFirstListView.getCurrentItemndex();
        if (itemIndex < 0) {
            itemIndex = 0;
        }
        List<Channel> channels = getLookbackChannels();
        return itemIndex > channels.size() - 1 ? new Channel() : channels.get(itemIndex);	
    }
    
    private int getBaseCategoryIndex()
    {
		// Lookback channels skip the leading categories, starting at index 1, or at 2 when
		// ProgramScheduleBLL reports a custom live category. For example, with 5 categories plus a
		// custom one, only indexes 2 to 4 are scanned.
		ProgramScheduleBLL bll = new ProgramScheduleBLL();
		int startIndex = 1;
		if (bll.isHasCustomLive()) 
		{
			startIndex++;
		}	
		return startIndex;
    }
    

    /**
     * A lazy cache that onChannelListChange clears. If no channel qualifies it stays empty, and
     * the scan repeats on every call.
     */
    List<Channel> lookbackChannels = new ArrayList<Channel>();
	public List<Channel> getLookbackChannels() {
		if (lookbackChannels.size()<=0){
			int startIndex = getBaseCategoryIndex();
			int count = mChannelTable.getCategoryCount();
			List<Channel> baseChannels ;
			for (int i = startIndex; i < count; i++) {
				baseChannels =  mChannelTable.getChannelsByIndex(i);
				for(Channel channel: baseChannels)
				{
					// Keeps a channel only if its alias is non-null, non-empty and not "unknow",
					// and its id is not in mWithoutEPGChannelIds.
					if(channel._aliasName != null &&
							!"unknow".equals(channel._aliasName) &&
							!"".equals(channel._aliasName) && 
							filterSpecialChannelByChannelId(channel._id))
					{
						lookbackChannels.add(channel);
					}					
				}
			}		
			return lookbackChannels;
		}

		
		return lookbackChannels;		
	}
	
    
    private boolean isChannelHasValidAliasName(Channel channel) {
        // The same alias test that getLookbackChannels applies. In the live channel list it
        // decides whether a guide request is sent at all.
        return channel._aliasName != null 
                && !"".equals(channel._aliasName)
                && !"unknow".equals(channel._aliasName) 
                && !"".equals(channel._aliasName);
    }

    private WeekDate getCurrentSelectedLookbackWeekDate() {
        List<WeekDate> weekDates = getLookbackWeekDates();
        // Takes the date column's cursor index into a freshly built date list.
        int itemIndex = mLookbackDateListView.getCurrentItemndex();
        return weekDates.get(itemIndex);
    }
    
    private void showNowSelectedLookbackDateItem() {
        
        Channel channel = getCurrrentSelectChannel();
        
        // Marks the date column's selection only while full lookback is playing and the channel
        // under the cursor equals the recorded lookback channel.
        if (PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayTypeSwitcher.PlayType.LOOKBACK
                && channel.equals(CurrentLookbackPosition.getInstance().channel)) {           
            List<WeekDate> weekDates = getLookbackWeekDates();
            int itemIndex = 0;
            WeekDate weekDate = CurrentLookbackPosition.getInstance().weekDate;
            for (WeekDate date : weekDates) {
                if (date.getDate().equals(weekDate.getDate())) {              
                    itemIndex = weekDates.indexOf(date);
                    break;
                }
            }
            showNowSelectedLookbackItem(); 
        }
    }
    
    private void cursorOnLookbackDate() {
        // Clears the guide's highlight, redraws the date column, highlights its current item, and
        // animates the column in if it is hidden.
        mCursorPosition = CursorPosition.ON_LOOKBACK_DATE;
        mThirdListView.resetAllChildViewState();
        mThirdListView.hideNowChooseItemIcon();
        mLookbackDateListView.updateListView();
        mLookbackDateListView.resetAllChildViewState();
        mLookbackDateListView.cursorOnCurrentItemView();
        showLookbackDate();
        lightenTopTitle(3);
    }
    
    private void cursorOnFirstListView() {
        // Clears the channel list's highlight and marker, then highlights the current category.
        mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
        mSecondListView.resetAllChildViewState();
        mSecondListView.hideNowChooseItemIcon();
        mFirstListView.cursorOnCurrentItemView();
        mFirstListView.hideNowChooseItemIcon();
        lightenTopTitle(0);
    }
    
    private void cursorOnSecondListView() {       
        mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;

        // Marks the chosen category and clears the guide's highlight. It also closes the date
        // column and hides the guide's more-items arrow.
        mFirstListView.resetAllChildViewState();
        mFirstListView.showNowChooseItemIcon();
        mThirdListView.resetAllChildViewState();        
        mSecondListView.hideNowChooseItemIcon();
        mSecondListView.cursorOnCurrentItemView();  
        hideLookbackDate();
        hideMoreItemArrowIcon(1);
        lightenTopTitle(1);
    }
    
    private void cursorOnThirdListView() {
        mCursorPosition = CursorPosition.ON_THIRD_LISTVIEW;
        // Marks the chosen channel in the second list while the cursor moves onto the guide.
        mSecondListView.resetAllChildViewState();
        mSecondListView.showNowChooseItemIcon();
        mThirdListView.cursorOnCurrentItemView();
        lightenTopTitle(2);
    }
    
    private void showLookbackDate() {
        // Each method starts an animation only from the opposite visibility. The visibility itself
        // flips in the animation listeners set up in initAnimations.
        if (mLookbackDateContainer.getVisibility() == View.INVISIBLE) {  
            mLookbackDateContainer.startAnimation(mShowLookbackDateAnim);
        }
    }
    
    private void hideLookbackDate() {
        if (mLookbackDateContainer.getVisibility() == View.VISIBLE) {
            mLookbackDateContainer.startAnimation(mHideLookbackDateAnim);
        }
        showNoLookbackItemSelected();
    }

    /**
     * Clear the selected state of the lookback dates
     */
    private void showNoLookbackItemSelected() {
        // Clears the marked state on every date item, not just the selected one.
        mLookbackDateListView.resetAllChildViewState();
    }
    
    private void showNowSelectedLookbackItem() {
        mLookbackDateListView.showCurrentSelectedItemView();
    }
    @Override
    public void addPanel(Panel panel, RelativeLayout.LayoutParams params) {
        
        // Panels are added to this layout. An addView failure, such as a view that already has a
        // parent, is logged and the panel stays out of the tree.
        View view = panel.getLayout();
        Log.e(TAG, "addPanel()======>view hashCode=" + view.hashCode());
        try {
            mRelativeLayout.addView(view, params);             
        } catch (Exception e) {
            Log.e(TAG, "addPanel()====>ERROR:" + e.getLocalizedMessage());
        }
    }
    
    public RelativeLayout getLayout() {
        return mRelativeLayout;
    }
    
    /**
     * Fills the lists from the responder's table if they are empty. If the list is hidden, it
     * closes the editor panels, rebuilds the lists for the current mode, places the cursor, shows
     * the list on top and takes key events.
     */
    @Override
    public boolean showChannelList() {
        boolean shown = true;
        UIDebug.log(TAG, "showChannelList()======>");
        if (isChannelListContentBlank()) {
            onChannelListChange(mUIActionResponser.getChannelTable());            
        }
        PlayTypeSwitcher.PlayType type = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        UIDebug.log(ClassicStyleUI.TAG,
                "mGotoSimplifiedLookbackList == " + mGotoSimplifiedLookbackList + ", playType = " + type);
        if (!isChannelListVisible()) {
            hideSomePanels();
            setTransparentBackground();
            if (mGotoSimplifiedLookbackList) {
                switchToSimplifiedLookback();
            } else {
                switch (type) {
                case SIMPLIFIED_LOOKBACK:
                    switchToSimplifiedLookback();
                    break;
                case LIVE:
                case LIVE_LOOKBACK:
                    switchToLivePlay();
                    break;
                case LOOKBACK:
                    switchToLookback();
                    break;
                }
            }
            locateCursor();
            mChannelListLayout.setVisibility(View.VISIBLE);
            mChannelListLayout.bringToFront();
            ComponentFactory.getInstance().setKeyEventObserver(this);           
        } else {//For switch play type in channel list
            if (mGotoSimplifiedLookbackList) {
                switchToSimplifiedLookback();
            } else {
                switch (type) {
                case SIMPLIFIED_LOOKBACK:
                    switchToSimplifiedLookback();
                    break;
                default:
                    shown = false;
                    break;
                }
            }
        }
        return shown;
    }

    private void hideSomePanels() {

        hideChannelNumberEditorPanel();
        hideChannelSequenceEditorPanel();
        
    }

    @Override
    public boolean hideChannelList() {
        // Returns true only if the list was visible. Key events then go back to
        // CurrentKeyEventDealer's current observer, and the simplified flag is reset.
        boolean hidden = false;
        super.hideChannelList();
        if (isChannelListVisible()) {
            setTransparentBackground();
            mChannelListLayout.setVisibility(View.INVISIBLE);
            ComponentFactory.getInstance().setKeyEventObserver(
                    CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
            mGotoSimplifiedLookbackList = false;
            hidden = true;
        }
        return hidden;
    }
    
    private void showChannelListOfLivePlay() {

        // Runs after Back closes the list. Only when simplified lookback is playing and the list
        // was not in live mode, it reopens the live list at the lookback channel, starts the 8 s
        // hide timer and slides the list in.
        PlayTypeSwitcher.PlayType curPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        if ((curPlayType == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK) 
        		&& !isChannelListOfLivePlay()) {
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
        return mFirstListView.isItemsEmpty();
    }

    @Override
    public void locateCursor() {
        // Simplified and full lookback put the cursor on the recorded lookback program. Live play
        // puts it on the playing channel, and live lookback opens today's guide of the recorded
        // channel.
        PlayTypeSwitcher.PlayType currentType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
        if (mGotoSimplifiedLookbackList) {
            cursorLocateAtCurrentLookbackPositionEpg();
        } else {
            switch (currentType) {
            case SIMPLIFIED_LOOKBACK:
                cursorLocateAtCurrentLookbackPositionEpg();
                break;
            case LIVE:
                cursorLocateAtCurrentPlayChannel();
                break;
            case LIVE_LOOKBACK:
                cursorLocateAtCurrentPlayChannelEPG();
                break;
            case LOOKBACK:
                cursorLocateAtCurrentLookbackPositionEpg();
                break;
            }
        }
    }
    
    private void cursorLocateAtCurrentPlayChannel() {

        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        
        int category = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
        mFirstListView.showNowChooseItemIcon();
        List<Channel> channels = mChannelTable.getChannelsByIndex(category);
        int channelIndex = channels.indexOf(mCurrentPlayChannel);
        UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex=" + category
                + ",channel's name=" + mCurrentPlayChannel._name
                + ",channelIndex=" + channelIndex
                + ",channel's_id=" + mCurrentPlayChannel._id);
        // indexOf can miss when the list holds a different object for the same channel. In that
        // case ids are compared, the last match wins, and index 0 is the fallback.
        if(channelIndex < 0) {
            channelIndex = 0;
            for (int i = 0,channelsSize = channels.size(); i < channelsSize; i ++){
                try {
                    if(mCurrentPlayChannel._id == channels.get(i)._id) {
                        channelIndex = i;
                    }
                } catch (Exception e) {
                
                }
            }
        }
        mSecondListView.setListViewChannelItems(mContext, channels, channelIndex, true);
        cursorOnSecondListView();
    }

    private void cursorLocateAtCurrentPlayChannelEPG() {

         mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        
         // Marks the chosen category and channel, then opens today's guide of the recorded
         // lookback channel at the recorded item. A null guide leaves the guide hidden.
         mFirstListView.resetAllChildViewState();
         mFirstListView.showNowChooseItemIcon();
         mSecondListView.resetAllChildViewState();
         mSecondListView.showNowChooseItemIcon();

         List<EPGData> epgDatas = new ArrayList<EPGData>();
         String date = DateUtil.getNowDate();
         EPGData epgData = CurrentLookbackPosition.getInstance().channel.getEpgFromList(date);
         epgDatas.add(epgData); 
                
         mThirdListView.setListViewItems(mContext, epgDatas, CurrentLookbackPosition.getInstance().epgIndex,
                 ListViewItemType.EPG);
         if (epgData == null) {
             hideEPG();
         } else {
             showEPG();
             cursorOnThirdListView();
             hideLookbackDate();
             hideLookbackDateArrow();
         }              
    }

    private void cursorLocateAtCurrentLookbackPositionEpg() {

        // Opens the recorded date's guide at the recorded item. A null guide sends the cursor back
        // to the channel list. The date column is shown only in full lookback, while live lookback
        // and simplified lookback close it.
        mFirstListView.resetAllChildViewState();
        mFirstListView.showNowChooseItemIcon();
        mSecondListView.resetAllChildViewState();
        mSecondListView.showNowChooseItemIcon();

        List<WeekDate> weekDates = getLookbackWeekDates();
        List<EPGData> epgDatas = new ArrayList<EPGData>();
        String date = CurrentLookbackPosition.getInstance().weekDate.getDate();
        EPGData epgData = CurrentLookbackPosition.getInstance().channel.getEpgFromList(date);
        epgDatas.add(epgData);

        mThirdListView.setListViewItems(mContext, epgDatas, CurrentLookbackPosition
                .getInstance().epgIndex, ListViewItemType.PLAYBACK_EPG);
        if (epgData == null) {
            hideEPG();
            hideLookbackDate();
            hideLookbackDateArrow();
            cursorOnSecondListView();
        } else {
            showEPG();
            cursorOnThirdListView();
            PlayTypeSwitcher.PlayType currentType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
            if (currentType == PlayTypeSwitcher.PlayType.LOOKBACK) {
                showLookbackDate();
                showNowSelectedLookbackDateItem();
            } else {
                hideLookbackDate();
                hideLookbackDateArrow();
            }
        }
    }

    private List<WeekDate> getWeekDates() {
        // Built fresh from DateUtil on every call. The live guide click records entry 0 of this
        // list as its lookback date.
        mWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
        return mWeekDates;
    }
    
    private List<WeekDate> getLookbackWeekDates() {
        // The same list without its first entry, so N dates become N-1 and date column index 0 is
        // the full list's second date.
        mLookbackWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
        mLookbackWeekDates.remove(0);
        return mLookbackWeekDates;
    }
    

    @Override
    public void setCurrentPlayChannel(Channel channel) {
        mCurrentPlayChannel = channel;
    }
    
    @Override
    public void setCurrentSelectedPlayType(PlayTypeSwitcher.PlayType type) {
        // Only SIMPLIFIED_LOOKBACK has an effect. Other types leave the flag as it is until
        // hideChannelList clears it.
        if (type == PlayTypeSwitcher.PlayType.SIMPLIFIED_LOOKBACK) {
        	mGotoSimplifiedLookbackList = true;
        }
    }

    @Override
    public void waitForHideChannelList() {
        // Removing before sending means the list hides 8 s after the last call, rather than after
        // the first.
        mTimerHandler.removeMessages(HIDE_CHANNELLIST_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_CHANNELLIST_TIMER, SHOW_CHANNEL_LIST_TIME);      
    }
    
    @Override
    public void cancelHideChannelListTimer() {
        // Removes the pending hide and closes the list right away.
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
     * Both lists reset to index 0, and the channel list shows category 0. The lookback channel
     * cache is cleared and rebuilt on next use.
     */
    @Override
    public void onChannelListChange(ChannelTable channelTable) {
        
        UIDebug.log(TAG, "onChannelListChange()=====>");
        mChannelTable = channelTable;
        // Cleared before the lists are refilled, because getLookbackChannels rebuilds only when
        // its cache is empty.
        lookbackChannels.clear();
        int categoryCount = mChannelTable.getCategoryCount();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < categoryCount; i++) {
            items.add(mChannelTable.getCategoryName(i));           
        }
        mFirstListView.setListViewItems(mContext, items, 0, ListViewItemType.STRING);
        mSecondListView.setListViewItems(mContext, channelTable.getChannelsByIndex(0), 0, ListViewItemType.CHANNEL);       
    }
    

	private boolean filterSpecialChannelByChannelId(int id) {				
		// Fills the static exclusion list on first use, then returns false for an excluded id and
		// true otherwise. The == compares by unboxing each Integer.
		if(mWithoutEPGChannelIds.size()<=0)
		{
			mWithoutEPGChannelIds.add(1029);
			mWithoutEPGChannelIds.add(1031);
			mWithoutEPGChannelIds.add(1006);
		}
		
		for(Integer i: mWithoutEPGChannelIds){
			if(i == id){
				return false;
			}
		}
		return true;
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        UIDebug.log(TAG, "onKeyDown()======>");

        // Back closes the list and may reopen the live list through showChannelListOfLivePlay.
        // Center opens the list when it is hidden. Other keys go to the list under the cursor only
        // while the channel list is visible, and unhandled keys return false.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (hideChannelList()) {
                showChannelListOfLivePlay();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (!isChannelListVisible()) {
                showChannelList();                   
                return true;
            }
            break;
        default:
            break;
        }

        switch (mCursorPosition) {
        case ON_FIRST_LISTVIEW:
            if (isChannelListVisible() && mFirstListView.handleKeyEvent(keyCode, keyEvent)) {
                return true;
            }
            break;
        case ON_SECOND_LISTVIEW:
            if (isChannelListVisible() && mSecondListView.handleKeyEvent(keyCode, keyEvent)) {
                return true;
            }
            break;
        case ON_THIRD_LISTVIEW:
            if (isChannelListVisible() && mThirdListView.handleKeyEvent(keyCode, keyEvent)) {
                return true;
            }
            break;
        case ON_LOOKBACK_DATE:
            if (isChannelListVisible() && mLookbackDateListView.handleKeyEvent(keyCode, keyEvent)) {
                return true;
            }
            break;
        default:
            break;
        }                       
        return false;
    }

    public boolean leftRightKeyOnTypeTitleToChangePlayType(int keyCode) {
    	
        // Acts only while the title is selected. Left or right calls switchToLookback when the
        // title shows the live label and switchToLivePlay otherwise. Down deselects the title and
        // returns the cursor to the categories.
        if (mTitle.isSelected()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mTitle.getText().equals(mContext.getResources().getString(R.string.tab_menu_liveplay))) {
                    switchToLookback();                         
                } else {
                    switchToLivePlay();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mTitle.setSelected(false);
                mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
                mFirstListView.cursorOnCurrentItemView();
                return true;
            }
        }
        return false;
    }

    private void switchToLivePlay() {
        // Rebuilds categories and channels around mCurrentPlayChannel and installs the live
        // callbacks on all three lists. The guide stays hidden until a channel move loads one.
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));

        List<String> items = new ArrayList<String>();
        int categoryCount = mChannelTable.getCategoryCount();
        for (int i = 0; i < categoryCount; i++) {
            items.add(mChannelTable.getCategoryName(i));         
        }
        int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
        // The index is set before the items as well as passed with them, so the first list holds
        // this category either way.
        mFirstListView.setCurrentItemIndex(categoryIndex);
        mFirstListView.setListViewItems(mContext, items, categoryIndex, ListViewItemType.STRING);
        mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);      
        List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
        int channelIndex = channels.indexOf(mCurrentPlayChannel);
        mSecondListView.setListViewItems(mContext, channels, channelIndex,
                ListViewItemType.CHANNEL);
        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);
        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLivePlay);
        setSecondListViewTitle(mChannelTable.getCategoryName(categoryIndex));
        hideEPG();
        hideLookbackDateArrow();
    }
    
    private void switchToLookback() {
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_liveplay));
        
        List<String> categories = new ArrayList<String>();
        int categoryCount = mChannelTable.getCategoryCount();
        // Rebuilds the lists around the channel recorded in CurrentLookbackPosition, locating it
        // by identity first and then by id.
        int categorIndex = mChannelTable.getCategoryIndex(CurrentLookbackPosition.getInstance().channel._categoryId);
        
        for (int i = 0; i < categoryCount; i++) {
            categories.add(mChannelTable.getCategoryName(i));         
        }
        mFirstListView.setListViewItems(mContext, categories, categorIndex, ListViewItemType.STRING);
        mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);

        setSecondListViewTitle(mChannelTable.getCategoryName(categorIndex));   
        List<Channel> channels = mChannelTable.getChannelsByIndex(categorIndex);
        int channelIndex = channels.indexOf(CurrentLookbackPosition.getInstance().channel);
        if(channelIndex < 0) {
            channelIndex = 0;
            for (int i = 0,channelsSize = channels.size(); i < channelsSize; i ++){
                if(CurrentLookbackPosition.getInstance().channel._id == channels.get(i)._id) {
                    channelIndex = i;
                }
            }
        }
        
        // When the recorded date equals today, the play type becomes LIVE_LOOKBACK and the
        // recorded channel becomes the current play channel.
        if(DateUtil.getNowDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())){
            PlayTypeSwitcher.getInstance().setPlayType(PlayTypeSwitcher.PlayType.LIVE_LOOKBACK);
            mCurrentPlayChannel = CurrentLookbackPosition.getInstance().channel;
        }
        mSecondListView.setListViewItems(mContext, channels, channelIndex, ListViewItemType.CHANNEL);
        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);
        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForLookback);

        List<WeekDate> weekDates = getLookbackWeekDates();
        int currentItemIndex = 0;
        
        // No break, so the last date matching the recorded date string wins, and index 0 is kept
        // if none match.
        for (WeekDate weekdate : weekDates) {
            if (weekdate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())) {
                currentItemIndex = weekDates.indexOf(weekdate);
            }
        }
        mLookbackDateListView.setCurrentItemIndex(currentItemIndex);
        mLookbackDateListView.updateListView();  
    }
    
    private void switchToSimplifiedLookback() {
        UIDebug.log(TAG, "switchToSimplifiedLookback===>");
        // The first list holds lookback channel names, and the second list holds dates of type
        // DATE. The channel is located by identity, then by id, then falls back to 0.
        mTitle.setText(mContext.getResources().getString(R.string.tab_menu_lookplay));
        List<String> items = new ArrayList<String>();
        List<Channel> lookbackChannels = getLookbackChannels();
        for (int i = 0; i < lookbackChannels.size(); i++) {
            items.add(lookbackChannels.get(i)._name);         
        }
        int categoryIndex = lookbackChannels.indexOf(CurrentLookbackPosition.getInstance().channel);
        if (categoryIndex < 0) {
        	categoryIndex = 0;
            for (int i = 0, channelsSize = lookbackChannels.size(); i < channelsSize; i++){
                if(CurrentLookbackPosition.getInstance().channel._id == lookbackChannels.get(i)._id) {
                	categoryIndex = i;
                }
            }
        }
        if (categoryIndex < 0) {
            categoryIndex = 0;
        }
        mFirstListView.setListViewItems(mContext, items, categoryIndex, ListViewItemType.STRING);
        mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForSimplifiedLookback);
        if (items.size() > 0) {           
            setSecondListViewTitle(items.get(categoryIndex));
        } else {
            // With no lookback channels, the second-column title shows the select_date text
            // instead of a channel name.
            setSecondListViewTitle(mContext.getResources().getString(R.string.select_date));
        }        
        List<WeekDate> weekDates = getLookbackWeekDates();
        // getLookbackWeekDates builds new objects, so indexOf can miss. The date string is
        // compared next, and 0 is the last fallback.
        int currentItemIndex = weekDates.indexOf(CurrentLookbackPosition.getInstance().weekDate);
        if (currentItemIndex < 0) {
            for (WeekDate weekdate : weekDates) {
               if (weekdate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())) {
                  currentItemIndex = weekDates.indexOf(weekdate);
                  break;
               }
            }
        }
        if (currentItemIndex < 0) {
            currentItemIndex = 0;
        }  
        mSecondListView.setListViewItems(mContext, weekDates, currentItemIndex, ListViewItemType.DATE);       
        mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForSimplifiedLookback);
        mThirdListView.setOnCursorMotionCallback(mThirdListViewOnCursorMotionCallbackForSimplifiedLookback);
        hideLookbackDateArrow();
        hideLookbackDate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        UIDebug.log(TAG, "onTouchEvent()======>");
        
        boolean consumed = false;
        // A touch opens the hidden list and is consumed. While the list is visible the touch is
        // left for others.
        if (!isChannelListVisible()) {
            showChannelList();
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean showChannelNumberEditorPanel() {

        UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
        
        // Closes the channel list, creates and adds the editor once, refreshes its table on every
        // show, and routes key events to it.
        hideChannelList();
        
        if (mNumberEditorPanel == null){
        
           mNumberEditorPanel = ComponentFactory.getInstance().createNumberEditorPanel(this);
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           addPanel(mNumberEditorPanel, params);
           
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
    
    @Override
    public boolean showChannelSequenceEditorPanel() {

        UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
        
        // Same pattern as the number editor, except key events are routed to the editor before it
        // is shown.
        hideChannelList();
        
        if (mSequenceEditorPanel == null){
        
           mSequenceEditorPanel = ComponentFactory.getInstance().createSequenceEditorPanel(this);           
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           addPanel(mSequenceEditorPanel, params);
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

    @Override
    public boolean showLoadingPanel() {
        showPanel(mLoadingPanel);
        // Shows the loading panel but returns false.
        return false;
    }
    
    @Override
    public boolean hideLoadingPanel() {

        boolean hidden = false;
        // Returns true only when the loading panel exists to be hidden.
        if (mLoadingPanel != null) {
            hidePanel(mLoadingPanel);
            hidden = true;
        }

        return hidden;
    }

    @Override
    public boolean showPlayErrorPanel() {
        // Created once as a full-width panel centered in the layout, then shown on every call.
        if(mPlayErrorPanel == null) {
           mPlayErrorPanel = new PlayErrorPanel(mContext);
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
           params.addRule(RelativeLayout.CENTER_IN_PARENT);
           addPanel(mPlayErrorPanel, params);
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

    @Override
    public boolean showAndWaitforHideNumberPanel() {
        showPanel(mDigitalNumberPanel);
        // Restarting the timer means each new digit keeps the panel up 5 s past the latest one.
        mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_NUMBER_PANEL_TIMER, SHOW_NUMBER_PANEL_TIME);
        return true;
    }

    @Override
    public boolean showAndWaitforHideInfoBottomPanel() {
        showPanel(mInfoBottomPanel);
        // Same restart pattern as the number panel, but this method returns false.
        mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
        mTimerHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_PANEL_TIMER, SHOW_BOTTOM_PANEL_TIME);
        return false;
    }
    
    @Override
    public void setInfoBottomPanelData (Channel channel) {
        mInfoBottomPanel.setInfoBottomPanelData(channel);
    }

    @Override
    public boolean showLookbackControlPanel() {
        if(mLookbackControlPanel == null) {
 
            // Created once by ComponentFactory with the classic panel type and added full-size,
            // centered in the layout.
            mLookbackControlPanel = ComponentFactory.getInstance().createLookbackControlPanel(PanelType.LookbackControlPanelType.CLASSIC); 
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addPanel(mLookbackControlPanel, params);
         }
         showPanel(mLookbackControlPanel);
         return true;
    }
    
    @Override
    public boolean hideLookbackControlPanel() {
        hidePanel(mLookbackControlPanel);
        return true;
    }

    private Toast toastStart;
    /**
     * Inflates a new view per call but reuses one Toast, centered 10 px down for the short
     * duration. setTextSize(float) reads its size as sp.
     */
    @Override
    public void toastText(String text, int textSize) {
        
         View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.mytoast, null);
         TextView message = (TextView) toastRoot.findViewById(R.id.message);
         message.setTextSize(textSize);
         message.setText(text);

         if (toastStart == null) {
             toastStart = new Toast(mContext);
         }
           
         toastStart.setGravity(Gravity.CENTER, 0, 10);
         toastStart.setDuration(Toast.LENGTH_SHORT);
         toastStart.setView(toastRoot);
         toastStart.show(); 
    }

    @Override
    public void toastText(int resId, int textSize) {
        // Resolves the string resource and passes it to the text overload.
        String text = mContext.getResources().getString(resId);
        toastText(text, textSize);
    }
    
    @Override
    public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
        mOnKeyEventCallback = callback;
    }
    
    @Override
    public void setNumberPanelData(String channelNumber, String ChannelName) {
        mDigitalNumberPanel.setNumberPanelData(channelNumber, ChannelName);
    }

    @Override
    public LookbackControlPanel getLookbackControlPanel() {
        return mLookbackControlPanel;
    }
    

    @Override
    public void setPlayErrorText() {
        mPlayErrorPanel.setPlayErrorText();
    }

    @Override
    public void setPlayCompletionText() {
        mPlayErrorPanel.setPlayCompletionText();
    }
    
    @Override
    public void updateNetRevRates(String revRates) {
        mLoadingPanel.updateNetRevRates(revRates);
    }
    
	@Override
	public void showMenu() {
		// The four menu methods only delegate to the UIActionResponser.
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

    /**
     * Debounces guide requests so rapid cursor moves load only the last channel. For example, A is
     * picked at 1000 ms: the first run pushes a copy stamped 1300 and waits 500 ms. At 1500 the
     * gap 1300-1000 is at least 300, so A loads. If B is picked at 1200, B minus the copy gives
     * -100, so the stack keeps only B and the task retries.
     */
    private class LoadEPGTask extends Task {
        
        private static final int INTERVAL_TIME = 300;
        private static final int INTERVAL_TIME_2 = 500;
        
        private volatile Stack<StackChannel> channels = new Stack<StackChannel>();
        
        private LoadEPGTask() {
            super();
        }
        
        public void addChannelAndDate(Channel channel, String date, long currentTimeMillis) {
            // The time is normally the request time, but the copy pushed by isTimeToLoadEPG
            // carries a time 300 ms in the future.
            StackChannel stackChannel = new StackChannel(channel, date, currentTimeMillis);
            channels.push(stackChannel);
        }

        @Override
        public void exec() {
            // Loads only the topmost request and then empties the stack, so older queued requests
            // are dropped.
            if(isTimeToLoadEPG()) {
                StackChannel stackChannel = channels.peek();
                mUIActionResponser.loadEPG(stackChannel.channel, stackChannel.date); //Load the EPGs
                //Clear the channels avoiding repeating load EPG
                channels.clear();
            }            
        }

        /**
         * Look up the latest two channels and if the time gap between 
         * them is longer than given interval time, it would load the epg 
         * of the latest selected channel.
         * @return time to load epg
         */
        private boolean isTimeToLoadEPG() {

            boolean ready = false;
            int size  = channels.size();
            if(size > 0) {
                // A lone request cannot be compared with anything, so a copy stamped now plus
                // LOAD_EPG_DELAYED_TIME is pushed and the check reruns after 500 ms.
                if(size == 1) {
                    StackChannel stackChannel = channels.peek();
                    addChannelAndDate(stackChannel.channel, stackChannel.date, System.currentTimeMillis() + LOAD_EPG_DELAYED_TIME);  
                    schedule(INTERVAL_TIME_2);
                } else {
                    StackChannel stackChannel = channels.peek();
                    StackChannel stackChannel1 = channels.get(size - 2);
                    // Compares the newest entry with the one below it. A gap of 300 ms or more
                    // means no newer request arrived in time, so the load goes ahead.
                    if((stackChannel.time - stackChannel1.time) >= INTERVAL_TIME) {
                        ready = true;
                    } else {
                        // Too close together: only the newest request is kept, and the check is
                        // rescheduled 300 ms later.
                        channels.clear();//Clear and add the latest channel
                        channels.push(stackChannel);
                        schedule(INTERVAL_TIME);
                    }                    
                }
            }
            return ready;
        }

        private void schedule(int delayedTime) {
            // Removing first keeps at most one delayed run queued for the guide loader.
            mTimerHandler.removeMessages(LOAD_EPG_TIMER);
            mTimerHandler.sendEmptyMessageDelayed(LOAD_EPG_TIMER, delayedTime);           
        }
        
        @SuppressWarnings("unused")
        private void printChannels(){
            int size = channels.size();
            for(int i = 0; i < size; i++) {
                Log.e(TAG, "channel's name=" + channels.get(i).channel._name);
            }
        }

        /**
         * One queued guide request: the channel, the date string passed to loadEPG, and the
         * timestamp used for the gap test.
         */
        private class StackChannel {
            public long time;
            public final Channel channel;
            public final String date;
            public StackChannel(Channel channel, String date, long time) {
                this.channel = channel;
                this.date = date;
                this.time = time;
            }
        }
    }
}
