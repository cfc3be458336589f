/*
 * Shows a row of four digit boxes that together edit a number from 0000 to 9999 with the D-pad.
 * The constructors inflate the boxes. mCurrentInputBox marks the box being edited, and
 * mCurrentDigitNumber mirrors its digit, reloaded by cursorOnCurrentInputBox whenever the cursor
 * moves. UP and DOWN cycle that digit and write it straight into the box text, getNumber reads all
 * four texts back, and LEFT past the first box is offered to the OnCursorMotionCallback. onMeasure
 * must run before onLayout, since layout reuses the sizes it stores.
 */
package com.master.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.model.configure.UIDebug;
import com.master.view.OnCursorMotionCallback;
import com.garveren.onlinetv.R;

public class NumberEditor extends ViewGroup {
	
	private static final String TAG = "NumberEditor";
	
	private static final int INPUTBOX_COUNT = 4;

	private static final int CHILD_VIEW_X_GAP = 5;
	
	private static final int CHILD_VIEW_Y_GAP = 5;
	
	private int mStartX;
	
	private OnCursorMotionCallback mOnCursorMotionCallback;
	
	private int mParentWidth;
	
	private int mParentHeight;
	
	private Context mContext;
	
	public NumberEditor(Context context) {
		super(context);
		mContext = context;
		createChildViews();
	
	}
	public NumberEditor(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		mContext = context;
		createChildViews();
	}
	
	public NumberEditor(Context context, AttributeSet attributeSet, int defStyle){
		super(context, attributeSet, defStyle);
		mContext = context;
		createChildViews();
	}

	
	
	public void setStartX(int originX) {
		mStartX = originX;
	}

	/**
	 * Index 0 to 3 of the box being edited; 0 is the thousands digit.
	 */
	private int mCurrentInputBox;
	
	/**
	 * 当前输入框中的数字，0-9
	 */
	private int mCurrentDigitNumber;
	

