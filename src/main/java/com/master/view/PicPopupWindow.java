/*
 * Builds a focusable, full-width popup with one image button per movie, added to the container
 * inflated from the popup layout. Images come from the shared MoreTVSearcher.imagesCache, keyed by
 * image URL. On a miss, the button starts with a default bitmap that is decoded once and cached
 * under its own key, and a LoadImageTask downloads the real image, stores it in the cache and
 * swaps it into the button. Clicks go to the listener the caller passes in.
 */
package com.master.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.master.moretv.Movie;
import com.garveren.onlinetv.MoreTVSearcher;
import com.garveren.onlinetv.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PicPopupWindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout picLayout;
	View.OnClickListener mMovieClickListener;

	public PicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			ArrayList<Movie> searchDataLists) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu, null);
		picLayout = (LinearLayout) mMenuView.findViewById(R.id.popu_item_layout);
		mMovieClickListener = itemsOnClick;

		setContentView(mMenuView);

		for (int i = 0; i < searchDataLists.size(); i++) {
			Bitmap bitmap = MoreTVSearcher.imagesCache.get(searchDataLists
					.get(i).getImageUrl());
			ImageButtonFF  btDataConfig;
			if (bitmap == null) {
				bitmap = MoreTVSearcher.imagesCache.get("default_pic");
				if (bitmap == null) {
					Bitmap bt = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.back);
					MoreTVSearcher.imagesCache.put("default_pic", bt);
					bitmap = bt;
				}
				// The placeholder button is handed to the task so the downloaded image replaces it
				// when loading finishes.
				btDataConfig = new ImageButtonFF (context,bitmap, searchDataLists.get(i)
						.getName(), 120, 160, 15);				
				LoadImageTask task = new LoadImageTask(btDataConfig);
				task.execute(searchDataLists.get(i).getImageUrl());
			} else {				
				btDataConfig = new ImageButtonFF (context,bitmap,  searchDataLists.get(i)
						.getName(), 120, 160, 15);				
			}

			// The id is the list position and the tag is the movie name, so the shared click
			// listener can tell the buttons apart.
			btDataConfig.setId(i);
			btDataConfig.setTag(searchDataLists.get(i).getName());
			btDataConfig.setOnClickListener(mMovieClickListener);
			btDataConfig.setBackgroundResource(R.drawable.popu_item_selector);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.leftMargin = 15;
			picLayout.addView(btDataConfig, layout);
		}

		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		// Set the height of the popup window
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.PopupAnimation);

		// A background of the popup window
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Holds the button it will update; it is run only for cache misses.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		private View resultView;

		LoadImageTask(View imgeView) {
			this.resultView = imgeView;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (resultView != null) {
				((ImageButtonFF) resultView).setImage(result);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

				// Later popups for the same URL take the image from the cache without downloading.
				MoreTVSearcher.imagesCache.put(params[0], bitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}
}
