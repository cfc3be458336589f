/*
 * Shows a focusable popup at the bottom of a parent view, with one button for each stream URL of a
 * Channel. The constructor takes an already inflated layout, finds its title and item container,
 * and sets the size, animation and a translucent background. showChannelUrls then rebuilds the
 * buttons and opens the window. Results go back through OnUrlClickCallback: a click passes the
 * channel and the chosen index, and both a button gaining focus and the window opening call
 * waitForHideWindow.
 */
package com.garveren.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garveren.model.program.Channel;
import com.garveren.onlinetv.R;

public class SelectUrlPopWindow extends PopupWindow {

    private TextView mTitleView;

    private LinearLayout mContainerLayout;

    private View mLocateParentView;

    private Bitmap mBtnBackgroundBmp;

    private Activity mContext = null;

    public SelectUrlPopWindow(Activity context, View locatedParentView,
                              View layoutView) {
        super(context);
        mContext = context;
        mLocateParentView = locatedParentView;
        // layoutView must contain views with the ids popu_title and popu_item_layout. If either is
        // missing, findViewById returns null and the next call on it throws.
        mTitleView = (TextView) layoutView.findViewById(R.id.popu_title);
        mTitleView.setVisibility(View.VISIBLE);
        mContainerLayout = (LinearLayout) layoutView
                .findViewById(R.id.popu_item_layout);
        this.setContentView(layoutView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the buttons inside take focus and key input, and the focus
        // listeners below depend on that.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // ARGB 0xB0000000 is black at alpha 176 of 255, which gives the popup a translucent black
        // background.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        mBtnBackgroundBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.back);
    }

    public void showChannelUrls(Channel channel, OnUrlClickCallback callback) {
        // Clearing first means repeated calls, even for different channels, never pile buttons
        // from an earlier call into the container.
        mContainerLayout.removeAllViews();
        int size = channel._tvUrls.size();

        // With no URLs nothing is built, the window is not shown and the callback is never called.
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                // The label is a fixed prefix plus the 1-based index, so the URL at index 2 shows
                // the number 3.
                final ImageButtonFF button = new ImageButtonFF(mContext, "视频源"+(i+1), 196, 79, 40);
                button.setBackgroundResource(R.drawable.popu_url_selector);
                button.setSelected(false);


                // Only the button whose index matches the channel's current URL index starts
                // selected and requests focus. If _curIndex is outside 0 to size-1, no button
                // does.
                if (channel._curIndex == i) {
                    button.requestFocus();
                    button.setSelected(true);
                }

                // The loop variable changes, so its value is copied into a final local for the
                // anonymous listener to capture.
                final int urlIndex = i;
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.onUrlClick(channel, urlIndex);
                    }
                });

                button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus) {

                            // Each focus gain reports to the caller through waitForHideWindow, the
                            // same call made after the window opens.
                            callback.waitForHideWindow();
                            button.setTextColor(Color.WHITE);

                        } else {

                            button.setTextColor(Color.BLACK);
                        }
                    }
                });

                LayoutParams buttonLayoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.leftMargin = 15;
                buttonLayoutParams.topMargin = 5;
                buttonLayoutParams.bottomMargin = 8;
                mContainerLayout.addView(button, buttonLayoutParams);

            }

            // The window is shown only after all buttons are added, and waitForHideWindow follows
            // the opening.
            showAtBottom();
            callback.waitForHideWindow();
        }

    }

    public void showAtBottom() {

        // BOTTOM combined with CENTER_HORIZONTAL and zero offsets puts the window at the bottom
        // edge of the window that holds mLocateParentView. With MATCH_PARENT width it spans that
        // full width.
        showAtLocation(mLocateParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Implemented by whoever calls showChannelUrls. onUrlClick receives the 0-based index into the
     * channel's _tvUrls.
     */
    public interface OnUrlClickCallback {

        void onUrlClick(Channel chann, int index);

        void waitForHideWindow();
    }
}
