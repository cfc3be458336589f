/*
 * Builds and drives a channel-list screen in which the video shrinks into a window to the right of
 * two side-by-side lists, with a live/lookback selector above them and a week-date selector for
 * lookback. Keys and touches arrive through onKeyDown and onTouchEvent. mCursorPosition routes
 * each key to the first list, the second list, the date panel or the type selector. The
 * OnCursorMotionCallback pairs that switchToLivePlay and switchToLookback attach decide what
 * cursor moves and clicks do. EPG loads go out through mUIActionResponser and return in
 * onEPGLoaded, and lookback cursor moves are debounced by LoadEPGTask through mTimerHandler.
 * Panels are created on first use, and a LiveEPGSwitcher thread pages the playing channel's
 * upcoming programs through a ViewFlipper every 4 seconds.
 */
package com.garveren.view.outline;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.garveren.view.OnCursorMotionCallback;
import com.garveren.view.editor.NumberEditorPanel;
import com.garveren.view.outline.PanelType.BottomPanelType;
import com.garveren.view.outline.PanelType.LoadingPanelType;
import com.garveren.view.outline.PanelType.NumberPanelType;
import com.garveren.view.outline.PlayTypeSwitcher.PlayType;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 用来绘制预览视频UI，这是一种显示在屏幕右上部具有预览视频界面的窗口
 */
public class PreviewStyleUI extends BasicUI {

	private static final String TAG = "PreviewStyleUI";
	
	
	private Context mContext;
	/**
	 * Root view returned by getLayout; every panel passed to addPanel is added here, so panels
	 * stay in this tree even while the channel list is hidden.
	 */
	private RelativeLayout mRelativeLayout;//EPG预览界面主布局
	private GeneralListView mFirstListView;//最左侧ListView 
	private GeneralListView mSecondListView;//左第二个ListView
	private ViewFlipper mViewFlipper;
	private NumberPanel mDigitalNumberPanel;
	private PlayErrorPanel mPlayErrorPanel;
	private BottomPanel mInfoBottomPanel;
	/**
	 * Container for both lists, the type selector and the week-date panel; its visibility is the
	 * flag that showChannelList and hideChannelList test.
	 */
	private RelativeLayout mChannelListLayout;
	private TextView mChannelNameAndCurLiveEPG;
	private RelativeLayout mPlayTypeSelector;
	private WeekDatePanel mWeekDatePanel;
	private LookbackControlPanel mLookbackControlPanel;
	private LoadingPanel mLoadingPanel;
	private NumberEditorPanel mNumberEditorPanel;
	
	/**
	 * One Toast is reused by every toastText call so that onStop has a single instance to cancel.
	 */
	private Toast toastStart;
	


	private List<WeekDate> mWeekDates;
	
	/**
	 * Shared debounce task; the lookback first-list callback pushes into it and it is registered
	 * under LOAD_EPG_TIMER in initTimers.
	 */
	private LoadEPGTask mLoadEPGTask = new LoadEPGTask();
	
	/**
	 * Debounces EPG loads while the cursor scrolls through lookback channels, loading only a
	 * channel the cursor rests on or reaches after a pause. Example: a push at t=0 loads at once;
	 * pushes at t=100 and t=200 each replace the stack with the newest entry and re-post the
	 * timer, so only the t=200 channel loads, 300 ms later.
	 */
	private class LoadEPGTask extends Task {
		
		/**
		 * One requested load: the channel, the date string passed to loadEPG, and the time of the
		 * request in milliseconds.
		 */
		private class StackChannel {
			public final Channel channel;
			public final String date;
			public long time;
			public StackChannel(Channel channel, String date, long time) {
				super();
				this.channel = channel;
				this.date = date;
				this.time = time;
			}
		}
		
		private volatile Stack<StackChannel> channels = new Stack<StackChannel>();
		
		/**
		 * Minimum gap in milliseconds between two requests before the newer one loads immediately;
		 * also the delay used when the timer is re-posted.
		 */
		private static final long INTERVAL_TIME = 300;
		
		/**
		 * Stamps the request with the current time so that isTimeToLoadEPG can compare it with the
		 * previous request.
		 */
		public void setChannelAndDate(Channel channel, String date) {
			StackChannel stackChannel = new StackChannel(channel, date,System.currentTimeMillis());
			channels.push(stackChannel);
		}
		
		@Override
		public void exec() {
			
			// Loads the newest request only. The stack is cleared when it holds two or more
			// entries; a single entry is left in place and becomes the "previous" for the next
			// push.
			if (isTimeToLoadEPG()) {
				StackChannel stackChannel = channels.peek();
				mUIActionResponser.loadEPG(stackChannel.channel, stackChannel.date);
				
				if(channels.size() > 1){
					channels.clear();
				}
			}
		}
		
		/**
		 * Returns false on an empty stack and true for a single entry. With two or more entries it
		 * compares only the top two timestamps: a gap of at least 300 ms loads now. A shorter gap
		 * collapses the stack to the newest entry and re-posts LOAD_EPG_TIMER 300 ms later, when
		 * the single-entry case loads it.
		 */
		private boolean isTimeToLoadEPG() {
			boolean value = false;
			int size = channels.size();
			if(size > 0){
				if (size == 1) {
					value = true;
				} else {

					StackChannel currentStackChannel = channels.peek();
					StackChannel previousStackChannel = channels.get(size - 2);

					if (currentStackChannel.time - previousStackChannel.time >= INTERVAL_TIME) {
						value = true;
						
					} else {
						channels.clear();
						channels.push(currentStackChannel);
						// Removing the pending message first keeps only one delayed run queued, so
						// each fast move pushes the load another 300 ms into the future.
						mTimerHandler.removeMessages(LOAD_EPG_TIMER);
						mTimerHandler.sendEmptyMessageDelayed(LOAD_EPG_TIMER, INTERVAL_TIME);
					}
				}
			}
			return value;
		}
		
		private void printChannels(){
			int size = channels.size();
			for(int i = 0 ;i < size; i ++){
				Log.e(TAG,"channel's name=" + channels.get(i).channel._name );
			}
		}
			
	}
	 
	/**
	 * Which control receives keys in onKeyDown; the cursorOn* helpers are the only places besides
	 * onKeyDown, handleTypeSelected and setCurrentSelectedPlayType that change it.
	 */
	private enum CursorPosition{
		ON_FIRST_LISTVIEW,
		ON_SECOND_LISTVIEW,
		ON_WEEK_DATE_SELECTOR,
		ON_PLAY_TYPE_SELECTOR
	}
	
	private CursorPosition mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
	
	/**
	 * Starts as an empty table and is replaced in onChannelListChange; every list is built from
	 * whichever table is current.
	 */
	private ChannelTable mChannelTable = new ChannelTable();
	private Channel mCurrentPlayChannel = new Channel();
	
	/**
	 * Message codes for mTimerHandler, used as keys into mTasks; LOAD_EPG_TIMER is the only one
	 * not cancelled in onStop.
	 */
	private static final int HIDE_NUMBER_PANEL_TIMER = 100;
	private static final int HIDE_BOTTOM_PANEL_TIMER = 101;
	private static final int HIDE_CHANNELLIST_TIMER = 102;
	private static final int LOAD_EPG_TIMER = 103;//专为滚动的加载EPG
	
	
	/**
	 * Delays in milliseconds before the number panel, the bottom info panel and the channel list
	 * hide themselves.
	 */
	private static final int SHOW_NUMBER_PANEL_TIME = 5000;
	private static final int SHOW_BOTTOM_PANEL_TIME = 5000;
	private static final int SHOW_CHANNEL_LIST_TIME = 8000;
	
	
	private  LiveEPGSwitcher mLiveEPGSwitcher = new LiveEPGSwitcher();
 	
