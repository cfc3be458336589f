/*
 * Runs a background thread with its own Looper that turns source URLs into playable P2P URLs and
 * hands each result to a caller-supplied callback on that thread. The constructor starts the
 * thread, and run() prepares the Looper and creates the handler. Each public getter wraps the URL
 * and callback in a Source and posts it as a message. handleMessage picks the pplive rewriter or
 * the Letv client by message code. Until run() has created the handler, a getter calls back at
 * once with the source URL unchanged.
 */
package com.master.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.letv.pp.service.LetvClient;
import com.master.model.configure.TvDebug;

public class P2PUrlGetter extends Thread{

    private final static String TAG = "P2PUrlGetter";

    /**
     * Read by isP2PServerStarted and printed in the handler's log; stopP2PServer clears it.
     */
    private boolean isP2PServerStated = false;

    /**
     * Message codes that the handler's switch dispatches on; a message with any other code is
     * dropped silently after the null checks.
     */
    private final static int MSG_GET_PPLIVE_P2P_URL = 2;

    private final static int MSG_GET_LETV_P2P_URL = 3;

    private String mLastParsedWasuP2PUrl;

    private String last_letv_url_ = null;;

    /**
     * Bundles a URL with its callback so both can travel together in Message.obj.
     */
    private class Source{
        private final String sourceUrl;
        private final GetP2PUrlCallback getP2PUrlCallback;

        public Source(String sourceUrl,GetP2PUrlCallback getP2PUrlCallback){
            this.sourceUrl=sourceUrl;
            this.getP2PUrlCallback=getP2PUrlCallback;
        }

        public String getSourceUrl(){
            return this.sourceUrl;
        }

        public GetP2PUrlCallback getCallback(){
            return this.getP2PUrlCallback;
        }
    }

    /**
     * Assigned on the worker thread inside run(), so it stays null for a short time after
     * construction and requests made then take the immediate fallback.
     */
    private GetUrlHandler mThreadHandler;

    public P2PUrlGetter(){
        // Starting here means the handler is created asynchronously; callers cannot assume it
        // exists when the constructor returns.
        start();
    }

    public void getPpliveP2PUrl(String sourceUrl,
                                GetP2PUrlCallback callback) {
        TvDebug.print(TAG, "getP2PUrl ========》mThreadHandler="+(mThreadHandler==null?"null":"not null"));
        // No handler yet: the callback gets sourceUrl as both the P2P URL and the source, so
        // playback can fall back to the original address.
        if (mThreadHandler == null) {
            if (callback != null) {
                callback.onGetP2PUrl(sourceUrl, sourceUrl);
            }
        } else {
            Source source=new Source(sourceUrl, callback);
            mThreadHandler.getPpliveP2PUrl(source);
        }
    }

    public void getLetvP2PUrl(String sourceUrl,
            GetP2PUrlCallback callback) {
        if (mThreadHandler == null) {
            if (callback != null) {
                callback.onGetP2PUrl(sourceUrl, sourceUrl);
            }
        } else {
            Source source=new Source(sourceUrl, callback);
            mThreadHandler.getLetvP2PUrl(source);
        }
    }
    
    @Override
    public void run() {
        TvDebug.print(TAG, "run ========》");
        Looper.prepare();
        // Created after Looper.prepare() so the Handler binds to this thread's looper; a Handler
        // built on a thread without a looper throws.
        mThreadHandler=new GetUrlHandler(){
            @Override
            public void handleMessage(Message msg) {
                TvDebug.print(TAG, "handleMessage ========》"+"thread name="+Thread.currentThread().getName()+",msg.what="+msg.what+",isP2PServerStated="+isP2PServerStated);
                final Source source=(Source)msg.obj;
                // Malformed requests are logged and dropped, so the callback is never invoked for
                // them.
                if(source==null){
                    Log.e(TAG, "msg.obj is null!!!");
                    return;
                }
                String sourceUrl=source.getSourceUrl();
                GetP2PUrlCallback callback=source.getCallback();
                if(sourceUrl==null||callback==null){
                    Log.e(TAG, "there is at least one field that is null!!!");
                    return;
                }
                String p2pUrl=null;
                switch(msg.what){
                    case MSG_GET_PPLIVE_P2P_URL:
                        p2pUrl=doGetPpliveUrl(sourceUrl);
                        // The callback runs on this worker thread, not the UI thread, so UI work
                        // inside it must be posted elsewhere.
                        callback.onGetP2PUrl(p2pUrl,sourceUrl);
                        break;
                    case MSG_GET_LETV_P2P_URL:
                        p2pUrl = doGetLetvP2PUrl(sourceUrl);
                        callback.onGetP2PUrl(p2pUrl, sourceUrl);
                       break;
                }
            }
        };
        // Blocks for the life of the thread, processing queued requests one at a time in arrival
        // order.
        Looper.loop();
    }
    
    private String doGetLetvP2PUrl(String sourceUrl){
        return LetvClient.getInstance().Praser(sourceUrl);
    }

    private String doGetPpliveUrl(String mUri){
    	String url=mUri;//转换的结果
        String runnersInfo = mUri.substring("pplive://".length());
        String[] temp = runnersInfo.split("/");
        if (temp.length > 1) {
            String type = temp[0];
            String contentid = temp[1];
            url = "http://127.0.0.1:9806/record.m3u8?type=" + type + "&playlink=" + contentid;
        }
        return url;
    }

    public interface GetP2PUrlCallback{
        /**
         * p2pUrl comes first and the original request second, so callers can match results to
         * requests.
         */
        void onGetP2PUrl(String p2pUrl, String sourceUrl);
    }

    /**
     * The helper methods only enqueue onto the worker's looper, so callers return immediately.
     */
    private class GetUrlHandler extends Handler{

        public void getPpliveP2PUrl(Source source){
            Message msg=new Message();
            msg.obj=source;
            msg.what=MSG_GET_PPLIVE_P2P_URL;
            sendMessage(msg);
        }
        
        public void getLetvP2PUrl(Source source){
            Message msg = new Message();
            msg.obj = source;
            msg.what = MSG_GET_LETV_P2P_URL;
            sendMessage(msg);
        }
        
    }

    public boolean isP2PServerStarted(){
        return isP2PServerStated;
    }

    public void stopP2PServer(){
        isP2PServerStated=false;
    }
}
