/*
 * A clickable, focusable RelativeLayout that acts as a button made of a child ImageView and a
 * child TextView, with an optional thin white outline. The Bitmap constructors build both children
 * at once and lay the text as a half-transparent black strip across the bottom of the image. The
 * text-only constructor adds just a label centred in the layout. The AttributeSet and Context-only
 * constructors create no children, so initImageButton must run before any setter or setSelected,
 * since those all call straight into the child views.
 */
package com.garveren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveren.onlinetv.R;

public class ImageButtonFF extends RelativeLayout {
	
	/**
	 * Set only by the AttributeSet and Context-only constructors; initImageButton builds its
	 * children from it, so that method needs an instance made by one of those constructors.
	 */
	Context mcontext;
	
	public ImageButtonFF(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}
	
	public ImageButtonFF(Context context, AttributeSet attrs, int style) {
        super(context, attrs,style);
        mcontext = context;
    }
	
	public ImageButtonFF(Context context, String text, int width, int height, int textSize) {
		super(context);
		// ViewGroups skip onDraw by default; clearing this flag is what lets the outline in onDraw
		// be painted.
		setWillNotDraw(false);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);
		setText(text);
		setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mButtonText.setLayoutParams(llp);
		mButtonText.setAlpha(1.0f);
		mButtonText.setTextSize(textSize);
		setClickable(true);
		setFocusable(true);
		// The platform's default button drawable supplies the pressed and focused look behind the
		// label.
		setBackgroundResource(android.R.drawable.btn_default); 
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mButtonText);
	}

	public ImageButtonFF(Context context, Bitmap image, String text) {
		super(context);
		setWillNotDraw(false);
		// mPaint is the solid white fill that onDraw uses for the outline strips.
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint2.setColor(Color.TRANSPARENT);
		mPaint2.setStyle(Paint.Style.FILL);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);
		// The image gets a fixed 190 by 252 pixel box, and FIT_XY stretches the bitmap to fill it
		// without keeping its aspect ratio.
		LayoutParams lp = new LayoutParams(
				190,252);
		mButtonImage.setLayoutParams(lp);
		mButtonImage.setScaleType(ScaleType.FIT_XY);
		mButtonImage.setImageBitmap(image);
		mButtonImage.setPadding(2, 2, 2, 2);
		// The label's ALIGN_BOTTOM rule looks up this id, so the two must stay equal or the label
		// loses its anchor.
		mButtonImage.setId(11111);
		
		setText(text);
		setTextColor(Color.WHITE);
		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				190, LayoutParams.WRAP_CONTENT);
		// With ALIGN_BOTTOM and no BELOW rule, the label sits over the lower edge of the image
		// instead of under it.
		llp.addRule(RelativeLayout.ALIGN_BOTTOM, mButtonImage.getId()); 
		mButtonText.setLayoutParams(llp);
		 mButtonText.setBackgroundColor(Color.BLACK);
		// Alpha applies to the whole TextView, so the black strip and the white text are both half
		// transparent.
		mButtonText.setAlpha(0.5f);
		mButtonText.setTextSize(23);
		
		setClickable(true);
		setFocusable(true);
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		// Children are drawn in the order they are added, so adding the image first keeps the
		// label on top of it.
		addView(mButtonImage);
		addView(mButtonText);
	}
	
public ImageButtonFF(Context context, Bitmap image, String text,int width,int height,int textSize) {
		
		super(context);
		setWillNotDraw(false);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint2.setColor(Color.TRANSPARENT);
		mPaint2.setStyle(Paint.Style.FILL);
		mButtonImage = new ImageView(context);
		mButtonText = new TextView(context);
		LayoutParams lp = new LayoutParams(
				width,height);
		mButtonImage.setLayoutParams(lp);
		mButtonImage.setScaleType(ScaleType.FIT_XY);
		mButtonImage.setImageBitmap(image);
		mButtonImage.setPadding(2, 2, 2, 2);
		mButtonImage.setId(11111);
		
		setText(text);
		setTextColor(Color.WHITE);
		// The selector shows behind the image, and the 2 pixel padding leaves a thin frame of it
		// visible around the bitmap.
		mButtonImage.setBackgroundResource(R.drawable.popu_item_selector);
		
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.ALIGN_BOTTOM, mButtonImage.getId()); 
		mButtonText.setLayoutParams(llp);
		mButtonText.setBackgroundColor(Color.BLACK);
		mButtonText.setAlpha(0.5f);
		mButtonText.setTextSize(textSize);
		
		setClickable(true);
		setFocusable(true);
		setBackgroundResource(android.R.drawable.btn_default);
		mButtonText.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mButtonImage);
		addView(mButtonText);
	}

	public ImageButtonFF(Context context) {
		super(context);
		mcontext = context;
	}
	
	Paint mPaint = new Paint();
	Paint mPaint2 = new Paint();
	
	private ImageView mButtonImage = null;
	private TextView mButtonText = null;
	
	/**
	 * No layout rules are set here, so both children default to the top-left corner of the layout
	 * and overlap.
	 */
	public void initImageButton(int id,String idString)
	{
		setWillNotDraw(false);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);

		mButtonImage = new ImageView(mcontext);
		mButtonText = new TextView(mcontext);

		setImageResource(id);
		mButtonImage.setPadding(2, 2, 2, 2);

		mButtonText.setText(idString);
		mButtonText.setTextColor(Color.WHITE);
		mButtonText.setPadding(2, 2, 2, 2);


		setClickable(true);
		setFocusable(true);
		addView(mButtonImage);
		addView(mButtonText);
	}

	/**
	 * Selected gives white text and unselected gives black, the reverse of
	 * ItemViewHolder.setSelected.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			 mButtonText.setTextColor(Color.WHITE);
		} else {
			mButtonText.setTextColor(Color.BLACK);
		}
	}

	public void setImage(Bitmap bm)
	{
		mButtonImage.setImageBitmap(bm);
	}

	public void setImageResource(int id) {
		mButtonImage.setImageResource(id);
	}

	public void setText(int id) {
		mButtonText.setText(id);
	}

	public void setText(CharSequence buttonText) {
		mButtonText.setText(buttonText);
	}
	public void setTextColor(int Color)
	{
		mButtonText.setTextColor(Color);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Draws four 1.5 pixel strips inside the padding that together form a frame.
		if (mDrawOutline == true )
		{
			float leftPadding = getPaddingLeft();
			float rightPadding = getPaddingRight();
			float rightEdge = getWidth() - rightPadding;
			float topPadding = getPaddingTop();
			float bottomPadding = getPaddingBottom();
			float bottomEdge = getHeight() - bottomPadding;
			float width1 = 1.5f;
			// For example, a 200 by 100 view with no padding gets a top strip spanning y 0 to 1.5
			// and a right strip spanning x 198.5 to 200.
			canvas.drawRect(leftPadding, topPadding, rightEdge, topPadding
					+ width1, mPaint);
			canvas.drawRect(leftPadding, topPadding, leftPadding + width1,
					bottomEdge, mPaint);
			canvas.drawRect(leftPadding, bottomEdge - width1, rightEdge,
					bottomEdge, mPaint);
			canvas.drawRect(rightEdge - width1, topPadding, rightEdge,
					bottomEdge, mPaint);
		}
		// Children are painted after onDraw returns, so any child that reaches the edges covers
		// the outline there.
		super.onDraw(canvas);
	}

	/**
	 * @param bDrawOutline
	 *            whether to draw the outline
	 */
	public void setDrawOutline(boolean bDrawOutline) {
		this.mDrawOutline = bDrawOutline;
	}

	private boolean mDrawOutline = false;
}
