/*
 * Settings menu shown as a dialog in which each row pairs a title with a button that shows one
 * option from a list of strings. addMenuItem stores the options by MenuItemType and builds or
 * reuses a row view, which can only be attached once onCreate, run by the first show, has created
 * the container. The left and right d-pad keys cycle the focused row's option with wrap-around,
 * and handleMenuItemSelected saves the choice through ConfigureXMLBLL and forwards it to the
 * UIActionResponser. Clicks on single-option rows open editors, toggle the favorite or start
 * actions. Every pixel size is scaled from a 1280-wide layout by DisplayAdapter.
 */
package com.master.view.outline;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.model.configure.UIDebug;
import com.master.model.configure.WindowMode;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.onlinetv.R;

import java.util.HashMap;
import java.util.List;

public class ListMenu extends Dialog implements Menu {
	private static final String TAG = "ListMenu";
	private LinearLayout mMenuItemsContainer;
	/**
	 * Option lists per row type, where position matters: the index of the chosen option is what
	 * gets saved or sent on.
	 */
	private HashMap<MenuItemType, List<String>> mMenuItems = new HashMap<MenuItemType, List<String>>();
	/**
	 * Localized row titles, filled by init; a type with no entry gets a null title.
	 */
	private HashMap<MenuItemType, String> mMenueItemTitles = new HashMap<MenuItemType, String>();
	protected UIActionResponser mUIActionResponser;
	private Context mContext;
	// 配置文件管理类
	private ConfigureXMLBLL mConfigureXMLBLL;
	private OnKeyEventCallback mOnKeyEventCallback;
	/**
	 * Row views cached by type so a type added again reuses its view; clearMenuItems does not
	 * empty this cache.
	 */
	private HashMap<MenuItemType, View> mMenuItemViews = new HashMap<MenuItemType, View>();
	private DisplayAdapter mDisplayAdapter;
	/**
	 * May be null; the area and net-type branches check it before showing a toast.
	 */
	private BasicUI mBasicUI;
	
	@Override 
	public void setBasicUI(BasicUI ui){
		mBasicUI = ui;
	}

	/**
	 * Needs mContext, so the constructor must set that field before calling this.
	 */
	private void init() {
		mMenueItemTitles.put(MenuItemType.URL, mContext.getResources().getString(R.string.menu_item_url));
		mMenueItemTitles.put(MenuItemType.SURFACE_SIZE, mContext.getResources().getString(R.string.menu_item_surface_size));
		mMenueItemTitles.put(MenuItemType.THEME_STYLE, mContext.getResources().getString(R.string.menu_item_theme_style));
		mMenueItemTitles.put(MenuItemType.AUTOBOOT, mContext.getResources().getString(R.string.menu_item_autorun));
		mMenueItemTitles.put(MenuItemType.POSTER, mContext.getResources().getString(R.string.menu_item_poster));
		mMenueItemTitles.put(MenuItemType.CUSTOM_LIST, mContext.getResources().getString(R.string.menu_item_custom_list));
		mMenueItemTitles.put(MenuItemType.COLLECT, mContext.getResources().getString(R.string.menu_item_channel_collect));
		mMenueItemTitles.put(MenuItemType.CHANNEL_NUMBER, mContext.getResources().getString(R.string.menu_item_number_edit));
		mMenueItemTitles.put(MenuItemType.CHANNEL_SEQUENCE, mContext.getResources().getString(R.string.menu_item_sequence_edit));
		mMenueItemTitles.put(MenuItemType.LOCAL_AREA, mContext.getResources().getString(R.string.menu_item_area));
		mMenueItemTitles.put(MenuItemType.LOCAL_NETTYPE, mContext.getResources().getString(R.string.menu_item_nettype));
		mMenueItemTitles.put(MenuItemType.OVER_UP_DOWN_KEY, mContext.getResources().getString(R.string.overturn));
		mMenueItemTitles.put(MenuItemType.SEARCH, mContext.getResources().getString(R.string.menu_searchpro_title));
		mMenueItemTitles.put(MenuItemType.DECODER, mContext.getResources().getString(R.string.decoder));
		mMenueItemTitles.put(MenuItemType.CONNECT_SERVER, mContext.getResources().getString(R.string.menu_item_server));
		mMenueItemTitles.put(MenuItemType.CHECK_UPDATE, mContext.getResources().getString(R.string.menu_update_online));
		mMenueItemTitles.put(MenuItemType.SIMPLIFIED_LOOKBACK, mContext.getResources().getString(R.string.menu_item_lookback));
	}

