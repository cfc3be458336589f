/*
 * Loads live channel data at startup. It first looks for a custom channel list, txt preferred over
 * XML, in three places: a configured USB path, copies already in the app's files directory, or
 * mounted devices read from `mount`. Then it fills the program cache from 10moons.xml if the cache
 * is empty. After that it schedules a daemon task that reloads from the play-link provider's
 * stream, or from a cached file named by area and network type. onLiveDataReadCompletion is called
 * after each of the two program loads.
 */
package com.garveren.controller;

import android.util.Log;

import com.garveren.constants.ConstantsName;
import com.garveren.context.SingletonContext;
import com.garveren.master.dal.ProgramScheduleDao;
import com.garveren.master.memcache.ProgramCache;
import com.garveren.master.service.MasterTaskManager;
import com.garveren.model.configure.DeviceInfo;
import com.garveren.model.configure.TvDebug;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.parser.CustomListParser;
import com.garveren.parser.ProgramXmlParser;
import com.garveren.task.Task;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.DeviceInfoBLL;
import com.garveren.tvmaster.bll.LocalArea;
import com.garveren.tvmaster.bll.LocalNetType;
import com.garveren.utils.FileHelper;
import com.garveren.utils.NetAndAddressSwitcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveDataLoader {
	private static final String TAG = "LiveDataLoader";
	/**
	 * Starts as the no-op NullDataUICallback and never becomes null, because setDataUICallback
	 * ignores null. This lets the completion calls skip null checks.
	 */
	public ControllerToUICallback _dataUICallback = new NullDataUICallback();
	private static final String _xmlName = ConstantsName._xmlFileName;
	private String _customLiveName = ConstantsName._customXmlFileName;
    private String _customLiveNameTxt = ConstantsName._customTxtFileName;
	
	public void setDataUICallback(ControllerToUICallback callback){
		if(callback==null){
			return;
		}
		_dataUICallback = callback;
	}
	
	/**
	 * Custom lists are handled before the program XML. Only the first branch that applies runs:
	 * configured USB path, then the files-directory copy, then scanning mounts.
	 */
	public void loadData() {
		//-----------------------1.检测usb里自定义文件------------------------------------
		ConfigureXMLBLL xmlbll = new ConfigureXMLBLL();
		String usbPath = xmlbll.getString("usb_path");
		TvDebug.print(TAG, "loadData:usb path:" + usbPath);
		// A non-empty "usb_path" setting means a USB insert was recorded. Files are copied from
		// that path and then loaded.
		if(!usbPath.equals("")){//系统上报usb插入事件
		    copyAndLoadCustomLive(usbPath);
		}else if(isCustomListFileExistInDataDirectory()){//系统没有上报usb插入事件
		    TvDebug.print(TAG, "isCustomListFileExistInDataDirectory()===>true");
		    // The XML list is parsed only when the txt list fails to load.
		    if(!loadCustomLiveTxt()){
		        loadCustomLive();
		    }		    
		}else{//系统没有上报usb插入事件，且在data分区没有自定义文件
		    TvDebug.print(TAG, "isCustomListFileExistInDataDirectory()===>false");
            ArrayList<String> devicePaths;
            try {
                // Each non-hidden directory found in `mount` output is searched in turn. A later
                // device's list is copied over the earlier one in the files directory.
                devicePaths = browseDevicePaths();
                for(String devicePath :  devicePaths){
                    TvDebug.print(TAG, "devicePath()===>" + devicePath);
                    if (new File(devicePath).isHidden()) {  
                           continue;
                    }
                    if(new File(devicePath).isDirectory()){
                        copyAndLoadCustomLive(devicePath + "/");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }          
		}		
		
		// -----------------------2.加载 10moons.xml-------------------------
		ProgramScheduleDao procmd = ProgramCache.getInstance().getProgramScheduleDao() ;
		ProgramXmlParser xml = new ProgramXmlParser(procmd);
		// The local 10moons.xml is parsed only when no program categories are cached yet, so a
		// repeat call keeps the existing data.
		if(procmd._programServer._programCategorys.size()<=0){
			xml.load(_xmlName);
			_dataUICallback.onLiveDataReadCompletion();
		}
		// The provider reload runs on the daemon task manager's thread. The UI therefore receives
		// onLiveDataReadCompletion a second time, asynchronously, after loadData has returned.
		MasterTaskManager.getInstance().getDaemonTaskManager().scheduleTask(new Task(){

			@Override
			public void execTask() {	
				ProgramScheduleDao prgcdao = ProgramCache.getInstance().getProgramScheduleDao(); 
				ProgramXmlParser parser = new ProgramXmlParser(prgcdao);
				
				InputStream is = PlayLinkProviderProxy.getInstance().getXmlInputStream(); 
				if (is != null) {
					parser.load(is);
				} else {
					onGetNullXmlInputStream(parser);
				}
				
				_dataUICallback.onLiveDataReadCompletion();		
			}
			
		});
	}

	/**
	 * Fallback when the provider gives no stream. It opens a cache file from the app cache
	 * directory whose name encodes area and network type, and parses it.
	 */
	private void onGetNullXmlInputStream(ProgramXmlParser parser) {
		DeviceInfo info = new DeviceInfoBLL().getDeviceInfo();
		ConfigureXMLBLL configure = new ConfigureXMLBLL();
		
		int area;
		int configuredArea = configure.getInt("local_area");
		// A valid "local_area" setting overrides the area derived from device info. The same rule
		// applies to the network type below.
		if (LocalArea.isValidValue(configuredArea)) {
			area = configuredArea;
		} else {
			area = NetAndAddressSwitcher.AreaToIndex(info._area);	
		}
		
		int nettype;
		int configuredNettype = configure.getInt("local_nettype");
		if (LocalNetType.isValidValue(configuredNettype)) {
			nettype = configuredNettype;
		} else {
			nettype = NetAndAddressSwitcher.NetworkToIndex(info._networktype);
		}
		
		// If either index is 0, both become 0. For example, area 3 and nettype 2 open
		// "YinData_3_2", while area 0 and nettype 5 open "YinData_0_0".
		if (area == 0 || nettype == 0) {
			area = 0;
			nettype = 0;
		}
		String programDataName = "YinData_" + area + "_" + nettype;
		InputStream cacheStream = null;
		try {
			File file = new File(SingletonContext.getActivityContext().getCacheDir(), programDataName);
			cacheStream = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "open cached files err!");
		}
		// If the file could not be opened, cacheStream is still null and is passed to the parser
		// as null.
		parser.load(cacheStream);
	}
	
	/**
	 * 如果存在，拷贝和加载usb里的自定义文件
	 */
	public void copyAndLoadCustomLive(String usbPath){
	    //------------------------------加载自定义txt---------------------------------------------
        boolean isLoad =false;
        // The txt list comes first. If no txt is found under usbPath, the copy already in the
        // files directory is loaded instead. If one is found, it is loaded only when the copy
        // succeeds.
        String path = getCustomListPath(usbPath, _customLiveNameTxt);
        Log.e(TAG, "copyAndLoadCustomLive:paht:"+path);
        if("".equals(path)|| path==null){
            isLoad = loadCustomLiveTxt();
        }else{
            if(copycustomLiveTXT(path)){
                isLoad = loadCustomLiveTxt();
            }
        }

        //------------------------------加载自定义xml---------------------------------------------
        if(!isLoad){
            path = getCustomListPath(usbPath, _customLiveName);
            if ("".equals(path) || path == null) {//文件不存在
                loadCustomLive();
            } else {//文件存在
                if (copycustomLive(path)) {
                    loadCustomLive();
                }
            }
        }
	}
	
	/**
     * 加载自定义文件
     */
    private void loadCustomLive() {
        CustomListParser xml = new CustomListParser();
        // Custom lists are always read from the app's files directory. The copy methods below
        // write to those same paths.
        String path = SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveName;
        xml.load(path);
    }
    
	/**
     * 加载自定义txt文件
     */
    private boolean loadCustomLiveTxt() {
        CustomListParser xml = new CustomListParser();
        String path = SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveNameTxt;
        return xml.loadTxt(path);
    }
    
    /**
     * 拷贝自定义文件
     */
    private boolean copycustomLive(String path) {
        TvDebug.print(TAG, "copycustomLive:" + path );
        return new FileHelper().copyFile(path,SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveName);        
    }
    
    /**
     * 拷贝自定义txt文件
     */
    private boolean copycustomLiveTXT(String path) {
        TvDebug.print(TAG, "copycustomLive:" + path );
        return new FileHelper().copyFile(path,SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveNameTxt);        
    }

    /**
     * Returns true if either the txt or the XML list exists in the files directory. The txt list
     * is checked first.
     */
    private boolean isCustomListFileExistInDataDirectory(){
        boolean flag = true;
        String path = SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveNameTxt;
        File file = new File(path);
        flag = file.exists();
        if(!flag){
            path = SingletonContext.getActivityContext().getFilesDir().getAbsolutePath() +"/"+ _customLiveName;
            file = new File(path);
            flag = file.exists();
        }
        return flag;
    }
 
    /**
     * 查看所有挂在的设备
     * 
     * @return
     * @throws IOException
     */
    public ArrayList<String> browseDevicePaths() throws IOException {
        ArrayList<String> result = new ArrayList<String>();

        Process proc = Runtime.getRuntime().exec("mount"); // start the
                                                           // external
                                                           // command

        // Consume all the output and handle it somehow.
        InputStream inputstream = proc.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

        String line = "";
        StringBuilder sb = new StringBuilder(line);

        try {
            while ((line = bufferedreader.readLine()) != null) {
                String devicePath = matchRegularDevice(line);
                if (!"".equals(devicePath)) {
                    result.add(devicePath.trim());

                }
            }
        } finally {
            bufferedreader.close();
        }

        try {
            if (proc.waitFor() != 0) {
                System.err.println("exit value = " + proc.exitValue());
            }
        } catch (InterruptedException e) {
            System.err.println(e);
        }
        return result;

    }

    /**
     * Lines from /dev/block/vold/ take the first whitespace-bounded token that starts with "/".
     * For example, "/dev/block/vold/sda1 /mnt/usb/sda1 vfat rw" gives " /mnt/usb/sda1 ". Lines
     * with no such token fall through to the usb/sdcard pattern below.
     */
    private String matchRegularDevice(String str) {
        if (str.startsWith("/dev/block/vold/")) {
            String REGEX = "\\s+/[^ ]*\\s+";
            Pattern p = Pattern.compile(REGEX);
            Matcher m = p.matcher(str);
            boolean matchFound = m.find();
            // groupCount() is always 0 because neither pattern has capturing groups, so the result
            // of find decides.
            if (matchFound && m.groupCount() == 0)
                return m.group();
        }

        // Greedy from the first space up to the last "usb" or "sdcard" token that is followed by a
        // space. For "tmpfs /mnt/sdcard tmpfs rw" it returns " /mnt/sdcard ". A line with no match
        // returns "".
        String REGEX = " .*(?:usb|sdcard)[^ ]* ";
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(str);
        boolean matchFound = m.find();
        if (matchFound && m.groupCount() == 0)
            return m.group();
        else {
            return "";
        }
    }

    /**
     * Depth-first search under path for a file named fName, returning the first match in listFiles
     * order. It returns "" when nothing matches or the directory cannot be listed.
     */
    public String getCustomListPath(String path, String fName) {
        String filePath = "";
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null || path.equals("")) {
            TvDebug.print(TAG, "file is null ");
            return "";
        }

        for (int i = 0; i < files.length; i++) {
            // A directory whose name contains a dot is not descended into. It is compared by name
            // like a file instead.
            if (files[i].isDirectory() && !files[i].getName().contains(".")) {
                filePath = getCustomListPath(files[i].getAbsolutePath(), fName);
                if (!filePath.equals("")) {
                    TvDebug.print(TAG, "find success file paht: " + filePath);
                    return filePath;
                }
            } else {
                String fileName = files[i].getName();
                String dirPath = files[i].getAbsolutePath();
                if (fileName.equals(fName)) {
                    filePath = files[i].getAbsolutePath();
                    TvDebug.print(TAG, "find success file paht: " + filePath);
                    return filePath;
                }
            }

        }
        return "";
    }
}
