/*
 * A ViewGroup that lays out a fixed set of inflated item views as a grid and lets the D-pad move a
 * highlight between them, with the column count, row count and text size set by a zoom level. init
 * fills a table that maps each zoom level to its columns, rows and text size, applies the NORMAL
 * row and adds columns × rows children. The zoom methods step through the levels in enum order,
 * add or remove children to match the new grid, request a layout and re-highlight the focused
 * cell. onMeasure divides its given size into equal cells and stores each child's position and
 * size as a CellInfo tag; onLayout places children from those tags, so it relies on a measure pass
 * having tagged every child.
 */
package com.master.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.model.configure.UIDebug;
import com.garveren.onlinetv.R;

import java.util.HashMap;

public class DynamicZoomGridView extends ViewGroup {
	private static final String TAG = "DynamicZoomGridView";
	/**正常模式下X轴单元格数**/
	private static final int NORMAL_X_CELL_COUNT = 4;
	/**正常模式下Y轴单元格数**/
	private static final int NORMAL_Y_CELL_COUNT = 3;
	/**正常模式下文本字体大小**/
	private static final float NORMAL_TEXT_SIZE = 20f;
	
	/**本实例AppGridView宽度**/
	private int mGridViewWidth;
	/**本实例AppGridView高度**/
	private int mGridViewHeight;
	/**本AppGridView当前X轴单元格数**/
	private int mXCellCount = NORMAL_X_CELL_COUNT;
	/**本AppGridView当前Y轴单元格数**/
	private int mYCellCount = NORMAL_Y_CELL_COUNT;
	/**本AppGridView当前Gap空隙尺寸**/
	private int mGapX = 5;
	/**
	 * Gaps are half-gaps: cells sit 2 × gap apart, and the first cell starts 2 × gap in from the
	 * padding.
	 */
	private int mGapY = 5;
	/**本AppGridView当前字体大小**/
	private float mTextSize = NORMAL_TEXT_SIZE;
	/**本AppGridView当前Cell获得焦点**/
	private int mCurrentFocusCellIndex;
	/**
	 * The child that currently shows the focused background; it is cleared to transparent when
	 * focus moves to a different child.
	 */
	private View mLastFocusCellView;
	/**本AppGridView当前缩放比例**/
	private ZoomRate mCurrentZoomRate = ZoomRate.NORMAL;
	/**本AppGridView缩放级别与单元格行列数对应接口**/
	private ZoomRateHelper mZoomRateHelper;
	/**第一次计算尺寸**/
	private boolean mFirstMessure = true;
	
	private Context mContext;
	
	public DynamicZoomGridView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public DynamicZoomGridView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public DynamicZoomGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Runs from every constructor. The table must be filled before resetXYCellCount reads the
	 * NORMAL row; with NORMAL at 4 × 3 this adds 12 children.
	 */
	private void init() {
		mZoomRateHelper = new ZoomRateHelper();
		// Each entry is columns, rows and text size. Fewer cells get larger text, e.g. ZOOM_IN_4
		// gives 1 × 2 cells at 28 while ZOOM_OUT_4 gives 7 × 4 at 16.
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_OUT_4, 7, 4, 16f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_OUT_3, 6, 4, 18f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_OUT_2, 6, 3, 19f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_OUT_1, 5, 3, 20f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.NORMAL, 	  4, 3, 20f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_IN_1,  3, 3, 22f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_IN_2,  3, 2, 24f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_IN_3,  2, 2, 26f);
		mZoomRateHelper.putXYCellCountByZoomRate(ZoomRate.ZOOM_IN_4,  1, 2, 28f);
		