	public ListMenu(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mConfigureXMLBLL = new ConfigureXMLBLL();
		mDisplayAdapter = new DisplayAdapter(context);
		init();
	}

	@Override
	public void setUIActionResponser(UIActionResponser responser) {
		mUIActionResponser = responser;
	}

	/**
	 * show() runs onCreate on the first call, so the version label exists by the time findViewById
	 * looks for it; any exception is ignored so a missing version never stops the menu from
	 * showing.
	 */
	@Override
	public void showMenu() {
		UIDebug.log(TAG, "showMenu()======>");
		try {
			this.show();
			// 展示播放器版本...
			String libraryVersion = mContext.getResources().getString(
					R.string.library_vername);
			libraryVersion = libraryVersion + "v" + PlayLinkProviderProxy.getInstance().getVersion();
			TextView libraryVerView = (TextView) findViewById(R.id.library_version);
			libraryVerView.setText(libraryVersion);
		} catch (Exception e) {
		}
	}

	/**
	 * hide() keeps the dialog and its views, so a later show skips onCreate and the rows stay in
	 * place.
	 */
	@Override
	public void hideMenu() {
		UIDebug.log(TAG, "hideMenu()======>");
		this.hide();
	}

	 
	
	@Override
	public void registerOnKeyEventCallback(OnKeyEventCallback callback) {
	mOnKeyEventCallback = callback;
	}

	@Override
	public boolean isMenuShowing() {
	return this.isShowing();
	}

	@Override
	public void clearMenuItems() {
		mMenuItems.clear();
		if(mMenuItemsContainer!=null)
		mMenuItemsContainer.removeAllViews();
	}

