/*
 * Rewrites a stream URL into a local P2P proxy URL on a dedicated Looper thread. Callers post a
 * request for one of two rewrites, and the handler created in run builds the URL and hands it,
 * with the original, to the caller's callback on this thread. Until the handler exists, requests
 * are answered at once on the caller's thread with the original URL in both arguments.
 */
package com.garveren.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.letv.pp.service.LeP2PProxy;
import com.garveren.model.configure.TvDebug;

public class P2PUrlGetter extends Thread {
/***************************************************************************************************
 * 
 *                               public_class
 *
 ***************************************************************************************************/
    public interface GetP2PUrlCallback {
    	/**
    	 * Receives the rewritten URL and the untouched original. It is called on the getter's
    	 * thread, or on the caller's thread when no handler exists yet.
    	 */
    	void onGetP2PUrl(String p2pUrl, String originUrl);
    }
    
/***************************************************************************************************
 * 
 *                               priv_class
 *
 ***************************************************************************************************/
    private class GetUrlHandler extends Handler

    {

        /**
         * Wraps the request in a Message tagged for the matching rewrite and queues it to this
         * thread's looper.
         */
        public void getPpliveP2PUrl(Source source) {
            Message msg = new Message();
            msg.obj = source;
            msg.what = MSG_GET_PPLIVE_P2P_URL;
            sendMessage(msg);
        }

        public void getLetvP2PUrl(Source source) {
            Message msg = new Message();
            msg.obj = source;
            msg.what = MSG_GET_LETV_P2P_URL;
            sendMessage(msg);
        }
    }

    /**
     * Pairs a request URL with its callback so both travel in Message.obj.
     */
    private class Source {
        private final String               sourceUrl;
        private final GetP2PUrlCallback    getP2PUrlCallback;

        public Source(String sourceUrl, GetP2PUrlCallback getP2PUrlCallback) {
            this.sourceUrl = sourceUrl;
            this.getP2PUrlCallback = getP2PUrlCallback;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public GetP2PUrlCallback getCallback() {
            return getP2PUrlCallback;
        }
    }

    
/***************************************************************************************************
 * 
 *                               fields
 *
 ***************************************************************************************************/
    private static final String TAG = "P2PUrlGetter";

    private static final int MSG_GET_PPLIVE_P2P_URL = 2;
    private static final int MSG_GET_LETV_P2P_URL = 3;
    
    /**
     * Created inside run on the getter's thread. It is null until Looper.prepare has run there,
     * which is why the public methods fall back when it is missing.
     */
    private GetUrlHandler      mThreadHandler;
    
    /**
     * Only read by isP2PServerStarted and the handler's log line. stopP2PServer sets it to false.
     */
    private boolean            isP2PServerStated = false;
    
    private String             mLastParsedWasuP2PUrl;
    
    
/***************************************************************************************************
 * 
 *                               public_method
 *
 ***************************************************************************************************/  
    public P2PUrlGetter() {  	
        // The thread starts as soon as it is constructed, so a request made immediately may arrive
        // before the handler exists.
        this.start();        
    }
    
    public void getPpliveP2PUrl(String url, GetP2PUrlCallback callback) {
    	TvDebug.print(TAG, "getP2PUrl ========》mThreadHandler=" + (mThreadHandler == null ? "null" : "not null"));
        // With no handler, the callback gets the original URL in both arguments. A null callback
        // makes the request a no-op.
        if (mThreadHandler == null) {
            if (callback != null)
                callback.onGetP2PUrl(url, url);
        } else {
            Source source = new Source(url, callback);
            mThreadHandler.getPpliveP2PUrl(source);
        }
    }
    
    public void getLetvP2PUrl(String url, GetP2PUrlCallback callback) {
        if (mThreadHandler == null) {
            if (callback != null)
                callback.onGetP2PUrl(url, url);
        } else {
            Source source = new Source(url, callback);
            mThreadHandler.getLetvP2PUrl(source);
        }
    }

    
/***************************************************************************************************
 * 
 *                               override_method
 *
 ***************************************************************************************************/  
    @Override
    public void run() {
    	TvDebug.print(TAG, "run ========》");
        // prepare must run before the handler is created so the handler binds to this thread's
        // looper. loop then blocks and processes messages for the thread's lifetime.
        Looper.prepare();
        mThreadHandler = new GetUrlHandler() {
            @Override
            public void handleMessage(Message msg) {
            	TvDebug.print(TAG, "handleMessage ========》thread name=" + Thread.currentThread().getName() + ",msg.what=" + msg.what + ",isP2PServerStated=" + isP2PServerStated);
                Source source = (Source) msg.obj;
                // Messages with a missing source, URL or callback are dropped after logging, with
                // no callback.
                if (source == null) {
                    Log.e(TAG, "msg.obj is null!!!");
                    return;
                }

                String originUrl = source.getSourceUrl();
                GetP2PUrlCallback callback = source.getCallback();
                if (originUrl == null || callback == null) {
                    Log.e(TAG, "there is at least one field that is null!!!");
                    return;
                }

                String p2pUrl = null;
                switch (msg.what) {
                	/*****************************************************************************************
                	 *                  获取pplive底层              http://127.0.0.1:9806/record.m3u8?type=%s&playlink=%s
                	 *****************************************************************************************/
                    case MSG_GET_PPLIVE_P2P_URL:
                        p2pUrl = doGetPpliveUrl(originUrl);
                        callback.onGetP2PUrl(p2pUrl, originUrl);
                        break;

                    /*****************************************************************************************
                     *                  获取letv底层               http://127.0.0.1:PORT/play?enc=base64&url=(URL -> BASE64)&mediatype=m3u8
                     *****************************************************************************************/
                    case MSG_GET_LETV_P2P_URL:
                        p2pUrl = doGetLetvP2PUrl(originUrl);
                        callback.onGetP2PUrl(p2pUrl, originUrl);
                        break;

                    default:
                        break;
                }
            }
        };
        Looper.loop();
    }

    
/***************************************************************************************************
 * 
 *                               priv_method
 *
 ***************************************************************************************************/  
    private String doGetPpliveUrl(String uri) {
    	String url = uri;
         String[] result = uri.substring(9).split("/");
         if(result.length > 1){
         	url = "http://127.0.0.1:9806/record.m3u8?type=" + result[0] + "&playlink=" + result[1];
         }
    	return url;
    }

    /**
     * Base64-encodes (NO_WRAP) both the original URL and the fixed parameter string
     * "productmodel=letv&". Both go into a local proxy URL on the port LeP2PProxy reports, with an
     * empty taskid.
     */
    private String doGetLetvP2PUrl(String uri) {
    	StringBuffer sbParams = new StringBuffer();
		String productStr = "productmodel=" + "letv" + "&";
		sbParams.append(productStr);
		String s = Base64.encodeToString(sbParams.toString().getBytes(),Base64.NO_WRAP);
		
		// The singleton is fetched before the static port is read, and its return value is
		// discarded.
		LeP2PProxy.getInstance();
		String url = String.format("http://127.0.0.1:%d/play?enc=base64&url=%s&mediatype=m3u8", LeP2PProxy.getServicePort(), Base64.encodeToString(uri.getBytes(), Base64.NO_WRAP)) + "&taskid=&params=" + s;  
		
		
		return url;
    }

    /**
     * Reports the flag above.
     */
    public boolean isP2PServerStarted() {
    	return isP2PServerStated;
    }
    
    /**
     * Only clears the flag and does not stop the looper thread.
     */
    public void stopP2PServer() {
        isP2PServerStated = false;
    }

    
}
