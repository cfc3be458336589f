/*
 * A ViewGroup showing a fixed row of four single-digit boxes that together form a four-digit
 * number, edited with the D-pad. Left and right move the cursor between boxes, and up and down
 * cycle the current box's digit through 0 to 9 with wraparound. The box texts are the only store
 * of the value: getNumber parses them and setNumber writes them. mCurrentDigitNumber mirrors the
 * current box and is reloaded from its text whenever the cursor lands on a box. onMeasure and
 * onLayout split the given width evenly across the boxes.
 */
package com.garveren.view.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveren.model.configure.UIDebug;
import com.garveren.onlinetv.R;
import com.garveren.view.OnCursorMotionCallback;

/**
 * 输入数字的编辑器
 */
public class NumberEditor extends ViewGroup {

	private static final String TAG = "NumberEditor";

	/**
	 * 条目框的起始横坐标
	 */
	private int mStartX;

	/**
	 * 条目宽度之间的间隔
	 */
	private final static int CHILD_VIEW_X_GAP = 5;
	/**
	 * 条目高度之间的间隔
	 */
	private final static int CHILD_VIEW_Y_GAP = 5;

	/**
	 * 输入数字的条目框的个数
	 */
	private final static int INPUTBOX_COUNT = 4;
	private Context mContext;

	/**
	 * 父视图的宽
	 */
	private int mParentWidth;

	/**
	 * 父视图的高
	 */
	private int mParentHeight;

	/**
	 * Index, from 0 to 3, of the box holding the cursor. Box 0 is the thousands digit.
	 */
	private int mCurrentInputBox;
	/**
	 * The digit shown in the current box, kept in step with its text so that up and down change it
	 * from the displayed value.
	 */
	private int mCurrentDigitNumber;
	/**
	 * Asked only when the cursor tries to leave the leftmost box; it may be null.
	 */
	private OnCursorMotionCallback mOnCursorMotionCallback;

	public NumberEditor(Context context) {
		super(context);
		mContext = context;
		// Every constructor builds the four boxes at once, so the child views exist before any
		// number is set.
		createChildViews();
	}

