/*
 * Builds a remote-driven preview screen that lays a two-column list beside a shrunken video view,
 * along with transient panels for the channel number, program info, loading, errors, lookback
 * control and a date picker. In live mode the columns hold categories and channels; in lookback
 * mode they hold lookback channels and their programs. Key events go to the play type selector,
 * one of the two list views or the week date panel, chosen by mCursorPosition. The cursor-motion
 * callbacks that switchToLivePlay and switchToLookback install decide what the second list shows
 * and what a click plays. Timed hides and debounced EPG loads go through mTasks and mTimerHandler,
 * keyed by the *_TIMER ids. While live play is shown, a background LiveEPGSwitcher pages the
 * playing channel's upcoming programs through a ViewFlipper and posts all view work to the
 * activity's UI thread.
 */
package com.master.view.outline;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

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
import com.master.view.OnCursorMotionCallback;
import com.master.view.editor.NumberEditorPanel;
import com.master.view.outline.PlayTypeSwitcher.PlayType;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Relies on BasicUI for mParentLayout, mSurfaceView, mSurfaceFrame, mTasks, mTimerHandler,
 * mUIActionResponser and mOnKeyEventCallback, plus showPanel and hidePanel; the constructor fills
 * the first three from its arguments.
 */
public class PreviewStyleUI extends BasicUI {
	
	private final static String TAG = "PreviewStyleUI";
	
	/**
	 * Each id is both a key in mTasks, registered in initTimers, and the message code sent to
	 * mTimerHandler, so removeMessages with an id cancels that pending task.
	 */
	private static final int HIDE_NUMBER_PANEL_TIMER = 100;
	private static final int HIDE_BOTTOM_PANEL_TIMER = 101; 
	private static final int HIDE_CHANNELLIST_TIMER  = 102;
	private static final int LOAD_EPG_TIMER = 103;
	
	/**
	 * Delays in milliseconds for sendEmptyMessageDelayed; the number and bottom panels stay up
	 * 5000 ms after their latest show call.
	 */
	private static final int SHOW_NUMBER_PANEL_TIME  = 5000;
	private static final int SHOW_BOTTOM_PANEL_TIME  = 5000;
	private static final int SHOW_CHANNEL_LIST_TIME  = 8000;
	
	
	/**
	 * Starts empty and is replaced by onChannelListChange; all live-play list content and the
	 * lookback channel scan read from this table.
	 */
	private ChannelTable mChannelTable               = new ChannelTable();
	/**
	 * A blank placeholder until setCurrentPlayChannel; onEPGLoaded compares it to the loaded
	 * channel by reference, and the live EPG scroller reads its EPG for today.
	 */
	private Channel mCurrentPlayChannel              = new Channel();
	/**
	 * Decides which component onKeyDown hands keys to; only onKeyDown, handleTypeSelected,
	 * setCurrentSelectedPlayType and the cursorOn* helpers change it.
	 */
	private CursorPosition mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
	
	/**
	 * One runnable instance shared by every scroller thread; its worker field decides which thread
	 * may keep running.
	 */
	private LiveEPGSwitcher mLiveEPGSwitcher         = new LiveEPGSwitcher();
	
	/**
	 * Also registered as the LOAD_EPG_TIMER task, so its request stack survives between timer
	 * messages.
	 */
	private LoadEPGTask mLoadEPGTask       = new LoadEPGTask();  
	
	
	private DisplayAdapter mDisplayAdapter;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mChannelListLayout;
	private RelativeLayout mPlayTypeSelector;
	private Button mBtnLivePlay;
	private Button mBtnLookback;
	/**
	 * the first list view
	 */
	private GeneralListView mFirstListView;
	/**
	 * the second list view
	 */
	private GeneralListView mSecondListView;
	/**
	 * digital image to show channel number which user input
	 * **/
	private NumberPanel mDigitalNumberPanel;
	/**
	 * bottom info panel which user can see some program info
	 * **/
	private BottomPanel mInfoBottomPanel;
	/**
	 * current playing channel name and it's epg
	 * **/
	private TextView mChannelNameAndCurLiveEPG;
	/**
	 * the flipper of epg
	 * **/
	private ViewFlipper mViewFlipper;
	
	private Context mContext;
	
	private PlayErrorPanel mPlayErrorPanel;
	
	private LoadingPanel mLoadingPanel;
	
	private LookbackControlPanel mLookbackControlPanel;
	
	private Toast toastStart;
	
	private NumberEditorPanel mNumberEditorPanel;
	
	private WeekDatePanel mWeekDatePanel;
	
	/**
	 * The order of the init calls matters: every init* looks up views in the inflated layout, and
	 * initSelectorView must follow the list view setup because it can build the week date panel
	 * from the second list's geometry. setLayoutParams comes last because it reads the bottom
	 * panel created in initOtherPanel.
	 */
	public PreviewStyleUI(Context context,RelativeLayout parent,SurfaceView surfaceView,FrameLayout surfaceFrame) {
		super(context);
		this.mContext = context;
		this.mParentLayout = parent;
		this.mSurfaceView = surfaceView;
		this.mSurfaceFrame = surfaceFrame;
		mDisplayAdapter = new DisplayAdapter(context);
		
		// Inflated with no parent and not attached here; getLayout hands the view to the caller to
		// place.
		mRelativeLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.preview_ui_layout, null, false);
		mChannelListLayout = (RelativeLayout) mRelativeLayout.findViewById(R.id.preview_channel_list);
		initTimers();
		initFirstListView();
		initSecondListView();
		initEGPFlipper();
		initOtherPanel();
		initSelectorView();
		mChannelNameAndCurLiveEPG = (TextView)mRelativeLayout.findViewById(R.id.current_play_channel); 
		
		setLayoutParams();
		
