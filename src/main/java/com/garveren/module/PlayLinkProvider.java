/*
 * Declares the native entry points of a play-link parsing library (start, stop, playlist fetch,
 * URL preprocessing, version) plus a static callback that reports server shutdown.
 */
package com.garveren.module;

import android.util.Log;

public class PlayLinkProvider {
	private static final String  TAG = "PlayLinkProvider";

	public native static boolean Start();
    public native static boolean Start2(String feedbackaddr, String cmsid);
    public native static void    Stop();

    public native static String  Get_PlayLink_List(int linkfeedbackid, int netOperatorId, String xmlversion);
    public native static String  Preprocess(String srcurl);
    public native static String  Version();

    /**
     * Called with true when the service went down; the flag is handed unchanged to the proxy
     * singleton's onServerStop.
     */
    public static void On_Close(boolean VodServc_down) { // true = bad,false = good;
		Log.w(TAG, "server down,statue:" + VodServc_down);
        boolean Is_savedrating = VodServc_down;
        PlayLinkProviderProxy.getInstance().onServerStop(Is_savedrating);
    }


}
