/*
 * Shows a dialog of settings rows, each a title and a button showing the current choice from a
 * list of strings kept per MenuItemType. Callers clear rows and add them with addMenuItem. In
 * onKeyDown, left and right cycle the focused row's choice with wraparound, and
 * handleMenuItemSelected saves the choice through ConfigureXMLBLL or forwards it to the
 * UIActionResponser. Rows with at most one choice act as buttons handled by the click listener
 * instead. Row views are cached per type and reused. The row container exists only after onCreate,
 * which Dialog runs on the first show.
 */
package com.garveren.view.outline;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveren.model.configure.UIDebug;
import com.garveren.model.configure.WindowMode;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.onlinetv.R;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;

import java.util.HashMap;
import java.util.List;

public class ListMenu extends Dialog implements Menu
{

    private static final String TAG = "ListMenu";
    /**
     * Receives the actions the menu can't perform itself, such as style switches, favorite toggles
     * and editor panels. It must be set before any row gains focus while the menu shows, because
     * the focus listener calls it directly.
     */
    protected UIActionResponser mUIActionResponser;
    /**
     * Set in onCreate and null before then. clearMenuItems checks for null, while addMenuItemView
     * relies on its catch.
     */
    private LinearLayout mMenuItemsContainer;
    private Context mContext;
    private BasicUI mBasicUI;
    private OnKeyEventCallback mOnKeyEventCallback;
    private ConfigureXMLBLL mConfigureXMLBLL;
    /**
     * Choices per row type. Handlers find the current index by looking up the button text in this
     * list.
     */
    private HashMap<MenuItemType, List<String>> mMenuItems = new HashMap<MenuItemType, List<String>>();
    private HashMap<MenuItemType, String> mMenueItemTitles = new HashMap<MenuItemType, String>();
    /**
     * One inflated row view per type, kept across clearMenuItems so that adding a type again
     * reuses its view and replaces its focus listener.
     */
    private HashMap<MenuItemType, View> mMenuItemViews = new HashMap<MenuItemType, View>();
    /**
     * Handles clicks on one-choice rows, but only when the clicked view is the content button of
     * the container's focused row. A COLLECT row toggles the favorite state. Any other type runs
     * its action only when its text is the last entry in its list, as the only entry of a
     * one-choice row is. A missing focused child or choice list ends in the caught
     * NullPointerException.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                Button bt = (Button)mMenuItemsContainer.getFocusedChild().findViewById(R.id.tv_item_content);
                if (v == bt) {
                    MenuItemType type = (MenuItemType)bt.getTag();
                    List<String> contents = mMenuItems.get(type);
                    String curContent = (String)bt.getText();
                    int curContentIndex = contents.indexOf(curContent);
                    int contentSize = contents.size();
                    if (curContentIndex == contentSize - 1 || type == MenuItemType.COLLECT) {
                        // 前提是最后的选择项
                        if (type == MenuItemType.COLLECT) {
                            // The label decides the direction: menu_haskeep means the channel is
                            // already a favorite, so the click removes it. The label flips only
                            // when the responser reports success.
                            if (mContext.getResources().getString(R.string.menu_haskeep).equals(curContent)) {
                                if (addOrDeleteFavoriteChannel(false)) {
                                    bt.setText(R.string.menu_hasnokeep);
                                }
                            }
                            else {
                                if (addOrDeleteFavoriteChannel(true)) {
                                    bt.setText(R.string.menu_haskeep);
                                }
                            }
                        }
                        else {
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
     * The theme id goes to Dialog. Titles load at once in init, while the content view waits for
     * onCreate.
     */
    public ListMenu(Context context, int threme)
    {
        super(context, threme);
        mContext = context;
        mConfigureXMLBLL = new ConfigureXMLBLL();
        init();
    }

    @Override
    public void setBasicUI(BasicUI basicUI)
    {
        mBasicUI = basicUI;
    }