	public NumberEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createChildViews();
	}

	public NumberEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		createChildViews();
	}

	public void setStartX(int originX) {
		mStartX = originX;
	}

	/**
	 * 创建核心视图
	 */
	private void createChildViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		for (int index = 0; index < INPUTBOX_COUNT; index++) {
			// Each box is inflated from number_inputbox. That layout must contain the inputbox
			// text view and the arrow_up and arrow_down image views that are looked up later.
			View view = inflater.inflate(R.layout.number_inputbox, null, false);

			addView(view, params);
		}
	}

	public void setOnCursorMotionCallback(OnCursorMotionCallback callback) {
		mOnCursorMotionCallback = callback;
	}

	public int getNumber() {
		// Reads each box's text as a digit and weights it by its place, so boxes showing 1, 2, 3
		// and 4 give 1234.
		int channNumber = 0;
		channNumber += getNumberOfInputBoxByIndex(0) * 1000;
		channNumber += getNumberOfInputBoxByIndex(1) * 100;
		channNumber += getNumberOfInputBoxByIndex(2) * 10;
		channNumber += getNumberOfInputBoxByIndex(3) * 1;
		return channNumber;
	}

	public void setNumber(int channelId) {
		int channel = channelId;

		// Splits off digits from the thousands place down. Values of 10000 or more put several
		// digits into the first box: 12345 gives 12, 3, 4 and 5.
		int firstDigit = channel / 1000;
		channel %= 1000;

		int secondDigit = channel / 100;
		channel %= 100;

		int thirdDigit = channel / 10;
		channel %= 10;

		int fourthDigit = channel;

		setInputBoxNumber(0, firstDigit);
		setInputBoxNumber(1, secondDigit);
		setInputBoxNumber(2, thirdDigit);
		setInputBoxNumber(3, fourthDigit);

		// The cursor index returns to the first box, but mCurrentDigitNumber is refreshed only by
		// the next cursorOnCurrentInputBox call.
		mCurrentInputBox = 0;
	}

	public void resetNumber() {

		// Sets every box to 0 without moving the cursor or updating mCurrentDigitNumber.
		int count = getChildCount();

		for (int index = 0; index < count; index++) {
			setInputBoxNumber(index, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up, down and center are always reported as consumed. Left and right report whether the
		// cursor could move or a callback took the key.
		boolean consumed = true;
		UIDebug.log(TAG, "onKeyDown()======>");

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			onUpKeyPressed();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			onDownKeyPressed();
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			consumed = moveCursorLeft();
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			consumed = moveCursorRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}

		return consumed;
	}

	/**
	 * 光标向左移动
	 * 
	 * @return
	 */
	private boolean moveCursorLeft() {
		boolean consumed = true;
		// At the first box the move is handed to the callback. With no callback, or if the
		// callback declines, the key is left unconsumed.
		if (mCurrentInputBox <= 0) {

			if (mOnCursorMotionCallback == null
					|| !mOnCursorMotionCallback.onCursorMoveLeftOut()) {
				consumed = false;
			}
		} else {

			mCurrentInputBox--;
			// All highlights are cleared before the new box is marked, so only one box appears
			// selected.
			resetAllInputBoxState();
			cursorOnCurrentInputBox();
			UIDebug.log(TAG, "moveCursorLeft()=====>mCurrentInputBox="
					+ mCurrentInputBox + ",mCurrentDigitNumber="
					+ mCurrentDigitNumber);
		}

		return consumed;
	}

	/**
	 * 光标向右移动
	 * 
	 * @return
	 */
	private boolean moveCursorRight() {
		boolean consumed = true;
		// There is no callback for leaving to the right, so at the last box the key is simply
		// unconsumed.
		if (mCurrentInputBox >= INPUTBOX_COUNT - 1) {
			consumed = false;
		} else {

			mCurrentInputBox++;
			resetAllInputBoxState();
			cursorOnCurrentInputBox();
			UIDebug.log(TAG, "moveCursorRight()=====>mCurrentInputBox="
					+ mCurrentInputBox + ",mCurrentDigitNumber="
					+ mCurrentDigitNumber);
		}

		return consumed;
	}

	private void onUpKeyPressed() {
		// Wraps 9 back to 0, and the new digit is written straight into the current box's text.
		mCurrentDigitNumber++;
		if (mCurrentDigitNumber > 9) {
			mCurrentDigitNumber = 0;
		}

		setInputBoxNumber(mCurrentInputBox, mCurrentDigitNumber);
	}

	/**
	 * 设置指定输入框显示的数字
	 * 
	 * @param position
	 * @param number
	 */
	private void setInputBoxNumber(int position, int number) {

		// position must be 0 to 3, and the text becomes the plain decimal form of number.
		View childView = getChildAt(position);
		TextView inputbox = (TextView) childView.findViewById(R.id.inputbox);

		inputbox.setText(number + "");
	}

	private void onDownKeyPressed() {
		// Wraps 0 around to 9, the mirror of onUpKeyPressed.
		mCurrentDigitNumber--;
		if (mCurrentDigitNumber < 0) {
			mCurrentDigitNumber = 9;
		}

		setInputBoxNumber(mCurrentInputBox, mCurrentDigitNumber);
	}

	public void cursorOnCurrentInputBox() {
		UIDebug.log(TAG,
				"cursorOnCurrentInputBox()=====>mCurrentInputBox="
						+ mCurrentInputBox);
		// Reloads the digit from the box text, so up and down continue from what is shown.
		mCurrentDigitNumber = getNumberOfCurrentInputBox();
		View childView = getChildAt(mCurrentInputBox);
		TextView inputbox = (TextView) childView.findViewById(R.id.inputbox);
		ImageView upArrow = (ImageView) childView.findViewById(R.id.arrow_up);
		ImageView downArrow = (ImageView) childView
				.findViewById(R.id.arrow_down);

		// Marks both arrows and the text as selected. Earlier highlights are not cleared here, so
		// callers reset them first.
		upArrow.setSelected(true);
		downArrow.setSelected(true);
		inputbox.setSelected(true);
	}

	public void resetAllInputBoxState() {
		int count = getChildCount();

		for (int index = 0; index < count; index++) {
			View childView = getChildAt(index);
			TextView inputbox = (TextView) childView
					.findViewById(R.id.inputbox);
			ImageView upArrow = (ImageView) childView
					.findViewById(R.id.arrow_up);
			ImageView downArrow = (ImageView) childView
					.findViewById(R.id.arrow_down);
			upArrow.setSelected(false);
			downArrow.setSelected(false);
			inputbox.setSelected(false);
		}
	}

	private int getNumberOfCurrentInputBox() {
		return getNumberOfInputBoxByIndex(mCurrentInputBox);
	}

	private int getNumberOfInputBoxByIndex(int index) {
		View childView = getChildAt(index);
		TextView inputbox = (TextView) childView.findViewById(R.id.inputbox);
		// The cast needs the TextView's text to be a String, and Integer.parseInt throws
		// NumberFormatException on text that is not a number.
		String text = (String) inputbox.getText();

		int number = Integer.parseInt(text);
		return number;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size offered by the parent in every measure mode, and stores it for the
		// child size helpers.
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		mParentWidth = parentWidth;
		mParentHeight = parentHeight;

		// Every box gets the same exact size. Example: width 430 with four boxes gives (430 - 10)
		// / 4 - 10 = 95.
		int childViewWidth = getChildViewCountWithoutGap();
		// With height 100, each box is 100 - 10 - 10 = 80 high.
		int childViewHeight = getChildViewHeightWithoutGap();

		for (int index = 0; index < getChildCount(); index++) {
			View childView = getChildAt(index);
			int widthSpec = MeasureSpec.makeMeasureSpec(childViewWidth,
					MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(childViewHeight,
					MeasureSpec.EXACTLY);
			childView.measure(widthSpec, heightSpec);
		}

		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onLayout(boolean firstChanged, int left, int top, int right,
			int bottom) {

		int parentWidth = right - left;
		int parentHeight = bottom - top;

		View childView;
		int childCount = getChildCount();

		int childViewWidth = getChildViewCountWithoutGap();
		int childViewHeight = getChildViewHeightWithoutGap();

		// Boxes start 10 pixels in from the top-left, and each box starts 10 pixels after the
		// previous one ends. With width 95, boxes begin at x = 10, 115, 220 and 325.
		int startX = 10;
		int startY = 10;

		for (int index = 0; index < childCount; index++) {
			childView = getChildAt(index);

			int nextStartX = startX + childViewWidth;
			int nextStartY = startY + childViewHeight;
			childView.layout(startX, startY, nextStartX, nextStartY);
			startX = nextStartX + 10;

		}
	}

	/**
	 * 获取不包括空隙的子视图的宽
	 * 
	 * @return
	 */
	private int getChildViewCountWithoutGap() {
		int childCount = getChildCount();
		// Solves 10 + n * (w + 10) = width for w, matching the spacing onLayout uses. It divides
		// by the child count, which is 4 after construction.
		return (mParentWidth - 10) / childCount - 10;
	}

	private int getChildViewHeightWithoutGap() {
		int childCount = getChildCount();
		// Leaves 10 pixels above and 10 below each box.
		return mParentHeight - 10 - 10;
	}
}