	/**
	 * Live-mode first list, which shows categories: moving up reaches the type selector, moving
	 * right enters the channel list, and each move refills the second list.
	 */
	private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback()
	{
		
		@Override
		public boolean onCursorMoveUpOut()
		{
			cursorOnTopTypeSelector();
			return true;
		}
		

		@Override
		public boolean onCursorMoveRightOut()
		{
			// The cursor stays on the first list when the selected category has no channels, since
			// there is nothing to focus.
			if(!mSecondListView.isItemsEmpty()){
				cursorOnSecondListView();
			}
			return true;
		}
		
		@Override
		public void onReachedLastPage(boolean reachFirstOrEndItem)
		{
		}
		
		@Override
		public void onCursorMove(int itemIndex,View itemView)
		{
					
			
			// The cursor index is used as the category index, and the second list restarts at item
			// 0 for every move.
			List<Channel> channels = mChannelTable.getChannelsByIndex(itemIndex);
			mSecondListView.setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
			
		}

	};
	

	/**
	 * Live-mode second list, which shows the channels of the selected category; clicking one plays
	 * it.
	 */
	private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback(){

		@Override
		public void onCursorMove(int itemIndex, View itemView)
		{
		}

		@Override
		public boolean onCursorMoveLeftOut()
		{
			cursorOnFirstListView();
			return true;
		}

		@Override
		public void onCursorClick(int itemIndex, View itemView)
		{
			// Without a registered key callback the click does nothing at all, not even the EPG
			// load.
			if (mOnKeyEventCallback != null) {
				
				// The category comes from the first list's current index and the channel from the
				// clicked index; a lookup failure yields an empty Channel.
				Channel channel = getCurrrentSelectChannel(itemIndex);
				
				mUIActionResponser.loadEPG(channel,DateUtil.getNowDate());
				mOnKeyEventCallback.onPlayChannel(channel);
				
				// Makes the live dealer the saved observer, so the hideChannelList that follows
				// hands keys to live playback.
				CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver =  CurrentKeyEventDealer.getInstance().mLivePlayEventDealer;
				// The header reads mCurrentPlayChannel, not the clicked channel, so it shows the
				// new channel only if onPlayChannel has already updated that field.
				setCurrentPlayChannelNameAndEPG();
				startScrollLiveEPG();

			}
		}

		
		@Override
		public void onReachedLastPage(boolean reachFirstOrEndItem)
		{
		}
	};
	
	/**
	 * Lookback-mode first list, which shows the channels that have lookback; each cursor move
	 * requests that channel's programs for the selected date through the debounce task.
	 */
	private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback()
	{
		
		@Override
		public boolean onCursorMoveUpOut()
		{
			cursorOnTopTypeSelector();

			return true;
		}
		
		@Override
		public boolean onCursorMoveRightOut()
		{
			if(!mSecondListView.isItemsEmpty()){
				cursorOnSecondListView();
			}
			return true;
		}
		
		@Override
		public void onReachedLastPage(boolean reachFirstOrEndItem)
		{

		}
		
		@Override
		public void onCursorMove(int selectedItem,View itemView)
		{
			List<Channel> channels = getLookbackChannels();//在回看节目模式下，从所有频道中过滤出有回看节目的频道列表
			
			// Indices past the end of the lookback list are ignored, so no load is queued for
			// them.
			if (selectedItem <= channels.size() - 1) {
				Channel channel = channels.get(selectedItem);

				WeekDate weekDate = mWeekDatePanel.getSelectedWeekDate();
				// The old program list is cleared at once so stale programs are not shown while
				// the debounced load is pending.
				clearEPGs();
				mLoadEPGTask.setChannelAndDate(channel, weekDate.getDate());
				// The message is sent without delay; the task itself decides whether to load now
				// or wait.
				mTimerHandler.sendEmptyMessage(LOAD_EPG_TIMER);
			}
		}

	};
	
	/**
	 * Lookback-mode second list, which shows program names for the selected channel and date;
	 * clicking one plays that recording.
	 */
	private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback(){
		
		@Override
		public void onReachedLastPage(boolean reachFirstOrEndItem) {
		}

		@Override
		public boolean onCursorMoveLeftOut() {
	         cursorOnFirstListView();
	         return true;
		}
		
		@Override
		public boolean onCursorMoveUpOut() {
			// Moving up from the programs opens the date menu instead of the type selector used by
			// the other lists.
			cursorOnWeekDateSelector();
			mWeekDatePanel.showLinearMenus();
			return true;
		}
		
		@Override
		public void onCursorClick(int itemIndex, View itemView) {
			
			Channel channel = getCurrentSelectedLookbackChannel();
			WeekDate weekDate = getCurrentSelectedLookbackWeekDate();
			
			EPGData epgData = channel.getEpgFromList(weekDate.getDate());
			// The click index must fall within that day's playback items; otherwise nothing is
			// played and the saved position is left as it was.
			if (epgData != null && epgData.getPlaybackItems().size() > itemIndex) {
				PlaybackItem playbackItem = epgData.getPlaybackItems().get(itemIndex);
				
				String programName = playbackItem.getProgramname();
				UIDebug.log(TAG, "program'name = " + programName);
				
				// The control panel is cleared before the new program name is set, so no data from
				// the previous recording remains.
				mLookbackControlPanel.clearData();
				mLookbackControlPanel.setPlaybackChannelProgramName(playbackItem.getProgramname());
			
				// The saved week date is taken by the panel's selected index from a freshly built
				// date list, not from the panel's own WeekDate object.
				int	selectedIndex = mWeekDatePanel.getCurrentSelectedWeekDateIndex();
				List<WeekDate> weekDates = getWeekDates();
				
				CurrentLookbackPosition.getInstance().setCurrentLookbackPosition(channel, weekDates.get(selectedIndex), itemIndex);
			
				setCurrentPlayLookbackChannelNameAndEPG();
				// Playback starts at offset 0 with type LOOKBACK; the header is updated first,
				// which also hides the live EPG flipper.
				mUIActionResponser.playLookbackChannel(playbackItem, 0,PlayType.LOOKBACK);
			}
		}
	};
	
	/**
	 * The init calls must run in this order: initTypeSelectorBaseCurrentPlayType reads both lists
	 * and may call showWeekDatePanel, which needs mSecondListView, mPlayTypeSelector and
	 * mChannelListLayout to exist.
	 */
	public PreviewStyleUI(Context context, RelativeLayout parentLayout, SurfaceView surfaceView, FrameLayout surfaceFrame) {
		mContext = context;
		mParentLayout = parentLayout;
		mSurfaceView = surfaceView;
		mSurfaceFrame = surfaceFrame;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.preview_ui_layout, null, false);
		mChannelListLayout = (RelativeLayout) mRelativeLayout.findViewById(R.id.preview_channel_list);
		initTimers();
		initFirstListView();
		initSecondListView();
		initEGPFlipper();

		mChannelNameAndCurLiveEPG = (TextView) mRelativeLayout.findViewById(R.id.current_play_channel);
		mPlayTypeSelector = (RelativeLayout) mRelativeLayout.findViewById(R.id.typeselector);
		initTypeSelectorBaseCurrentPlayType();
	
		// Showing and then hiding creates the lookback control panel now, so setUIActionResponser
		// can hand it the responder without a null check.
		showLookbackControlPanel();
		hideLookbackControlPanel();

