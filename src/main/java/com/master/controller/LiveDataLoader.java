/*
 * Loads the custom channel list, then the program schedule. The list comes from a configured USB
 * path, else from the app files directory, else from each mounted device path parsed out of mount
 * output; the text list is always tried before the XML list, and a list found on a device is first
 * copied into the files directory and parsed from there. The schedule is loaded afterwards on the
 * daemon task manager, from the network stream or a cached file, and completion is reported
 * through _dataUICallback. SingletonContext must already hold a Context.
 */
package com.master.controller;

import android.content.Context;
import android.util.Log;

import com.master.context.SingletonContext;
import com.master.master.memcache.ProgramCache;
import com.master.master.service.MasterTaskManager;
import com.master.model.configure.DeviceInfo;
import com.master.model.configure.TvDebug;
import com.master.parser.CustomListParser;
import com.master.parser.ProgramXmlParser;
import com.master.task.Task;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.DeviceInfoBLL;
import com.master.tvmaster.bll.LocalArea;
import com.master.tvmaster.bll.LocalNetType;
import com.master.utils.FileHelper;
import com.master.utils.NetAndAddressSwitcher;
import com.garveren.module.PlayLinkProviderProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveDataLoader  {

	private static final String TAG = "LiveDataLoader";
	/**
	 * Same names as in ConstantsName; they are both the exact name searched for on a device and
	 * the name of the copy in the files directory.
	 */
	private String _customLiveName = "tvlist.xml";
	private String _customLiveNameTxt = "tvlist.txt";
	/**
	 * Starts as a no-op callback so the daemon task can call it before any UI registers.
	 */
	public ControllerToUICallback _dataUICallback = new NullDataUICallback();

	/**
	 * A null argument is ignored, so this setter never replaces the callback with null.
	 */
	public void setDataUICallback(ControllerToUICallback dataUICallback) {

		if (dataUICallback != null)
			_dataUICallback = dataUICallback;
	}

	/**
	 * The channel list is loaded on the calling thread before this returns, while the schedule
	 * load is only queued and finishes later.
	 */
	public void loadData() {
		

		String path = new ConfigureXMLBLL().getString("usb_path");

		TvDebug.print(TAG, "loadData:usb path:" + path);
		// The three branches exclude each other: once a USB path is configured, the files
		// directory and the mount scan are not looked at.
		if (!path.equals("")) {
			// 拷贝U盘直播源列表到data/data目录下
			copyAndLoadCustomLive(path);

		} else if (isCustomListFileExistInDataDirectory()) {

			TvDebug.print(TAG, "isCustomListFileExistInDataDirectory()===>true");

			// The XML list is parsed only when the text list load returns false.
			if (!loadCustomLiveTxt())
				loadCustomLive();

		} else {

			TvDebug.print(TAG, "isCustomListFileExistInDataDirectory()===>false");

			try {
				// An IOException from running mount ends only the scan; the schedule task below is
				// still queued.
				ArrayList<String> devicePaths = browseDevicePaths();
				for (String devicePath : devicePaths) {

					TvDebug.print(TAG, "devicePath()===>" + devicePath);

					// Every visible directory is handled in turn, each copying to the same
					// destination names and triggering its own load.
					if (!new File(devicePath).isHidden()
							&& new File(devicePath).isDirectory()) {
						copyAndLoadCustomLive(devicePath + "/");
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Runs on the daemon thread, so onLiveDataReadCompletion fires on that thread, after
		// loadData has returned, whether or not any stream was loaded.
		MasterTaskManager.getInstance().getDaemonTaskManager().scheduleTask(new Task(){

			@Override
			public void execTask() {

				//从服务器取节目单
				ProgramXmlParser parser = new ProgramXmlParser(ProgramCache.getInstance().getProgramScheduleDao());
				InputStream is = PlayLinkProviderProxy.getInstance().getXmlInputStream();
				// A null stream means the network fetch gave nothing, so the cached schedule file
				// is used instead.
				if (is != null) {
					parser.load(is);

				}else {

					//取节目单失败则取本地缓存的节目单
					onGetNullXmlInputStream(parser);

				}
				_dataUICallback.onLiveDataReadCompletion();
			}
		});
	}

	/**
	 * Builds the cached schedule name from area and network indexes: configured values are used
	 * when valid, otherwise they are derived from DeviceInfo. If either index is 0 both become 0,
	 * so area 3 with network 0 gives "YinData_0_0". The file is read from the cache directory of
	 * the SingletonContext context.
	 */
	private void onGetNullXmlInputStream(ProgramXmlParser programXmlParser) {
		InputStream is = null;

		DeviceInfo di = new DeviceInfoBLL().getDeviceInfo();
		ConfigureXMLBLL conf = new ConfigureXMLBLL();
		int area = conf.getInt("local_area");
		int network = conf.getInt("local_nettype");

		if (!LocalArea.isValidValue(area)) {
			area = NetAndAddressSwitcher.AreaToIndex(di._area);
		}

		if (!LocalNetType.isValidValue(network)) {
			network = NetAndAddressSwitcher.NetworkToIndex(di._networktype);
		}

		if (area == 0 || network == 0)
			area = network = 0;

		String filename = "YinData_" + area + "_" + network;

		try {
			Context context = SingletonContext.getActivityContext();
			File file = new File(context.getCacheDir(), filename);
			is = new FileInputStream(file);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "open cached files err!");
		}

		programXmlParser.load(is);
	}


	/**
	 * Two passes, text then XML. In each, a list named exactly like the target directly inside
	 * usbPath is copied and the copy is parsed only if the copy succeeded; when none is found, the
	 * copy already in the files directory is parsed. A failed text copy falls through to the XML
	 * pass, while a failed XML copy loads nothing.
	 */
	public void copyAndLoadCustomLive(String usbPath) {
		// load live source
		boolean hasLoadedTxtFile = false;
		String path = getCustomListPath(usbPath, _customLiveNameTxt);

		Log.e(TAG, "copyAndLoadCustomLive:paht:" + path);

		if (!"".equals(path) && path != null) {// 找到列表文件则先拷贝
			if (copycustomLiveTXT(path))
				hasLoadedTxtFile = loadCustomLiveTxt();
		} else {// 未找到列表文件
			// 直接加载本地列表
			hasLoadedTxtFile = loadCustomLiveTxt();
		}
		if (!hasLoadedTxtFile) {
			path = getCustomListPath(usbPath, _customLiveName);
			if (!"".equals(path) && path != null) // 找到列表文件则先拷贝
			{
				if (copycustomLive(path))
					loadCustomLive();
			} else {
				// 未找到列表文件
				// 直接加载本地列表
				loadCustomLive();
			}

		}
	}

	/**
	 * Returns nothing, so a failed XML parse cannot be detected here.
	 */
	private void loadCustomLive() {
		CustomListParser customListParser = new CustomListParser();
		customListParser.load(SingletonContext.getActivityContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + _customLiveName);
	}
	/**
	 * Its result decides whether the XML fallback runs.
	 */
	private boolean loadCustomLiveTxt() {

		CustomListParser customListParser = new CustomListParser();
		return customListParser.loadTxt(SingletonContext.getActivityContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + _customLiveNameTxt);
	}

	private boolean copycustomLive(String path) {
		TvDebug.print(TAG, "copycustomLive:" + path);

		FileHelper fileHelper = new FileHelper();
		return fileHelper
				.copyFile(
						path,
						SingletonContext.getActivityContext().getFilesDir()
								.getAbsolutePath()
								+ "/" + _customLiveName);
	}
	private boolean copycustomLiveTXT(String path) {
		TvDebug.print(TAG, "copycustomLive:" + path);

		FileHelper fileHelper = new FileHelper();
		return fileHelper
				.copyFile(
						path,
						SingletonContext.getActivityContext().getFilesDir()
								.getAbsolutePath()
								+ "/" + _customLiveNameTxt);
	}

	/**
	 * True when either the text or the XML copy exists in the files directory; readability is not
	 * checked.
	 */
	private boolean isCustomListFileExistInDataDirectory() {
		String destFilePath = SingletonContext.getActivityContext()
				.getFilesDir().getAbsolutePath()
				+ "/" + _customLiveNameTxt;

		if (!new File(destFilePath).exists()) {
			destFilePath = SingletonContext.getActivityContext().getFilesDir()
					.getAbsolutePath()
					+ "/" + _customLiveName;
			if (!new File(destFilePath).exists()) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Runs the mount command and passes each output line through matchRegularDevice, keeping the
	 * trimmed non-empty results in output order. A non-zero exit status is only printed, and the
	 * paths gathered are still returned. The finally block destroys the process and closes its
	 * streams even if reading throws.
	 */
	public ArrayList<String> browseDevicePaths() throws IOException {
		ArrayList<String> ret = new ArrayList<String>();
		String line;
		String devicePath;
		InputStream inputstream;
		InputStreamReader inputstreamreader;
		BufferedReader bufferedreader = null;

		Process proc = Runtime.getRuntime().exec("mount");

		try {

		inputstream = proc.getInputStream();
		inputstreamreader = new InputStreamReader(inputstream);
		bufferedreader = new BufferedReader(inputstreamreader);

		line = "";
		StringBuilder sb = new StringBuilder(line);

		while ((line = bufferedreader.readLine()) != null) {

			devicePath = matchRegularDevice(line);
			if (!"".equals(devicePath))
				ret.add(devicePath.trim());
		}

		try {

			if (proc.waitFor() != 0) {
				System.err.println("exit value = " + proc.exitValue());
			}

		}catch (InterruptedException e) {

			System.err.println(e);

		}
		} finally {
			proc.destroy();
			if (bufferedreader != null)
				bufferedreader.close();
			proc.getErrorStream().close();
			proc.getOutputStream().close();
		}
		return ret;
	}

	/**
	 * Lines starting with "/dev/block/vold/" first take the first whitespace-bounded token that
	 * begins with "/", so "/dev/block/vold/8:1 /mnt/usb/sda1 vfat rw" gives " /mnt/usb/sda1 ".
	 * Every other line, or a vold line with no such token, tries the second pattern. Because .* is
	 * greedy, that match runs from the first space to the last token containing usb or sdcard,
	 * needs a space after it, and can cover several fields. The caller trims the surrounding
	 * spaces; "" means no match.
	 */
	private String matchRegularDevice(String input) {

		if (input.startsWith("/dev/block/vold/")){
			String regEx = "\\s+/[^ ]*\\s+";

			Pattern p = Pattern.compile(regEx);
			Matcher matcher = p.matcher(input);
			boolean find = matcher.find();

			// This pattern has no capturing groups, so groupCount is 0 and only find decides.
			if (find && matcher.groupCount() == 0)
				return matcher.group();
		}

		String regEx = " .*(usb|sdcard)[^ ]* ";
		Pattern p = Pattern.compile(regEx);
		Matcher matcher = p.matcher(input);
		boolean find = matcher.find();

		// 该正则含有一个分组，匹配成功即返回整段匹配
		if (find)
			return matcher.group();

		return "";
	}

	/**
	 * Looks only at the direct children of dir and skips directories with no dot in their name.
	 * Names are compared exactly, case included. Returns the absolute path of the first match, or
	 * "" when dir is empty, cannot be listed or holds no match.
	 */
	public String getCustomListPath(String dir, String filename) {
		File srcDir = new File(dir);
		File[] listFiles = srcDir.listFiles();
		String fileAbsolutePath = "";
		if (listFiles == null || dir.equals("")) {
			TvDebug.print(TAG, "file is null ");
		} else {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isDirectory() && !listFiles[i].getName().contains(".")) {
					continue;
				}
				String fileName = listFiles[i].getName();
				fileAbsolutePath = listFiles[i].getAbsolutePath();
				if (fileName.equals(filename)) {
					TvDebug.print(TAG, "find success file paht: " + fileAbsolutePath);
					return fileAbsolutePath;
				}
			}
		}
		return "";
	}

}