	/**
	 * index picks the option shown first and must lie within content, or get throws; the error is
	 * logged and the row is not attached.
	 */
	@Override
	public void addMenuItem(MenuItemType type, List<String> content, int index) {
		UIDebug.log(TAG, "addMenuItem()======>");
		if (mMenuItems.containsValue(type)) {
			mMenuItems.remove(type);
		}
		// put replaces any earlier option list stored for the same type.
		mMenuItems.put(type, content);
		try {
			addMenuItemView(type, content, index);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "addMenuItem()=======>" + e.toString());
		}
		
	}
	

	/**
	 * Reuses the cached view for the type or inflates a new one, fills in the title and current
	 * option, tags the button with its type so key and click handlers can find the row's options,
	 * then scales the sizes and appends the row.
	 */
	private void addMenuItemView(final MenuItemType type, List<String> content, int index) throws Exception {
		View view;
		if (mMenuItemViews.containsKey(type)) {
			view = mMenuItemViews.get(type);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null,
					false);
			mMenuItemViews.put(type, view);
		} 
		final TextView titleTextView = (TextView) view
				.findViewById(R.id.tv_item_title);
		titleTextView.setText(mMenueItemTitles.get(type));
		final Button contentButton = (Button) view
				.findViewById(R.id.tv_item_content);
		contentButton.setText(content.get(index));
		contentButton.setTag(type);
		
		//只有一个内容选项时，去掉箭头图标并由按钮响应点击
		if(content.size()<=1){
			contentButton.setCompoundDrawables(null, null, null, null);
			// Only these rows get the click listener; rows with several options change through the
			// left and right keys in onKeyDown.
			contentButton.setOnClickListener(onClickListener);
		}
		// Rows start dimmed and reach full opacity only while their button has focus, so the
		// focused row is the only one that looks active.
		titleTextView.setAlpha(0.3f);
		contentButton.setAlpha(0.3f);
		
		contentButton
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (isShowing()) {
								mUIActionResponser.waitforHideMenu();
							}
							titleTextView.setAlpha(1f);
							contentButton.setAlpha(1f);
						} else {
							titleTextView.setAlpha(0.3f);
							contentButton.setAlpha(0.3f);
						}
					}
				});
		//设置逻辑与文本按钮缩小在1280平台上对应的像素
		RelativeLayout.LayoutParams relative_params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
		// At a 1920-pixel width the title becomes 330 px wide with a 75 px left padding.
		relative_params.width  = mDisplayAdapter.getRealValue(220);
		titleTextView.setPadding(mDisplayAdapter.getRealValue(50), 0, 0, 0);
		titleTextView.setLayoutParams(relative_params);
		
		// Sizes in raw pixels (COMPLEX_UNIT_PX) so text follows the same width ratio as the
		// layout: 23 becomes 34 on a 1920-wide screen (34.5 truncated).
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(23));
		
		RelativeLayout.LayoutParams relative_params1 = (RelativeLayout.LayoutParams) contentButton.getLayoutParams();
		relative_params1.rightMargin=mDisplayAdapter.getRealValue(9);
		contentButton.setPadding(mDisplayAdapter.getRealValue(30), 0, mDisplayAdapter.getRealValue(30), 0);
		contentButton.setLayoutParams(relative_params1);
		contentButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(23));
		
		try {
			
			// Each row fills the container's width and is 55 layout pixels high, for example 82 px
			// at 1920.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,  mDisplayAdapter.getRealValue(55));
			// Fails if onCreate has not created the container yet, or if the cached view still has
			// a parent; either failure is ignored here while the view stays in the cache.
			mMenuItemsContainer.addView(view, params);
		} catch (Exception e) {
		}
		
	}

	@Override
	public void removeMenuItem(MenuItemType type) {
		UIDebug.log(TAG, "removeMenuItem()======>");
	}

	/**
	 * Finds the focused row's button, reads its type from the tag and the position of its text in
	 * the stored options, then moves one step back or forward. For options [A, B, C] showing A,
	 * LEFT gives -1, which wraps to 2 and shows C. Other keys, and the case with no focused row
	 * (caught NullPointerException), go on to the dialog's default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 try {
			
		    final Button bt = (Button) mMenuItemsContainer.getFocusedChild().findViewById(R.id.tv_item_content);
		    Log.e(TAG,"onKeyDown()========>focusChild="+(MenuItemType)bt.getTag());
			final MenuItemType type = (MenuItemType) bt.getTag();
			final List<String> contents = mMenuItems.get(type);
			int contentSize = contents.size();
			// An empty list has nothing to cycle through, so the key is still consumed.
			if (contentSize <= 0) {// 如果内容为空，则不处理
				return true;
			}
			
			String curContent = (String) bt.getText();
			// If the text is not in the list, indexOf gives -1: RIGHT then picks the first option
			// and LEFT wraps to the last.
			int curContentIndex = contents.indexOf(curContent);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
		        curContentIndex--;
		        handleMenuItemSelected(curContentIndex, type, bt);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				curContentIndex++;
				handleMenuItemSelected(curContentIndex, type, bt);
				return true;
			}
		} catch (NullPointerException e) {
		 Log.e(TAG,"onKeyDown()====>exception:"+e.getLocalizedMessage());
		}
		return  super.onKeyDown(keyCode, event);
	}

	
	
	
	
	
	
	
	
	
	/**
	 * Wraps the index into range (one below the start goes to the last option, one past the end
	 * goes to the first), shows the new option, then applies it according to the row type.
	 */
	private void handleMenuItemSelected(int selectedIndex, MenuItemType type, Button button) {
		
		List<String> contents = mMenuItems.get(type);
		int  contentSize = contents.size();
		if(selectedIndex<0){
			selectedIndex = contentSize-1;
		}else if(selectedIndex>(contentSize-1)){
			selectedIndex=0;
		}
		String   content = contents.get(selectedIndex);
		button.setText(content);
		switch (type) {
		case URL:
			// The localized unknown entry is a placeholder and switches nothing; a real choice
			// goes through mOnKeyEventCallback, which must be registered first.
			if(!mContext.getResources().getString(R.string.menu_unknow).equals(content)){
				switchToUrlIndex(selectedIndex);
			}
			
			break;
		case THEME_STYLE:
			// Themes are recognised by comparing the shown text with localized names, and the
			// UIStyle ordinal is what gets saved, so the stored value follows the enum's order.
			if(mContext.getResources().getString(R.string.theme_classic).equals(content)){
				mUIActionResponser
				.switchToUIStyle(UIStyle.CLASSIC);
		        setCurrentUITheme( UIStyle.CLASSIC.ordinal());
				break;
			}
			if(mContext.getResources().getString(R.string.theme_poster).equals(content)){
				// The poster theme hides the menu before switching; the other themes leave it
				// open.
				hideMenu();
				mUIActionResponser
				.switchToUIStyle(UIStyle.POSTER);
		        setCurrentUITheme( UIStyle.POSTER.ordinal());
				break;
			}
			if(mContext.getResources().getString(R.string.theme_preview).equals(content)){
				mUIActionResponser
				.switchToUIStyle(UIStyle.PREVIEW);
				setCurrentUITheme( UIStyle.PREVIEW.ordinal());
				break;
			}
			break;
		case SURFACE_SIZE:
			// The index is saved and also used to pick from WindowMode.Scale.values(), so this
			// row's options must follow the Scale enum order, or an index past its end throws.
			setSurfaceSize(selectedIndex);
			break;
		case AUTOBOOT:
			if(mContext.getResources().getString(R.string.menu_yes).equals(content)){
				setAutoPlayOnboot( true );
			}else{
				setAutoPlayOnboot( false );
			}
			break;
		case POSTER:
		    setShowPoster(
		    		mContext.getResources().getString(R.string.menu_show).equals(content)? true:false);
			break;
		case CUSTOM_LIST:
		    setShowCustomList(
		    		mContext.getResources().getString(R.string.menu_show).equals(content)? true:false);
			break;
			
		case LOCAL_AREA:
			// Saves index plus one, so the first option is stored as 1; the toast says the change
			// takes effect after a restart.
			if(!mContext.getResources().getString(R.string.menu_unknow).equals(content)){
				if(mBasicUI != null)
					mBasicUI.toastText("重启程序生效",40);
				setLocalArea(selectedIndex + 1);
			}
			break;
		case LOCAL_NETTYPE:
			if(!mContext.getResources().getString(R.string.menu_unknow).equals(content)){
				if(mBasicUI != null)
					mBasicUI.toastText("重启程序生效",40);
				setLocalNetType(selectedIndex + 1);
			}
			break; 
		case OVER_UP_DOWN_KEY:
			// Saves false only when the chosen text is upkey_play_next and true for any other
			// option.
			setOverUpAndDownKey(mContext.getResources().getString(R.string.upkey_play_next).equals(content)?false:true);
			break;	
		case DECODER:
			mBasicUI.toastText("切换到-"+content,40);
			// The index is both the saved decode mode and the mode applied right away.
			setPlayerDecodeMode(selectedIndex);
			break;	
		case CONNECT_SERVER:
			mBasicUI.toastText("重启程序生效",40);
			// The server index is only saved; the toast says a restart is needed.
			setConnectServer(selectedIndex);
			break;	
		default:
			break;
		}
	}

	private void setConnectServer(int serverType) {
	     mConfigureXMLBLL.setInt("connect_server",serverType );	
	}

	/**
	 * Saved first and then applied at once through the responser.
	 */
	private void setPlayerDecodeMode(int decodeMode) {
	    mConfigureXMLBLL.setInt("player_decode",decodeMode);	
	    mUIActionResponser.switchPlayerDecodeMode(decodeMode);
	}

	/**
	 * Returns the responser's result, and the click handler changes the button text only when it
	 * is true.
	 */
	private boolean  addOrDeleteFavoriteChannel(boolean addToFavorite) {
		return mUIActionResponser.addOrDeleteFavoriteChannel(addToFavorite);
	}

	private void switchToUrlIndex(int index) {
		mOnKeyEventCallback.onSwitchToUrlIndex(index);
		
	}
	
	/**
	 * Receives a UIStyle ordinal, not a position in the theme options list.
	 */
	private void setCurrentUITheme(int themeIndex) {
		mConfigureXMLBLL.setInt("current_ui_theme", themeIndex);
	}

	private void setLocalArea(int intValue) {
		mConfigureXMLBLL.setInt("local_area",intValue);
	}

	private void setLocalNetType(int intValue) {
		mConfigureXMLBLL.setInt("local_nettype",intValue); 
	}

	private void setAutoPlayOnboot( boolean autoBoot ) {
		mConfigureXMLBLL.setBoolean( "auto_play_onboot",
				autoBoot );
	}

	/**
	 * The index is written to the configuration before it is looked up in the enum, so an
	 * out-of-range index is saved and then throws.
	 */
	private void setSurfaceSize( int sizeIndex ) {
		mConfigureXMLBLL.setInt( "surface_size", sizeIndex );
		
		WindowMode.Scale[] values = WindowMode.Scale.values();
		WindowMode.Scale   scale = values[ sizeIndex ];
		mUIActionResponser.setCurrentSurfaceSize(scale);
	}
	
	private void setOverUpAndDownKey( boolean playNext ) {
		mConfigureXMLBLL.setBoolean( "over_up_down_key",
				playNext );
	}
	
	private void setShowPoster( boolean showPoster ) {
		mConfigureXMLBLL.setBoolean( "show_poster",
				showPoster );
	}

	/**
	 * Not saved; only shows or hides the custom list through the responser.
	 */
	private void setShowCustomList( boolean showCustomList ) {
		if ( showCustomList ) {
			mUIActionResponser.showCustomList();
		} else {
			mUIActionResponser.hideCustomList();
		}
	}

	
