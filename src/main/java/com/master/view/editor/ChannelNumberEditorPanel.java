/*
 * Lets a remote-control user assign channel numbers, either by typing one per channel or from a
 * sequence generated across categories. setChannelTable builds two working copies of the incoming
 * table: a manual copy that takes stored numbers from ChannelSerialNumberUtil, and an auto copy
 * that is numbered in order. It then fills the category list and the channel list. onKeyDown
 * routes each key by mCursorPosition to the edit-way chooser, the category list, the channel list
 * or the NumberEditor, and each widget's cursor-motion callbacks move focus between them. Numbers
 * set by hand are kept in mWithSpecialSerialNumberChannels, and a clash is settled either by
 * swapping numbers or by moving the other channel to the next free number. The back key commits
 * the editor's pending value and asks whether to save; "yes" writes the kept channels and the
 * chosen edit way.
 */
package com.master.view.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.model.configure.UIDebug;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.tvmaster.bll.MasterUpdateBLL;
import com.master.tvmaster.bll.ProgramScheduleBLL;
import com.master.utils.ChannelSerialNumberUtil;
import com.master.view.GeneralListView;
import com.master.view.ListViewItemType;
import com.master.view.OnCursorMotionCallback;
import com.master.view.outline.BasicUI;
import com.master.view.outline.ComponentFactory;
import com.master.view.outline.CurrentKeyEventDealer;
import com.master.view.outline.CurrentSerialNumberEditWay;
import com.master.view.outline.CurrentSerialNumberEditWay.EditWay;
import com.master.view.outline.OnKeyEventCallback;
import com.garveren.onlinetv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * setChannelTable must run before the panel is usable: until then both working tables are empty
 * and mEditWay is unset.
 */
public class ChannelNumberEditorPanel extends NumberEditorPanel{

    private static final String TAG="ChannelNumberEditorPanel";

    /**
     * Focus regions for key routing. ON_CHOOSER is the edit-way toggle above the lists; pressing
     * down leaves it for the category list.
     */
    private enum CursorPosition{
        ON_CATEGORY_LISTVIEW,ON_CHANNEL_LISTVIEW,ON_NUMBER_EDITOR,ON_CHOOSER;
    }

    private GeneralListView mCategoryListView;
    private GeneralListView mChannelListView;
    private NumberEditor mNumberEditor;

    /**
     * Copy of the table with only ids, category ids and names; numbers come from storage or from
     * user edits, so the caller's table is never changed.
     */
    private ChannelTable mManualEditChannelTable=new ChannelTable();
    /**
     * Separate copy whose _serId values autoGenerateChannelsNumber overwrites with a running
     * sequence.
     */
    private ChannelTable mAutoEditChannelTable=new ChannelTable();
    /**
     * Channels whose number has been set, holding the same Channel objects as
     * mManualEditChannelTable, so changing a _serId here also changes what the channel list shows.
     * Clash checks and saving look only at this list.
     */
    private List<Channel> mWithSpecialSerialNumberChannels=new ArrayList<Channel>();
    /**
     * Focus starts on the chooser, and setChannelTable puts it back there on every reload.
     */
    private CursorPosition mCursorPosition=CursorPosition.ON_CHOOSER;

    private TextView mEditWayChooser;
    /**
     * Chooses which working table the channel list shows and whether the NumberEditor appears.
     */
    private EditWay mEditWay;

    private BasicUI mBasicUI;
    private Context mContext;
    private View mView;

    private ChannelSerialNumberUtil mChannelSerialNumberUtil;

    /**
     * getLayout is called here so that every view field exists before setChannelTable or onKeyDown
     * use them.
     */
    public ChannelNumberEditorPanel(Context context, BasicUI basicUI)    {
        super();
        mContext=context;
        mBasicUI=basicUI;
        mChannelSerialNumberUtil=new ChannelSerialNumberUtil(context);
        getLayout();
    }

    private void initEditWay(){
        // The starting edit way comes from the shared singleton, which the save dialog later
        // updates with the user's choice.
        mEditWay= CurrentSerialNumberEditWay.getInstance().mEditWay;
        mEditWayChooser.setText((mEditWay==EditWay.MANUAL)?mContext.getResources().getString(R.string.manual_edit_number):mContext.getResources().getString(R.string.auto_edit_number));
    }

