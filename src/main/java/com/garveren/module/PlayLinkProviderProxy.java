/*
 * Wraps the native PlayLinkProvider calls behind a lazily created singleton that loads, starts,
 * reloads and queries the native library. init schedules a daemon task that waits up to 20 seconds
 * for notifyLoadLibrary, then calls loadLibrary. That method picks the downloaded library file or
 * the bundled one. If a library is already running, it stops it first and waits for the On_Close
 * callback before starting again. mLock and its two conditions carry the handoff between
 * onServerStop and loadLibrary. Queries log native failures and return fallbacks instead of
 * throwing.
 */
package com.garveren.module;

import android.util.Log;

import com.master.controller.MasterController;
import com.master.controller.UrlFilter;
import com.master.master.memcache.ProgramCache;
import com.master.master.service.MasterTaskManager;
import com.master.model.configure.DeviceInfo;
import com.master.model.configure.TvDebug;
import com.master.model.program.Channel;
import com.master.model.program.TvUrl;
import com.master.task.Task;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.tvmaster.bll.LocalArea;
import com.master.tvmaster.bll.LocalNetType;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.utils.NetAndAddressSwitcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlayLinkProviderProxy {
    public static final String TAG = "PlayLinkProviderProxy";
    /**
     * Volatile because the daemon task thread writes it and init reads it on the caller's thread.
     */
    private volatile boolean mStartOK;
    private static PlayLinkProviderProxy mPlayLinkProviderProxy;
    /**
     * Path last passed to System.load; stop resets it to empty.
     */
    private String mLibraryPath = "";
    //determine if the c library is stopped
    private boolean mServerStopped = false;
    /**
     * Guards mServerStopped; mLoadLibCondition is signalled by onServerStop and mReplayCondition
     * by start.
     */
    private Lock mLock = new ReentrantLock();
    private Condition mLoadLibCondition = mLock.newCondition();
    private Condition mReplayCondition = mLock.newCondition();
    private final static int WAIT_FOR_INIT_TIMEOUT_SECONDS = 20;
    /**
     * Starts at 1 and notifyLoadLibrary counts it down; once it is zero, init schedules nothing.
     */
    private CountDownLatch mLoadLibraryCount = new CountDownLatch(1);
    /**
     * Nothing in this class sets this back to false, so init schedules the loading task at most
     * once per instance.
     */
    private AtomicBoolean mHasThreadWaitForLoadLibrary = new AtomicBoolean(false);//only one thread at the same time
    /**
     * Counts consecutive empty playlist results in getXmlInputStream; reset to 0 on success or
     * after giving up.
     */
    private int mRetryGetPlaylistCount;

    public PlayLinkProviderProxy() {
        mStartOK = false;
    }

    /**
     * Creates the instance on first use under the class lock; after clear() the next call builds a
     * fresh one.
     */
    public static PlayLinkProviderProxy getInstance() {
        if (mPlayLinkProviderProxy == null) {
            synchronized (PlayLinkProviderProxy.class) {
                if (mPlayLinkProviderProxy == null) {
                    mPlayLinkProviderProxy = new PlayLinkProviderProxy();
                }
            }
        }
        return mPlayLinkProviderProxy;
    }

    /**
     * Returns true when it does nothing. Otherwise it returns mStartOK as read right after
     * scheduling, before the asynchronous task has run, so the value reflects an earlier start, if
     * any.
     */
    public boolean init() {
        boolean result = true;
        if (mLoadLibraryCount.getCount() < 1) {
            Log.e(TAG, "the library has inited,do nothing any more...");
        } else if (!mHasThreadWaitForLoadLibrary.compareAndSet(false, true)) {
            Log.e(TAG, "there is already a thread waiting for this,do nothing any more...");
        } else {
            MasterTaskManager.getInstance().getDaemonTaskManager().scheduleTask(new Task() {

                @Override
                public void execTask() {
                    long curTime = System.currentTimeMillis();
                    TvDebug.print(TAG, "wait for load library...");
                    try {
                        // Ends when notifyLoadLibrary counts down or after 20 seconds; loadLibrary
                        // runs in either case, and also after an interrupt.
                        mLoadLibraryCount.await(WAIT_FOR_INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TvDebug.print(TAG, "wait time = " + (System.currentTimeMillis() - curTime));
                    loadLibrary();
                }
            });
            result = mStartOK;
        }
        return result;
    }

    /**
     * Safe to call repeatedly in effect: countDown on a latch already at zero changes nothing,
     * only the log line differs.
     */
    public synchronized void notifyLoadLibrary() {
        if (mLoadLibraryCount.getCount() <= 0) {
            TvDebug.print(TAG, "it has already been notified before!!!");
        } else {
            TvDebug.print(TAG, "first notify!!!");
        }
        mLoadLibraryCount.countDown();
    }

    /**
     * UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch, for example
     * when no library has been loaded yet.
     */
    public synchronized void stop() {
        try {
            PlayLinkProvider.Stop();
        } catch (Exception e) {
            Log.e(TAG, "stop library,error-->" + e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "stop library error-->" + e.getLocalizedMessage());
        }
        mLibraryPath = "";
    }

    /**
     * Drops only the static reference; callers already holding the old instance keep using it and
     * its state.
     */
    public synchronized void clear() {
        mPlayLinkProviderProxy = null;
    }

    /**
     * Holds mLock so signalAll is allowed, since a Condition may only be signalled by the thread
     * holding its lock.
     */
    private synchronized void start() {
        mLock.lock();
        try {
            mStartOK = PlayLinkProvider.Start();
        } catch (Exception e) {
            Log.e(TAG, "start library,error-->" + e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "start library error-->" + e.getLocalizedMessage());
        }
        // Cleared here so the next reload waits for a fresh On_Close callback.
        mServerStopped = false;
        try {
            mReplayCondition.signalAll();
        } catch (Exception e) {
            Log.e(TAG, "signal mReplayCondition error:" + e.getLocalizedMessage());
        }
        Log.e(TAG, "init play link lib ok:" + mStartOK);
        mLock.unlock();
    }

    /**
     * Takes only mLock, not this object's monitor. That matters because loadLibrary holds the
     * monitor while it awaits mLoadLibCondition; the await releases mLock but not the monitor.
     * true wakes that waiter, while false is only recorded.
     */
    public void onServerStop(boolean statue) {
        mLock.lock();
        Log.e(TAG, "receive server stop,status=" + statue);
        mServerStopped = statue;
        if (mServerStopped) {
            Log.e(TAG, "signal mLoadLibCondition!!!");
            try {
                mLoadLibCondition.signal();
            } catch (Exception e) {
                Log.e(TAG, "condition signal exception--->" + e.getLocalizedMessage());
            }
        }
        mLock.unlock();
    }

    /**
     * Runs on the daemon task. It ends with a start attempt unless a library is already running
     * and no downloaded file exists, in which case the running one is kept and start is skipped.
     */
    private synchronized void loadLibrary() {
        Log.e(TAG, "init library!!!");
        String path1 = PlaylinkParseLibInfoBll.instance().getPath();
        boolean reloadLibrary = false;
        File file = new File(path1);
        boolean lvalid = file.exists();
        if (lvalid) {
            String path = path1;

            TvDebug.print(TAG, "lib path:" + path);
            // A library is running, so this is a reload: stop it, wait up to 20 seconds for the
            // stop callback, then mark it not started.
            if (mStartOK) {
                reloadLibrary = true;
                stop();
                mLock.lock();
                try {
                    // stop() runs before the lock is taken, so the callback may already have
                    // arrived; this check skips a pointless full timeout.
                    if (!mServerStopped) {
                        Log.e(TAG, "block and wait for receiving server stop msg!!!");
                        mLoadLibCondition.await(WAIT_FOR_INIT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "condition wait exception--->" + e.getLocalizedMessage());
                } finally {
                    mLock.unlock();
                }
                mStartOK = false;
            }

            // fall back to the bundled library when the downloaded one is older
            String version = PlaylinkParseLibInfoBll.instance().getLocalVersion();

            try {
                // A null or non-numeric version makes parseInt throw, and the catch below loads
                // the bundled library. For example, "48" loads the bundled one, while "49" loads
                // the downloaded file.
                boolean needLoadDefaultLib = (Integer.parseInt(version) < 49);
                if (needLoadDefaultLib) {
                    Log.e(TAG, "new library version number is older than assets,load library from assets!!!");
                    loadDefaultLibrary();
                } else {
                    // Recorded before loading, so it keeps the path even when System.load fails.
                    mLibraryPath = path;
                    try {
                        System.load(path);
                    } catch (UnsatisfiedLinkError error) {
                        Log.e(TAG, "load libraryPath error:" + error.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "exception occur!!!msg--->" + e.getLocalizedMessage());
                loadDefaultLibrary();
            }
        } else {
            loadDefaultLibrary();
        }
        if (!mStartOK) {
            start();
        }
        // If Start returned false or threw, pause for up to 3 seconds on mReplayCondition before
        // the final check of mStartOK.
        if (!mStartOK) {
            try {
                TvDebug.print(TAG, "block at most 3 seconds  and wait for library start...");
                mLock.lock();
                mReplayCondition.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }
        if (mStartOK) {
            // After a reload, the current channel is replayed only when its current URL matches
            // one of UrlFilter's two m3u8 formats.
            if (reloadLibrary) {
                Channel channel = MasterController.getInstance().getCurrentChannel();
                TvUrl tvurl = channel.getUrl(channel._curIndex);
                if ((UrlFilter.isWasuM3u8FormatUrl(tvurl._srcUrl)) || UrlFilter.isCNTVM3u8FormatUrl(tvurl._srcUrl)) {
                    MasterController.getInstance().play(channel);
                }
            }
            mServerStopped = false;
        }
    }

    //load assets library
    private synchronized void loadDefaultLibrary() {
        // The name is mapped to the platform library file, for example libPlayLinkParser.so on
        // Android. A failure is only logged, so start() then catches the link error and mStartOK
        // stays false.
        Log.e(TAG, "load default library!!!");
        try {
            System.loadLibrary("PlayLinkParser");
        } catch (Exception e) {
            Log.e(TAG, "fail to load default lib!!!");
        } catch (UnsatisfiedLinkError error) {
            Log.e(TAG, "fail to load default lib!!!");
        }
    }

    /**
     * @return 返回主xml文件Inputstream
     */
    public InputStream getXmlInputStream() {
        // Region and network ids come from saved configuration, falling back to values derived
        // from device info when the saved ones are invalid.
        DeviceInfoBLL deviceInfoBLL = new DeviceInfoBLL();
        DeviceInfo deviceInfo = deviceInfoBLL.getDeviceInfo();
        ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
        int regionId = configureXMLBLL.getInt("local_area");
        if (!LocalArea.isValidValue(regionId))//if the save data is invalid,get it by netAndAddressSwitcher.AreaToIndex
        {
            regionId = NetAndAddressSwitcher.AreaToIndex(deviceInfo._area);
        }
        int netId = configureXMLBLL.getInt("local_nettype");
        if (!LocalNetType.isValidValue(netId)) {
            netId = NetAndAddressSwitcher.NetworkToIndex(deviceInfo._networktype);
        }
        // If either id is 0, both become 0; for example, region 5 with network 0 becomes 0 and 0.
        if (regionId == 0 || netId == 0) {
            // fall back to the default region and network
            regionId = 0;
            netId = 0;
        }
        InputStream localInputStream = null;
        long time = System.currentTimeMillis();
        String resultinfo = "";
        // Passed as the XML version when non-empty, otherwise "0" is sent.
        String remoteXmlVersion = ProgramCache.getInstance().getProgramLiveListVersionDao()._remoteXmlVersion;
        try {
            if (remoteXmlVersion != null && !"".equals(remoteXmlVersion)) {
                Log.e(TAG, "get play link, regionId:" + regionId + ",netId:" + netId + ",remoteXmlVersion:" + remoteXmlVersion);
                resultinfo = PlayLinkProvider.Get_PlayLink_List(regionId, netId, remoteXmlVersion);
            } else {
                Log.e(TAG, "get play link, regionId:" + regionId + ",netId:" + netId + ",remoteXmlVersion:0");
                resultinfo = PlayLinkProvider.Get_PlayLink_List(regionId, netId, "0");
            }
        } catch (Exception e) {
            Log.e(TAG, "Get_PlayLink_List error-->" + e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError error) {
            Log.e(TAG, "Get_PlayLink_List error-->" + error.getLocalizedMessage());
        }
        if (resultinfo != null && !"".equals(resultinfo)) {
            try {
                localInputStream = new ByteArrayInputStream(resultinfo.getBytes("UTF-8"));
                mRetryGetPlaylistCount = 0;
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "get xml inputstream fail!!!");
                Log.e(TAG, e.getMessage());
            }
        } else {
            // An empty or failed result retries by recursion. The first empty result sets the
            // count to 1 and recurses, and the second sets it to 2 and recurses. The third sets 3,
            // resets it to 0 and returns null up the chain, so there are at most three native
            // calls.
            mRetryGetPlaylistCount++;
            if (mRetryGetPlaylistCount <= 2) {
                Log.e(TAG, "retry get xml inputstream, retry count = " + mRetryGetPlaylistCount);
                localInputStream = getXmlInputStream();
            } else {
                mRetryGetPlaylistCount = 0;
            }
        }
        Log.e(TAG, "get play link list cost time:" + (System.currentTimeMillis() - time));
        return localInputStream;
    }

    /**
     * Returns srcUrl unchanged when the native call throws or is not linked. Being synchronized,
     * it also excludes loadLibrary, start and stop on this instance.
     */
    public synchronized String getUrlLink(String srcUrl) {
        String url = srcUrl;
        try {
            url = PlayLinkProvider.Preprocess(srcUrl);
        } catch (Exception e) {
            Log.e(TAG, "preprocess url error-->" + e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "preprocess url error-->" + e.getLocalizedMessage());
        }
        return url;
    }

    public String getVersion() {
        // Returned when the native library is unavailable or the call throws.
        String version = "unknown";
        try {
            version = PlayLinkProvider.Version();
        } catch (Exception e) {
            Log.e(TAG, "getVersion error-->" + e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "getVersion error-->" + e.getLocalizedMessage());
        }
        return version;
    }

}