//=================================事件===========================	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// Acts only when the clicked view is the focused row's button. It fires when that button
		// shows its last option, which holds for a single-option row whose text is in its list, or
		// whenever the row is COLLECT.
		@Override
		public void onClick(View v) {
			try {
				Button bt = (Button) mMenuItemsContainer.getFocusedChild()
						.findViewById(R.id.tv_item_content);
				if (v == bt) {
					final MenuItemType type = (MenuItemType) bt.getTag();
					final List<String> contents = mMenuItems.get(type);
					String curContent = (String) bt.getText();
					int curContentIndex = contents.indexOf(curContent);
					int contentSize = contents.size();
					if (curContentIndex == contentSize - 1 || type == MenuItemType.COLLECT) {
						if (type == MenuItemType.COLLECT) {
							// Toggles between the kept and not-kept labels, changing the text only
							// if the responser reports that the add or delete worked.
							if (mContext.getResources().getString(R.string.menu_haskeep)
									.equals(curContent)) {
								if (addOrDeleteFavoriteChannel(false)) {
									bt.setText(R.string.menu_hasnokeep);
								}
							} else {
								if (addOrDeleteFavoriteChannel(true)) {
									bt.setText(R.string.menu_haskeep);
								}

							}
						} else {
							// The shown text is passed along, but only the type decides the
							// action.
							handleMenuItemClicked(type, curContent);
						}
					}
				}
			} catch (NullPointerException e) {
				Log.e(TAG, "onClickListener NullPointerException...");
			}
		}
	};
	
	
	
	/**
	 * The two editor panels are opened before the menu is hidden, lookback hides the menu first,
	 * and search and update checks leave the menu open.
	 */
	private void handleMenuItemClicked(MenuItemType type, String content) {

		switch (type) {
		case CHANNEL_NUMBER:
			mUIActionResponser.showChannelNumberEditorPanel();
			hideMenu();
			break;
		case CHANNEL_SEQUENCE:
			mUIActionResponser.showChannelSequenceEditorPanel();
			hideMenu();
			break;
		case SEARCH:
			mUIActionResponser.onGreenKeyDown();
			break;
		case CHECK_UPDATE:
			mUIActionResponser.checkUpdate();
			break;
		case SIMPLIFIED_LOOKBACK:{
			hideMenu();
			mUIActionResponser.gotoSimplifiedLookback();
		}
			break;
		default:
			break;
		}
	}




	
 

	
	
	/**
	 * Runs on the first show: sets the layout and finds the row container before anything else,
	 * fills the version labels, then sizes the window and its parts in scaled pixels.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		UIDebug.log(TAG, "onCreate()=======>");
		setContentView( R.layout.menu_dialog );
		mMenuItemsContainer = (LinearLayout) findViewById( R.id.menu_items_container );
		
		
		// 展示应用版本..
		try {
			String verName = mContext.getResources().getString(
					R.string.now_vername);
			// Reads the version of a fixed package name; if it is not found the exception is
			// caught, and the player-version label after it is left unset.
			verName = verName + mContext.getPackageManager().getPackageInfo( "com.garveren.onlinetv", 0 ).versionName;
			TextView versionView = (TextView) findViewById( R.id.version );
			versionView.setText( verName );
			versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(15));
			// 展示播放器版本...
			String libraryVersion = mContext.getResources().getString(
					R.string.library_vername);
			libraryVersion = libraryVersion + "v" + PlayLinkProviderProxy.getInstance().getVersion();
			TextView libraryVerView = (TextView) findViewById( R.id.library_version );
			libraryVerView.setText( libraryVersion );
			libraryVerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDisplayAdapter.getRealValue(15));
			
		}
		catch ( PackageManager.NameNotFoundException e ) {
		}
		super.onCreate( savedInstanceState );
		//设置对话框默认显示位置和大小
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		dialogWindow.setGravity(Gravity.CENTER);  
		// The window is 720 by 550 layout pixels, for example 1080 by 825 on a 1920-wide screen.
		lp.width = mDisplayAdapter.getRealValue(720);
		lp.height = mDisplayAdapter.getRealValue(550);
		dialogWindow.setAttributes(lp);  
		
		//设置Item部分宽度
		ViewGroup.LayoutParams params = mMenuItemsContainer.getLayoutParams();
		// The row container is given the same scaled width as the window.
		params.width = mDisplayAdapter.getRealValue(720);
		mMenuItemsContainer.setLayoutParams(params);
		
		//设置版本部分宽度
		View view = findViewById(R.id.version_container);
		RelativeLayout.LayoutParams relative_params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		relative_params.width  = mDisplayAdapter.getRealValue(720);
		view.setLayoutParams(relative_params);
		
	     view = findViewById(R.id.menu_scrollView1);
	     relative_params = (RelativeLayout.LayoutParams) view.getLayoutParams();
	     // The scroll view sits 10 layout pixels from the top and is 495 high, and both are scaled
	     // like the window.
	     relative_params.topMargin = mDisplayAdapter.getRealValue(10);
		 relative_params.height = mDisplayAdapter.getRealValue(495);
		view.setLayoutParams(relative_params); 
		
	}

 
	 

 
 

 
}
