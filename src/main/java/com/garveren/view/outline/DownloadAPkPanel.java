/*
 * Wraps the download_apk layout in a Panel and shows APK download progress on a circular progress
 * bar. The layout is inflated once in the constructor, without a parent. getLayout therefore
 * returns that same view on every call, and the caller must attach it to a parent. showPanel and
 * hidePanel only change its visibility.
 */
package com.garveren.view.outline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garveren.onlinetv.R;
import com.garveren.view.CircleProgressBar;

public class DownloadAPkPanel extends Panel
{

    private static final String TAG = "DownloadAPkPanel";
    private CircleProgressBar mCircleProgressBar;
    private View mLayout;

    public DownloadAPkPanel(Context context)
    {
        mLayout = LayoutInflater.from(context).inflate(R.layout.download_apk, null, false);
        mCircleProgressBar = (CircleProgressBar)mLayout.findViewById(R.id.circleProgressBar1);
    }

    @Override
    public View getLayout()
    {
        return mLayout;
    }

    @Override
    public boolean hidePanel()
    {

        mLayout.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean showPanel()
    {
        mLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Both byte counts are turned into floats before setProgress, so 512 of 2048 arrives as 512.0f
     * and 2048.0f. An allSize of zero is passed on unchanged.
     */
    public void onDownLoadApkBuffering(int curSize, int allSize)
    {
        float curValue = (float)curSize;
        float maxValue = (float)allSize;

        mCircleProgressBar.setProgress(curValue, maxValue);
    }

}
