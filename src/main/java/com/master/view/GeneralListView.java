/*
 * Presents a list as a vertical column of ten reusable row views and moves a highlight cursor over
 * them with remote-control keys. A list is loaded through setListViewItems or
 * setListViewChannelItems, which first rebuilds the rows and the item source when the item type
 * changes, then fills the rows and leaves the highlight to cursorOnCurrentItemView. Two scrolling
 * modes share the same rows and the fields mCurrentItemIndex and mVisibleItemStartIndex. In paged
 * mode the rows show whole pages of ten items. In fixed-row mode, which is turned on for EPG data,
 * the window slides by one item per key press. Key handling reports cursor moves, clicks and
 * attempts to leave the list to an OnCursorMotionCallback.
 */
package com.master.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.master.model.configure.UIDebug;
import com.master.view.outline.DisplayAdapter;

import java.util.List;

/**
 * 这是通用ListView
 * 
 */
public class GeneralListView extends ViewGroup {

	private static final String TAG = "GeneralListView" ;
	/**
	 * Chooses the scrolling mode: false selects the paged methods, true selects the sliding-window
	 * methods whose names end in 2.
	 */
	private boolean mSetSpecifiedItemToFixedRow = false ;
	
	/**
	 * Set once the rows exist. Until then onMeasure falls back to the default ViewGroup measuring,
	 * because the per-row height divides by the child count.
	 */
	private volatile boolean isCreateChildViewReady = false ;
	
	/**
	 * Alpha for the row whose icon is shown through showNowChooseItemIcon. DEFAULT_TEXT_ALPHA
	 * below is what updateListView gives every row.
	 */
	private static final float NORMAL_TEXT_ALPHA    = 1.0f ;
	private static final float DEFAULT_TEXT_ALPHA   = 0.6f ;
	
	private Context mContext ;
	/**
	 * Item source built by ListViewItemFactory for the current type. It is replaced whenever the
	 * type changes, so items must be set after createListChildViewsByDataType runs.
	 */
	private AdapterItems mBaseItems ;
	
	// 当前菜单项索引，为绝对索引
	private int mCurrentItemIndex = 0 ; 
	
	// 菜单ListView子项
	private static int CHILD_VIEW_MAX_COUNT = 10 ;
	
	/**
	 * Receives moves, clicks and out-of-list requests. Every call site checks it for null, so the
	 * list works without one.
	 */
	private OnCursorMotionCallback mOnCursorMoveCallback ;
	
	/**
	 * Scales the row text size of 25 to the current display in both fill methods.
	 */
	private DisplayAdapter mDisplayAdapter ;
	
	/**
	 * Height of the display in pixels, reread on each data load. onMeasure adds one pixel to each
	 * row when it is above 720.
	 */
	private int mScreenHeight = 720 ;
	
	// 表示列表第一个选项是现实在列表中的第几行,需和setSpecifiedItemIndexToFixedRow联合使用
	private int mVisibleItemStartIndex = mCurrentItemIndex ;
	// 菜单项背景
	private Drawable mItemViewBackgroundDrawable ;
	
	/**
	 * mListViewItemType starts as null, so the NONE type passed here differs from it and the ten
	 * rows are built right away.
	 */
	public GeneralListView(Context context) {
		super(context);
		mContext = context ;
		// 以数据的类型创建子ListView View
		createListChildViewsByDataType(context , ListViewItemType.NONE);
	}
	
	public GeneralListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
		