		//初始化cell行列数
		resetXYCellCount();
		int viewCount = getCellViewCount();
		addCellViews(viewCount);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// Only the five D-pad keys return true; any other key leaves flag false and is reported as
		// unhandled.
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			flag = moveCursorUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			flag = moveCursorDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			flag = moveCursorLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			flag = moveCursorRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			flag = onCursorClicked();
			break;
		}
		
		return flag;
	}
	
	private boolean moveCursorLeft(){
		// The index is linear, so moving left from the first cell of a row lands on the last cell
		// of the previous row; moving left from 0 is clamped back to 0.
		mCurrentFocusCellIndex--;
		cursorOnCellByIndex(mCurrentFocusCellIndex);
		return true;
	}
	
	private boolean moveCursorRight(){
		mCurrentFocusCellIndex++;
		cursorOnCellByIndex(mCurrentFocusCellIndex);
		return true;
	}
	
	private boolean moveCursorDown(){
		// Adds one row's worth of cells, e.g. index 2 becomes 6 with 4 columns. Past the last
		// child the index is clamped to the last child rather than staying in the same column.
		mCurrentFocusCellIndex += mXCellCount;
		cursorOnCellByIndex(mCurrentFocusCellIndex);
		return true;
	}
	
	private boolean moveCursorUp(){
		mCurrentFocusCellIndex -= mXCellCount;
		cursorOnCellByIndex(mCurrentFocusCellIndex);
		return true;
	}
	
	private void moveToNextPage(){
		
	}
	
	private void moveToPreviousPage(){
		
	}
	
	private void moveToPageByIndex(int pageIndex){
		
	}
	
	private boolean onCursorClicked(){
		
		return true;
	}

	/**
	 * Clamps the index into 0..childCount-1, e.g. 13 with 12 children becomes 11, and stores the
	 * clamped value so later moves start from a valid cell. Needs at least one child.
	 */
	public void cursorOnCellByIndex(int index){
		int count = getChildCount();
		if(index >= count){
			index = count - 1;
		}else if(index < 0){
			index = 0;
		}
		mCurrentFocusCellIndex = index;
		View currentFocusedView = getChildAt(index);
		
		// The old highlight is removed only when a different child takes focus, so re-highlighting
		// the same cell leaves it lit.
		if(currentFocusedView != mLastFocusCellView){
			removeLastFocusCursor();
		}
		currentFocusedView.setBackgroundResource(R.drawable.focused_application_background_static);
		mLastFocusCellView = currentFocusedView;
	}
	
	private void removeLastFocusCursor(){
		if(mLastFocusCellView != null){
			mLastFocusCellView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public synchronized void zoomInGridCell(){
		// Steps one level toward ZOOM_IN_4, which has fewer and larger cells, and does nothing at
		// the last level. The counts must be reset before the child count is adjusted. The final
		// call clamps focus to the new child count, e.g. focus 11 in a 4 × 3 grid becomes 8 in a 3
		// × 3 grid.
		int index = mCurrentZoomRate.ordinal();
		index = index + 1;
		UIDebug.log(TAG, "zoomInGridCell()....index=" + index);
		if(index < ZoomRate.values().length){
			mCurrentZoomRate = ZoomRate.values()[index];
			resetXYCellCount();
			initGridCellViews(mContext);
			requestLayout();
			
			cursorOnCellByIndex(mCurrentFocusCellIndex);
		}
	}
	
	public synchronized void zoomOutGridCell(){
		// Steps one level toward ZOOM_OUT_4, which has more cells, and does nothing at the first
		// level.
		int index = mCurrentZoomRate.ordinal();
		index = index - 1;
		UIDebug.log(TAG, "zoomOutGridCell()....index=" + index);
		if(index >= 0){
			mCurrentZoomRate = ZoomRate.values()[index];
			resetXYCellCount();
			initGridCellViews(mContext);
			requestLayout();
			
			cursorOnCellByIndex(mCurrentFocusCellIndex);
		}
	}
	
	public synchronized void zoomNormalGridCell(){
		// Returns to NORMAL from any level, including when the grid is already at NORMAL.
		mCurrentZoomRate = ZoomRate.NORMAL;
		resetXYCellCount();
		initGridCellViews(mContext);
		requestLayout();
		
		cursorOnCellByIndex(mCurrentFocusCellIndex);
	}
	
	
	private void resetXYCellCount(){
		float[] XYCellCounts = mZoomRateHelper.getXYCellCountByZoomRate(mCurrentZoomRate);
		// A -1 in the first slot means the level has no table entry, and the current counts and
		// text size are kept.
		if(XYCellCounts[0] != -1){
			mXCellCount = (int) XYCellCounts[0];
			mYCellCount = (int) XYCellCounts[1];
			mTextSize   =			XYCellCounts[2];
		}
	}
	
	/**
	 * Adds or removes only the difference, so existing children are reused, e.g. going from 12 to
	 * 28 cells adds 16.
	 */
	private void initGridCellViews(Context context){
		int realChildCount = getChildCount();
		int newChildCount  = getCellViewCount();
		Log.e(TAG, "initGridCellViews()=======>realChildCount=" + realChildCount + ",newChildCount=" + newChildCount);
		
		if(realChildCount < newChildCount){
			int addViewCount = newChildCount - realChildCount;
			addCellViews(addViewCount);
		}else if(realChildCount > newChildCount){
			int removeViewCount = realChildCount - newChildCount;
			removeCellViews(removeViewCount);
		}
	}
	
	private void addCellViews(int viewCount){
		// -2 is WRAP_CONTENT. The real size comes later from the exact specs in onMeasure.
		ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(-2, -2);
		UIDebug.log(TAG, "addCellViews()====>viewCount= " + viewCount);
		for(int i = 0; i < viewCount; ++i){
			View childView = createChildView();
			UIDebug.log(TAG, "addCellViews()====>addView " + i);
			addView(childView, childParams);
		}
	}
	
	private View createChildView(){
		// Inflated without a parent; addCellViews supplies the layout params when the view is
		// added.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_gridview_item, null, false);
		return view;
	}
	
	private void removeCellViews(int viewCount){
		int childCount = getChildCount();
		int removeCount = viewCount;
		// Children are removed from the end so that low-index cells stay. A request larger than
		// the child count removes every child. removeViewsInLayout does not request a layout
		// itself, so callers call requestLayout afterward.
		int startRemoveIndex = 0; 
		if(removeCount > childCount){
			startRemoveIndex = 0;
			removeCount = childCount;
		}else{
			startRemoveIndex = childCount - removeCount;
		}
		removeViewsInLayout(startRemoveIndex, removeCount);
		
		UIDebug.log(TAG, "remove viewCount=" + viewCount + 
				"after removeCellViews()========>childCount=" + getChildCount());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		UIDebug.log(TAG, "onMeasure()...");
		//本GridView仅提供空间，不计算自身尺寸。
		int viewWidth  = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		//记录GridView尺寸
		mGridViewWidth  = viewWidth;
		mGridViewHeight = viewHeight;
		
		UIDebug.log(TAG, "onMeasure()=====>mGridViewWidth=" + mGridViewWidth + ",mGridViewHeight=" + mGridViewHeight);
		// Tags must be set before the loop below, which reads each child's CellInfo. The icon
		// sizes also depend on mGridViewHeight having just been stored.
		resetCellInfos();
		resetCellTextSize();
		resetCellIconSize();
		
		int childCount = getChildCount();
		//遍历所有View，指定尺寸
		for(int i = 0; i < childCount; ++i){
			View childView = getChildAt(i);
			CellInfo cellInfo = (CellInfo) childView.getTag();
			// The measured size is the cell size plus 2 × gap on each axis.
			int cellWidthSpec  = MeasureSpec.makeMeasureSpec(cellInfo.width + mGapX * 2, MeasureSpec.EXACTLY);
			int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellInfo.height + mGapY * 2, MeasureSpec.EXACTLY);
			childView.measure(cellWidthSpec, cellHeightSpec);
		}
		
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * Computes each child's top-left in row-major order. For example, with width 1000, no padding,
	 * gap 5 and 4 columns, the cells are 237 wide and the columns start at x 10, 257, 504 and 751.
	 * Every mXCellCount children, x resets and y moves down one row.
	 */
	private void resetCellInfos(){
		int realChildCount = getChildCount();
		int cellWidth = getCellWidthWithoutGapSpace();
		int cellHeight = getCellHeightWithoutGapSpace();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		int originX  = mGapX * 2 + paddingLeft;
		int originY  = mGapY * 2 + paddingTop;
		for(int i = 0; i < realChildCount; ++i){
			View childView = getChildAt(i);
			if(i > 0 && i % mXCellCount == 0){
				originX = paddingLeft + mGapX * 2;
				originY += (mGapY * 2 + cellHeight);
			}
			UIDebug.log(TAG, "view " + i + ",originX=" + originX + ",orightY=" + originY + ",width=" + cellWidth + ",height=" + cellHeight);
			CellInfo cellInfo = new CellInfo(originX, originY, cellWidth, cellHeight);
			originX += (mGapX * 2 + cellWidth);
			childView.setTag(cellInfo);
		}
	}
	
	private void resetCellTextSize(){
		int childCount = getChildCount();
		for(int i = 0; i < childCount; ++i){
			View childView = getChildAt(i);
			final TextView textName = (TextView) childView.findViewById(R.id.textView_name);
			textName.setTextSize(mTextSize);
		}
	}
	
	/**Cell icon图片大小重设**/
	private void resetCellIconSize(){
		int childCount = getChildCount();
		for(int i = 0; i < childCount; ++i){
			View childView = getChildAt(i);
			final View icon = childView.findViewById(R.id.imageView_icon);
			int cellHeight = getCellHeightWithoutGapSpace();
			
			int originalIconWidth  = icon.getWidth();
			int originalIconHeight = icon.getHeight();
			
			// Keeps the icon's current width/height ratio. Before the first layout both sides are
			// 0, which counts as equal and gives a scale of 1.
			float iconScale = (originalIconWidth == originalIconHeight) ? 1 : 
				((float) originalIconWidth / originalIconHeight);
			
			// The icon is half the cell height with a top margin of one eighth, e.g. a 200-high
			// cell gives a 100-high icon 25 from the top.
			int actualIconHeight = cellHeight / 2;
			int actualIconWidth  = (int) (actualIconHeight * iconScale);
			
			RelativeLayout.LayoutParams iconParentLP = new RelativeLayout.LayoutParams(actualIconWidth, actualIconHeight);
			iconParentLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iconParentLP.setMargins(0, cellHeight / 8, 0, 0);
			icon.setLayoutParams(iconParentLP);
		}
	}
	
	private synchronized int getCellWidthWithoutGapSpace(){
		int paddingLeft  = getPaddingLeft();
		int paddingRight = getPaddingRight();
		
		// Subtracts 2 × gap for each column plus one extra 2 × gap, then divides the rest equally,
		// e.g. (1000 - 40 - 10) / 4 = 237. Integer division drops the remainder.
		int cellWidth = (mGridViewWidth - paddingLeft - paddingRight - 
				mGapX * 2 * mXCellCount - mGapX * 2) / mXCellCount;
		return cellWidth;
	}
	
	private synchronized int getCellHeightWithoutGapSpace(){
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		// Same as the width calculation, but per row, using the vertical padding and mGapY.
		int cellHeight = (mGridViewHeight - paddingTop - paddingBottom - 
				mGapY * 2 * mYCellCount - mGapY * 2) / mYCellCount;
		return cellHeight;
	}
	
	private synchronized int getCellViewCount(){
		// One child per cell, so the grid always holds exactly one page of cells.
		return mXCellCount * mYCellCount;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores l, t, r and b and places each child from its tag, in this view's own
		// coordinates, at the cell size without the gap.
		int childCount = getChildCount();
		UIDebug.log(TAG, "onLayout()========>childCount=" + childCount);
		
		for(int i = 0; i < childCount; ++i){
			final View childView = getChildAt(i);
			CellInfo cellInfo = (CellInfo) childView.getTag();
			childView.layout(cellInfo.locateX, 
							 cellInfo.locateY, 
							 cellInfo.locateX + cellInfo.width, 
							 cellInfo.locateY + cellInfo.height);
		}
	}
	
	/**
	 * The declaration order is meaningful because the zoom methods move by ordinal: lower ordinals
	 * have more cells, higher ordinals have fewer.
	 */
	private enum ZoomRate{
		ZOOM_OUT_4,
		ZOOM_OUT_3,
		ZOOM_OUT_2,
		ZOOM_OUT_1,
		NORMAL,
		ZOOM_IN_1,
		ZOOM_IN_2,
		ZOOM_IN_3,
		ZOOM_IN_4,
	}
	
	/**
	 * Immutable position and size of one cell, gap excluded, stored as the child's tag.
	 */
	private class CellInfo{
		
		public final int locateX;
		
		public final int locateY;
		
		public final int width;
		
		public final int height;
		
		public CellInfo(final int x, final int y, final int w, final int h){
			locateX = x;
			locateY = y;
			width   = w;
			height  = h;
		}
	}
	
	private class ZoomRateHelper{
		private HashMap<ZoomRate, XYCellPoint> map;
		
		public ZoomRateHelper() {
			map = new HashMap<DynamicZoomGridView.ZoomRate, XYCellPoint>();
		}
		
		public void putXYCellCountByZoomRate(ZoomRate zoomRate, int x, int y, float f){
			map.put(zoomRate, new XYCellPoint(x, y, f));
		}
		
		/**
		 * Returns columns, rows and text size as floats, or three -1 values when the level was
		 * never added.
		 */
		public float[] getXYCellCountByZoomRate(ZoomRate zoomRate){
			if(map.containsKey(zoomRate)){
				XYCellPoint cellPoint = map.get(zoomRate);
				return new float[]{cellPoint.xCellCount, cellPoint.yCellCount, cellPoint.textSize};
			}
			return new float[]{-1, -1, -1};
		}
		
		private class XYCellPoint{
			
			public final int xCellCount;
			
			public final int yCellCount;
			
			public final float textSize;
			
			public XYCellPoint(int x, int y, float f) {
				xCellCount = x;
				yCellCount = y;
				textSize   = f;
			}
		}
	}
}