    @Override
    public void setChannelTable(final ChannelTable channelTable) {
        copyChannelTableForManualEdit(channelTable);
        copyChannelTableForAutoEdit(channelTable);
        loadChannelsWithSpecifiedSerialNumberAndUpdateChannelTable();
        initEditWay();
        int categoryCount=channelTable.getCategoryCount();
        List<String> categoryNames=new ArrayList<String>();
        for(int i=0;i<categoryCount; i++){
            categoryNames.add(channelTable.getCategoryName(i));
        }
        mCategoryListView.setListViewItems(mContext, categoryNames, 0, ListViewItemType.STRING);
        updateSecondListView();

        mCursorPosition = CursorPosition.ON_CHOOSER;
        mEditWayChooser.setSelected(true);
        mNumberEditor.setVisibility(View.INVISIBLE);
    }

    private void updateSecondListView() {
        // Keeps the current channel position across reloads, clamped to 0; a reported index of -1
        // with nothing selected becomes 0.
        int categoryIndex=mCategoryListView.getCurrentItemndex();
        int channelIndex=mChannelListView.getCurrentItemndex();
        channelIndex=channelIndex>0?channelIndex:0;
        // If mEditWay matches neither value, the channel list is left unchanged.
        if(mEditWay==EditWay.MANUAL){
            mChannelListView.setListViewItems(mContext, mManualEditChannelTable.getChannelsByIndex(categoryIndex), channelIndex, ListViewItemType.CHANNEL);
        }else if(mEditWay==EditWay.AUTO){
            mChannelListView.setListViewItems(mContext, mAutoEditChannelTable.getChannelsByIndex(categoryIndex), channelIndex, ListViewItemType.CHANNEL);
        }
    }

    /**
     * Logs each channel with a set number; it is called before every addition to that list.
     */
    private void testPrintSerianlNumbers() {
        for(Channel channel:mWithSpecialSerialNumberChannels){
            UIDebug.log(TAG, "channe id = "+channel._id+",categoryId="+channel._categoryId+
                    ",name="+channel._name+",serialNumber="+channel._serId);
        }

    }

    /**
     * _serId is not copied, so every channel starts with Channel's default number until stored
     * numbers are loaded.
     */
    private void copyChannelTableForManualEdit(final ChannelTable originanlChannelTable) {
        mManualEditChannelTable=new ChannelTable();
        int categoryCount=originanlChannelTable.getCategoryCount();
        for(int i=0;i<categoryCount; i++){
            List<Channel> channels=originanlChannelTable.getChannelsByIndex(i);
            List<Channel> copyChannels=new ArrayList<Channel>();
            for(Channel channel:channels){
                Channel c=new Channel();
                c._id=channel._id;
                c._categoryId=channel._categoryId;
                c._name=channel._name;
                copyChannels.add(c);
            }
            mManualEditChannelTable.addChannels(i, originanlChannelTable.getCategoryId(i), originanlChannelTable.getCategoryName(i),copyChannels);
        }

    }

    /**
     * Same copy as the manual one, after which every channel is given a generated number.
     */
    private void copyChannelTableForAutoEdit(final ChannelTable originanlChannelTable) {
        mAutoEditChannelTable=new ChannelTable();
        int categoryCount=originanlChannelTable.getCategoryCount();
        for(int i=0;i<categoryCount; i++){
            List<Channel> channels=originanlChannelTable.getChannelsByIndex(i);
            List<Channel> copyChannels=new ArrayList<Channel>();
            for(Channel channel:channels){
                Channel c=new Channel();
                c._id=channel._id;
                c._categoryId=channel._categoryId;
                c._name=channel._name;
                copyChannels.add(c);
            }
            mAutoEditChannelTable.addChannels(i, originanlChannelTable.getCategoryId(i), originanlChannelTable.getCategoryName(i),copyChannels);
        }
        autoGenerateChannelsNumber();
    }

    @Override
    public View getLayout() {
        // Inflation and wiring happen only once; later calls return the same view.
        if(mView==null){
            mView=LayoutInflater.from(mContext).inflate(R.layout.number_editor_layout, null, false);
            initCategoryListView();
            initChannelListView();
            initNumberEditor();
            mEditWayChooser=(TextView) mView.findViewById(R.id.chooser);
        }
        return mView;
    }