		// 以数据的类型创建子ListView View
		createListChildViewsByDataType(context , ListViewItemType.NONE);
	}

	public GeneralListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context ;
		
		// 以数据的类型创建子ListView View
		createListChildViewsByDataType(context , ListViewItemType.NONE);
	}

	/**
	 * 初始化菜单项背景图片
	 * @param backgrondId
	 */
	public void initItemViewBackgroundDrawble(int backgrondId){
		try {
			// Any exception, such as an unknown resource id, is ignored and the previous drawable
			// stays. With no drawable the highlighted row is painted white.
			mItemViewBackgroundDrawable = mContext.getResources().getDrawable(backgrondId);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置光标移动事件回调
	 * @param l
	 */
	public void setOnCursorMotionCallback(OnCursorMotionCallback l){
		mOnCursorMoveCallback = l ;
	}
	
	/**
	 * 设置当前ListView的项类型
	 * @param type
	 */
	private void setCurrentListViewItemType(ListViewItemType type){
		// Every type first turns the fixed-row mode off, and only EPG turns it back on, so loading
		// another type returns the list to paged mode.
		setSpecifiedItemIndexToFixedRow(false);
		if(type == ListViewItemType.EPG){ //对列表特殊设置
			setSpecifiedItemIndexToFixedRow(true);
		}
		mListViewItemType = type ;
	}
	
	/**
	 * 得到当前ListView的项类型
	 * @return
	 */
	private ListViewItemType getCurrentListViewItemType(){
		return mListViewItemType ;
	}
	
	private ListViewItemType mListViewItemType ;
	
	/**
	 * 处理遥控器按键事件
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean handleKeyEvent(int keyCode , KeyEvent event){
		// Stays true for the center key even with no callback, so the key is consumed. Unlisted
		// keys return false so the caller can handle them.
		boolean handled = true ;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right never move the cursor here. They return whatever the callback
				// decides, or false if no callback is set.
				handled = moveCursorLeftOut();
				break;
	
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = moveCursorRightOut();
				break;
					
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = moveCursorUp();
				break;
		
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = moveCursorDown();
				break;
				
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The click reports both the absolute item index and the row view showing it.
				if(mOnCursorMoveCallback != null){
					// In paged mode the ten child views show one page, so the row is the absolute index modulo
					// 10. For example, item 23 is on child 3 of the page starting at 20.
					// In fixed-row mode the row is the offset from the window start.
					int index = mSetSpecifiedItemToFixedRow ? (mCurrentItemIndex - mVisibleItemStartIndex) : (mCurrentItemIndex%CHILD_VIEW_MAX_COUNT);
					View view = getChildAt(index);
					if(mCurrentItemIndex >= 0){
						mOnCursorMoveCallback.onCursorClick(mCurrentItemIndex, view);
					}
				}
				break;
				
			default:
				// Unlisted keys fall through here with false.
				handled = false ;
				break;
		}
		return handled ;
	}
	
	//-------------------- Key Event ---------------------//
	
	/**
	 * 光标往上移动
	 */
	private boolean moveCursorUp(){
		boolean handled = true ;
		
		// Fixed-row mode has its own step logic in moveCursorUp2. The code below works on pages of
		// ten.
		if(mSetSpecifiedItemToFixedRow){
			handled = moveCursorUp2();
		} else{
			int itemCount = mBaseItems.size() ;		// 子项数目
			
			mCurrentItemIndex -- ;
			
			// Moving up from item 0 asks the callback first. If it returns true, the cursor stays
			// at 0 and nothing is redrawn. Otherwise the cursor wraps to the last item.
			if(mCurrentItemIndex < 0){
				// 判断是否已经到了第一个位置
				if(mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveUpOut()){
					mCurrentItemIndex = 0 ;
					return handled ;
				}
				
				// With 25 items this is 24, and updateListView then shows the page starting at 20.
				mCurrentItemIndex = itemCount - 1 ;
				
				// 显示最后一页
				updateListView();
			} else{
				// A new index ending in 9 means the cursor crossed a page boundary upward. For
				// example, going from 20 to 19 needs the page 10 to 19 drawn.
				if(mCurrentItemIndex % CHILD_VIEW_MAX_COUNT == (CHILD_VIEW_MAX_COUNT - 1)){
					updateListView();
				} 
			}
			cursorOnCurrentItemView();
		}
		
		return handled ;
	}
	
	/**
	 * 光标往下移动
	 */
	private boolean moveCursorDown(){
		boolean handled = true ;
		// The guard runs before either mode, so a live-program item directly below the cursor
		// blocks the move in both modes.
		if(!isCursorCanMoveDown()){
			return handled ;
		}
	
		if(mSetSpecifiedItemToFixedRow){
			handled = moveCursorDown2();
		} else{
			int itemCount = mBaseItems.size() ;		// 子项数目
		
			mCurrentItemIndex ++ ;
			
			// Passing the last item gives the callback the chance to take focus. A true result
			// keeps the cursor on the last item; otherwise the cursor wraps to 0.
			if(mCurrentItemIndex > itemCount - 1){
				// 判断是否已经到了最后一个位置
				if(mOnCursorMoveCallback != null && mOnCursorMoveCallback.onCursorMoveDownOut()){
					mCurrentItemIndex = itemCount - 1 ;
					return handled ;
				}
				
				mCurrentItemIndex = 0 ;
				updateListView();
			} else{
				// Reaching a multiple of ten, such as 9 to 10, means a new page must be drawn.
				if(mCurrentItemIndex % CHILD_VIEW_MAX_COUNT == 0){
					updateListView();
				}
			}
			cursorOnCurrentItemView();
		}
		return handled ;
	}
	
	/**
	 * 判断光标能否往下移动
	 * @return
	 */
	private boolean isCursorCanMoveDown(){
		// The index after the cursor, wrapping to 0 past the end. With 5 items at index 4, the
		// item checked is 0.
		int itemIndex = (mCurrentItemIndex + 1) ;

		int itemCount = mBaseItems.size() ;	// 要循环向下,所以下一项为第0项
		if(itemIndex > (itemCount - 1)){
			itemIndex = 0 ;
		}
		// 下一项为直播节目单时不允许向下
		return !(mBaseItems.isZhiboProgramItem(itemIndex));
	}
	
	/**
	 * 向右移动出去
	 */
	private boolean moveCursorRightOut(){
		// Returns the callback's answer as the handled flag, so the callback decides whether the
		// key is consumed.
		if(mOnCursorMoveCallback != null){
			return mOnCursorMoveCallback.onCursorMoveRightOut();
		}
		return false ;
	}
	
	/**
	 * 向左移动出去
	 */
	private boolean moveCursorLeftOut(){
		if(mOnCursorMoveCallback != null){
			return mOnCursorMoveCallback.onCursorMoveLeftOut();
		}
		return false ;
	}
	
	/**
	 * 设置列表数据
	 * @param context
	 * @param items
	 */
	public void setListViewItems(Context context , List<?> items , int curIndex , ListViewItemType type){
		
		// 以数据的类型创建子ListView View
		createListChildViewsByDataType(context , type);
		
		// curIndex is not range-checked here. updateListView falls back to the first page for an
		// index outside the list.
		mCurrentItemIndex = curIndex ; 
		
		// This must follow createListChildViewsByDataType, which may have replaced mBaseItems with
		// a new, empty source.
		mBaseItems.setItems(items);
		
		if(mSetSpecifiedItemToFixedRow){
			// Places the chosen item on row 10/3 = 3. For example, curIndex 8 gives a window start
			// of 5; near the top the start is clamped to 0, so item 1 sits on row 1.
			mVisibleItemStartIndex = (mCurrentItemIndex - (CHILD_VIEW_MAX_COUNT/3)) ;
			if(mVisibleItemStartIndex < 0){
				mVisibleItemStartIndex = 0 ;
			}
		}
		
		// Only row contents are refilled here. Callers apply the highlight with
		// cursorOnCurrentItemView.
		updateListView();
	}
	
	/**
	 * 设置频道列表数据
	 * @param context
	 * @param items
	 * @param neededToShowChannelUniqueNumber
	 * 			  频道是否需要显示唯一的编号,不需要则显示频道名称
	 */
	public void setListViewChannelItems(Context context , List<?> items , int curIndex , boolean neededToShowChannelUniqueNumber){
		// 以数据的类型创建子ListView View
		createListChildViewsByDataType(context , ListViewItemType.CHANNEL);
		
		// No window start is computed here, because the CHANNEL type leaves the fixed-row mode off
		// when the rows are rebuilt.
		mCurrentItemIndex = curIndex ; 
		
		mBaseItems.setItems(items);
		
		// The number-or-name choice exists only on channel sources, so other source types ignore
		// the flag.
		if(mBaseItems instanceof AdapterChannelItems){
			((AdapterChannelItems)mBaseItems).setNeedToShowChannelUniqueNumber(neededToShowChannelUniqueNumber);
		}
		updateListView();
	}
	
	// 以数据的类型创建子ListView View
	private void createListChildViewsByDataType(Context context , ListViewItemType type){
		// The adapter and screen height are refreshed on every load, even when the rows are kept.
		mDisplayAdapter = new DisplayAdapter(context);
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		
		// 避免重复创建
		if(type != getCurrentListViewItemType()){
			// 设置当前的类型
			setCurrentListViewItemType(type);
			
			// 移除所有已存在的View
			removeAllViews();
			
			UIDebug.log(TAG , "child views count = "+ getChildCount());
			
			// 创建不同类型的子ListView
			createListChildViews(context , type);
		}
	}
	
	/**
	 * 创建ListView的子View
	 * @param type
	 */
	private void createListChildViews(Context context , ListViewItemType type){
		// Builds exactly CHILD_VIEW_MAX_COUNT rows, and replaces the item source with one that
		// matches the row holders of this type.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		mBaseItems = ListViewItemFactory.createListViewItems(type);
		for(int i=0 ; i<CHILD_VIEW_MAX_COUNT ; i++){
			View itemView = ListViewItemFactory.initViewHolder(type, context);
			// The empty listener makes each row clickable without any action. Selection is driven
			// by handleKeyEvent instead.
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			addView(itemView, params);
		}
		// Marked ready only after all rows are added, so onMeasure can divide the height by the
		// child count.
		isCreateChildViewReady = true ;
		requestLayout() ;
	}
	
	/**
	 * 创建ListView的子View
	 * @param type
	 */
	private void createListChildViews(Context context , ListViewItemType type , int backgroundSelectorId){
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		mBaseItems = ListViewItemFactory.createListViewItems(type);
		for(int i=0 ; i<CHILD_VIEW_MAX_COUNT ; i++){
			View itemView = ListViewItemFactory.initViewHolder(type, context);
			// This variant gives each row the background from the given resource before it is
			// added. resetAllChildViewState later paints row backgrounds transparent.
			itemView.setBackgroundResource(backgroundSelectorId);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			addView(itemView, params);
		}
		isCreateChildViewReady = true ;
		requestLayout() ;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every row is forced to the full parent width and an equal share of the height. For
		// example, 600 px over 10 rows gives 60 px rows, or 61 px on a screen taller than 720 px.
		if(isCreateChildViewReady){
			int widthSize = MeasureSpec.getSize(widthMeasureSpec) ;
	        int heightSize = MeasureSpec.getSize(heightMeasureSpec) ;
	        
	        int widthMode = MeasureSpec.getMode(widthMeasureSpec) ;
	        int heightMode = MeasureSpec.getMode(heightMeasureSpec) ;
	        
	        int childCount = getChildCount() ;
	        // 此为每个子View的高度
	        int childHeight = heightSize/childCount ; 
	        if(mScreenHeight > 720) {
				childHeight++ ;
			}
	        UIDebug.log(TAG, "childHeight="+childHeight+",ListViewItemType="+mListViewItemType.name());
	       
	        // 子View的宽度
	        int childWidth = 0 ;
	        
	        // The EXACTLY specs built below make the rows ignore their own WRAP_CONTENT layout
	        // params.
	        for(int i=0 ; i<getChildCount() ; i++){
	        	View childView = getChildAt(i) ;
	        	
	        	// 为了子view填充父view,直接用父view的宽度
	        	childWidth = widthSize ;
	        	
	        	int childHeightSize = childHeight ;
	        	int childHeightMode = MeasureSpec.EXACTLY ;
	        	int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode) ;
	        	
	        	int childWidthSize = childWidth  ;
	        	int childWidthMode = MeasureSpec.EXACTLY ;
	        	int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
	        	
	        	childView.measure(childWidthMeasureSpec , childHeightMeasureSpec);
	        }
	        
	        // The view takes the sizes from its specs whatever their mode, so it needs a definite
	        // size from its parent.
	        setMeasuredDimension(widthSize, heightSize);
	        return ;
		}
		// Used before the rows exist.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingBottom = getPaddingBottom() ;
		int paddingTop = getPaddingTop() ;
		
		int totalPadding = paddingBottom + paddingTop ;
		int paddingLeft = getPaddingLeft() ;
		int paddingRight = getPaddingRight() ;
		int hPadding = paddingLeft + paddingRight ;
		
		int childTotalMeasureH = 0 ;
		for(int i=0 ; i<getChildCount() ; i++){
			View childView = getChildAt(i) ;
			int childMeasureW = childView.getMeasuredWidth() ;
			int childMeasureH = childView.getMeasuredHeight() ;

			// Rows are stacked from the top-left corner in child order, each placed directly below
			// the previous one by its measured height.
			childView.layout(0, childTotalMeasureH , childMeasureW, childTotalMeasureH + childMeasureH);
			
			childTotalMeasureH += childMeasureH ;
		}
	
	}
	
	/**
	 * 得到光标所在的索引,为绝对索引
	 * @return
	 */
	public int getCurrentItemndex() {
		// A negative cursor is stored back as 0, so this getter also repairs the field.
		if(mCurrentItemIndex < 0){
			mCurrentItemIndex = 0 ;
		}
		return mCurrentItemIndex;
	}

	public void setCurrentItemIndex(int mCurrentItemIndex) {
		this.mCurrentItemIndex = mCurrentItemIndex;
	}
	
	/**
	 * 清除列表数据
	 */
	public void clearListViewData(){
		// Rows stay visible but empty. updateListView later hides rows past the end of the data.
		int viewCount = getChildCount() ;
		
		for(int i=0 ; i<viewCount ; i++){
			ViewGroup childView = (ViewGroup)getChildAt(i) ;
			// The casts require each row to be a ViewGroup whose tag is an ItemViewHolder, as
			// built by ListViewItemFactory.initViewHolder.
			childView.setVisibility(View.VISIBLE);
			
			ItemViewHolder holder = (ItemViewHolder)childView.getTag();
			
			holder.setName("");
 			holder.hidePlayBackIcon(); 
			holder.hideIcon();
		}
	}
	
	/**
	 * 显示当前所选择的项的右边图标
	 */
	public void showNowChooseItemIcon(){
		// Uses the same row mapping as the center key. getChildAt gives null for an index outside
		// the ten rows, which the check below absorbs.
		int viewIndex = mSetSpecifiedItemToFixedRow ? (mCurrentItemIndex - mVisibleItemStartIndex) : mCurrentItemIndex % CHILD_VIEW_MAX_COUNT ;
		ViewGroup childView = (ViewGroup) getChildAt(viewIndex) ;
		
		if(childView != null){
			ItemViewHolder holder = (ItemViewHolder) childView.getTag();
			if(holder != null){
				holder.showIcon();
				// Full alpha marks the chosen row against the 0.6 alpha that updateListView gives
				// every row.
				holder.setAlpha(NORMAL_TEXT_ALPHA);
			}
		}
	}
	
	/**
	 * 隐藏当前所选择的项的右边图标
	 */
	public void hideNowChooseItemIcon(){
		int viewIndex = mSetSpecifiedItemToFixedRow ? (mCurrentItemIndex - mVisibleItemStartIndex) : mCurrentItemIndex % CHILD_VIEW_MAX_COUNT;
		ViewGroup childView = (ViewGroup) getChildAt(viewIndex) ;
		
		if(childView != null){
			ItemViewHolder holder = (ItemViewHolder) childView.getTag();
			if(holder != null){
				holder.hideIcon();
				// Returns the row to the common 0.6 alpha used for rows that are not chosen.
				holder.setAlpha(DEFAULT_TEXT_ALPHA);
			}
		}
	}
	
	/**
	 * 下一页
	 */
	public void nextPage(){
		int itemCount = mBaseItems.size() ;
		// This is the index of the last page, not a count. With 25 items it is 24 / 10 = 2, so
		// from page 2 the cursor wraps to page 0.
		int pageCount = (itemCount-1) / CHILD_VIEW_MAX_COUNT ;
		
		int currentPageNumber = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT ;
		currentPageNumber ++ ;
		if(currentPageNumber > pageCount){
			currentPageNumber = 0 ;
		} 
		
		// Lands on the first item of the new page. The highlight is not moved here.
		mCurrentItemIndex = currentPageNumber * CHILD_VIEW_MAX_COUNT ;
		
		updateListView();
	}
	
	/**
	 * 上一页
	 */
	public void previousPage(){
		int itemCount = mBaseItems.size() ;
		// With 25 items this is 2. Moving back from page 0 then aims at item 29, which the clamp
		// below turns into 24.
		int pageCount = itemCount / CHILD_VIEW_MAX_COUNT ;
		
		int currentPageNumber = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT ;
		currentPageNumber -- ;
		if(currentPageNumber < 0){
			currentPageNumber = pageCount ;
		} 
		
		// Targets the last row of the previous page. For example, index 23 moves to 19.
		mCurrentItemIndex = currentPageNumber * CHILD_VIEW_MAX_COUNT + CHILD_VIEW_MAX_COUNT-1 ;
		
		// Keeps the target inside the list when the last page is partly filled.
		if(mCurrentItemIndex>(mBaseItems.size() - 1)){
			mCurrentItemIndex = mBaseItems.size() - 1 ;
		}
		updateListView();
	}
	
	/**
	 * 最后一页
	 */
	public void lastPage(){
		int itemCount = mBaseItems.size() ;
		// With 25 items the last page index is 2. The target 29 is then clamped to 24, the last
		// item.
		int pageCount = (itemCount-1) / CHILD_VIEW_MAX_COUNT ;
	
		int currentPageNumber = pageCount ;
		// The cursor goes to the last row of the last page.
		mCurrentItemIndex = currentPageNumber * CHILD_VIEW_MAX_COUNT + CHILD_VIEW_MAX_COUNT-1 ;
		
		if(mCurrentItemIndex>(mBaseItems.size() - 1)){
			mCurrentItemIndex = mBaseItems.size() - 1 ;
		}
		
		updateListView();
	}
	
	/**
	 * 更新ListView内容
	 */
	public void updateListView(){
		
		// Fixed-row mode fills rows from mVisibleItemStartIndex. Paged mode fills them from the
		// start of the cursor's page.
		if(mSetSpecifiedItemToFixedRow){
			updateListView2() ;
		} else{
			// For an empty source the rows are blanked first, and the loop below hides each row
			// whose index is past the end.
			int viewCount = getChildCount() ;
			
			// 此时列表中没有数据,先清空列表
			if(!mBaseItems.hasItems()){
				clearListViewData();
			}
			
			// The page start is the cursor's page times ten, so index 23 gives 20. An index of 0
			// or outside the list leaves the start at 0.
			int start = 0 ;
			if(mCurrentItemIndex == 0) {
				start = 0 ;
			} else if(mCurrentItemIndex > 0 && mCurrentItemIndex <= mBaseItems.size()-1){
				int currentPageNumber = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT ;
				
				start = currentPageNumber * CHILD_VIEW_MAX_COUNT ;
			}
			
			UIDebug.log(TAG , "mCurrentItemIndex = "+ mCurrentItemIndex);
			UIDebug.log(TAG , "start = "+ start);
			for(int i=0 ; i<viewCount ; i++){
				ViewGroup childView = (ViewGroup)getChildAt(i) ;
				childView.setVisibility(View.VISIBLE);
				
				ItemViewHolder holder = (ItemViewHolder)childView.getTag();
				
				if(holder != null){
					holder.setTextColor(Color.WHITE);
					
					// 所有的item都默认不被选中
					holder.setAlpha(DEFAULT_TEXT_ALPHA);
					// 并不选中第一个展开子节点图标
					holder.hideIcon();
					
					holder.setNameTextSize(mDisplayAdapter.getRealValue(25));
					
					// Row i shows item start + i. With start 20 and 25 items, rows 5 to 9 are past
					// the end.
					int itemIndex = start + i ;
					
					// Rows past the end are blanked and made INVISIBLE rather than GONE, so they
					// keep their place in the layout.
					if(itemIndex > mBaseItems.size()-1){
						holder.setName("");
						childView.setVisibility(View.INVISIBLE);
					} else{
						if(mBaseItems.isZhiboProgramItem(itemIndex)){
							// 直播节目单标示为黄色
							holder.setTextColor(Color.YELLOW);
						}
						
						holder.hidePlayBackIcon();
						// Paged mode also marks lookback EPG items. The fixed-row fill checks only
						// isPlaybackItemInLiveEPG.
						if(mBaseItems.isPlaybackItemInLiveEPG(itemIndex)||mBaseItems.isLookbackEPG(itemIndex))
						{
							holder.showPlaybackIcon();
						}
						
						holder.setName(mBaseItems.get(itemIndex));
						holder.setSubName(mBaseItems.getSubName(itemIndex));
					}
				}
			}
		}
	}
	
	public void cursorOnCurrentItemView(){
		if(mSetSpecifiedItemToFixedRow){
			cursorOnCurrentItemView2() ;
		} else{
			resetAllChildViewState();
			
			// The row is the offset inside the page, so item 21 is on row 1.
			int viewIndex = (mCurrentItemIndex % CHILD_VIEW_MAX_COUNT) ;
			UIDebug.log(TAG , "viewIndex == "+ viewIndex);
			ViewGroup childView = (ViewGroup) getChildAt(viewIndex) ;
			
			if(childView == null) {
				UIDebug.log(TAG , "childView == null");
			} else{
				// All rows were made transparent just above, so only this row keeps a highlight.
				if(mItemViewBackgroundDrawable!=null){
					childView.setBackgroundDrawable(mItemViewBackgroundDrawable);
				} else{
					childView.setBackgroundColor(Color.WHITE);
				}
				
				ItemViewHolder holder = (ItemViewHolder) childView.getTag() ;
				holder.setSelected(true);
				
				if(mOnCursorMoveCallback != null){
					// 当前有选中项
					if(mCurrentItemIndex >= 0){
						// Reported only when the row exists and the index is not negative.
						mOnCursorMoveCallback.onCursorMove(mCurrentItemIndex, childView);
						
						// 是否还有下一页
						boolean hasNext = hasNextPage() ;
						// Tells the callback whether the cursor is on the last page. With 25 items
						// and index 21, hasNextPage is false, so true is reported.
						mOnCursorMoveCallback.onReachedLastPage(!hasNext);
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否还有下一页
	 * @return
	 * 		true -- 有下一页<br/>
	 * 		false -- 没有下一页
	 */
	public boolean hasNextPage(){
		// Compares page numbers, so items 20 to 24 of a 25-item list all give false.
		int currentPageNumber = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT ;
		int pageCount = (mBaseItems.size() - 1) / CHILD_VIEW_MAX_COUNT ;
		return currentPageNumber < pageCount;
	}
	
	/**
	 * 重置所有子View的状态
	 */
	public void resetAllChildViewState(){
		
		if(mSetSpecifiedItemToFixedRow){
			resetAllChildViewState2();
		} else{
			// 将所有子view的背景设置为透明色
			int childCount = getChildCount() ;
			for(int i=0 ; i<childCount ; i++){
				ViewGroup childView = (ViewGroup) getChildAt(i) ;
				ItemViewHolder holder = (ItemViewHolder) childView.getTag() ;
				holder.setSelected(false);
				
				// Gives the same page start as updateListView, so row i is checked against the
				// item it shows.
				int start = 0 ;
				if(mCurrentItemIndex == 0) {
					start = 0 ;
				} else if(mCurrentItemIndex > 0 && mCurrentItemIndex <= mBaseItems.size()-1){
					int currentPageNumber = mCurrentItemIndex / CHILD_VIEW_MAX_COUNT ;
					start = currentPageNumber * CHILD_VIEW_MAX_COUNT ;
				}
				
				int itemIndex = start + i ;
				// Keeps live-program rows yellow after deselection. Other rows keep the color set
				// by the last fill.
				if(mBaseItems.isZhiboProgramItem(itemIndex)){
					// 直播节目单标示为黄色
					holder.setTextColor(Color.YELLOW);
				}
			
				// 设置默认的选项设置
				childView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
	}
	
	/**
	 * 判断当前广播列表是否为空
	 * @return
	 */
	public boolean isItemsEmpty(){
		return mBaseItems == null || !mBaseItems.hasItems();
	}
	
	/**
	 * 判断当前广播列表的直播节目单之前是否有可回看的节目单
	 * @return
	 * 		true -- 有<br/>
	 * 		fasle -- 没有
	 */
	public boolean hasPlaybackItemsBeforeLiveEPGs(){
		return mBaseItems.hasPlaybackItemsBeforeLiveEPGs();
	}
	
	/**
	 * 是否将指定项固定在列表的某一行显示
	 * @param fixedRow
	 */
	public void setSpecifiedItemIndexToFixedRow(boolean fixedRow){
		mSetSpecifiedItemToFixedRow = fixedRow ;
	}
	
	private static final int FIXED_ROW_INDEX = 3 ;
	
	/**
	 * 将所有子view的背景设置为透明色
	 */
	public void resetAllChildViewState2(){
		int childCount = getChildCount() ;
		
		// The window start, clamped so the rows line up with the items that updateListView2 drew.
		int start = mVisibleItemStartIndex ;
		
		if(start < 0){
			start = 0 ;
		} else{
			// A start past the size moves the window so it ends at the last item.
			if(mVisibleItemStartIndex > mBaseItems.size()){
				start = (mBaseItems.size()-CHILD_VIEW_MAX_COUNT) ;
			}
		}
		
		for(int i=0 ; i<childCount ; i++){
			ViewGroup childView = (ViewGroup) getChildAt(i) ;
			ItemViewHolder holder = (ItemViewHolder) childView.getTag() ;
			holder.setSelected(false);
			
			int itemIndex = start + i ;
			
			if(mBaseItems.isZhiboProgramItem(itemIndex)){
				// 直播节目单标示为黄色
				holder.setTextColor(Color.YELLOW);
			}
		
			// 设置默认的选项设置
			childView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	//-------------------- 自定义 ---------------------//
	
	private void updateListView2(){
		int viewCount = getChildCount();
		
		// 此时列表中没有数据,直接返回不更新
		if(!mBaseItems.hasItems()){
			clearListViewData();
		} else{
			// The same window start as resetAllChildViewState2, so the fill and the highlight
			// reset agree on which item each row shows.
			int start = (mVisibleItemStartIndex) ;
			if(start < 0){
				start = 0 ;
			} else if(start > (mBaseItems.size()-1)){
				// When the start lies past the data, the window is moved back to end at the last
				// item.
				start = (mBaseItems.size()-CHILD_VIEW_MAX_COUNT) ;
			}
			UIDebug.log(TAG , "start = "+ start);
			for(int i=0 ; i<viewCount ; i++){
				ViewGroup childView = (ViewGroup)getChildAt(i) ;
				childView.setVisibility(View.VISIBLE);
				
				ItemViewHolder holder = (ItemViewHolder)childView.getTag();
				
				if(holder != null){
					holder.setTextColor(Color.WHITE);
					
					// 所有的item都默认不被选中
					holder.setAlpha(DEFAULT_TEXT_ALPHA);
					// 并不选中第一个展开子节点图标
					holder.hideIcon();
					
					holder.setNameTextSize(mDisplayAdapter.getRealValue(25));
					
					int itemIndex = start + i ;
					
					// Rows past the end of the data are blanked and hidden, as in paged mode.
					if(itemIndex > mBaseItems.size()-1){
						holder.setName("");
						childView.setVisibility(View.INVISIBLE);
					} else{
						if(mBaseItems.isZhiboProgramItem(itemIndex)){
							// 直播节目单标示为黄色
							holder.setTextColor(Color.YELLOW);
						}
						
						holder.hidePlayBackIcon();
						// Only playback items within the live EPG get the icon here. Lookback
						// items get no icon in fixed-row mode.
						if(mBaseItems.isPlaybackItemInLiveEPG(itemIndex))
						{
							holder.showPlaybackIcon();
						}
						
						holder.setName(mBaseItems.get(itemIndex));
						holder.setSubName(mBaseItems.getSubName(itemIndex));
					}
				}
			}
		}
	}
	
	/**
	 * 自定义向上移动
	 * @return
	 */
	private boolean moveCursorUp2(){
		// Cursor and window move together, so the cursor keeps its row while the window can
		// scroll.
		mCurrentItemIndex -- ;
		
		mVisibleItemStartIndex -- ;
		
		if(mCurrentItemIndex < 0){
			mCurrentItemIndex = 0 ;
			mVisibleItemStartIndex = 0 ;
		}
		// Once the window reaches the top, only the cursor moves up. For example, cursor 2 with
		// start 0 becomes cursor 1 on row 1.
		if(mVisibleItemStartIndex < 0){
			mVisibleItemStartIndex = 0 ;
		}
		// 更新列表数据
		updateListView2();
		cursorOnCurrentItemView2();
		return true ;
	}
	
	/**
	 * 自定义向下移动
	 * @return
	 */
	private boolean moveCursorDown2(){
		// The live-program check repeats the one in moveCursorDown.
		if(isCursorCanMoveDown()) {
			int itemCount = mBaseItems.size();        // 子项数目

			mCurrentItemIndex++;
			mVisibleItemStartIndex++;

			// Past the last item both steps are undone and nothing is redrawn, so fixed-row mode
			// neither wraps nor calls onCursorMoveDownOut.
			if(mCurrentItemIndex <= (itemCount - 1)){
				// 更新列表数据
				updateListView2();
				cursorOnCurrentItemView2();
			} else{
				// Both fields step back together, so the cursor stays on the same row.
				mCurrentItemIndex--;
				mVisibleItemStartIndex--;
			}
		}
		// Down is consumed in fixed-row mode whether or not the cursor moved.
		return true ;
		
	}
	
	public void cursorOnCurrentItemView2() {
		resetAllChildViewState();
		
		// The row is the cursor's offset from the window start. Cursor 8 with start 5 gives row 3.
		int viewIndex = mCurrentItemIndex-mVisibleItemStartIndex ;
		Log.e("GeneralListView","============>mCurrentItemIndex="+mCurrentItemIndex+",mVisibleItemStartIndex="+mVisibleItemStartIndex);
		// Clamping keeps the highlight on one of the ten rows even if the fields have drifted
		// apart.
		if(viewIndex < 0){
			viewIndex = 0 ;
		} else if(viewIndex > (CHILD_VIEW_MAX_COUNT-1)){
			viewIndex = (CHILD_VIEW_MAX_COUNT -1);
		}
		UIDebug.log(TAG , "viewIndex == "+ viewIndex);
		
		ViewGroup childView = (ViewGroup) getChildAt(viewIndex) ;
		
		if(childView == null) {
			UIDebug.log(TAG , "childView == null");
		} else{
			if(mItemViewBackgroundDrawable!=null){
				childView.setBackgroundDrawable(mItemViewBackgroundDrawable);
			} else{
				childView.setBackgroundColor(Color.WHITE);
			}
			
			ItemViewHolder holder = (ItemViewHolder) childView.getTag() ;
			holder.setSelected(true);
			
			if(mOnCursorMoveCallback != null){
				// 当前有选中项
				if(mCurrentItemIndex >= 0){
					// Unlike paged mode, no onReachedLastPage report is made here.
					mOnCursorMoveCallback.onCursorMove(mCurrentItemIndex, childView);
				}
			}
		}
	}
}
