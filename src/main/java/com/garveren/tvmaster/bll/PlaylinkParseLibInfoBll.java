/*
 * Tracks the local and remote versions of the PlayLink parser native library and decides whether
 * an update should be requested. The local version and file name live in ConfigureXMLBLL under
 * "playlink_lib_version" and "playlink_lib_filename", falling back to the bundled version 42 and
 * "libPlayLinkParser.so". The remote version is parsed from a server file name by setRemoteVersion
 * and held only in memory. isUpdate compares the two numerically and answers true at most once per
 * instance, until clear() drops the shared instance and instance() builds a fresh one.
 */
package com.garveren.tvmaster.bll;

import android.content.Context;
import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.model.configure.TvDebug;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylinkParseLibInfoBll {
    private static final String TAG="PlaylinkParseLibInfoBll";
    private ConfigureXMLBLL bll;
    /**
     * Kept as a numeric string starting at -1, so isUpdate stays false until setRemoteVersion
     * accepts a file name.
     */
    private String mRemoteVersion=String.valueOf(INVALID_VERSION_NUMBER);
    private String mUpdateUrl="";

    private static final String SO_LIBRALY_VERNAME_PATTERN="^libPlayLinkParser(?:.*)?\\.so\\.([0-9]+)$";
    private static PlaylinkParseLibInfoBll mInstance=null;
    public static final  int INVALID_VERSION_NUMBER=-1;
    public static final int ASSETS_LIBRARY_VERSION_NUMBER=42;

    /**
     * Set by the first isUpdate call that finds a newer remote version; every later call on this
     * instance then returns false.
     */
    private AtomicBoolean mUpdateForOneCase =new AtomicBoolean(false);

    private PlaylinkParseLibInfoBll(){
        bll=new ConfigureXMLBLL();
    }
    public synchronized static PlaylinkParseLibInfoBll instance(){
        if(mInstance==null){
            mInstance=new PlaylinkParseLibInfoBll();
        }
        return  mInstance;
    }
    public boolean isUpdate(){
        String localVersion=getLocalVersion();
        TvDebug.print(TAG,"localVersion="+localVersion+",remoteVersion="+mRemoteVersion);
        int ver = INVALID_VERSION_NUMBER;
        int remoteVersion=INVALID_VERSION_NUMBER;
        try {
            // If either string is not an int, both fall back to -1, and -1 < -1 is false, so a bad
            // version never triggers an update. Example: local "42" and remote "45" give true on
            // the first call.
            ver = Integer.parseInt(localVersion);
            remoteVersion = Integer.parseInt(mRemoteVersion);
        } catch (Exception e) {
            ver=INVALID_VERSION_NUMBER;
            remoteVersion=INVALID_VERSION_NUMBER;
        }

        boolean isupdate = ver < remoteVersion;

        synchronized (this){
            if(isupdate && !mUpdateForOneCase.compareAndSet(false,true)){//只能请求一次解析库更新
                isupdate=false;
            }
        }
        return isupdate;
    }
    public String getRemoteVersion(){
        return mRemoteVersion;
    }
    public String getLocalVersion(){
        String localVersion= bll.getString("playlink_lib_version");
        if(localVersion==null ||"".equals(localVersion)){
            localVersion=String.valueOf(ASSETS_LIBRARY_VERSION_NUMBER);
        }
        return  localVersion;
    }
    public String getPath(){
        Context cxt= SingletonContext.getActivityContext();
        return   cxt.getFilesDir().getAbsolutePath()+File.separator+getFilename();
    }
    public String getFilename(){
        String fname= bll.getString("playlink_lib_filename");
        if(fname ==null || "".equals(fname)){
            fname="libPlayLinkParser.so";
        }
        return  fname;
    }
    public boolean setLocalVersion(String vername){
        boolean success=false;
        if(vername!=null && !"".equals(vername)){
            try {
                // Parsed only to reject non-numeric input such as "abc", which logs and returns
                // false; null or empty input returns false without logging.
                Integer.parseInt(vername);
                success=bll.setString("playlink_lib_version", vername);
            }catch (Exception e){
                Log.e(TAG,"save version fail,version must be a number!!!!");
            }
        }
        return  success;
    }
    public boolean setFilename(String filename){
        return bll.setString("playlink_lib_filename",filename);
    }
    /*
    * 远程解析库的文件名必须按照模式"^libPlayLinkParser(?:.*)?\\.so\\.([0-9]+)$"
    * 即 必须以libPlayLinkParser开头，以.so.数字结尾
    * */
    public void setRemoteVersion( String remoteFileName){
        // Example: "libPlayLinkParser_arm.so.45" yields 45; a name without the ".so.<digits>"
        // tail, or with digits beyond int range, yields -1 and is ignored.
        int newRemoteVersion=parseLibraryVername(remoteFileName);
        if(newRemoteVersion==INVALID_VERSION_NUMBER){
            Log.e(TAG,"invalid remote version name,the format must be "+SO_LIBRALY_VERNAME_PATTERN);
            return;
        }
        try {
            int currentRemoteVersionNumber=Integer.parseInt(mRemoteVersion);
            // Only increases are accepted: offering 45 when 45 or 50 is already held leaves the
            // value unchanged.
            if(currentRemoteVersionNumber>= newRemoteVersion){
                Log.e(TAG, "the remote version is older than current remote version!!!");
                return;
            }
        }catch (Exception e){
        }


        mRemoteVersion=String.valueOf(newRemoteVersion);
    }
    private int parseLibraryVername(String filename){
        int ret=INVALID_VERSION_NUMBER;
        if(filename==null || "".equals(filename)){
            return ret;
        }
        String pattern=SO_LIBRALY_VERNAME_PATTERN;
        Pattern regex=Pattern.compile(pattern);
        Matcher matcher=regex.matcher(filename);
        boolean find=matcher.find();
        if(find && matcher.groupCount()==1){
           String group= matcher.group(1);
            try {
                int matchVer=Integer.parseInt(group);
                ret=matchVer;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return  ret;
    }
    public synchronized String getUpdateUrl(){
        return mUpdateUrl;
    }
    public synchronized void setUpdateUrl(String updateUrl){
        this.mUpdateUrl = updateUrl;
    }

    public void clear(){
        // Only the static reference is dropped; the next instance() call builds a new object with
        // the remote version back at -1 and the once-only flag reset.
        mInstance=null;
    }
}