    private void initCategoryListView() {
        mCategoryListView=(GeneralListView) mView.findViewById(R.id.category_list);
        mCategoryListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {

            @Override
            public boolean onCursorMoveUpOut() {
                mCursorPosition=CursorPosition.ON_CHOOSER;
                mCategoryListView.resetAllChildViewState();
                mEditWayChooser.setSelected(true);
                return true;
            }

            @Override
            public void onCursorMove(int itemIndex,View view) {
                if(mEditWay==EditWay.MANUAL){
                    mChannelListView.setListViewItems(mContext, mManualEditChannelTable.getChannelsByIndex(itemIndex), 0, ListViewItemType.CHANNEL);
                }else{
                    mChannelListView.setListViewItems(mContext, mAutoEditChannelTable.getChannelsByIndex(itemIndex), 0, ListViewItemType.CHANNEL);
                }
            }

            @Override
            public boolean onCursorMoveRightOut() {
                mCategoryListView.resetAllChildViewState();
                mCategoryListView.showNowChooseItemIcon();
                mCursorPosition=CursorPosition.ON_CHANNEL_LISTVIEW;
                mChannelListView.cursorOnCurrentItemView();
                return true;
            }

            @Override
            public void onReachedLastPage(boolean reachEndItem) {

            }
        });
    }

    private void initChannelListView() {
        mChannelListView=(GeneralListView) mView.findViewById(R.id.channel_list);
        mChannelListView.setOnCursorMotionCallback(new OnCursorMotionCallback() {


            @Override
            public void onCursorMove(int itemIndex,View view) {
                if(mEditWay==EditWay.AUTO){
                    mNumberEditor.setVisibility(View.INVISIBLE);
                    return;
                }
                if(mNumberEditor.getVisibility()==View.INVISIBLE){
                    mNumberEditor.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mNumberEditor.getLayoutParams();
                params.setMargins(0, view.getTop(), 0, 0);
                mNumberEditor.setLayoutParams(params);
                int categoryIndex=mCategoryListView.getCurrentItemndex();
                List<Channel> channels=mManualEditChannelTable.getChannelsByIndex(categoryIndex);
                if(itemIndex<=channels.size()-1){
                    int number=channels.get(itemIndex)._serId;
                    mNumberEditor.resetNumber();
                    mNumberEditor.setNumber(number);
                }
            }

            @Override
            public boolean onCursorMoveRightOut() {
                mChannelListView.resetAllChildViewState();
                mChannelListView.showNowChooseItemIcon();
                mCursorPosition=CursorPosition.ON_NUMBER_EDITOR;
                mNumberEditor.resetAllInputBoxState();
                mNumberEditor.cursorOnCurrentInputBox();
                return true;
            }

            @Override
            public boolean onCursorMoveLeftOut() {
                mChannelListView.resetAllChildViewState();
                mCursorPosition=CursorPosition.ON_CATEGORY_LISTVIEW;
                mCategoryListView.hideNowChooseItemIcon();
                mCategoryListView.cursorOnCurrentItemView();
                mNumberEditor.setVisibility(View.INVISIBLE);
                return true;
            }

            @Override
            public void onReachedLastPage(boolean reachEndItem) {

            }
        });
    }

    private void initNumberEditor() {
        mNumberEditor=(NumberEditor) mView.findViewById(R.id.numberEditor);
        mNumberEditor.setOnCursorMotionCallback(new OnCursorMotionCallback() {

            @Override
            public boolean onCursorMoveLeftOut() {
                mCursorPosition=CursorPosition.ON_CHANNEL_LISTVIEW;
                mNumberEditor.resetAllInputBoxState();
                int number=mNumberEditor.getNumber();
                UIDebug.log(TAG, "number="+number);
                updateChannelSerialNumber(number);
                mChannelListView.hideNowChooseItemIcon();
                return true;
            }

            @Override
            public void onReachedLastPage(boolean reachEndItem) {

            }
        });
    }

    /**
     * Applies a typed number to the focused channel. A value of 0, or the channel's current
     * number, changes nothing and just restores focus. The index from the channel list is assumed
     * to be valid for the current category's list.
     */
    private void updateChannelSerialNumber(int selectedNumber) {
        int itemIndex=mChannelListView.getCurrentItemndex();
        int category=mCategoryListView.getCurrentItemndex();
        List<Channel> channels=mManualEditChannelTable.getChannelsByIndex(category);
        if(channels.size()>0){
            Channel channel=channels.get(itemIndex);
            if(channel._serId==selectedNumber||selectedNumber==0){
                mChannelListView.cursorOnCurrentItemView();
                return;
            }
            // Only channels in mWithSpecialSerialNumberChannels are checked, so a channel still
            // holding its default number never counts as a clash. The edited channel cannot match
            // itself here, because an unchanged number returned earlier.
            Channel c=checkSerialNumberConflictWithCurrentChannel(selectedNumber);
            if(c!=null){
                showSerialNumberConflictDialog(channel,c,selectedNumber);
            }else{
                // Without a clash the number is applied and kept, and the list is redrawn so that
                // the row shows it.
                channel._serId=selectedNumber;
                addChannelToWithSpecialSerialNumberChannels(channel);
                updateSecondListView();
                mChannelListView.cursorOnCurrentItemView();

            }
        }
    }

    /**
     * Keeps the list free of repeats, as judged by Channel's equals, so a channel edited twice is
     * saved once.
     */
    private void addChannelToWithSpecialSerialNumberChannels(Channel channel) {
        testPrintSerianlNumbers();
        if(!mWithSpecialSerialNumberChannels.contains(channel)){
            mWithSpecialSerialNumberChannels.add(channel);
        }
    }

    /**
     * Returns the first kept channel that holds selectedNumber, or null. The first loop only logs
     * the list.
     */
    private Channel checkSerialNumberConflictWithCurrentChannel(int selectedNumber) {
        Channel channel=null;
        for(Channel c:mWithSpecialSerialNumberChannels){
            UIDebug.log(TAG, "channel == >id="+c._id+",name="+c._name+",serId="+c._serId);
        }
        for(Iterator iterator=mWithSpecialSerialNumberChannels.iterator();iterator.hasNext();){
            channel=(Channel) iterator.next();
            if(channel._serId==selectedNumber){
                return channel;
            }
        }
        return null;
    }

    @Override
    public boolean hidePanel() {
        // Only toggles visibility; no state is reset.
        mView.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean showPanel() {
        mView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void registerOnKeyEventCallback(final OnKeyEventCallback callback) {

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        UIDebug.log(TAG, "onKeyDown()=======>");
        if(keyCode== KeyEvent.KEYCODE_BACK){
            onReturn();
            return true;
        }

        switch (mCursorPosition) {
            case ON_CATEGORY_LISTVIEW:
                if(mCategoryListView.handleKeyEvent(keyCode, event))
                    return true;
                break;
            case ON_CHANNEL_LISTVIEW:
                if(mChannelListView.handleKeyEvent(keyCode, event))
                    return true;
                break;
            case ON_NUMBER_EDITOR:
                if(mNumberEditor.onKeyDown(keyCode, event))
                    return true;
                break;
            case ON_CHOOSER:
                // Down leaves the chooser for the category list's current item.
                if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                    mEditWayChooser.setSelected(false);
                    mCursorPosition=CursorPosition.ON_CATEGORY_LISTVIEW;
                    mCategoryListView.cursorOnCurrentItemView();
                    return true;
                }
                // With only two edit ways, left and right both flip to the other one; the label is
                // updated, the editor is hidden in auto mode and the channel list is reloaded at
                // index 0.
                if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                    mEditWay=(mEditWay==EditWay.MANUAL)?EditWay.AUTO:EditWay.MANUAL;
                    mEditWayChooser.setText((mEditWay==EditWay.MANUAL)?mContext.getResources().getString(R.string.manual_edit_number):mContext.getResources().getString(R.string.auto_edit_number));
                    if(mEditWay==EditWay.AUTO){
                        mNumberEditor.setVisibility(View.INVISIBLE);
                    }
                    onNumberEditWayChanged();
                    return true;
                }
                if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    mEditWay=(mEditWay==EditWay.MANUAL)?EditWay.AUTO:EditWay.MANUAL;
                    mEditWayChooser.setText((mEditWay==EditWay.MANUAL)?mContext.getResources().getString(R.string.manual_edit_number):mContext.getResources().getString(R.string.auto_edit_number));
                    if(mEditWay==EditWay.AUTO){
                        mNumberEditor.setVisibility(View.INVISIBLE);
                    }
                    onNumberEditWayChanged();
                    return true;
                }
                // other keys on the chooser go to the category list
                if(mCategoryListView.handleKeyEvent(keyCode, event))
                    return true;
                break;
        }
        return false;
    }

    /**
     * Commits a number still showing in the editor without a dialog. On a clash the edited channel
     * takes the number, and the other channel moves to the first free number from number+1 upward.
     * The save dialog is shown afterwards in every case.
     */
    private void onReturn() {
        if(mNumberEditor.getVisibility()==View.VISIBLE){
            int itemIndex=mChannelListView.getCurrentItemndex();
            int category=mCategoryListView.getCurrentItemndex();
            List<Channel> channels=mManualEditChannelTable.getChannelsByIndex(category);
            if(channels.size()>0){
                int number=mNumberEditor.getNumber();
                Channel channel=channels.get(itemIndex);
                if(channel._serId==number||number==0){
                }else{
                    Channel c=checkSerialNumberConflictWithCurrentChannel(number);
                    if(c!=null){
                        channel._serId=number;
                        addChannelToWithSpecialSerialNumberChannels(channel);
                        c._serId=getNewAutoGenerateSerialNumber(number+1);
                        addChannelToWithSpecialSerialNumberChannels(channel);
                    }else{
                        channel._serId=number;
                        addChannelToWithSpecialSerialNumberChannels(channel);
                    }
                }
            }
        }
        showComfirmSaveModifiesDialog();

    }

    /**
     * "Yes" writes the kept channels, saves the edit way, hides the panel, asks for a channel-list
     * refresh and restores the previous key observer. "No" only hides the panel and restores the
     * observer, so nothing is written. Any exception is logged and no dialog appears.
     */
    private void showComfirmSaveModifiesDialog(){
        try {
            MasterUpdateBLL masterUpdateBLL=new MasterUpdateBLL();
            StringBuffer sb=new StringBuffer();
            Resources res = mContext.getResources();
            Dialog modifySaveDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.save_modify))
                    .setPositiveButton(res.getString(R.string.str_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    saveAllChannelsWithSpecifiedSerialNumber();
                                    CurrentSerialNumberEditWay.getInstance().saveSerialNumberEditWay(mEditWay);
                                    mBasicUI.hidePanel(ChannelNumberEditorPanel.this);
                                    mBasicUI.requestRefreshChannelList();
                                    ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
                                }

                            })
                    .setNegativeButton(
                            mContext.getResources().getString(R.string.str_no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    mBasicUI.hidePanel(ChannelNumberEditorPanel.this);
                                    ComponentFactory.getInstance().setKeyEventObserver(CurrentKeyEventDealer.getInstance().mCurrentKeyEventObserver);
                                }
                            }).create();
            modifySaveDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "showComfirmSaveModifiesDialog"+"=====>exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Only channels with a set number are written; numbers in the auto table are not saved here.
     */
    private void saveAllChannelsWithSpecifiedSerialNumber() {
        for(Channel channel:mWithSpecialSerialNumberChannels){
            mChannelSerialNumberUtil.saveChannelWithSpecifiedSerialNumber(channel);
        }
    }

    /**
     * Offers two ways to settle a clash. Swap: if the edited channel holds 5, picks 3, and X holds
     * 3, then X gets 5 and the edited channel gets 3. Auto: the edited channel gets 3 and X gets
     * the first free number from 4 upward. Any exception from building or showing the dialog is
     * discarded.
     */
    private void showSerialNumberConflictDialog(final Channel currentEditedChannel,final Channel channel,final int selectedNumber){
        try {
            MasterUpdateBLL masterUpdateBLL=new MasterUpdateBLL();
            String s="编号"+selectedNumber+"\n";
            // The message names the conflicting channel's category, found by its category id in
            // the manual table.
            String categoryName=mManualEditChannelTable.getCategoryName(mManualEditChannelTable.getCategoryIndex(channel._categoryId));
            String s1="："+channel._name+"已存在\n";
            StringBuffer sb=new StringBuffer();
            Resources res = mContext.getResources();
            Dialog serialNumberConflictDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.serial_number_conflict_title))
                    .setMessage(s+categoryName+s1+"您希望如何执行此操作？")
                    .setPositiveButton("交换编号",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Both channels are added to the kept list so that the swapped
                                    // numbers are saved together.
                                    channel._serId=currentEditedChannel._serId;
                                    currentEditedChannel._serId=selectedNumber;
                                    addChannelToWithSpecialSerialNumberChannels(currentEditedChannel);
                                    addChannelToWithSpecialSerialNumberChannels(channel);
                                    updateSecondListView();
                                    mChannelListView.cursorOnCurrentItemView();
                                }
                            })
                    .setNegativeButton(
                            "自动处理冲突",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    currentEditedChannel._serId=selectedNumber;
                                    addChannelToWithSpecialSerialNumberChannels(currentEditedChannel);
                                    // The search starts one above the taken number and skips
                                    // numbers already held by kept channels.
                                    channel._serId=getNewAutoGenerateSerialNumber(selectedNumber+1);
                                    addChannelToWithSpecialSerialNumberChannels(channel);
                                    updateSecondListView();
                                    mChannelListView.cursorOnCurrentItemView();
                                }
                            }).create();
            serialNumberConflictDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first number at or above exspectedNumber that no kept channel holds. If numbers
     * 4 and 5 are held and the search starts at 4, 4 matches and recurses to 5, which matches and
     * recurses to 6, so 6 is returned.
     */
    private int getNewAutoGenerateSerialNumber(int exspectedNumber) {
        for(Channel channel:mWithSpecialSerialNumberChannels){
            if(channel._serId==exspectedNumber){
                exspectedNumber=getNewAutoGenerateSerialNumber(exspectedNumber+1);
                break;
            }
        }
        return exspectedNumber;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }

    private void onNumberEditWayChanged() {
        int category=mCategoryListView.getCurrentItemndex();
        if(mEditWay==EditWay.MANUAL){
            List<Channel> channels=mManualEditChannelTable.getChannelsByIndex(category);
            mChannelListView.setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
        }else{
            List<Channel> channels=mAutoEditChannelTable.getChannelsByIndex(category);
            mChannelListView.setListViewItems(mContext, channels, 0, ListViewItemType.CHANNEL);
        }
    }

    // Numbers the regular categories first, then the leading special categories.
    private void autoGenerateChannelsNumber(){
        ProgramScheduleBLL programScheduleBLL=new ProgramScheduleBLL();
        int categoryCount=mAutoEditChannelTable.getCategoryCount();
        // The first one or two categories, two when custom live is present, are numbered last.
        // Without custom live and categories A(2), B(3), C(1): B gets 1–3, C gets 4 and A gets
        // 5–6.
        int startIndex=(programScheduleBLL.isHasCustomLive())?2:1;
        int channelNumber=0;
        for(int i=startIndex;i<categoryCount;i++){
            List<Channel> channels=mAutoEditChannelTable.getChannelsByIndex(i);
            for(Channel channel:channels){
                channel._serId=++channelNumber;
            }
        }
        for(int i=0;i<startIndex;i++){
            List<Channel> channels=mAutoEditChannelTable.getChannelsByIndex(i);
            for(Channel channel:channels){
                channel._serId=++channelNumber;
            }
        }

    }

    /**
     * Rebuilds the kept list from storage by checking each manual category in turn.
     */
    private void loadChannelsWithSpecifiedSerialNumberAndUpdateChannelTable(){
        mWithSpecialSerialNumberChannels.clear();
        int categoryCount=mManualEditChannelTable.getCategoryCount();
        for(int i=0;i<categoryCount;i++){
            findTheChannelWithSpecialSerialNumberInCategory(i);
        }
    }

    private void findTheChannelWithSpecialSerialNumberInCategory(int categoryIndex) {
        // Stored channels are reread for each category. A match needs the same id, category id and
        // name; the matched copy takes the stored number and is kept.
        List<Channel> channelsFormDB=mChannelSerialNumberUtil.getChannelsWithSpecifiedSerialNumber();
        for(Channel channel:channelsFormDB){
            List<Channel> tempChannels=mManualEditChannelTable.getChannelsByIndex(categoryIndex);
            for(Channel temChannel:tempChannels){
                if(channel._id==temChannel._id&&channel._categoryId==temChannel._categoryId
                        &&channel._name.equals(temChannel._name)){
                    temChannel._serId=channel._serId;
                    mWithSpecialSerialNumberChannels.add(temChannel);
                }
            }
        }
    }

    /**
     * Returns the first number at or above number that no kept channel holds, using the same
     * search as getNewAutoGenerateSerialNumber.
     */
    private int getDifferentSerialNumber(int number) {
        for(Channel channel:mWithSpecialSerialNumberChannels){
            if(number==channel._serId){
                number=getDifferentSerialNumber(++number);
                return number;
            }
        }
        return number;
    }

}
