/*
 * Builds a clickable, focusable RelativeLayout from a child ImageView and a child TextView
 * caption, with an optional thin rectangle drawn inside the padding. The three layout-style
 * constructors only keep the context, so initImageButton must run before any setter touches the
 * children. The other constructors create, lay out and add the children themselves. setSelected
 * switches the caption color, and onDraw paints the outline with mPaint before the children are
 * drawn over it.
 */
package com.master.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class ImageButtonFF extends RelativeLayout {

	private ImageView mButtonImage = null;
	private TextView mButtonText = null;
	/**
	 * Fill paint for the four outline bars in onDraw; initImageButton and both bitmap constructors
	 * set it to white.
	 */
	Paint mPaint = new Paint();
	Paint mPaint2 = new Paint();
	/**
	 * Read only in onDraw; setDrawOutline changes it without requesting a redraw, so a new value
	 * shows on the next draw pass.
	 */
	private boolean mDrawOutline = false;
	/**
	 * Kept so that initImageButton, called after construction, can create the children with the
	 * same context.
	 */
	Context mcontext;
	public ImageButtonFF(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;
	}

	public ImageButtonFF(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public ImageButtonFF(Context context) {
		super(context);
		mcontext = context;
	}

	/**
	 * Creates the children for instances made by the context or attribute constructors; each call
	 * adds another image and caption pair, so repeated calls stack them.
	 */
	public void initImageButton(int res, String textdescription) {
		// ViewGroups skip onDraw by default; clearing this flag is what lets the outline be
		// painted.
		setWillNotDraw(false);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);

		mButtonImage = new ImageView(mcontext);
		mButtonText = new TextView(mcontext);

		// Has to follow the creation of mButtonImage, because setImageResource writes straight
		// into it.
		setImageResource(res);

		mButtonImage.setPadding(2, 2, 2, 2);
		mButtonText.setText(textdescription);

		mButtonText.setTextColor(Color.WHITE);
		mButtonText.setPadding(2, 2, 2, 2);
		setClickable(true);
		setFocusable(true);
		// Both children get default RelativeLayout parameters with no rules, so the caption sits
		// at the top-left, over the image.
		addView(mButtonImage);
		addView(mButtonText);
	}

	/**
	 * Image button with a caption shown over the bottom of the image.
	 */
	public ImageButtonFF(Context context, Bitmap image, final String textdescription,
			int width, int height, int textfont) {
		super(context);

		setWillNotDraw(false);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);

		mPaint2.setColor(Color.TRANSPARENT);
		mPaint2.setStyle(Paint.Style.FILL);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		mButtonImage.setLayoutParams(lp);
		mButtonImage.setScaleType(ScaleType.FIT_XY);
		mButtonImage.setImageBitmap(image);

		mButtonImage.setPadding(2, 2, 2, 2);
		// The caption's ALIGN_BOTTOM rule below reads this id through getId, so it has to be
		// assigned first.
		mButtonImage.setId(0x2b67);

		setText(textdescription);

		setTextColor(Color.WHITE);
		mButtonImage.setBackgroundResource(R.drawable.popu_item_selector);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// Lines the caption's bottom edge up with the image's, giving a strip as wide as the image
		// over its lower part; width 190 gives a 190-pixel strip whose height wraps the text.
		llp.addRule(RelativeLayout.ALIGN_BOTTOM, mButtonImage.getId());
		mButtonText.setLayoutParams(llp);
		mButtonText.setBackgroundColor(Color.BLACK);
		// View alpha fades the whole caption, so both the black strip and the white text draw at
		// half opacity.
		mButtonText.setAlpha(0.5f);
		// The one-argument setTextSize reads textfont in scaled pixels, unlike the caption-only
		// constructor, which uses raw pixels.
		mButtonText.setTextSize(textfont);
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(android.R.drawable.btn_default);
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mButtonImage);
		addView(mButtonText);
	}
	/**
	 * Builds a caption-only button: the caption is the one child added to the layout.
	 */
	public ImageButtonFF(Context context, String textdescription,
					 int width, int height, int textfont) {
		super(context);

		setWillNotDraw(false);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);

		// These go through the class's own setters, which need mButtonText to exist; hence the
		// creation just above.
		setText(textdescription);
		setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mButtonText.setLayoutParams(llp);
		mButtonText.setAlpha(1f);
		// Raw pixel unit, so textfont is not scaled by density or by the user's font size.
		mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textfont);
		mButtonText.setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(android.R.drawable.btn_default);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The params passed to addView replace the ones set on the caption above, so the caption
		// box is width by height, centered, and Gravity.CENTER centers the text inside it.
		addView(mButtonText,lp);
	}

	/**
	 * Same layout as the captioned-bitmap constructor, but with a fixed 190 by 252 pixel image and
	 * a 23 sp caption. It sets neither the selector on the image nor the button background on the
	 * layout.
	 */
	public ImageButtonFF(Context context, Bitmap image, String textdescription) {
		super(context);

		setWillNotDraw(false);

		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);

		mPaint2.setColor(Color.TRANSPARENT);
		mPaint2.setStyle(Paint.Style.FILL);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(190, 252);
		mButtonImage.setLayoutParams(lp);
		mButtonImage.setScaleType(ScaleType.FIT_XY);
		mButtonImage.setImageBitmap(image);

		mButtonImage.setPadding(2, 2, 2, 2);
		mButtonImage.setId(0x2b67);

		setText(textdescription);

		setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(190, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_BOTTOM, mButtonImage.getId());
		mButtonText.setLayoutParams(llp);
		mButtonText.setBackgroundColor(Color.BLACK);
		mButtonText.setAlpha(0.5f);
		mButtonText.setTextSize(23.0f);
		setClickable(true);
		setFocusable(true);
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mButtonImage);
		addView(mButtonText);
	}

	/**
	 * Selected gives white caption text and unselected gives black, the reverse of
	 * ItemViewHolder.setSelected; like the setters below, it needs the caption to exist.
	 */
	@Override
	public void setSelected(boolean flag) {
		super.setSelected(flag);
		if (flag)
			mButtonText.setTextColor(Color.WHITE);
		else
			mButtonText.setTextColor(Color.BLACK);
	}

	public void setImage(Bitmap image) {
		mButtonImage.setImageBitmap(image);
	}

	public void setImageResource(int res) {
		mButtonImage.setImageResource(res);
	}

	public void setText(int textdescription) {
		mButtonText.setText(textdescription);
	}

	public void setText(CharSequence textdescription) {
		mButtonText.setText(textdescription);
	}

	public void setTextColor(int color) {
		mButtonText.setTextColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs before the children are dispatched, so the image and caption paint over any part of
		// the outline they cover. Each bar is 1.5 pixels thick inside the padding: with width 200
		// and no padding, the right bar spans x 198.5 to 200.
		if (mDrawOutline) {
			float left = getPaddingLeft();
			float right = getWidth() - getPaddingRight();
			float top = getPaddingTop();
			float bottom = getHeight() - getPaddingBottom();
			// up
			canvas.drawRect(left, top, right, top + 1.5f, mPaint);
			// left
			canvas.drawRect(left, top, left + 1.5f, bottom, mPaint);
			// down
			canvas.drawRect(left, bottom - 1.5f, right, bottom, mPaint);
			// right
			canvas.drawRect(right - 1.5f, top, right, bottom, mPaint);
		}
		super.onDraw(canvas);
	}

	public void setDrawOutline(boolean bDrawOutline) {
		mDrawOutline = bDrawOutline;
	}

}