    /**
     * Maps each row type to its title once. A type without an entry here gets a null title in
     * addMenuItemView.
     */
    private void init()
    {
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

    @Override
    public void setUIActionResponser(UIActionResponser re)
    {
        mUIActionResponser = re;
    }

    /**
     * show creates the dialog on its first call, which runs onCreate. The library version label is
     * then refreshed on every showing, and any exception from that refresh is swallowed after show
     * has already run.
     */
    @Override
    public void showMenu()
    {
        UIDebug.log(TAG, "showMenu()======>");
        try
        {
            show();

            String libraryVersion = mContext.getResources().getString(R.string.library_vername);
            libraryVersion = libraryVersion + "v" + PlayLinkProviderProxy.getInstance().getVersion();
            TextView libraryVerView = (TextView)findViewById(R.id.library_version);
            libraryVerView.setText(libraryVersion);
        } catch (Exception e) {
        }

    }

    @Override
    public void hideMenu()
    {
        UIDebug.log(TAG, "hideMenu()======>");
        hide();
    }

    /**
     * Drops the choices and detaches the row views but keeps mMenuItemViews, so the same views
     * come back when types are added again.
     */
    @Override
    public void clearMenuItems()
    {
        mMenuItems.clear();
        if (mMenuItemsContainer != null) {
            mMenuItemsContainer.removeAllViews();
        }
    }

    /**
     * index picks the choice shown first; for example, index 1 of [Off, On] shows On. An index
     * outside the list throws inside addMenuItemView and is only logged. The choices stay stored,
     * but no row is attached for a newly inflated view.
     */
    @Override
    public void addMenuItem(MenuItemType type, List<String> content, int index)
    {
        UIDebug.log(TAG, "addMenuItem()======>");
        if (mMenuItems.containsValue(type)) {
            mMenuItems.remove(type);
        }
        mMenuItems.put(type, content);
        try
        {
            addMenuItemView(type, content, index);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "addMenuItem()=======>" + e.toString());
        }
    }

    /**
     * Fills a cached or new row. The button tag is set to the row type, which the click and key
     * handlers read back to find the row's choices.
     */
    private void addMenuItemView(MenuItemType type, List<String> content, int index) throws Exception
    {
        View view;
        if (mMenuItemViews.containsKey(type)) {
            view = mMenuItemViews.get(type);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_item, null, false);
            mMenuItemViews.put(type, view);
        }

        final TextView titleTextView = (TextView)view.findViewById(R.id.tv_item_title);
        titleTextView.setText(mMenueItemTitles.get(type));

        final Button contentButton = ((Button)view.findViewById(R.id.tv_item_content));
        contentButton.setText(content.get(index));
        contentButton.setTag(type);

        // Single-choice rows drop their compound drawables and become clickable actions. Rows with
        // several choices are changed with left and right keys instead.
        if (content.size() <= 1) {
            contentButton.setCompoundDrawables(null, null, null, null);
            contentButton.setOnClickListener(onClickListener);
        }

        // Rows start at 30% opacity. The focus listener raises both views to full opacity while
        // the row has focus and dims them again when focus leaves.
        titleTextView.setAlpha(0.3f);
        contentButton.setAlpha(0.3f);