		// create the lookback control and loading panels up front, leaving them hidden
		showLookbackControlPanel();
		hideLookbackControlPanel();
		showLoadingPanel();
		hideLoadingPanel();
	}

	/**
	 * Calls initTypeSelectorBaseCurrentPlayType, which reads mFirstListView and may call
	 * showWeekDatePanel, so both list views must already be found.
	 */
	private void initSelectorView(){
		mPlayTypeSelector = (RelativeLayout)mRelativeLayout.findViewById(R.id.typeselector);
		mBtnLivePlay = (Button)mPlayTypeSelector.findViewById(R.id.liveplay);
		mBtnLookback = (Button)mPlayTypeSelector.findViewById(R.id.lookback);
		initTypeSelectorBaseCurrentPlayType();
	}
	
	/**
	 * Each panel gets mRelativeLayout as its parent; setLayoutParams later casts the bottom
	 * panel's params to RelativeLayout.LayoutParams.
	 */
	private void initOtherPanel(){
		mInfoBottomPanel         = new SimpleBottomPanel(mContext, mRelativeLayout);
		mLoadingPanel            = new CircleBarLoadingPanel(mContext, mRelativeLayout);
		mDigitalNumberPanel = new DigitNumberPanel(mContext, mRelativeLayout);
	}
	
	/**
	 * Each block reads the view's existing params, edits only sizes and margins, and sets them
	 * back, so rules declared in the XML layout are kept. Design values go through
	 * DisplayAdapter.getRealValue; for example, each list is 230 by 500 with a 5 top margin, and
	 * the second list sits 20 right of the first.
	 */
	private void setLayoutParams(){
		RelativeLayout.LayoutParams relative_params = null;
		
		relative_params = (RelativeLayout.LayoutParams)mPlayTypeSelector.getLayoutParams();
		relative_params.topMargin = mDisplayAdapter.getRealValue(40);
		mPlayTypeSelector.setLayoutParams(relative_params);
		
		relative_params = (RelativeLayout.LayoutParams)mBtnLivePlay.getLayoutParams();
		relative_params.width = mDisplayAdapter.getRealValue(110);
		relative_params.height = mDisplayAdapter.getRealValue(80);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(50);
		mBtnLivePlay.setLayoutParams(relative_params);
		// COMPLEX_UNIT_PX makes the adapted value a raw pixel size, so it is not scaled a second
		// time as sp.
		mBtnLivePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(25));
		
		relative_params = (RelativeLayout.LayoutParams)mBtnLookback.getLayoutParams();
		relative_params.width = mDisplayAdapter.getRealValue(110);
		relative_params.height = mDisplayAdapter.getRealValue(80);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(10);
		mBtnLookback.setLayoutParams(relative_params);
		mBtnLookback.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(25));
		
		relative_params = (RelativeLayout.LayoutParams)mFirstListView.getLayoutParams();
		relative_params.width= mDisplayAdapter.getRealValue(230);
		relative_params.height= mDisplayAdapter.getRealValue(500);
		relative_params.topMargin = mDisplayAdapter.getRealValue(5);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(50);
		mFirstListView.setLayoutParams(relative_params);
		
		relative_params = (RelativeLayout.LayoutParams)mSecondListView.getLayoutParams();
		relative_params.width= mDisplayAdapter.getRealValue(230);
		relative_params.height= mDisplayAdapter.getRealValue(500);
		relative_params.topMargin = mDisplayAdapter.getRealValue(5);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(20);
		mSecondListView.setLayoutParams(relative_params);
		
		relative_params = (RelativeLayout.LayoutParams) mChannelNameAndCurLiveEPG.getLayoutParams();
		relative_params.topMargin = mDisplayAdapter.getRealValue(80);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(20);
		mChannelNameAndCurLiveEPG.setLayoutParams(relative_params);
		mChannelNameAndCurLiveEPG.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(25));
		
		View clockView = mRelativeLayout.findViewById(R.id.digitalClock1);
		relative_params = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
		relative_params.topMargin = mDisplayAdapter.getRealValue(10);
		relative_params.rightMargin = mDisplayAdapter.getRealValue(50);
		clockView.setLayoutParams(relative_params);
		
		// The cast assumes the bottom panel's view was added directly to a RelativeLayout, which
		// SimpleBottomPanel receives as mRelativeLayout.
		View bottom_menu = (View) mInfoBottomPanel.getLayout();
		relative_params = (RelativeLayout.LayoutParams)bottom_menu.getLayoutParams();
		relative_params.height = mDisplayAdapter.getRealValue(130);
		relative_params.leftMargin = mDisplayAdapter.getRealValue(50);
		relative_params.rightMargin = mDisplayAdapter.getRealValue(50);
		relative_params.bottomMargin = mDisplayAdapter.getRealValue(20);
		bottom_menu.setLayoutParams(relative_params);
	
	}
	
	/**
	 * Three tasks only hide a panel or the channel list; LOAD_EPG_TIMER maps to the shared
	 * mLoadEPGTask so its queued requests persist.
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
	
	@Override
	public void onStop() {
		if(toastStart != null){
			toastStart.cancel();
			View view = toastStart.getView();
			if(view != null){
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
	public void setPlayCompletionText(){
		mPlayErrorPanel.setPlayCompletionText();
	}
	
	@Override
	public void setUIActionResponser(UIActionResponser responser) {
		// Depends on mLookbackControlPanel having been created in the constructor; it passes the
		// responser that super just stored.
		super.setUIActionResponser(responser);
		mLookbackControlPanel.setUIActionResponser(mUIActionResponser);
	}

	/**
	 * initialization of first list view 
	 */
	private void initFirstListView(){
		mFirstListView = (GeneralListView)mRelativeLayout.findViewById(R.id.firstlistview);
		// Sets the drawable each item view in this list uses for its highlight; the second list
		// gets the same one.
		mFirstListView.initItemViewBackgroundDrawble(R.drawable.focus_yellow_bg);
	}
	
	/**
	 * initialization of second list view 
	 */
	private void initSecondListView(){
		mSecondListView = (GeneralListView)mRelativeLayout.findViewById(R.id.secondlistview);
		mSecondListView.initItemViewBackgroundDrawble(R.drawable.focus_yellow_bg);
	}
	
	/**
	 * initialization of epg view flipper
	 */
	public void initEGPFlipper(){
		// The animations are applied on each showNext call made by
		// LiveEPGSwitcher.flippToNextPageEGP.
		Activity activity =  ComponentFactory.getInstance().getActivity();
		mViewFlipper = (ViewFlipper) mRelativeLayout.findViewById(R.id.epgflipper);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_down_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_out));
	}
	
	private void loadEPG(Channel channel,String date){
		// The loaded data is read back from the channel itself, through getEpgFromList(date), in
		// onEPGLoaded.
		mUIActionResponser.loadEPG(channel,date);
	}
	
	public void onWeekDateSelected(WeekDate weekDate){
		// Uses the lookback channel under the first list's cursor; when that index is past the
		// end, a blank Channel is loaded.
		Channel channel = getCurrentSelectedLookbackChannel();
		loadEPG(channel, weekDate.getDate());
	}
	
	@Override
	public void onEPGLoaded(Channel channel,String date) {
		// The program list is refreshed only while the selector shows lookback, because in live
		// mode the second list holds channels and must not be overwritten; it is reset to item 0.
		// The bottom panel is refreshed only when the loaded channel is the very object being
		// played. When the channel has no EPG for that date, nothing changes.
		UIDebug.log(TAG, "onEPGLoaded()======>date="+date);
		EPGData epgData = channel.getEpgFromList(date);
		if(epgData != null){
			List<String> epgs = getLookbackPrograms(epgData);
			if(isSelectorNowChooseLookback()){
				mSecondListView.setListViewItems(mContext, epgs, 0,ListViewItemType.STRING);
			}
			if(mCurrentPlayChannel == channel){
				setInfoBottomPanelData(mCurrentPlayChannel);
			}
		}
	}
	
	private void setCurrentPlayChannelNameAndEPG(){
		// Header text is the channel name plus a space plus the live program name; for a channel
		// "News" whose live program is "Headlines" it reads "News Headlines". The program part is
		// empty when there is no EPG for today or the name is null.
		EPGData epgData = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate());
		String displayText = mCurrentPlayChannel._name + " ";
		if( epgData != null){
				displayText += (epgData.getZhiboName() == null ? "":epgData.getZhiboName());
		}
		mChannelNameAndCurLiveEPG.setText(displayText);
	}
	
	private void setCurrentPlayLookbackChannelNameAndEPG(){
		// Reads the shared CurrentLookbackPosition singleton. A null or out-of-range step anywhere
		// in the lookup is caught and leaves the header unchanged.
		Channel channel = CurrentLookbackPosition.getInstance().channel;
		WeekDate weekDate = CurrentLookbackPosition.getInstance().weekDate;
		int itemIndex = CurrentLookbackPosition.getInstance().epgIndex;
		String epgName = "";
		try {
			PlaybackItem item = channel.getEpgFromList(weekDate.getDate()).getPlaybackItems().get(itemIndex);
			epgName =  item.getProgramname();
			
			channel.getEpgFromList(DateUtil.getNowDate());
			// The header gets a fixed lookback label prefix, followed by the channel name and the
			// program name.
			String displayText = "回看： "+channel._name + " ";
			displayText += (epgName == null ? "" : epgName);
			mChannelNameAndCurLiveEPG.setText(displayText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the lookup fails, since the live EPG pages do not apply to lookback
		// playback.
		mViewFlipper.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * The caller must attach the returned view; the constructor does not add it anywhere.
	 */
	public RelativeLayout getLayout() {
		return mRelativeLayout;
	}

	@Override
	public boolean showChannelList() {
		boolean ret = false;
		if(isChannelListContentBlank()){
			onChannelListChange(mUIActionResponser.getChannelTable());
		}
		if(mChannelListLayout.getVisibility() == View.INVISIBLE){
			UIDebug.log(TAG, "showChannelList()=====>");
			hideSomePanels();
			changeVideoViewPostion();
			setWinBackground();
			fitLoadingPanelToVideoView();
			
			// LIVE_LOOKBACK and SIMPLIFIED_LOOKBACK are shown the same way as LOOKBACK.
			PlayType currentPlayType = PlayTypeSwitcher.getInstance().getCurrentPlayType();
			switch(currentPlayType){
			case LIVE:
				switchToLivePlay();
				break;
			case LOOKBACK:
			case LIVE_LOOKBACK:
			case SIMPLIFIED_LOOKBACK:
				switchToLookback();
				break;
			default:
				break;
			}
			locateCursor();
			initTypeSelectorBaseCurrentPlayType();
			mChannelListLayout.setVisibility(View.VISIBLE);
			ComponentFactory.getInstance().setKeyEventObserver(this);
			ret = true;
		}
		return ret;
	}

	private void hideSomePanels(){
		hideChannelNumberEditorPanel();
		hideChannelSequenceEditorPanel();
	}
	
	/**
	 * An empty first list is taken to mean no channel table has been loaded yet.
	 */
	private boolean isChannelListContentBlank(){
		return mFirstListView.isItemsEmpty();
	}
	
	@Override
	public boolean hideChannelList() {
		super.hideChannelList();
		boolean ret = false;
		if(mChannelListLayout.getVisibility() == View.VISIBLE){
			UIDebug.log(TAG, "hideChannelList()=====>");
			mChannelListLayout.setVisibility(View.INVISIBLE);
			switchToNormalVideoUI();
			setTransparentBackground();
			normalLayoutLoadingPanel();
			ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
			stopScrollLiveEPG();
			if(mWeekDatePanel != null && mWeekDatePanel.isMenusShowing()){
				mWeekDatePanel.hideLinearMenus();
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Centers a fixed 350x100 px loading panel over the preview video, using fallbacks when the
	 * second list is not laid out yet. With the fallbacks, top=125 and height=500, so
	 * topMargin=125+250-50=325. On a 1280 px wide screen, right=530 and width=1280-530-20-50=680,
	 * so rightMargin=50+340-150=240.
	 */
	private void fitLoadingPanelToVideoView(){
		// width x height:350x100
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(350, 100);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int top = mSecondListView.getTop()<=0 ? 500/4 : mSecondListView.getTop();
		int height = mSecondListView.getHeight()<=0 ? 500 : mSecondListView.getHeight();
		
		int topMargin = (top+height/2)-100/2;
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = ComponentFactory.getInstance().getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int right = mSecondListView.getRight()<=0 ? 510+20 : mSecondListView.getRight();
		int width = (screenWidth-right-20)-50;
		int rightMargin = 50+width/2 - 150;
		lp.setMargins(0, topMargin, rightMargin, 0);
		mLoadingPanel.getLayout().setLayoutParams(lp);
	}
	
	/**
	 * Null-checked because hideChannelList can call it at any time; WRAP_CONTENT with
	 * CENTER_IN_PARENT is the full-screen placement.
	 */
	private void normalLayoutLoadingPanel(){
		if(mLoadingPanel != null){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLoadingPanel.getLayout().setLayoutParams(lp);
		}
	}
	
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
		default:
			break;
		}
	}
	
	private void cursorLocateAtCurrentPlayChannel(){
		// Rebuilds both live lists around the playing channel: the category is found by its
		// category id, and the channel first by equals-based indexOf. If that fails, the channel
		// is matched by _id; the last match wins, and index 0 is used when nothing matches.
		int categoryIndex = mChannelTable.getCategoryIndex(mCurrentPlayChannel._categoryId);
		UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex="+categoryIndex);
		List<String> groups = mChannelTable.getCategoryNames();
		mFirstListView.setListViewItems(mContext, groups,categoryIndex,ListViewItemType.STRING);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);
		mFirstListView.showNowChooseItemIcon();
		
		List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
		int channelIndex = channels.indexOf(mCurrentPlayChannel);
		UIDebug.log(TAG, "locateAtCurrentPlayChannel()=====>categoryIndex="
				+ categoryIndex + ",channel's name="+mCurrentPlayChannel._name+",channelIndex="+channelIndex+",channel's_id="+mCurrentPlayChannel._id);
		if(channelIndex < 0){
			// not found by equality, fall back to matching the channel id
			channelIndex = 0;
			int channelsSize = channels.size();
			for(int i=0;i<channelsSize;i++){
				// An exception on one entry is ignored and the scan goes on to the next one.
				try {
					if(mCurrentPlayChannel._id==channels.get(i)._id){
						channelIndex = i;
					}
				} catch (Exception e) {
				}
			}
		}
		mSecondListView.setListViewItems(mContext, channels, channelIndex,ListViewItemType.CHANNEL);
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);	
		cursorOnSecondListView();
	}
	
	private void cursorLocateAtCurrentLookbackPositionEpg(){
		// indexOf gives -1 when the stored channel is not in the lookback list, and that value is
		// passed to the first list unchanged.
		List<Channel> channels = getLookbackChannels();
		int channelIndex = channels.indexOf(CurrentLookbackPosition.getInstance().channel);
		mFirstListView.setCurrentItemIndex(channelIndex);//locate in the first list view
		mFirstListView.updateListView();//update the first list view
		mFirstListView.showNowChooseItemIcon();
		
		String date = CurrentLookbackPosition.getInstance().weekDate.getDate();
		EPGData epgData = CurrentLookbackPosition.getInstance().channel.getEpgFromList(date);
		List<String> epgsName = getLookbackPrograms(epgData);
		mSecondListView.setListViewItems(mContext, epgsName, CurrentLookbackPosition.getInstance().epgIndex,ListViewItemType.STRING);//locate in the second list view
		mSecondListView.cursorOnCurrentItemView();
		
		// The date index is looked up in getWeekDates(), the same list the program click later
		// indexes with the panel's selected index, so both must come from one source. It stays 0
		// when no date string matches.
		List<WeekDate> weekDates = getWeekDates();
		
		int dateIndex = 0;
		for(WeekDate weekDate : weekDates){
			if( weekDate.getDate().equals(CurrentLookbackPosition.getInstance().weekDate.getDate()) ){
				dateIndex = weekDates.indexOf(weekDate);
				break;
			}
		}
		
		mWeekDatePanel.setCurrentSelectedWeekDateIndex(dateIndex);
		
		cursorOnSecondListView();
	}
	
	
	/**
	 * Rebuilt from today's date on every call, so the list follows the clock; the mWeekDates field
	 * is always overwritten and never read first.
	 */
	private List<WeekDate> getWeekDates(){
		mWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
		return mWeekDates;
	}
	private List<WeekDate> mWeekDates;
	private List<WeekDate> mLookbackWeekDates;
	
	/**
	 * The same DateUtil list without its first element.
	 */
	private List<WeekDate> getLookbackWeekDates(){
		mLookbackWeekDates = DateUtil.get30DaysBeforeSpecifiedDay(DateUtil.getNowDate());
		mLookbackWeekDates.remove(0);
		return mLookbackWeekDates;
	}
	
	@Override
	public void setCurrentPlayChannel(Channel channel) {
		// Stored by reference; onEPGLoaded relies on that identity to decide whether to refresh
		// the bottom panel.
		mCurrentPlayChannel = channel;
	}
	
	/**
	 * Computes a video rectangle to the right of the second list, using design-unit defaults when
	 * the list is not laid out yet. With the defaults left=530, top=20 and right=50, width =
	 * screenWidth-530-20-50, so 680 on a 1280 px screen. The values go to
	 * switchRightTopreviewVideoUI in the order top, bottom, right, 0, width, height.
	 */
	private void changeVideoViewPostion(){
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = ComponentFactory.getInstance().getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int left = mDisplayAdapter.getRealValue(530);
		int top = mDisplayAdapter.getRealValue(20);
		int right = mDisplayAdapter.getRealValue(50);
		int bottom = mDisplayAdapter.getRealValue(125);
		int height = mDisplayAdapter.getRealValue(500);
		left = mSecondListView.getRight()<=0 ? left : mSecondListView.getRight();
		bottom = mSecondListView.getTop()<=0 ? bottom : mSecondListView.getTop();
		height = mSecondListView.getHeight()<=0 ? height : mSecondListView.getHeight();
		int width = screenWidth - left - top -right;
		switchRightTopreviewVideoUI(top, bottom, right, 0, width,height);	
		UIDebug.log(TAG, "changeVideoViewPostion()=====>marginLeft = "+top+",mSecondListView.getTop()="+mSecondListView.getTop()+",marginRight="+right+",width="+width+",mSecondListView.getHeight()="+mSecondListView.getHeight()+",mSecondListView.getRight()="+mSecondListView.getRight());
	}
	
	@Override
	public void requestRefreshChannelList() {
		UIDebug.log(TAG, "requestRefreshChannelList()=====>");
		onChannelListChange(mUIActionResponser.getChannelTable());
	}
	
	@Override
	public void onChannelListChange(ChannelTable channelTable) {
		UIDebug.log(TAG, "onChannelListChange()========>");
		mChannelTable = channelTable;
		lookbackChannels.clear();
		int categoryCount = mChannelTable.getCategoryCount();
		List<String> categoryNames = new ArrayList<String>();
		for (int  i= 0; i < categoryCount; i++) {
			categoryNames.add(mChannelTable.getCategoryName(i));
		}
		mFirstListView.setListViewItems(mContext, categoryNames,0,ListViewItemType.STRING);
		mSecondListView.setListViewItems(mContext, channelTable.getChannelsByIndex(0),0,ListViewItemType.CHANNEL);
	}
	
	/**
	 * Returns false for a channel id in the fixed exclusion list and true otherwise; the list is
	 * filled on first use. Comparing an Integer with an int unboxes it, so the test is by value.
	 */
	private boolean filterSpecialChannelByChannelId(int channelId){
		boolean ret= true;
		if(mWithoutEPGChannelIds.isEmpty()){
			mWithoutEPGChannelIds.add(1029);
			mWithoutEPGChannelIds.add(1031);
			mWithoutEPGChannelIds.add(1006);
		}
		for(Integer iD : mWithoutEPGChannelIds){
			if(iD == channelId){
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Static, so it is shared by every instance and filled only once.
	 */
	private static final List<Integer> mWithoutEPGChannelIds = new ArrayList<Integer>();
	@Override
	public void setNumberPanelData(String channelNumber,String ChannelName) {
		mDigitalNumberPanel.setNumberPanelData(channelNumber, ChannelName);
	}
	
	@Override
	public boolean showAndWaitforHideNumberPanel() {
		showPanel(mDigitalNumberPanel);
		mTimerHandler.removeMessages(HIDE_NUMBER_PANEL_TIMER);
		mTimerHandler.sendEmptyMessageDelayed(HIDE_NUMBER_PANEL_TIMER, SHOW_NUMBER_PANEL_TIME);
		return true;
	}

	@Override
	public boolean showAndWaitforHideInfoBottomPanel() {
		showPanel(mInfoBottomPanel);
		mTimerHandler.removeMessages(HIDE_BOTTOM_PANEL_TIMER);
		mTimerHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_PANEL_TIMER, SHOW_BOTTOM_PANEL_TIME);
		return false;
	}
	
	@Override
	public void setInfoBottomPanelData(Channel channel) {
		mInfoBottomPanel.setInfoBottomPanelData(channel);
	}
	
	@Override
	public boolean showPlayErrorPanel() {
		if(mPlayErrorPanel == null){
			mPlayErrorPanel = new PlayErrorPanel(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addPanel(mPlayErrorPanel, lp);
		}
		showPanel(mPlayErrorPanel);
		return true;
	}

	@Override
	public boolean hidePlayErrorPanel(){
		hidePanel(mPlayErrorPanel);
		return true;
	}
	
	@Override
	public boolean showLookbackControlPanel() {
		if(mLookbackControlPanel == null){
			mLookbackControlPanel = ComponentFactory.getInstance().createLookbackControlPanel(PanelType.LookbackControlPanelType.CLASSIC);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addPanel(mLookbackControlPanel, lp);
		}
		showPanel(mLookbackControlPanel);
		return true;
	}
	
	@Override
	public boolean hideLookbackControlPanel(){
		hidePanel(mLookbackControlPanel);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean ret = true;
		UIDebug.log(TAG, "onKeyDown()======>");
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(hideChannelList()){
				return ret;
			}
		default:
			break;
		}
		switch(mCursorPosition){
		case ON_PLAY_TYPE_SELECTOR:
			if(handleTypeSelected(keyCode)){
				return ret;
			}
			break;
		case ON_FIRST_LISTVIEW:
			if(mFirstListView.handleKeyEvent(keyCode, keyEvent)){
				return ret;
			}
			break;
		case ON_SECOND_LISTVIEW:
			if(mSecondListView.handleKeyEvent(keyCode, keyEvent)){
				return ret;
			}
			break;
		case ON_WEEK_DATE_SELECTOR:
			// the week date panel did not consume the key, give the cursor back to the second list view
			if(mWeekDatePanel != null && !mWeekDatePanel.onKeyDown(keyCode,keyEvent)){
				mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;
				mSecondListView.cursorOnCurrentItemView();
			}
			return ret;
		}
		ret = false;
		return ret;
	}
	
	@Override
	public boolean isChannelListVisible(){
		return mChannelListLayout.getVisibility()==View.VISIBLE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIDebug.log(TAG, "onTouchEvent()======>");
		if(!isChannelListVisible()){
			showChannelList();
			return true;
		}
		return false;
	}
	
	@Override
	public void addPanel(Panel pannel,RelativeLayout.LayoutParams layoutParams){
		View layout = pannel.getLayout();
		Log.e(TAG, "addPannel()======>"+"view hashCode="+layout.hashCode());
		try {
			mRelativeLayout.addView(layout,layoutParams);
		} catch (Exception e) {
			Log.e(TAG, "addPannel()====>ERROR:"+e.getLocalizedMessage());
		}
	}

	@Override
	public boolean showChannelNumberEditorPanel() {
		UIDebug.log(TAG, "showChannelNumberEditorPanel()======>");
		hideChannelList();
		if(mNumberEditorPanel == null){
			mNumberEditorPanel = ComponentFactory.getInstance().createNumberEditorPanel(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			addPanel(mNumberEditorPanel, lp);
		}
		ComponentFactory.getInstance().setKeyEventObserver(mNumberEditorPanel);
		showPanel(mNumberEditorPanel);
		mNumberEditorPanel.setChannelTable(mUIActionResponser.getChannelTable());
		return true;
	}
	
	@Override
	public boolean hideChannelNumberEditorPanel() {
		if(mNumberEditorPanel != null){
			hidePanel(mNumberEditorPanel);
		}
		return true;
	}
	
	@Override
	public boolean showLoadingPanel() {
		showPanel(mLoadingPanel);
		return false;
	}
	
	@Override
	public boolean hideLoadingPanel() {
		boolean ret = false;
		if(mLoadingPanel != null){
			hidePanel(mLoadingPanel);
			ret = true;
		}
		return ret;
	}
	
	@Override
	public void toastText(String text,int textSize){
		View view = LayoutInflater.from(mContext).inflate(R.layout.mytoast, null);
		TextView message = (TextView)view.findViewById(R.id.message);
		message.setTextSize(textSize);
		message.setText(text);
		if(toastStart == null){
			toastStart = new Toast(mContext);
		}
		toastStart.setGravity(Gravity.CENTER, 0, 10);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(view);
		toastStart.show();
	}
	
	@Override
	public void toastText(int textId,int textSize){
		String text = mContext.getResources().getString(textId);
		toastText(text, textSize);
	}
	
	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback keyEventCallback){
		this.mOnKeyEventCallback = keyEventCallback;
	}
	
	/**
	 * Created once and added to the channel list layout, so it is hidden along with the list. It
	 * is left-aligned with the second list, at the selector's top and height, with design-value
	 * fallbacks before layout. Its menus start collapsed and are expanded only when the cursor
	 * enters it.
	 */
	private void showWeekDatePanel(){
		if(mWeekDatePanel == null){
			mWeekDatePanel = new WeekDatePanel(mContext,this,getWeekDates());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mPlayTypeSelector.getHeight()<=0? mDisplayAdapter.getRealValue(80) : mPlayTypeSelector.getHeight());
			int left = mSecondListView.getLeft()<=0? mDisplayAdapter.getRealValue(300) : mSecondListView.getLeft();
			int top = mPlayTypeSelector.getTop()<=0 ? mDisplayAdapter.getRealValue(40) : mPlayTypeSelector.getTop();
			lp.setMargins(left, top, 0, 0);
			View lookbackSelectArea = mWeekDatePanel.getLayout();
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mChannelListLayout.addView(lookbackSelectArea, lp);
			mWeekDatePanel.hideLinearMenus();
		}
		showPanel(mWeekDatePanel);
	}
	
	private void hideWeekDatePanel(){
		hidePanel(mWeekDatePanel);
	}
	
	/**
	 * LEFT on lookback switches to live, and RIGHT on live switches to lookback and shows the date
	 * panel. RIGHT while lookback is already selected moves the cursor into the date panel. DOWN
	 * moves the cursor to the first list, and other keys do nothing.
	 */
	private boolean handleTypeSelected(int keyCode){
		boolean ret = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(mBtnLookback.isSelected()){
				mBtnLivePlay.setSelected(true);
				mBtnLookback.setSelected(false);
				
				mBtnLivePlay.setFocusable(true);
				mBtnLivePlay.requestFocus();
				
				hideWeekDatePanel();
				switchToLivePlay();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(mBtnLivePlay.isSelected()){
				mBtnLivePlay.setSelected(false);
				mBtnLookback.setSelected(true);
				
				mBtnLookback.setFocusable(true);
				mBtnLookback.requestFocus();
				
				showWeekDatePanel();
				switchToLookback();
			}else{
				cursorOnWeekDateSelector();
				// Reached only when live is not selected; every path here that selects lookback
				// also calls showWeekDatePanel, so the panel exists.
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
			break;
		}
		return false;
	}
	
	/**
	 * Keeps whichever button is selected (live takes precedence) as a marker and makes both
	 * unfocusable, so focus leaves the selector while the choice stays visible.
	 */
	private void resetTypeSelectorStateBaseOnSelectedType(){
		if(mBtnLivePlay.isSelected()){
			mBtnLookback.setSelected(false);
			mBtnLivePlay.setFocusable(false);
			mBtnLookback.setFocusable(false);
		}else{
			mBtnLivePlay.setSelected(false);
			mBtnLivePlay.setFocusable(false);
			mBtnLookback.setFocusable(false);
		}
	}
	
	/**
	 * Clears both buttons, then selects one from PlayTypeSwitcher: LIVE selects live and hides the
	 * date panel, and any other type selects lookback and shows it. width is read only for the
	 * log.
	 */
	private void initTypeSelectorBaseCurrentPlayType(){
		mBtnLivePlay.setSelected(false);
		mBtnLookback.setSelected(false);
		mBtnLivePlay.setFocusable(false);
		mBtnLookback.setFocusable(false);
		int width = mFirstListView.getWidth();
		UIDebug.log(TAG, "mFirstListView.getWidth()=" + mFirstListView.getWidth());
		if(PlayTypeSwitcher.getInstance().getCurrentPlayType() == PlayType.LIVE){
			mBtnLivePlay.setSelected(true);
			hideWeekDatePanel();
		}else{
			mBtnLookback.setSelected(true);
			showWeekDatePanel();
		}
	}
	
	private boolean isSelectorNowChooseLookback(){
		return mBtnLookback.isSelected() && !mBtnLivePlay.isSelected();
	}
	
	/**
	 * Lists the categories with the cursor at 0 and the channels of category 0, then installs the
	 * live-play callbacks that keep the two columns in step.
	 */
	private void switchToLivePlay(){
		List<String> categoryNames = new ArrayList<String>();
		int categoryCount = mChannelTable.getCategoryCount();
		for (int  i= 0; i < categoryCount; i++) {
			categoryNames.add(mChannelTable.getCategoryName(i));
		}
		mFirstListView.setListViewItems(mContext, categoryNames,0,ListViewItemType.STRING);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLivePlay);

		mSecondListView.setListViewItems(mContext, mChannelTable.getChannelsByIndex(0),0,ListViewItemType.CHANNEL);
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLivePlay);
	}
	
	@Override
	public void setCurrentSelectedPlayType(PlayType type){
		if(type == PlayType.SIMPLIFIED_LOOKBACK){
			resetTypeSelectorStateBaseOnSelectedType();
			mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
			
			mBtnLivePlay.setSelected(false);
			mBtnLookback.setSelected(true);
			
			mBtnLookback.setFocusable(true);
			mBtnLookback.requestFocus();
			
			showWeekDatePanel();
			switchToLookback();
		}
	}
	
	/**
	 * The first list gets the lookback channels, and the second gets the programs of the first
	 * lookback channel for the panel's selected date. An empty list is set instead when the panel
	 * is missing or any step throws, for example when there are no lookback channels.
	 */
	private void switchToLookback(){
		mFirstListView.setListViewChannelItems(mContext, getLookbackChannels(),0,false);
		mFirstListView.setOnCursorMotionCallback(mFirstListViewOnCursorMotionCallbackForLookback);
		try {
			if(mWeekDatePanel != null){
				WeekDate currentSelectedWeekDate = mWeekDatePanel.getSelectedWeekDate();
				Channel channel = getLookbackChannels().get(0);
				List<String> epgsName = getLookbackPrograms(channel.getEpgFromList(currentSelectedWeekDate.getDate()));
				mSecondListView.setListViewItems(mContext, epgsName,0,ListViewItemType.STRING);
			}else{
				mSecondListView.setListViewItems(mContext, null,0,ListViewItemType.STRING);
			}
		} catch (Exception e) {
			mSecondListView.setListViewItems(mContext, null,0,ListViewItemType.STRING);
		}
		mSecondListView.setOnCursorMotionCallback(mSecondListViewOnCursorMotionCallbackForLookback);		
	}
	
	/**
	 * Program names in playback-item order; an empty list for a null EPG.
	 */
	private List<String> getLookbackPrograms(EPGData epgData){
		List<String> programsNames = new ArrayList<String>();
		if(epgData != null){
			List<PlaybackItem> items = epgData.getPlaybackItems();
			for(PlaybackItem item : items){
				programsNames.add(item.getProgramname());
			}
		}
		return programsNames;
	}
	
	private void clearEPGs(){
		mSecondListView.setListViewItems(mContext, null, 0, ListViewItemType.EPG);
	}
	
	/**
	 * Takes the category from the first list's cursor. Any failure, such as an index out of range,
	 * yields a new blank Channel instead of null so callers can dereference it.
	 */
	private Channel getCurrrentSelectChannel(int channelIndex){
		Channel ret = null;
		try {
			int categoryIndex = mFirstListView.getCurrentItemndex();
			List<Channel> channels = mChannelTable.getChannelsByIndex(categoryIndex);
			ret = channels.get(channelIndex);
		} catch (Exception e) {
			ret = new Channel();
			Log.e("PreviewStyleUI", "getCurrrentSelectChannel()====>EXCEPTION:"+e.getLocalizedMessage());
		}
		return ret;
	}
	
	private Channel getCurrentSelectedLookbackChannel(){
		// An index past the end of the lookback list yields a blank Channel.
		int index = mFirstListView.getCurrentItemndex();
		List<Channel> channels = getLookbackChannels();
		Channel ret = null;
		if(index > channels.size()-1){
			ret = new Channel();
		}else{
			ret = channels.get(index);
		}
		return ret;
	}
	
	/**
	 * Categories below this index are skipped by the lookback scan: it is 1, or 2 when
	 * ProgramScheduleBLL reports a custom live category.
	 */
	private int getBaseCategoryIndex(){
		ProgramScheduleBLL bll = new ProgramScheduleBLL();
		int index = 1;
		boolean hasCustomLive = bll.isHasCustomLive();
		if(hasCustomLive){
			index += 1;
		}
		
		return index;
	}
	private WeekDate getCurrentSelectedLookbackWeekDate(){
		// Without the panel, it falls back to a WeekDate built from DateUtil's current date and
		// time.
		WeekDate weekDate = null;
		if(mWeekDatePanel != null){
			weekDate = mWeekDatePanel.getSelectedWeekDate();
		}else{
			weekDate = new WeekDate();
			weekDate.setDate(DateUtil.getNowDate());
			weekDate.setWeek(DateUtil.getNowTime());
		}
		return weekDate;
	}
	
	/**
	 * Package-visible cache filled by getLookbackChannels and emptied by onChannelListChange.
	 */
	List<Channel> lookbackChannels = new ArrayList<Channel>();
	/**
	 * Built only while the cache is empty; onChannelListChange() clears it. If the build finds
	 * nothing, the next call tries again.
	 */
	public List<Channel> getLookbackChannels(){
		// A channel qualifies when its alias is non-null, neither "unknow" nor empty, and its id
		// passes filterSpecialChannelByChannelId. The result keeps category order, then channel
		// order.
		if(lookbackChannels.size()<=0){
			int j = getBaseCategoryIndex();
			int categoryCount = mChannelTable.getCategoryCount();
			for (int i = j; i < categoryCount; i++) {
				List<Channel> cs = mChannelTable.getChannelsByIndex(i);
				for(Channel channel : cs){
					if(channel._aliasName != null){
						// The empty branch just skips channels with a placeholder or empty alias.
						if("unknow".equals(channel._aliasName) || "".equals(channel._aliasName) ){
							
						}else{
							if(filterSpecialChannelByChannelId(channel._id)){
								lookbackChannels.add(channel);
							}
						}
					}
				}
			}
			return lookbackChannels;
		}else{
			return lookbackChannels;
		}
	}
	
	/**
	 * Moving through categories loads that category's channels into the second list at 0. Up
	 * leaves to the selector, and right enters the second list only when it has items.
	 */
	private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {
		
		@Override
		public void onReachedLastPage(boolean bottom) {
			
		}
		@Override
		public void onCursorMove(int itemIndex,View startView) {
			List<Channel> channels = mChannelTable.getChannelsByIndex(itemIndex);
			mSecondListView.setListViewItems(mContext, channels,0,ListViewItemType.CHANNEL);
		}
		@Override
		public boolean onCursorMoveUpOut() {
			cursorOnTopTypeSelector();
			return true;
		}
		
		@Override
		public boolean onCursorMoveRightOut() {
			if(!mSecondListView.isItemsEmpty()){
				cursorOnSecondListView();
			}
			return true;
		}
	};
	
	/**
	 * Moving left returns to the categories, and a click plays the chosen channel.
	 */
	private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLivePlay = new OnCursorMotionCallback() {
		
		@Override
		public void onReachedLastPage(boolean bottom) {
			
		}
		
		@Override
		public void onCursorMove(int itemIndex,View startView) {
			
		}

		@Override
		public boolean onCursorMoveLeftOut() {
			cursorOnFirstListView();
			return true;
		}

		@Override
		public void onCursorClick(int itemIndex,View startView) {
			if(mOnKeyEventCallback != null){
				Channel channel = getCurrrentSelectChannel(itemIndex);
				mUIActionResponser.loadEPG(channel,DateUtil.getNowDate());
				mOnKeyEventCallback.onPlayChannel(channel);
				CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver = CurrentKeyEventDealer.getInstance().mLivePlayEventDealer;
				setCurrentPlayChannelNameAndEPG();
				startScrollLiveEPG();
			}
		}
	};
	
	/**
	 * Moving through lookback channels clears the program list and queues a debounced EPG load.
	 * The message is sent at once, and LoadEPGTask decides whether to load now or later.
	 */
	private OnCursorMotionCallback mFirstListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback() {
		
		
		@Override
		public void onReachedLastPage(boolean bottom) {
			
		}

		@Override
		public void onCursorMove(int itemIndex,View startView) {
			List<Channel> channels = getLookbackChannels();
			if(itemIndex <= (channels.size()-1)){
				Channel channel = channels.get(itemIndex);
				WeekDate weekDate = mWeekDatePanel.getSelectedWeekDate();
				clearEPGs();
				mLoadEPGTask.setChannelAndDate(channel, weekDate.getDate());
				mTimerHandler.sendEmptyMessage(LOAD_EPG_TIMER); 
			}
		}

		@Override
		public boolean onCursorMoveRightOut() {
			if(!mSecondListView.isItemsEmpty()){
				cursorOnSecondListView();
			}
			return true;
		}
		
		@Override
		public boolean onCursorMoveUpOut() {
			cursorOnTopTypeSelector();
			return true;
		}
	};
	
	/**
	 * Up opens the date menus, left returns to the channels, and a click plays the chosen program.
	 */
	private OnCursorMotionCallback mSecondListViewOnCursorMotionCallbackForLookback = new OnCursorMotionCallback() {
		@Override
		public void onReachedLastPage(boolean bottom) {
			
		}

		@Override
		public boolean onCursorMoveLeftOut() {
			cursorOnFirstListView();
			return true;
		}

		@Override
		public boolean onCursorMoveUpOut() {
			cursorOnWeekDateSelector();
			mWeekDatePanel.showLinearMenus();
			return true;
		}

		@Override
		public void onCursorClick(int itemIndex,View startView) {
			Channel channel = getCurrentSelectedLookbackChannel();
			WeekDate weekDate = getCurrentSelectedLookbackWeekDate();
			EPGData epgData = channel.getEpgFromList(weekDate.getDate());
			if(epgData != null && epgData.getPlaybackItems().size()>itemIndex){
				PlaybackItem playbackItem = epgData.getPlaybackItems().get(itemIndex);
				String programName =  playbackItem.getProgramname();
				UIDebug.log(TAG, "program'name = "+programName);
				mLookbackControlPanel.clearData();
				mLookbackControlPanel.setPlaybackChannelProgramName(playbackItem.getProgramname());
				int weekDateIndex = mWeekDatePanel.getCurrentSelectedWeekDateIndex();
				CurrentLookbackPosition.getInstance().setCurrentLookbackPosition(channel, getWeekDates().get(weekDateIndex), itemIndex);
				setCurrentPlayLookbackChannelNameAndEPG();
				mUIActionResponser.playLookbackChannel(playbackItem,0,PlayType.LOOKBACK);
			}
		}
	};
	
	
	
	/**
	 * The second list loses its highlight and icon while the date panel has the cursor.
	 */
	private void cursorOnWeekDateSelector(){
		mCursorPosition = CursorPosition.ON_WEEK_DATE_SELECTOR;
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
	}
	
	/**
	 * The first list keeps its chosen-item icon so the selected category or channel stays marked
	 * while the cursor is in the second list.
	 */
	private void cursorOnSecondListView(){
		mCursorPosition = CursorPosition.ON_SECOND_LISTVIEW;
		mFirstListView.resetAllChildViewState();
		mFirstListView.showNowChooseItemIcon();
		mSecondListView.cursorOnCurrentItemView();
	}
	
	/**
	 * Hides the icon in both lists because the cursor highlight itself now marks the first list's
	 * item.
	 */
	private void cursorOnFirstListView(){
		mCursorPosition = CursorPosition.ON_FIRST_LISTVIEW;
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
		mFirstListView.cursorOnCurrentItemView();
		mFirstListView.hideNowChooseItemIcon();
	}
	
	/**
	 * Gives focus to whichever button is selected and clears all list highlights.
	 */
	private void cursorOnTopTypeSelector(){
		mCursorPosition = CursorPosition.ON_PLAY_TYPE_SELECTOR;
		if(mBtnLivePlay.isSelected()){
			mBtnLivePlay.setFocusable(true);
			mBtnLivePlay.requestFocus();
			mBtnLookback.setFocusable(false);
		}else{
			mBtnLookback.setFocusable(true);
			mBtnLookback.requestFocus();
			mBtnLivePlay.setFocusable(false);
		}
		mFirstListView.resetAllChildViewState();
		mFirstListView.hideNowChooseItemIcon();
		
		mSecondListView.resetAllChildViewState();
		mSecondListView.hideNowChooseItemIcon();
	}
	
	/**
	 * Pages the live EPG two items at a time. run resets stopped, so stopped alone cannot end an
	 * older thread once a newer one starts; that is why each loop also checks that it is still the
	 * worker.
	 */
	private class LiveEPGSwitcher implements Runnable {
		private static final int INTERVAL_MILLIS = 4000;
		private volatile boolean stopped = false;
		private int currentPage ;
		public LiveEPGSwitcher() {
			this.stopped = false;
		}
		
		private final int PER_PAGE_EPG_ITEMS_COUNT = 2;
		public void initPage(){
			currentPage = 0;
		}
		
		/**
		 * The thread that currently owns the scrolling. Any other thread running this object exits.
		 */
		private volatile Thread worker;
		
		/**
		 * Clearing worker makes every running thread fail its ownership check at the next wake-up.
		 */
		public void stopThread(){
			stopped = true;
			worker = null;
		}
		
		@Override
		public void run() {
			stopped = false;
			initPage();
			showCurrentEPGPageContent();
			while(!stopped && worker == Thread.currentThread()){
				try {
					synchronized (this) {
						this.wait(INTERVAL_MILLIS);
					}
					UIDebug.log(TAG, "LiveEPGSwitcher.run()======>");
					if(!stopped && worker == Thread.currentThread()){
						flippToNextPageEGP();
						updateNextPageEPGContent();
					}else{
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e(TAG, "LiveEPGSwitcher.run()======>EXCEPTION:"+e.getLocalizedMessage());
				}
			}
		}
		
		/**
		 * The first index is 2 times currentPage, wrapped to 0 when past the last item; up to two
		 * names are joined with newlines. With 5 items, page 2 starts at index 4 and shows one
		 * line. A missing EPG throws, and the text is cleared instead.
		 */
		public void showCurrentEPGPageContent(){
			Activity activity =  ComponentFactory.getInstance().getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						List<String> currentLivePlayPrograms = getLiveEpgs();
						int firstIndexOfCurrentPageContent = 0 + (PER_PAGE_EPG_ITEMS_COUNT*currentPage);
						int epgCount = currentLivePlayPrograms.size();
						firstIndexOfCurrentPageContent = firstIndexOfCurrentPageContent>epgCount-1 ? 0 : firstIndexOfCurrentPageContent;
						String show = "";
						for(int i = firstIndexOfCurrentPageContent,j=0;i<epgCount && j < PER_PAGE_EPG_ITEMS_COUNT;i++,j++){
							show += currentLivePlayPrograms.get(i);
							show += "\n";
						}
						UIDebug.log(TAG, "LiveEPGSwitcher.showCurrentEPGPageContent()"+"currentPage="+currentPage+"     ,epgText=\n"+show);
						TextView textView = (TextView) mViewFlipper.getCurrentView();
						textView.setText(show);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(25));
					} catch (Exception e) {
						setEmptyEPG();
						Log.e(TAG, "LiveEPGSwitcher.showCurrentEPGPageContent()======>EXCEPTION:"+e.toString());
					}
				}
			});
		}
		
		private void setEmptyEPG(){
			TextView textView = (TextView) mViewFlipper.getCurrentView();
			textView.setText("");
		}
		
		/**
		 * This runnable is posted before updateNextPageEPGContent's, so the UI thread flips first
		 * and then fills the view that became current.
		 */
		public void flippToNextPageEGP(){
			Activity activity =  ComponentFactory.getInstance().getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mViewFlipper.showNext();
				}
			});
		}
		
		/**
		 * Advances the page and wraps it at pageCount. With 5 items there are 3 pages, so the page
		 * after 2 is 0; with 0 items the page stays 0 and the text is empty.
		 */
		public void updateNextPageEPGContent(){
			Activity activity =  ComponentFactory.getInstance().getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						int pageCount = getPageCount();
						currentPage = currentPage+1;
						currentPage = currentPage > pageCount-1 ? 0 : currentPage;
						List<String> currentLivePlayPrograms = getLiveEpgs();
						int firstIndexOfCurrentPageContent = 0 + (PER_PAGE_EPG_ITEMS_COUNT*currentPage);
						int epgCount = currentLivePlayPrograms.size();
						firstIndexOfCurrentPageContent = firstIndexOfCurrentPageContent>epgCount-1 ? 0 : firstIndexOfCurrentPageContent;
						String show = "";
						for(int i = firstIndexOfCurrentPageContent,j=0;i<epgCount && j < PER_PAGE_EPG_ITEMS_COUNT;i++,j++){
							show += currentLivePlayPrograms.get(i);
							show += "\n";
						}
						UIDebug.log(TAG, "currentPage="+currentPage+","+"pageCount"+pageCount+"     ,epgText=\n"+show);
						TextView textView = (TextView) mViewFlipper.getCurrentView();
						textView.setText(show);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(25));
					} catch (Exception e) {
						setEmptyEPG();
						Log.e(TAG, "LiveEPGSwitcher.updateNextPageEPGContent()======>EXCEPTION:"+e.toString());
					}
				}
			});
		}
		
		/**
		 * Rounds up: 5 items give 5/2 + 1 = 3 pages, and 4 items give exactly 2.
		 */
		private int getPageCount(){
			int epgItems = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate()).getPlaytrailerItems().size();
			return (epgItems/PER_PAGE_EPG_ITEMS_COUNT)+(epgItems%PER_PAGE_EPG_ITEMS_COUNT > 0 ? 1 : 0);
		}
		
		/**
		 * Today's trailer items of the playing channel; a missing EPG throws, and both callers
		 * catch it.
		 */
		private List<String> getLiveEpgs(){
			EPGData epgData = mCurrentPlayChannel.getEpgFromList(DateUtil.getNowDate());
			return epgData.getPlaytrailerItems();
		}
	}
	
	
	/**
	 * Holds the switcher's monitor so that waking the old thread and handing ownership to the new
	 * one happen together. The flipper is made visible again because the lookback header hides it.
	 */
	private void startScrollLiveEPG(){
		mViewFlipper.setVisibility(View.VISIBLE);
		synchronized (mLiveEPGSwitcher) {
			mLiveEPGSwitcher.stopThread();
			mLiveEPGSwitcher.notifyAll();
			Thread thread = new Thread(mLiveEPGSwitcher);
			mLiveEPGSwitcher.worker = thread;
			thread.start();
		}
	}
	
	private void stopScrollLiveEPG(){
		synchronized (mLiveEPGSwitcher) {
			mLiveEPGSwitcher.stopThread();
			mLiveEPGSwitcher.notifyAll();
		}
	}
	
	/**
	 * loads the EPG of the last requested channel, skipping requests that arrive
	 * within INTERVAL_TIME of each other
	 */
	private class LoadEPGTask extends Task{
		/**
		 * Each cursor move pushes a timestamped request, and exec loads only the top one. Example:
		 * a push at t=0 loads at once, and a push at t=100 is under 300 ms, so the stack collapses
		 * to it and loads at t=400. A later push at t=1000 is 900 ms after it, so it loads and the
		 * stack is cleared.
		 */
		private static final long INTERVAL_TIME = 300;
		private volatile Stack<StackChannel> channels = new Stack<StackChannel>();
		public void setChannelAndDate(Channel channel,String date){
			StackChannel stackChannel = new StackChannel(channel, date,System.currentTimeMillis());
			channels.push(stackChannel);
		}
		
		@Override
		public void exec() {
			if(isTimeToLoadEPG()){
				StackChannel stackChannel = channels.peek();
				mUIActionResponser.loadEPG(stackChannel.channel,stackChannel.date);
				if(channels.size()>1){
					channels.clear();
				}
			}
		}
		
		/**
		 * With one entry it loads. Otherwise it compares the push times of the top two entries:
		 * 300 ms or more loads the top; less keeps only the top and reschedules this task in 300
		 * ms, replacing any pending run.
		 */
		private boolean isTimeToLoadEPG(){
			boolean ret = false;
			int size = channels.size();
			if(size > 0){
				if(size == 1){
					ret = true;
				}else{
					StackChannel peek = channels.peek();
					StackChannel top = channels.get(size-2);
					long interval = peek.time - top.time;
					if(interval >= INTERVAL_TIME){
						ret = true;
					}else{
						channels.clear();
						channels.push(peek);
						mTimerHandler.removeMessages(LOAD_EPG_TIMER);
						mTimerHandler.sendEmptyMessageDelayed(LOAD_EPG_TIMER, INTERVAL_TIME);
					}
				}
			}
			return ret;
		}
		
		@SuppressWarnings("unused")
		private void printChannels(){
			// Logs the channel name of each queued request, from the bottom of the stack to the
			// top.
			int size = channels.size();
			for(int i=0;i<size;i++){
				Log.e(TAG, "channel's name="+channels.get(i).channel._name);
			}
		}
		
		/**
		 * A queued request; time is the System.currentTimeMillis value at push and is compared
		 * with the previous request's time.
		 */
		private class StackChannel{
			public final Channel channel;
			public final String date;
			public long time;
			public StackChannel(Channel channel,String date,long time){
				this.channel = channel;
				this.date = date;
				this.time = time;
			}
		}
	}
	
	@Override
	public LookbackControlPanel getLookbackControlPanel(){
		return mLookbackControlPanel;
	}
	
	@Override
	public void updateNetRevRates(String rates) {
		mLoadingPanel.updateNetRevRates(rates);
	}

	/**
	 * The four places the cursor can be; onKeyDown dispatches on them.
	 */
	private static enum CursorPosition {
		ON_FIRST_LISTVIEW,
		ON_SECOND_LISTVIEW,
		ON_WEEK_DATE_SELECTOR,
		ON_PLAY_TYPE_SELECTOR
	}
}
