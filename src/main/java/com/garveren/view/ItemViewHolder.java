/*
 * Holds the views of one list row and applies text, colour, alpha, visibility and scrolling
 * changes to them. Every constructor sets icon and name, while subname and playback stay null
 * unless passed in. The methods that touch icon, subname or playback skip them when null, but name
 * is used without a check and must be non-null.
 */
package com.garveren.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
    /**
     * Dimmed alpha for unselected rows, while NORMAL_TEXT_ALPHA is full opacity for the selected
     * row.
     */
    public static final float DEFAULT_TEXT_ALPHA = 0.6f;
    public static final float NORMAL_TEXT_ALPHA = 1.0f;


    private final ImageView icon;
    private final TextView name;
    private TextView subname;
    private ImageView playback;

    public ItemViewHolder(ImageView icon, TextView name) {
        this.icon = icon;
        this.name = name;
    }

    public ItemViewHolder(ImageView icon, TextView name, TextView subname) {
        this.icon = icon;
        this.name = name;
        this.subname = subname;
    }

    public ItemViewHolder(ImageView icon, TextView name, ImageView playback) {
        this.icon = icon;
        this.name = name;
        this.playback = playback;
    }

    public void showIcon() {
        if (this.icon != null) {
            this.icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, so the row's text does not shift when the
     * icon toggles.
     */
    public void hideIcon() {
        if (this.icon != null) {
            this.icon.setVisibility(View.INVISIBLE);
        }
    }

    public void showPlaybackIcon() {
        if (this.playback != null) {
            this.playback.setVisibility(View.VISIBLE);
        }
    }


    public void hidePlayBackIcon() {
        if (this.playback != null) {
            this.playback.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The subname follows the same colour as the name, so a two-line row changes as one.
     */
    public void setTextColor(int color) {
        this.name.setTextColor(color);

        if (this.subname != null) {
            this.subname.setTextColor(color);
        }
    }

    public void setAlpha(float alpha) {
        this.name.setAlpha(alpha);

        if (this.subname != null) {
            this.subname.setAlpha(alpha);
        }
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setSubName(String subname) {
        if (this.subname != null) {
            this.subname.setText(subname);
        }
    }

    /**
     * Scrolling works only when name is a ScrollingTextView; any exception, including the
     * ClassCastException a plain TextView causes, is swallowed and false is returned.
     */
    public boolean startScrollText() {
        boolean result = false;
        try {
            ((ScrollingTextView) this.name).startScrollText();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public boolean stopScrollText() {
        boolean result = false;
        try {
            ((ScrollingTextView) this.name).stopScrollText();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Selected rows get black, fully opaque, scrolling text, and others get white text at 0.6
     * alpha with scrolling stopped; the scroll results are ignored.
     */
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            this.setTextColor(Color.BLACK);
            this.setAlpha(NORMAL_TEXT_ALPHA);
            startScrollText();
        } else {
            this.setTextColor(Color.WHITE);
            this.setAlpha(DEFAULT_TEXT_ALPHA);
            stopScrollText();
        }
    }
}