        contentButton.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    if (isShowing()) {
                        mUIActionResponser.waitforHideMenu();
                    }
                    titleTextView.setAlpha(1.0f);
                    contentButton.setAlpha(1.0f);
                } else {
                    titleTextView.setAlpha(0.3f);
                    contentButton.setAlpha(0.3f);
                }
            }
        });
        // addView throws if the cached view still has a parent, such as a type added twice without
        // clearMenuItems. It also fails on a null container before onCreate. Both cases are
        // ignored here.
        try
        {
            mMenuItemsContainer.addView(view);
        } catch (Exception e)
        {
        }
    }

    @Override
    public void removeMenuItem(MenuItemType type)
    {
        UIDebug.log(TAG, "removeMenuItem()======>");

    }

    /**
     * Takes the focused row's type from the button tag and its current index from the button text.
     * Left and right move that index by one, hand it to handleMenuItemSelected and consume the
     * key. An empty choice list consumes every key. Other keys, or a missing focused row (the
     * caught NullPointerException), go on to Dialog's own handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try
        {
            Button bt = (Button)mMenuItemsContainer.getFocusedChild().findViewById(R.id.tv_item_content);
            Log.e(TAG, "onKeyDown()========>focusChild=" + (MenuItemType)bt.getTag());
            MenuItemType type = (MenuItemType)bt.getTag();
            List<String> contents = mMenuItems.get(type);
            int contentSize = contents.size();
            if (contentSize <= 0) {
                return true;
            }
            String curContent = (String)bt.getText();
            // If the text is not in the list, indexOf gives -1. Right then selects index 0, and
            // left goes to -2, which wraps to the last entry.
            int curContentIndex = contents.indexOf(curContent);
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    --curContentIndex;
                    handleMenuItemSelected(curContentIndex, type, bt);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ++curContentIndex;
                    handleMenuItemSelected(curContentIndex, type, bt);
                    return true;

                default:
                    break;
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "onKeyDown()====>exception:" + e.getLocalizedMessage());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the index around the list, shows the new choice, then applies it by type. With three
     * choices, index -1 becomes 2 and index 3 becomes 0.
     */
    private void handleMenuItemSelected(int selectedIndex, MenuItemType type, Button view)
    {
        List<String> contents = mMenuItems.get(type);
        int contentSize = contents.size();
        if (selectedIndex < 0) {
            selectedIndex = contentSize - 1;
        }
        else if (selectedIndex > contentSize - 1) {
            selectedIndex = 0;
        }
        String content = contents.get(selectedIndex);
        view.setText(content);
        // Most cases compare the shown text with string resources instead of using the index, so a
        // choice list must contain those exact strings for the setting to change.
        switch (type)
        {
            case URL:
                // A menu_unknow choice leaves the URL alone. Any other choice sends its index to
                // the key-event callback, which must already be registered.
                if (!mContext.getResources().getString(R.string.menu_unknow).equals(content)) {
                    switchToUrlIndex(selectedIndex);
                }
                break;

            case THEME_STYLE:
                if (mContext.getResources().getString(R.string.theme_classic).equals(content)) {
                    // 经典风格
                    mUIActionResponser.switchToUIStyle(UIStyle.CLASSIC);
                    // The saved theme value is the enum ordinal, so reordering UIStyle changes
                    // what stored values mean.
                    setCurrentUITheme(UIStyle.CLASSIC.ordinal());
                }
                else if (mContext.getResources().getString(R.string.theme_poster).equals(content)) {
                    // 海报风格
                    hideMenu();
                    mUIActionResponser.switchToUIStyle(UIStyle.POSTER);
                    setCurrentUITheme(UIStyle.POSTER.ordinal());
                }
                else if (mContext.getResources().getString(R.string.theme_preview).equals(content)) {
                    // 预览风格
                    mUIActionResponser.switchToUIStyle(UIStyle.PREVIEW);
                    setCurrentUITheme(UIStyle.PREVIEW.ordinal());
                }
                break;

            case LOCAL_AREA:
                if (!mContext.getResources().getString(R.string.menu_unknow).equals(content)) {
                    if (mBasicUI != null)
                    {
                        mBasicUI.toastText("重启程序生效", 40);
                    }
                    // Area and net type are saved one-based, so the first choice is stored as 1.
                    // SURFACE_SIZE, DECODER and CONNECT_SERVER store the zero-based index instead.
                    setLocalArea(selectedIndex + 1);
                }
                break;

            case LOCAL_NETTYPE:
                if (!mContext.getResources().getString(R.string.menu_unknow).equals(content)) {
                    if (mBasicUI != null)
                    {
                        mBasicUI.toastText("重启程序生效", 40);
                    }
                    setLocalNetType(selectedIndex + 1);
                }
                break;

            case AUTOBOOT:
                if (mContext.getResources().getString(R.string.menu_yes).equals(content)) {
                    setAutoPlayOnboot(true);
                }
                else {
                    setAutoPlayOnboot(false);
                }
                break;

            case SURFACE_SIZE:
                setSurfaceSize(selectedIndex);
                break;

            case OVER_UP_DOWN_KEY:
                // Choosing upkey_play_next stores false, and any other choice stores true.
                // LivePlayEventDealer reads this flag on each up or down key.
                setOverUpAndDownKey(mContext.getResources().getString(R.string.upkey_play_next).equals(content) ? false : true);
                break;

            case POSTER:
                setShowPoster(mContext.getResources().getString(R.string.menu_show).equals(content) ? true : false);
                break;

            case CUSTOM_LIST:
                // Unlike POSTER, the custom-list choice is not saved; it is only passed to the
                // responser.
                setShowCustomList(mContext.getResources().getString(R.string.menu_show).equals(content) ? true : false);
                break;

            case DECODER:
                mBasicUI.toastText("切换到-" + content, 40);
                // The decoder index is saved and also applied at once through the responser.
                setPlayerDecodeMode(selectedIndex);
                break;

            case CONNECT_SERVER:
                mBasicUI.toastText("重启程序生效", 40);
                setConnectServer(selectedIndex);
                break;

            default:
                break;
        }
    }

    /**
     * Each setter here writes one ConfigureXMLBLL key. Some keys are read elsewhere, such as
     * over_up_down_key in LivePlayEventDealer, so renaming a key changes which value those readers
     * get.
     */
    private void setConnectServer(int serverType)
    {
        mConfigureXMLBLL.setInt("connect_server", serverType);
    }

    private void setPlayerDecodeMode(int decodeMode)
    {
        mConfigureXMLBLL.setInt("player_decode", decodeMode);
        mUIActionResponser.switchPlayerDecodeMode(decodeMode);
    }

    /**
     * Returns the responser's result, which the click listener uses to decide whether to flip the
     * COLLECT label.
     */
    private boolean addOrDeleteFavoriteChannel(boolean addToFavorite)
    {
        return mUIActionResponser.addOrDeleteFavoriteChannel(addToFavorite);
    }

    private void switchToUrlIndex(int index)
    {
        mOnKeyEventCallback.onSwitchToUrlIndex(index);
    }

    private void setCurrentUITheme(int theme)
    {
        mConfigureXMLBLL.setInt("current_ui_theme", theme);
    }

    private void setLocalArea(int areaInt)
    {
        mConfigureXMLBLL.setInt("local_area", areaInt);
    }

    /**
     * 设置网络类型
     *
     * @param netTypeInt
     */
    private void setLocalNetType(int netTypeInt)
    {
        mConfigureXMLBLL.setInt("local_nettype", netTypeInt);
    }

    private void setAutoPlayOnboot(boolean autoPlay) {
        mConfigureXMLBLL.setBoolean("auto_play_onboot", autoPlay);
    }

    /**
     * sizeInt indexes WindowMode.Scale.values() directly, so the SURFACE_SIZE choices must match
     * the enum's order and count. An index past the last scale throws
     * ArrayIndexOutOfBoundsException after the value has already been saved.
     */
    private void setSurfaceSize(int sizeInt)
    {
        mConfigureXMLBLL.setInt("surface_size", sizeInt);
        WindowMode.Scale[] scales = WindowMode.Scale.values();
        WindowMode.Scale scale = scales[sizeInt];
        mUIActionResponser.setCurrentSurfaceSize(scale);
    }

    private void setOverUpAndDownKey(boolean overKey)
    {
        mConfigureXMLBLL.setBoolean("over_up_down_key", overKey);
    }

    private void setShowPoster(boolean show)
    {
        mConfigureXMLBLL.setBoolean("show_poster", show);
    }

    private void setShowCustomList(boolean show)
    {
        if (show) {
            mUIActionResponser.showCustomList();
        }
        else {
            mUIActionResponser.hideCustomList();
        }
    }

    /**
     * Runs the action of a one-choice row. The editors and simplified lookback close the menu,
     * while search and update checks leave it open.
     */
    private void handleMenuItemClicked(MenuItemType type, String curContent)
    {
        switch (type)
        {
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

            case SIMPLIFIED_LOOKBACK:
                // 极简回看
                hideMenu();
                mUIActionResponser.gotoSimplifiedLookback();
                break;

            default:
                break;
        }
    }

    /**
     * Binds the menu layout and keeps its row container; rows added before this point could not be
     * attached. The version labels are filled only after setContentView, since findViewById needs
     * the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        UIDebug.log(TAG, "onCreate()=======>");
        setContentView(R.layout.menu_dialog);
        mMenuItemsContainer = (LinearLayout)findViewById(R.id.menu_items_container);
        try {
            String verName = mContext.getResources().getString(R.string.now_vername);
            // The version is read from the installed package "com.garveren.onlinetv". If it is not
            // found, both version labels keep their layout text.
            verName = verName + mContext.getPackageManager().getPackageInfo("com.garveren.onlinetv", 0).versionName;
            TextView versionView = (TextView)findViewById(R.id.version);
            versionView.setText(verName);

            String libraryVersion = mContext.getResources().getString(R.string.library_vername);
            libraryVersion = libraryVersion + "v" + PlayLinkProviderProxy.getInstance().getVersion();
            TextView libraryVerView = (TextView)findViewById(R.id.library_version);
            libraryVerView.setText(libraryVersion);
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The callback registered here receives the index chosen on the URL row.
     */
    @Override
    public void registerOnKeyEventCallback(OnKeyEventCallback callback)
    {
        mOnKeyEventCallback = callback;
    }

    @Override
    public boolean isMenuShowing()
    {
        return isShowing();
    }
}