		 // The same show-then-hide creates the loading panel up front, which
		 // fitLoadingPanelToVideoView and updateNetRevRates rely on.
		 showLoadingPanel();
		 hideLoadingPanel();
	}

	/**
	 * Registers the three auto-hide actions and the EPG debounce task under their message codes,
	 * so a delayed message with a given code runs its task.
	 */
	private void initTimers(){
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
	 * Cancels the toast and makes its view invisible, stops the EPG paging thread and drops the
	 * three pending auto-hide messages; a queued LOAD_EPG_TIMER is left in place.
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
		
		stopScrollLiveEPG();
		
		mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
		mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
		mTimerHandler.removeMessages(HIDE_CHANNELLIST_TIMER);
	}
	
	@Override
	public void setPlayErrorText() {
		mPlayErrorPanel.setPlayErrorText();
	}
	
	@Override
	public void setPlayCompletionText() {
		mPlayErrorPanel.setPlayCompletionText();
	}
	
	/**
	 * The superclass stores the responder first; the lookback panel then receives the stored
	 * field, so the order of these two calls matters.
	 */
	@Override
	public void setUIActionResponser(UIActionResponser responser) {
		super.setUIActionResponser(responser);
		mLookbackControlPanel.setUIActionResponser(mUIActionResponser);
	}

	/**
	 * 初始化第一个ListView，该ListView用于显示频道分类列表
	 */
	private void initFirstListView() {
		mFirstListView = (GeneralListView) mRelativeLayout.findViewById(R.id.firstlistview);
		mFirstListView.initItemViewBackgroundDrawble(R.drawable.focus_yellow_bg);
	}

	/**
	 * 初始化第二个ListView，该ListView用于显示频道分类下的频道列表
	 */
	private void initSecondListView() {
		mSecondListView = (GeneralListView) mRelativeLayout.findViewById(R.id.secondlistview);
		mSecondListView.initItemViewBackgroundDrawble(R.drawable.focus_yellow_bg);
	}

	/**
	 * 初始化EPG列表信息
	 */
	public void initEGPFlipper() {
		// The flipper animations are loaded with the Activity from ComponentFactory rather than
		// mContext.
		Activity activity = ComponentFactory.getInstance().getActivity();
		mViewFlipper = (ViewFlipper) mRelativeLayout.findViewById(R.id.epgflipper);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_down_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_out));
	}

	/**
	 * A thin wrapper; the result comes back later through onEPGLoaded.
	 */
	private void loadEPG(Channel channel, String date) {
		mUIActionResponser.loadEPG(channel, date);
	}

	/**
	 * Called when a date is picked; loads the highlighted lookback channel for that date. The
	 * program list is refilled when onEPGLoaded receives that channel and date.
	 */
	public void onWeekDateSelected(WeekDate weekDate) {

		Channel channel = getCurrentSelectedLookbackChannel();
		
		loadEPG(channel, weekDate.getDate());
	}
	
	@Override
	public void onEPGLoaded(Channel channel, String date) {
		UIDebug.log(TAG, "onEPGLoaded()======>date=" + date);

		// Nothing changes if the channel has no EPG for that date.
		EPGData epgData = channel.getEpgFromList(date);
		if (epgData != null) {
			List<String> list = getLookbackPrograms(epgData);
			// The program list is replaced only while the lookback tab is selected, so a late load
			// cannot overwrite the live channel list.
			if (isSelectorNowChooseLookback()) {
				mSecondListView.setListViewItems(mContext, list, 0, ListViewItemType.STRING);
			}
			
			// Reference comparison: the bottom panel is refreshed only when the loaded object is
			// the very instance currently playing.
			if (mCurrentPlayChannel == channel) {
				setInfoBottomPanelData(mCurrentPlayChannel);
			}
		}
	}
	
	/**
	 * Header text is the channel name, a space, and today's live program name; it becomes just
	 * "name " when there is no EPG or no live name.
	 */
	private void setCurrentPlayChannelNameAndEPG() {
		EPGData epgData = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate());
		String funText = mCurrentPlayChannel._name + " ";
		if (epgData != null) {
			funText += (epgData.getZhiboName() == null ? "" : epgData.getZhiboName());
		}
		mChannelNameAndCurLiveEPG.setText(funText);
	}

	/**
	 * Builds the lookback header from the saved CurrentLookbackPosition. Any failure (no saved
	 * channel, no EPG for that date, or an index beyond the playback items) is caught and leaves
	 * the header text unchanged.
	 */
	private void setCurrentPlayLookbackChannelNameAndEPG() {

		Channel channel = CurrentLookbackPosition.getInstance().channel;
	
		WeekDate weekDate = CurrentLookbackPosition.getInstance().weekDate;

		int epgIndex = CurrentLookbackPosition.getInstance().epgIndex;
		
		try {
			EPGData epgData = channel.getEpgFromList(weekDate.getDate());
			
			PlaybackItem item = epgData.getPlaybackItems().get(epgIndex);

			String programName = item.getProgramname();
		
			channel.getEpgFromList(DateUtil.getNowDate());
			
			String funText = "回看： " + channel._name + " ";
			funText += (programName == null ? "" : programName);

			mChannelNameAndCurLiveEPG.setText(funText);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The live EPG flipper is hidden in every case, even when the header could not be built.
		mViewFlipper.setVisibility(View.INVISIBLE);
	}
	
	public RelativeLayout getLayout() {
		return mRelativeLayout;
	}

	/**
	 * Returns true only when the list actually goes from INVISIBLE to VISIBLE; calling it while
	 * the list is already shown changes nothing except the reload of an empty channel table.
	 */
	@Override
	public boolean showChannelList() {
		boolean value = false;
		
		// 频道列表内容为空时先加载频道表
		   if(isChannelListContentBlank()){
			  ChannelTable channelTabel = mUIActionResponser.getChannelTable();
			  onChannelListChange(channelTabel);
		}

		if (mChannelListLayout.getVisibility() == View.INVISIBLE) {
			UIDebug.log(TAG, "showChannelList()=====>");
			
			hideSomePanels();
			
			// The video is moved into the right-hand window before the loading panel is
			// positioned, so both use the same list geometry.
			changeVideoViewPostion();
			
			setWinBackground();
			
			fitLoadingPanelToVideoView();
			
			PlayType currentPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
			
			// Every lookback variant shares one list layout; any other play type leaves the lists
			// as they were.
			switch(currentPlayType){
				case LIVE:
					switchToLivePlay();
					break;
				case LOOKBACK:
				case LIVE_LOOKBACK:
				case SIMPLIFIED_LOOKBACK:
					switchToLookback();
					break;
				default:break;
			}
			
			// locateCursor moves the selection onto what is playing, overriding the index-0
			// selection that the switch above just set.
			locateCursor();
			initTypeSelectorBaseCurrentPlayType();
			
			mChannelListLayout.setVisibility(View.VISIBLE);
			
			// From here on keys go to this object's onKeyDown until hideChannelList hands them
			// back.
			ComponentFactory.getInstance().setKeyEventObserver(this);
			
			value = true;
		}
		return value;
	}

	private void hideSomePanels() {
		hideChannelNumberEditorPanel();
		hideChannelSequenceEditorPanel();
	}
	
	private boolean isChannelListContentBlank(){
		return  mFirstListView.isItemsEmpty();
	}
	
	@Override
	public boolean hideChannelList() {
		// The superclass is called first, whether or not the list is visible.
		super.hideChannelList();
		
		boolean value = false;
		
		// Returns true only if the list was visible, which lets onKeyDown treat BACK as consumed
		// only when it closed the list.
		if (mChannelListLayout.getVisibility() == View.VISIBLE) {
			UIDebug.log(TAG, "hideChannelList()=====>");
			mChannelListLayout.setVisibility(View.INVISIBLE);
			
			switchToNormalVideoUI();
			
			setTransparentBackground();
			
			normalLayoutLoadingPanel();
			
			// Key handling returns to whichever dealer was saved last, for example the live dealer
			// set by a channel click.
			ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
			
			stopScrollLiveEPG();
			
			if (mWeekDatePanel != null && mWeekDatePanel.isMenusShowing()) {
				mWeekDatePanel.hideLinearMenus();
			}
			
			value = true;
		}
		
		return value;
	}

	/**
	 * 使加载动画适应前面所列播放器区域
	 */
	private void fitLoadingPanelToVideoView() {
		// Places the 300x100 loading panel over the video window. With the fallback geometry (top
		// 125, height 500, right 530) on a 1280-wide screen: marginTop = 125+250-50 = 325 and
		// marginRight = (1280-530-20-50)/2 + 50 - 150 = 240. That centres it in the 680-wide
		// window that starts 50 px from the right edge.
		LayoutParams params = new LayoutParams(300, 100);
	
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Before layout the list reports 0 for top, height and right, so fixed fallbacks are used;
		// they match the ones in changeVideoViewPostion, which keeps the panel and the video
		// aligned.
		int top = mSecondListView.getTop() <= 0 ? 125 : mSecondListView.getTop();
		int height = mSecondListView.getHeight() <= 0 ? 500 : mSecondListView.getHeight();
		int marginTop = top + height / 2 - 50;
		
		int DEFAULT_LEFT = 50;
		// 获得画面宽度
		DisplayMetrics dm = new DisplayMetrics();
		Activity context = ComponentFactory.getInstance().getActivity();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		int right = mSecondListView.getRight() <= 0 ? 530 : mSecondListView.getRight();
		int marginRight = (screenWidth - right - 20 - DEFAULT_LEFT) / 2 + DEFAULT_LEFT - 300 / 2;
		
		params.setMargins(0, marginTop, marginRight, 0);
		mLoadingPanel.getLayout().setLayoutParams(params);
	}

	/**
	 * Puts the loading panel back in the centre of the full screen after the channel list closes;
	 * it does nothing if the panel was never created.
	 */
	private void normalLayoutLoadingPanel() {
		if(mLoadingPanel != null){
			LayoutParams params = new LayoutParams(300, 100);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLoadingPanel.getLayout().setLayoutParams(params);
		}
	}

	/**
	 * Selects the type tab for the current play type, then points the lists at what is playing. In
	 * live mode it also restarts EPG paging; the lookback modes restore the saved channel, date
	 * and program instead.
	 */
	@Override
	public void locateCursor() {
		
		initTypeSelectorBaseCurrentPlayType();
		
		PlayType currentPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
		
		switch(currentPlayType){
		
			case LIVE:
				setCurrentPlayChannelNameAndEPG();
				cursorLocateAtCurrentPlayChannel();
				
				startScrollLiveEPG();
				break;
			case LOOKBACK:
			case LIVE_LOOKBACK:
			case SIMPLIFIED_LOOKBACK:
				setCurrentPlayLookbackChannelNameAndEPG();
				cursorLocateAtCurrentLookbackPositionEpg();
				break;
		}
	}

	/**
	 * Builds the category list with the playing channel's category selected and the channel list
	 * with the playing channel selected. The cursor ends on the channel list, with the live
	 * callbacks attached to both lists.
	 */
	private void cursorLocateAtCurrentPlayChannel() {

		int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
		UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex=" + categoryIndex);
		
		List<String> categoryNames = mChannelTable.getCategoryNames();
		
		mFirstListView.setListViewItems(mContext, categoryNames, categoryIndex, ListViewItemType.STRING);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);
		mFirstListView.showNowChooseItemIcon();
		
		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
		int currentPlayItem = channels.indexOf(mCurrentPlayChannel);
		
		UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex=" + categoryIndex + ",channel's name="
				+ mCurrentPlayChannel._name + ",channelIndex=" + currentPlayItem + ",channel's_id="
				+ mCurrentPlayChannel._id);
		
		
		// indexOf returned -1, so the channel is searched by _id instead; without a break the last
		// match wins, and with no match item 0 is used.
		if (currentPlayItem < 0) {
			currentPlayItem = 0;
			
			for(int j=0,size = channels.size(); j<size;j++){
				if(mCurrentPlayChannel._id == channels.get(j)._id){
					currentPlayItem = j;
				}
			}
		}
		

		mSecondListView.setListViewItems(mContext, channels, currentPlayItem, ListViewItemType.CHANNEL);
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);

		cursorOnSecondListView();
	}
	
	
	/**
	 * Restores lookback mode to the saved position: the saved channel in the first list, that
	 * day's programs with the saved program selected in the second, and the saved date in the
	 * week-date panel.
	 */
	private void cursorLocateAtCurrentLookbackPositionEpg() {
		
		List<Channel> channels = getLookbackChannels();
		
		// The index is looked up in the lookback channel list, because in lookback mode the first
		// list shows channels, not categories.
		int categoryIndex = channels.indexOf(CurrentLookbackPosition.getInstance().channel);
		mFirstListView.setCurrentItemIndex(categoryIndex);
		
		mFirstListView.updateListView();
		
		mFirstListView.showNowChooseItemIcon();

		String date = CurrentLookbackPosition.getInstance().weekDate.getDate();

		EPGData epgData = CurrentLookbackPosition.getInstance().channel.getEpgFromList(date);
		List<String> list = getLookbackPrograms(epgData);
		mSecondListView.setListViewItems(mContext, list, CurrentLookbackPosition.getInstance().epgIndex, ListViewItemType.STRING);
		mSecondListView.cursorOnCurrentItemView();

		// The date is matched by its string against a freshly built list; if none matches, the
		// panel falls back to index 0.
		int index = 0;
		List<WeekDate> weekDates = getWeekDates();
		for (WeekDate weekDate : weekDates) {
			if (weekDate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate())) {
				index = weekDates.indexOf(weekDate);
				break;
			}
		}

		mWeekDatePanel.setCurrentSelectedWeekDateIndex(index);

		cursorOnSecondListView();
	}
	/**
	 * Rebuilt from today's date on every call, so a list taken before midnight and one taken after
	 * can differ.
	 */
	private List<WeekDate> getWeekDates() {

		mWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
		return mWeekDates;
	}
	
	private List<WeekDate> mLookbackWeekDates;
	/**
	 * Same list as getWeekDates with its first entry removed.
	 */
	private List<WeekDate> getLookbackWeekDates(){
		mLookbackWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
		mLookbackWeekDates.remove(0);
		return mLookbackWeekDates;
	}

	@Override
	public void setCurrentPlayChannel(Channel channel) {
		mCurrentPlayChannel = channel;
	}
	/**
	 * 改变视频UI的位置（位于右上方窗口）
	 */
	private void changeVideoViewPostion() {

		int DEFAULT_LEFT = 50;

		// 获得画面宽度
		DisplayMetrics dm = new DisplayMetrics();
		Activity context = ComponentFactory.getInstance().getActivity();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Before layout the list reports 0, so these fixed values stand in for its geometry.
		int right = mSecondListView.getRight() <= 0 ? 530 : mSecondListView.getRight();// 个别情况下会为0
		int marginLeft = 20;
		int top = mSecondListView.getTop() <= 0 ? 125 : mSecondListView.getTop();
		int bottom = 0;
		int height = mSecondListView.getHeight() <= 0 ? 500 : mSecondListView.getHeight();// 个别情况下会为0
		int width = screenWidth - right - marginLeft - DEFAULT_LEFT;

		switchRightTopreviewVideoUI(marginLeft, top, DEFAULT_LEFT, bottom, width, height);
		UIDebug.log(TAG, "changeVideoViewPostion()=====>marginLeft = " + marginLeft + ",mSecondListView.getTop()=" + mSecondListView.getTop() + ",marginRight="
				+ (DEFAULT_LEFT) + ",width=" + width + ",mSecondListView.getHeight()=" + mSecondListView.getHeight() + ",mSecondListView.getRight()=" + mSecondListView.getRight());
	}

	@Override
	public void requestRefreshChannelList() {
		UIDebug.log(TAG, "requestRefreshChannelList()=====>");
		ChannelTable channelTable = mUIActionResponser.getChannelTable();
		onChannelListChange(channelTable);
	}

	/**
	 * Replaces the table and resets both lists to category 0 and its first channel. The cached
	 * lookbackChannels list is not touched here.
	 */
	@Override
	public void onChannelListChange(ChannelTable channelTable) {
		UIDebug.log(TAG, "onChannelListChange()========>");
		mChannelTable = channelTable;

		int categroyCount = mChannelTable.getCategoryCount();

		List<String> categroys = new ArrayList<String>();
		for (int i = 0; i < categroyCount; i++) {
			categroys.add(mChannelTable.getCategoryName(i));
		}
		mFirstListView.setListViewItems(mContext, categroys, 0, ListViewItemType.STRING);

		List<Channel> channels = channelTable.getChannelsByIndex(0);
		mSecondListView.setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
	}
	
	/**
	 * 特殊频道过滤方法：这些频道没有epg，因此将其排除在回看列表之外
	 * */
	private static final List<Integer> mWithoutEPGChannelIds = new ArrayList<Integer>();
	/**
	 * Returns false for the channel ids listed here and true for every other id. The list is
	 * filled on the first call; the comparison unboxes each Integer, so values are compared, not
	 * references.
	 */
	private boolean filterSpecialChannelByChannelId(int channleId){
		
		if (mWithoutEPGChannelIds.isEmpty()) {
			mWithoutEPGChannelIds.add(Integer.valueOf(1029));
			mWithoutEPGChannelIds.add(Integer.valueOf(1031));
			mWithoutEPGChannelIds.add(Integer.valueOf(1006));
		}
		
		boolean value = true;
		
		for(Integer channelId : mWithoutEPGChannelIds){
			if(channelId == channleId){
				value = false;
				break;
			}
		}
		return value;
	}

	

	@Override
	public void setNumberPanelData(String channelNumber, String ChannelName) {
		// Created on first use and hidden at once, so setting the data does not show the panel.
		if (mDigitalNumberPanel == null) {
			mDigitalNumberPanel = ComponentFactory.getInstance().createNumberPanel(NumberPanelType.DIGITAL);
			LayoutParams params = new LayoutParams(300, 100);
			// Only this second LayoutParams is used: wrap-content size, aligned to the right edge.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addPanel(mDigitalNumberPanel, params);

			hidePanel(mDigitalNumberPanel);
		}
		mDigitalNumberPanel.setNumberPanelData(channelNumber, ChannelName);
	}

	/**
	 * Shows the number panel and restarts its 5-second hide timer. Example: calls 3 s apart hide
	 * it 5 s after the second call, because the earlier pending hide is removed.
	 */
	@Override
	public boolean showAndWaitforHideNumberPanel() {
		if (mDigitalNumberPanel == null) {
			mDigitalNumberPanel = ComponentFactory.getInstance().createNumberPanel(NumberPanelType.DIGITAL);
			LayoutParams params = new LayoutParams(300, 100);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addPanel(mDigitalNumberPanel, params);
		}

		showPanel(mDigitalNumberPanel);

		mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
		mTimerHandler.sendEmptyMessageDelayed(HIDE_NUMBER_PANEL_TIMER, SHOW_NUMBER_PANEL_TIME);

		return true;
	}

	

	@Override
	public boolean showAndWaitforHideInfoBottomPanel() {

		if (mInfoBottomPanel == null) {
			mInfoBottomPanel = ComponentFactory.getInstance().createBottomPanel(BottomPanelType.CLASSIC);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 140);
			params.setMargins(50, 0, 50, 20);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addPanel(mInfoBottomPanel, params);
		}

		showPanel(mInfoBottomPanel);
		mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
		mTimerHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_PANEL_TIMER, SHOW_BOTTOM_PANEL_TIME);

		return false;
	}

	@Override
	public void setInfoBottomPanelData(Channel channel) {
		// As with the number panel, first creation here leaves the bar hidden; only
		// showAndWaitforHideInfoBottomPanel makes it visible.
		if (mInfoBottomPanel == null) {
			mInfoBottomPanel = ComponentFactory.getInstance().createBottomPanel(BottomPanelType.CLASSIC);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 140);
			params.setMargins(50, 0, 50, 20);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addPanel(mInfoBottomPanel, params);

			hidePanel(mInfoBottomPanel);
		}

		mInfoBottomPanel.setInfoBottomPanelData(channel);
	}


	@Override
	public boolean showPlayErrorPanel() {
		// The error panel is created on first show; hidePlayErrorPanel passes the field as it is.
		if (mPlayErrorPanel == null) {
			mPlayErrorPanel = new PlayErrorPanel(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
	public boolean showLookbackControlPanel() {
		if (mLookbackControlPanel == null) {
			mLookbackControlPanel = ComponentFactory.getInstance().createLookbackControlPanel(PanelType.LookbackControlPanelType.CLASSIC);
			
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent keyEvent) {
		UIDebug.log(TAG, "onKeyDown()======>");
		
		boolean value = false;
			
			switch (keyCoder) {
			
				case KeyEvent.KEYCODE_BACK:
					if(hideChannelList()){
						value = true;
						break;
					}
					// 频道列表未显示时，交由光标所在控件处理
					default:
						switch (mCursorPosition) {
						
							case ON_FIRST_LISTVIEW:
								if(mFirstListView.handleKeyEvent(keyCoder, keyEvent)){
									return true;
								}
								break;
	
							case ON_SECOND_LISTVIEW:
								if(mSecondListView.handleKeyEvent(keyCoder, keyEvent)){
									return true;
								}
								break;
								
							// The week-date selector always consumes the key. When the panel
							// declines it, the cursor drops back to the program list.
							case ON_WEEK_DATE_SELECTOR:
								if(mWeekDatePanel != null){
									if(!mWeekDatePanel.onKeyDown(keyCoder, keyEvent)){
										mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;
										mSecondListView.cursorOnCurrentItemView();
									}
								}
								return true;
								
							// handleTypeSelected returns true only for DOWN, so LEFT and RIGHT
							// leave value false even when they switch tabs.
							case ON_PLAY_TYPE_SELECTOR:
								if(handleTypeSelected(keyCoder)){
									value = true;
									return true;
								}
								break;
						}
						break;
			}
			
			return value;
	}

/**
 * 判断界面是否显示
 * @return
 */
	@Override
	public boolean isChannelListVisible() {
		return mChannelListLayout.getVisibility() == View.VISIBLE;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIDebug.log(TAG, "onTouchEvent()======>");
		
		boolean value = false;
		
		if(!isChannelListVisible()){
			showChannelList();
			value = true;
		}
		
		return value;
	}

	@Override
	public void addPanel(Panel panel, LayoutParams params) {
		View view = panel.getLayout();
		Log.e(TAG, "addPannel()======>view hashCode=" + view.hashCode());
		
		try {
			mRelativeLayout.addView(view, params);
		} catch (Exception e) {
			Log.e(TAG, "addPannel()====>ERROR:" + e.getLocalizedMessage());
		}
	}
	
	@Override
	public boolean showChannelNumberEditorPanel() {
		
		UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
		
		// The channel list is closed first because hideChannelList restores the saved key
		// observer; doing it afterwards would take keys away from the editor.
		hideChannelList();
		
		if (mNumberEditorPanel == null) {
			mNumberEditorPanel = ComponentFactory.getInstance().createNumberEditorPanel(this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addPanel(mNumberEditorPanel, params);
		}
		
		ComponentFactory.getInstance().setKeyEventObserver(mNumberEditorPanel);
		
		showPanel(mNumberEditorPanel);
		
		// The table is set after the panel is shown, on every call, so the editor always works on
		// the responder's current table.
		mNumberEditorPanel.setChannelTable(mUIActionResponser.getChannelTable());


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
	public boolean showLoadingPanel() {
		
		if(mLoadingPanel == null){
			mLoadingPanel = ComponentFactory.getInstance().createLoadingPanel(LoadingPanelType.CLASSIC);
			LayoutParams params = new LayoutParams(300,100);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addPanel(mLoadingPanel, params);
		}
		showPanel(mLoadingPanel);
		
		return false;
	}
	
	@Override
	public boolean hideLoadingPanel() {
		
		boolean value = false;
		if(mLoadingPanel != null){
			hidePanel(mLoadingPanel);
			value = true;
		}
		return value;
	}

	@Override
	public void toastText(String text, int textSize) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View toastRoot = inflater.inflate(R.layout.mytoast, null);

		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setTextSize(textSize);
		message.setText(text);

		if (toastStart == null) {
			toastStart = new Toast(mContext);
		}

		toastStart.setGravity(Gravity.CENTER, 0, 10);
		toastStart.setDuration(0);
		toastStart.setView(toastRoot);

		toastStart.show();

	}

	@Override
	public void toastText(int resourceId, int textSize) {
		String text = mContext.getResources().getString(resourceId);
		toastText(text, textSize);
	}

	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
		mOnKeyEventCallback = callback;
	}
	
	
	/**
	 * Created once and added to mChannelListLayout, so it hides with the list. Height follows the
	 * type selector (80 before layout), left edge aligns with the second list (300 before layout),
	 * top follows the selector (40 before layout). Its menus start collapsed.
	 */
	private void showWeekDatePanel(){
		
		if(mWeekDatePanel == null){
			mWeekDatePanel = new WeekDatePanel(mContext,PreviewStyleUI.this , getWeekDates());
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, mPlayTypeSelector.getHeight() <= 0 ? 80 : mPlayTypeSelector.getHeight());
			
			int left = mSecondListView.getLeft() <=0 ? 300 : mSecondListView.getLeft();
			int top  = mPlayTypeSelector.getTop()>0 ? mPlayTypeSelector.getTop() : 40;
			params.setMargins(left, top, 0, 0);
			View view = mWeekDatePanel.getLayout();
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mChannelListLayout.addView(view, params);
		    mWeekDatePanel.hideLinearMenus();//默认不显示，待需要的时候才显示
		}
		
		showPanel(mWeekDatePanel);
	}
	
	private void hideWeekDatePanel(){
		hidePanel(mWeekDatePanel);
	}
	
	/**
	 * LEFT on the lookback tab switches to live; RIGHT on the live tab switches to lookback, and
	 * RIGHT on the lookback tab moves into the date menu. DOWN moves to the first list; only DOWN
	 * returns true.
	 */
	private boolean handleTypeSelected(int keyCode){
		boolean value = false;
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_LEFT:
				
				// Child 0 is the live tab and child 1 the lookback tab, as the tab chosen for each
				// play type in initTypeSelectorBaseCurrentPlayType shows.
				if(mPlayTypeSelector.getChildAt(1).isSelected()){
					mPlayTypeSelector.getChildAt(0).setSelected(true);
					mPlayTypeSelector.getChildAt(1).setSelected(false);
					
					mPlayTypeSelector.getChildAt(0).setFocusable(true);
					mPlayTypeSelector.getChildAt(0).requestFocus();
					
					hideWeekDatePanel();
					switchToLivePlay();
				}break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(mPlayTypeSelector.getChildAt(0).isSelected()){
					mPlayTypeSelector.getChildAt(0).setSelected(false);
					mPlayTypeSelector.getChildAt(1).setSelected(true);
					
					mPlayTypeSelector.getChildAt(1).setFocusable(true);
					mPlayTypeSelector.getChildAt(1).requestFocus();
					
					showWeekDatePanel();
					switchToLookback();
				}else{
					// Already on lookback, so RIGHT opens the date menu. The tabs lose focus, and
					// the first list keeps only its chosen-item icon.
					cursorOnWeekDateSelector();
					mWeekDatePanel.showLinearMenus();
					
					resetTypeSelectorStateBaseOnSelectedType();	
					
					mFirstListView.resetAllChildViewState();
					mFirstListView.showNowChooseItemIcon();
					
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW; 
				resetTypeSelectorStateBaseOnSelectedType();	
				mFirstListView.cursorOnCurrentItemView();
				value = true;
				break;
		}
		return value;
	}
	
	
	/**
	 * Whichever tab is selected stays selected while the other is cleared; in both branches
	 * neither tab stays focusable, so focus can leave the selector.
	 */
	private void resetTypeSelectorStateBaseOnSelectedType(){
		if(mPlayTypeSelector.getChildAt(0).isSelected()){
			View lookbackPlayType = mPlayTypeSelector.getChildAt(1);
			lookbackPlayType.setSelected(false);
			
			mPlayTypeSelector.getChildAt(0).setFocusable(false);
			mPlayTypeSelector.getChildAt(1).setFocusable(false);
		}else{
			View livePlayType = mPlayTypeSelector.getChildAt(0);
			livePlayType.setSelected(false);
			
			
			mPlayTypeSelector.getChildAt(0).setFocusable(false);
			mPlayTypeSelector.getChildAt(1).setFocusable(false);
		}
		
	}
	
	
	/**
	 * Clears both tabs and then selects the one matching PlayTypeSwitcher. LIVE hides the date
	 * panel; every other type shows it, creating it if needed. The width read here is only logged.
	 */
	private void initTypeSelectorBaseCurrentPlayType(){
		mPlayTypeSelector.getChildAt(0).setSelected(false);
		mPlayTypeSelector.getChildAt(1).setSelected(false);

		mPlayTypeSelector.getChildAt(0).setFocusable(false);
		mPlayTypeSelector.getChildAt(1).setFocusable(false);
		
		int left = mFirstListView.getWidth();
		UIDebug.log(TAG,"mFirstListView.getWidth()="+left);
		
		if(PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayType.LIVE){
			mPlayTypeSelector.getChildAt(0).setSelected(true);
			hideWeekDatePanel();
		
		}else{
			mPlayTypeSelector.getChildAt(1).setSelected(true);
			showWeekDatePanel();
			
		
		}
	}
	
	/**
	 * True only when the lookback tab is selected and the live tab is not.
	 */
	private boolean isSelectorNowChooseLookback(){
		return mPlayTypeSelector.getChildAt(1).isSelected() && !mPlayTypeSelector.getChildAt(0).isSelected();
	}
	
	/**
	 * Fills the first list with all category names and the second with category 0's channels, both
	 * at index 0, and attaches the live callbacks.
	 */
	private void switchToLivePlay(){
		List<String> categroys = new ArrayList<String>();
		
		int categroyCount = mChannelTable.getCategoryCount();
		for (int i = 0; i < categroyCount; i++) {
			categroys.add(mChannelTable.getCategoryName(i));
		}
		
		mFirstListView.setListViewItems(mContext, categroys, 0, ListViewItemType.STRING);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);

		mSecondListView.setListViewItems(mContext, mChannelTable.getChannelsByIndex(0), 0, ListViewItemType.CHANNEL);
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);
	}
	
	/**
	 * 设置当前选中的播放类型
	 * */
	
	@Override
	public void setCurrentSelectedPlayType(PlayType type) {
		// Only SIMPLIFIED_LOOKBACK has an effect: it puts the cursor on the selector, selects and
		// focuses the lookback tab, and switches the lists to lookback. Every other type is
		// ignored.
		if (type == PlayType.SIMPLIFIED_LOOKBACK) {
			resetTypeSelectorStateBaseOnSelectedType();

			mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
			mPlayTypeSelector.getChildAt(0).setSelected(false);
			mPlayTypeSelector.getChildAt(1).setSelected(true);

			mPlayTypeSelector.getChildAt(1).setFocusable(true);
			mPlayTypeSelector.getChildAt(1).requestFocus();

			showWeekDatePanel();
			switchToLookback();
		}
	}

	/**
	 * The first list shows the lookback channels from index 0. The second list shows the first
	 * channel's programs for the selected date.
	 */
	private void switchToLookback(){
		
		mFirstListView.setListViewChannelItems(mContext, getLookbackChannels(), 0, false);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLookback);
		
		
		// An empty lookback list makes get(0) throw; that, a missing date, or any other failure
		// leaves the program list empty instead.
		try {
			if (mWeekDatePanel != null) {
				WeekDate weekDate = mWeekDatePanel.getSelectedWeekDate();
				Channel channel = getLookbackChannels().get(0);
				List<String> list = getLookbackPrograms(channel.getEpgFromList(weekDate.getDate()));
				mSecondListView.setListViewItems(mContext, list, 0, ListViewItemType.STRING);
			} else {
				mSecondListView.setListViewItems(mContext,null,0, ListViewItemType.STRING);
			}
		} catch (Exception e) {
			mSecondListView.setListViewItems(mContext,null,0, ListViewItemType.STRING);
		}
		
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLookback);
	}
	/**
	 * 获取回看节目名称列表
	 * @param epgData
	 * @return
	 */
	private List<String> getLookbackPrograms(EPGData epgData) {
		// A null EPG gives an empty list; otherwise there is one name per playback item, in the
		// same order, so list indices match playback-item indices.
		List<String> programs = new ArrayList<String>();
		if (epgData != null) {
			List<PlaybackItem> playbackItems = epgData.getPlaybackItems();
			for (PlaybackItem item : playbackItems) {
				programs.add(item.getProgramname());
			}
		}
		return programs;
	}
	

	private void clearEPGs() {
		mSecondListView.setListViewItems(mContext, null, 0, ListViewItemType.EPG);
	}
	
	/**
	 * Any lookup failure, such as an index out of range, is logged and replaced by a new empty
	 * Channel, so callers never receive null.
	 */
	private Channel getCurrrentSelectChannel(int channelIndex) {
		Channel channel;
		try {
			int categoryIndex = mFirstListView.getCurrentItemndex();
			channel = mChannelTable.getChannelsByIndex(categoryIndex).get(channelIndex);
		} catch (Exception e) {
			Log.e(TAG, "getCurrrentSelectChannel()====>EXCEPTION:" + e.getLocalizedMessage());
			channel = new Channel();
		}
		
		return channel;
	}
	
	/**
	 * An index past the end of the lookback list yields a new empty Channel.
	 */
	private Channel getCurrentSelectedLookbackChannel(){
		int currentSelectedChannel = mFirstListView.getCurrentItemndex();
		List<Channel> lookbackChannels = getLookbackChannels();
		
		return currentSelectedChannel > lookbackChannels.size() - 1 ? new 	Channel() : lookbackChannels.get(currentSelectedChannel);
	}
	
	/**
	 * 获取频道列表中常规频道的起始分类索引
	 * @return
	 */
	private int getBaseCategoryIndex(){
		// Lookback channels are taken from category 1 onward, or from category 2 when
		// ProgramScheduleBLL reports a custom live category; for example, with custom live
		// present, categories 0 and 1 are skipped.
		ProgramScheduleBLL programScheduleBLL = new ProgramScheduleBLL();
		return 1 + (programScheduleBLL.isHasCustomLive() ? 1 : 0);
	}
	
	private WeekDate getCurrentSelectedLookbackWeekDate(){
		WeekDate weekDate;
		// With no date panel yet, today's date is used, with the current time passed to setWeek.
		if(mWeekDatePanel != null){
			weekDate = mWeekDatePanel.getSelectedWeekDate();
		}else {
			weekDate = new WeekDate();
			weekDate.setDate(DateUtil.getNowDate());
			weekDate.setWeek(DateUtil.getNowTime());
		}
		return weekDate;
	}
	/**
	 * Cache for getLookbackChannels; it is filled once and never cleared.
	 */
	List<Channel> lookbackChannels= new ArrayList<Channel>();
	public List<Channel> getLookbackChannels(){
		
		// Once the cache holds any channel it is returned as it is; the table is scanned only
		// while it is empty.
		if (lookbackChannels.size() > 0) {
			return lookbackChannels;
		}
		
		List<Channel> channels;
		int fromCategory = getBaseCategoryIndex();

		int categoryCount = mChannelTable.getCategoryCount();
		for (int categoryIndex = fromCategory; categoryIndex < categoryCount; categoryIndex++) {
			channels = mChannelTable.getChannelsByIndex(categoryIndex);

			for (Channel channel : channels) {
				// A channel qualifies only with a non-null _aliasName other than "unknow" or the
				// empty string, and an _id not excluded by filterSpecialChannelByChannelId.
				if (channel._aliasName != null && !"unknow".equals(channel._aliasName) && !"".equals(channel._aliasName) && filterSpecialChannelByChannelId(channel._id)) {
					lookbackChannels.add(channel);
				}
			}
		}

		return lookbackChannels;
	}
	
	
	/**
	 * Moves keys to the date panel and removes all highlight from the second list.
	 */
	private void cursorOnWeekDateSelector() {
		mCursorPosition = CursorPosition.ON_WEEK_DATE_SELECTOR;
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
	}
	
	

	/**
	 * Moves keys to the second list. The first list keeps only its chosen-item icon to show which
	 * entry the second list belongs to.
	 */
	private void cursorOnSecondListView() {
		mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;
		mFirstListView.resetAllChildViewState();
		mFirstListView.showNowChooseItemIcon();
		mSecondListView.cursorOnCurrentItemView();
	}
	
	/**
	 * Moves keys to the first list and clears the second list's highlight and icon.
	 */
	private void cursorOnFirstListView(){
		mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
		mFirstListView.cursorOnCurrentItemView();
		mFirstListView.hideNowChooseItemIcon();
	}
	
	/**
	 * Moves keys to the type selector and makes only the selected tab focusable, so it alone takes
	 * focus; both lists lose their highlight and icons.
	 */
	private void cursorOnTopTypeSelector(){
		mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
		
		if(mPlayTypeSelector.getChildAt(0).isSelected()){
			mPlayTypeSelector.getChildAt(0).setFocusable(true);
			mPlayTypeSelector.getChildAt(0).requestFocus();
        	
        	mPlayTypeSelector.getChildAt(1).setFocusable(false);
		}else{
			mPlayTypeSelector.getChildAt(1).setFocusable(true);
			mPlayTypeSelector.getChildAt(1).requestFocus();
			
			mPlayTypeSelector.getChildAt(0).setFocusable(false);
		}
		
	
		mFirstListView.resetAllChildViewState();
		mFirstListView.hideNowChooseItemIcon();
		
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
	
	}

	private void startScrollLiveEPG(){

		// Made visible here because the lookback header hides the flipper.
		mViewFlipper.setVisibility(View.VISIBLE);

		// notifyAll must be called while holding the switcher's monitor. It wakes a thread blocked
		// in wait() so that thread sees stopped and exits, instead of sleeping out its 4000 ms.
		// A new Runnable instance is then started on a new thread.
		synchronized (mLiveEPGSwitcher) {
		 	mLiveEPGSwitcher.stopThread();
			mLiveEPGSwitcher.notifyAll();
			mLiveEPGSwitcher = new LiveEPGSwitcher();
			new Thread(mLiveEPGSwitcher).start();
		}
	}
	
		
	/**
	 * Marks the running switcher stopped and wakes it; its loop then leaves without flipping
	 * again, and no new thread is started.
	 */
	private void stopScrollLiveEPG(){
		synchronized (mLiveEPGSwitcher) { 
		 	mLiveEPGSwitcher.stopThread();
			mLiveEPGSwitcher.notifyAll();
		}
	}
	
	@Override
	public LookbackControlPanel getLookbackControlPanel() {
		return mLookbackControlPanel;
	}

	@Override
	public void updateNetRevRates(String value) {
		mLoadingPanel.updateNetRevRates(value);
	}

	/**
	 * Background pager for today's upcoming programs of mCurrentPlayChannel. All view work is
	 * posted to the UI thread, and currentPage is read and changed only inside those posted
	 * runnables.
	 */
	private class LiveEPGSwitcher implements Runnable {

		/**
		 * Time in milliseconds each page stays on screen.
		 */
		private static final int INTERVAL_MILLIS = 4000;
		
		/**
		 * Volatile so the paging thread sees a stop set from the UI thread.
		 */
		private volatile boolean stopped = false;

		public LiveEPGSwitcher(){
			stopped = false;
		}
		
		private int currentPage;
		
		/**
		 * Two programs are shown per flipper page.
		 */
		private final int PER_PAGE_EPG_ITEMS_COUNT = 2;
		
		public void initPage() {
			currentPage = 0;
		}

		public void stopThread() {
			stopped = true;
		}

		/**
		 * Resets the page counter on every start. startScrollLiveEPG creates a new instance for
		 * each new thread, so a stop made before the thread runs holds.
		 */
		@Override
		public void run() {
			
			initPage();
			showCurrentEPGPageContent();
			
			// Each pass waits up to 4000 ms or until notified, then re-checks stopped before
			// flipping; an interrupt is logged and the loop carries on.
			while(!stopped){
								
				try {
					synchronized (this) {
						wait(INTERVAL_MILLIS);
					}
					
					UIDebug.log(TAG, "LiveEPGSwitcher.run()======>");
					
					if(!stopped){
						// Both runnables are posted in this order, so the new text is written into
						// the child that showNext has just made current.
						flippToNextPageEGP();
						updateNextPageEPGContent();
					}else {
						break;
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e(TAG, "LiveEPGSwitcher.run()======>EXCEPTION:"
							+ e.getLocalizedMessage());
				}
			}
		}

		/**
		 * Shows the page at currentPage (0 at start). A start index beyond the list falls back to
		 * 0; any failure, such as no EPG for today, blanks the current page.
		 */
		public void showCurrentEPGPageContent() {
			Activity activity = ComponentFactory.getInstance().getActivity();
			 activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
						try {
							List<String> epgs = getLiveEpgs();
							
							int itemIndex = currentPage * PER_PAGE_EPG_ITEMS_COUNT;
							
							int size = epgs.size();
							itemIndex = itemIndex > size-1 ? 0 : itemIndex;
							
							String epgText = "";
							int pageItemCount = 0;
							
							// Collects at most two items from the start index. Example: 5 programs
							// on page 2 give index 4, so only the fifth program is shown.
							for (int i = itemIndex; i < size; i++) {
								if (pageItemCount < PER_PAGE_EPG_ITEMS_COUNT) {
									pageItemCount++;
									epgText += epgs.get(i) + "\n";
								} else {
									break;
								}
							}
							
							UIDebug.log(TAG, "LiveEPGSwitcher.showCurrentEPGPageContent()" + "currentPage="
									+ currentPage + "     ,epgText=\n" + epgText);
							
							TextView text = (TextView) mViewFlipper.getCurrentView();
							text.setText(epgText);
							
						} catch (Exception e) {
							
							setEmptyEPG();
							
							Log.e(TAG,
									"LiveEPGSwitcher.showCurrentEPGPageContent()======>EXCEPTION:"
											+ e.toString());
							
						}
					}
			});
		}
		
		private void setEmptyEPG(){
			((TextView)(mViewFlipper.getCurrentView())).setText("");
		}

		
		public void flippToNextPageEGP() {
			Activity activity = ComponentFactory.getInstance().getActivity();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mViewFlipper.showNext();
				}
			});
		}

		public void updateNextPageEPGContent() {
			Activity activity = ComponentFactory.getInstance().getActivity();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						// Advances the page and wraps after the last one. Example: 5 programs give
						// 3 pages, so the pages cycle 0, 1, 2, 0.
						int pageCount = getPageCount();
						currentPage ++;
						currentPage = currentPage > pageCount -1 ? 0 : currentPage;
						
						List<String> epgs = getLiveEpgs();

						int itemIndex = currentPage * PER_PAGE_EPG_ITEMS_COUNT;
						
						int size = epgs.size();
						
						itemIndex = itemIndex > size-1 ? 0 : itemIndex;
						
						String epgText = "";
						int pageItemCount = 0;
						
						for (int i = itemIndex; i < size; i++) {
							if (pageItemCount < PER_PAGE_EPG_ITEMS_COUNT) {
								pageItemCount ++;
								epgText += epgs.get(i) + "\n";
							}else{
								break;
							}
						}

						UIDebug.log(TAG, "currentPage=" + currentPage + ",pageCount" + pageCount
								+ "     ,epgText=\n" + epgText);

						TextView text = (TextView) mViewFlipper.getCurrentView();
						text.setText(epgText);
					} catch (Exception e) {
						
						setEmptyEPG();
						
						Log.e(TAG,
								"LiveEPGSwitcher.updateNextPageEPGContent()======>EXCEPTION:"
										+ e.toString());
					}
				}
			});
		}

		/**
		 * Ceiling of item count divided by two; for example 5 items give 2 + 1 = 3 pages, and 0
		 * items give 0 pages. It throws when today has no EPG, which the caller catches.
		 */
		private int getPageCount() {
			int epgCount = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate()).getPlaytrailerItems().size();	
			return epgCount / PER_PAGE_EPG_ITEMS_COUNT + (epgCount % PER_PAGE_EPG_ITEMS_COUNT > 0 ? 1 : 0);
		}

		/**
		 * Returns today's trailer list for the playing channel. A missing EPG throws here, and the
		 * posted runnable catches it and blanks the page.
		 */
		private List<String> getLiveEpgs() {
			EPGData epgData = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate());
			List<String> list = epgData.getPlaytrailerItems();
			return list;
		}
	}

}
