/*
 * Panel that inflates the download layout once, in its constructor, and shows download progress on
 * that layout's circular progress bar. showPanel and hidePanel only toggle the visibility of the
 * inflated view and both report true. The current and total sizes are handed to the bar as floats.
 */
package com.master.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.master.view.CircleProgressBar;
import com.garveren.onlinetv.R;

public class DownloadAPkPanel extends Panel
{
	private View mLayout;
	private CircleProgressBar mCircleProgressBar;
	
	private static final String TAG = "DownloadAPkPanel";

	public DownloadAPkPanel( Context context )
	{
		// Inflated with no parent, so the view from getLayout must be attached to a container
		// elsewhere before it can appear.
		mLayout = LayoutInflater.from( context ).inflate(
				R.layout.download_apk, null, false );
		mCircleProgressBar = (CircleProgressBar) mLayout
				.findViewById( R.id.circleProgressBar1 );
	}

	@Override
	public View getLayout()
	{
		return mLayout ;
	}
	@Override
	public boolean hidePanel()
	{
		// INVISIBLE keeps the panel's space in its parent layout, unlike GONE.
		mLayout.setVisibility( View.INVISIBLE );
		return true;
	}

	@Override
	public boolean showPanel()
	{
		mLayout.setVisibility( View.VISIBLE );
		return true;
	}
	
	
	
	public void onDownLoadApkBuffering( int curSize, int allSize )
	{
		// Both sizes become floats before setProgress, so the bar gets fractional values rather
		// than integer-divided ones.
		float curValue = curSize ;
		float maxValue = allSize ;
		mCircleProgressBar.setProgress( curValue, maxValue );
	}

}