	private void createChildViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LayoutParams childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < INPUTBOX_COUNT; i++) {
			View view = inflater.inflate(R.layout.number_inputbox, null, false);
			addView(view, childLayoutParams);
		}

	}

	public void setOnCursorMotionCallback(
			OnCursorMotionCallback onCursorMotionCallback) {
		mOnCursorMotionCallback = onCursorMotionCallback;
	}

	public int getNumber() {
		// Boxes hold digits most significant first; for example, 1, 2, 0 and 7 give 1207.
		int number = 0;

		number += getNumberOfInputBoxByIndex(0) * 1000;
		number += getNumberOfInputBoxByIndex(1) * 100;
		number += getNumberOfInputBoxByIndex(2) * 10;
		number += getNumberOfInputBoxByIndex(3) * 1;

		return number;
	}

	public void setNumber(int number) {
		int left = number;
		// For example, 1207 splits into 1, 2, 0 and 7. Values from 10000 up put more than one
		// digit in box 0: 12345 gives thousand 12.
		int thousand = left / 1000;
		left = left % 1000;
		int hundred = left / 100;
		left = left % 100;
		int ten = left / 10;
		left = left % 10;
		int single = left;

		setInputBoxNumber(0, thousand);
		setInputBoxNumber(1, hundred);
		setInputBoxNumber(2, ten);
		setInputBoxNumber(3, single);
		// mCurrentDigitNumber and the box highlights are left as they were, so
		// cursorOnCurrentInputBox has to run before UP or DOWN edits box 0 from its shown digit.
		mCurrentInputBox = 0;
	}

	public void resetNumber() {
		int childCount = getChildCount();
		for(int i=0; i<childCount; i++){
			setInputBoxNumber(i, 0);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	UIDebug.log(TAG, "onKeyDown()======>");
		boolean isRespondEnough = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			onUpKeyPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onDownKeyPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			isRespondEnough = moveCursorRight();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			isRespondEnough = moveCursorLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;

		default:
			// CENTER above is consumed with no action; all other keys go to the ViewGroup default.
			isRespondEnough = super.onKeyDown(keyCode, event);
			break;
		}
		return isRespondEnough;
	}

	private boolean moveCursorLeft() {

		boolean isMovedInside = true;
		if (mCurrentInputBox <= 0) {
			isMovedInside = false;
			// At box 0, the key counts as handled only if a callback exists and accepts the cursor
			// leaving to the left.
			if (mOnCursorMotionCallback != null && mOnCursorMotionCallback.onCursorMoveLeftOut()) {
				isMovedInside = true;
			}
		} else {
			mCurrentInputBox--;
			resetAllInputBoxState();
			cursorOnCurrentInputBox();
			UIDebug.log(TAG, "moveCursorLeft()=====>mCurrentInputBox="+mCurrentInputBox+",mCurrentDigitNumber="+mCurrentDigitNumber);

		}
		return isMovedInside;
	}

	private boolean moveCursorRight() {
		boolean isMovedInside = true;
		final int inputBoxCount = getChildCount();
		// At the last box, RIGHT returns false so the caller can handle the key.
		if (mCurrentInputBox >= (inputBoxCount - 1)) {
			isMovedInside = false;
		} else {
			
			mCurrentInputBox++;
			resetAllInputBoxState();
			cursorOnCurrentInputBox();
			UIDebug.log(TAG, "moveCursorRight()=====>mCurrentInputBox="+mCurrentInputBox+",mCurrentDigitNumber="+mCurrentDigitNumber);
		}
		return isMovedInside;
	}


	private void onUpKeyPressed() {

		mCurrentDigitNumber++;
		// Wraps 9 to 0; onDownKeyPressed wraps 0 to 9 the same way.
		if (mCurrentDigitNumber > 9) {
			mCurrentDigitNumber = 0;
		}
		setInputBoxNumber(mCurrentInputBox, mCurrentDigitNumber);

	}

	private void setInputBoxNumber(int inputBoxIndex, int number) {
		View view = getChildAt(inputBoxIndex);
		final TextView textView = (TextView) view
				.findViewById(R.id.inputbox);
		textView.setText(number + "");
	}
	
	private void onDownKeyPressed() {
		mCurrentDigitNumber--;
		if (mCurrentDigitNumber < 0) {
			mCurrentDigitNumber = 9;
		}
		setInputBoxNumber(mCurrentInputBox, mCurrentDigitNumber);
	}

	public void cursorOnCurrentInputBox() {
		UIDebug.log(TAG, "cursorOnCurrentInputBox()=====>mCurrentInputBox="+mCurrentInputBox);
		// Reloads the digit from the box text so UP and DOWN continue from what the box shows.
		mCurrentDigitNumber = getNumberOfCurrentInputBox();
		View view = getChildAt(mCurrentInputBox);
		final TextView textView = (TextView) view
				.findViewById(R.id.inputbox);
		final ImageView upArrow = (ImageView) view.findViewById(R.id.arrow_up);
		final ImageView downArrow = (ImageView) view
				.findViewById(R.id.arrow_down);
		upArrow.setSelected(true);
		downArrow.setSelected(true);
		textView.setSelected(true);

	}

	public void resetAllInputBoxState() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				final TextView textView = (TextView) view
						.findViewById(R.id.inputbox);
				final ImageView upArrow = (ImageView) view
						.findViewById(R.id.arrow_up);
				final ImageView downArrow = (ImageView) view
						.findViewById(R.id.arrow_down);
				upArrow.setSelected(false);
				downArrow.setSelected(false);
				textView.setSelected(false);

		}

	}

	private int getNumberOfCurrentInputBox() {
		return getNumberOfInputBoxByIndex(mCurrentInputBox);
	}

	private int getNumberOfInputBoxByIndex(int index) {
		View view = getChildAt(index);
		final TextView textView = (TextView) view
				.findViewById(R.id.inputbox);
		// Integer.parseInt throws NumberFormatException if the box text is not an integer, so
		// getNumber needs every box to hold a digit string, as setNumber and resetNumber write.
		final String text = (String) textView.getText();
		int number = Integer.parseInt(text);
		return number;
	}

	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		mParentWidth = parentWidth;
		mParentHeight = parentHeight;

		// Each child is forced to an exact size; for example, a 410 x 100 editor gives (410 - 10)
		// / 4 - 10 = 90 wide and 100 - 20 = 80 high.
		final int childViewWidth = getChildViewCountWithoutGap();
		final int childViewHeight = getChildViewHeightWithoutGap();
		for (int i = 0; i < getChildCount(); i++) {
			final View childView = getChildAt(i);
			int tempWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childViewWidth, MeasureSpec.EXACTLY);
			int tempHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childViewHeight, MeasureSpec.EXACTLY);
			childView.measure(tempWidthMeasureSpec, tempHeightMeasureSpec);
		}

		setMeasuredDimension(parentWidth, parentHeight);
	}

	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l;
		int maxHeight = b - t;

		final int childCount = getChildCount();
		final int childView_width = getChildViewCountWithoutGap();
		final int childView_height = getChildViewHeightWithoutGap();

		// Boxes start 10 px in and step by width + 10; with the 90 px width above they sit at 10,
		// 110, 210 and 310, and the last ends at 400.
		int left = 10;
		int top = 10;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.layout(left, top, left + childView_width, top + childView_height);
			left += (childView_width + 10);
		}
	}

	private int getChildViewCountWithoutGap() {
		int childCount = getChildCount();
		// Splits the width, less a 10 px left margin, over the children and takes a 10 px gap off
		// each.
		return (mParentWidth - 10) / childCount
				- 10;
	}

	private int getChildViewHeightWithoutGap() {
		int childCount = getChildCount();
		return mParentHeight - 20;
	}

}
