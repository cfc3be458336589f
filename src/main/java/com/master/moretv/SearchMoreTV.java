/*
 * Runs MoreTV requests (login, search, history, collections and category lookups) on short-lived
 * background threads and posts each outcome to the caller's Handler. Each message uses `what` 2
 * for failure, 1 with a RequestResultInfo for query results, or 3 with a LoginResultInfo for a
 * successful login. Login stores the user id and token in static fields, which
 * getClassificationByPositon and the `nflag` 1 path of startMoreTV read later. Each query
 * overwrites the shared requestResultInfo field, so startMoreTV resolves movie names against
 * whichever query finished last. The login identity is the device MAC, read from eth0's sysfs file
 * or else taken from the first non-loopback IPv4 interface.
 */
package com.master.moretv;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.master.model.configure.TvDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SearchMoreTV {
	private Context ctx;
	public MoreTVManager moreTVManager;
	private RequestResultInfo requestResultInfo;
	protected final static String TAG = "SearchMoreTV";
	/**
	 * Static, so every instance sees the id and token from the most recent login thread, even one
	 * that timed out.
	 */
	public static String muserId;
	public static String mtoken;
	/**
	 * After login this holds the uppercase MAC with its colons removed.
	 */
	private static String mac = null;

	public SearchMoreTV(Context context) {
		this.ctx = context;
		moreTVManager = new MoreTVManager();
	}

	public String getMuserId() {
		return muserId;
	}

	public String getMtoken() {
		return mtoken;
	}

	/**
	 * Sends `what` 2 when no MAC is found, when the login result is null or timed out, or when the
	 * user id or token is empty; otherwise it sends 3 with the result as `obj`.
	 */
	public void login(final Handler mHandler) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		new Thread() {
			public void run() {
				Looper.prepare();
				mac = getMyMacAddress();
				// The sysfs read returns null when the file is missing, so the interface lookup is
				// tried next.
				if (mac == null || mac.equals("")) {
					mac = getLocalMacAddress();
				}
				if (mac == null) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
					return;
				}
				// For example, "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E" before it is passed to
				// Login.
				mac = mac.replaceAll(":", "");
				TvDebug.print(TAG, "mac==" + mac);

				LoginResultInfo loginResultInfo;
				// This local instance shadows the field, so login always uses a fresh manager.
				MoreTVManager moreTVManager = new MoreTVManager();
				loginResultInfo = moreTVManager.Login(mac, null, null, null, null, null);
				if (loginResultInfo != null) {
					if (loginResultInfo.getTimeOut()) {
					}
					TvDebug.print(TAG, "get ##################status====" + loginResultInfo.getStatus());
					muserId = loginResultInfo.getUserId();
					TvDebug.print(TAG, "get ##################userId====" + loginResultInfo.getUserId());
					mtoken = loginResultInfo.getToken();
					TvDebug.print(TAG, "get ##################token====" + (loginResultInfo.getToken() != null ? "***" : null));
					TvDebug.print(TAG, "==============#####===============");
				}

				// The static id and token are already overwritten at this point, even when the
				// timeout check below reports failure.
				if (loginResultInfo == null || loginResultInfo.getTimeOut() || muserId.equals("") || mtoken.equals("")) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 3;
					m.obj = loginResultInfo;
					mHandler.sendMessage(m);
				}
				// The looper is quit first, so Looper.loop() returns at once and the thread ends
				// after the result message is sent.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Compares the default-charset byte count with the char count, so any non-ASCII character
	 * counts. Under UTF-8, "abc" gives 3 bytes for 3 chars and returns false, while "中文" gives 6
	 * bytes for 2 chars and returns true.
	 */
	private boolean hasChinese(String text) {
		boolean has = false;
		if (text.getBytes().length != text.length()) {
			has = true;
		}
		return has;
	}

	/**
	 * Builds one Movie per map entry, keyed by title and using item_icon1, in the map's insertion
	 * order. The list is capped at 30: the 31st entry raises count to 31 and returns before it is
	 * added. Null or empty input gives an empty list.
	 */
	public ArrayList<Movie> getMovieArrayList(RequestResultInfo requestResultInfo) {
		ArrayList<Movie> searchDataLists = new ArrayList<Movie>();
		Movie movie;

		MediaInfo mediaInfo;
		if (requestResultInfo != null) {
			int count = 0;
			LinkedHashMap<String, MediaInfo> result = requestResultInfo.getMediaInfos();

			if (result != null && result.size() != 0) {
				Iterator iter = (Iterator) result.keySet().iterator();
				Object key;
				while (iter.hasNext()) {
					key = iter.next();
					mediaInfo = requestResultInfo.getMediaInfos().get(key.toString());
					movie = new Movie(mediaInfo.getItem_icon1(), key.toString());
					count++;
					if (count > 30) {
						return searchDataLists;
					}
					searchDataLists.add(movie);
				}
			}
		}
		return searchDataLists;
	}

	/**
	 * With `nflag` 2, only the link data is passed; with 1, the stored user id and token are
	 * added. Any other flag, an unknown name or no prior query does nothing.
	 */
	public void startMoreTV(int nflag, String movieName) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		if (requestResultInfo != null) {
			MediaInfo mediaInfo;
			// A fresh local manager is used for the launch, not the field.
			MoreTVManager moreTVManager = new MoreTVManager();
			mediaInfo = requestResultInfo.getMediaInfos().get(movieName);
			if (mediaInfo != null) {
				if (nflag == 2) {
					moreTVManager.startMoreTV2(ctx, mediaInfo.getLink_data(), 0);
				} else if (nflag == 1) {
					moreTVManager.startMoreTV(ctx, muserId, mtoken, mediaInfo.getLink_data(), 0);
				}
			}
		}
	}

	// 搜索影片：含中文用全文搜索，否则按关键字搜索
	public void GoToSearch(final String text, final Handler mHandler) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		TvDebug.print(TAG, "text==" + text);
		if (text != null) {
			new Thread() {
				public void run() {
					Looper.prepare();
					if (hasChinese(text)) {
						requestResultInfo = moreTVManager.SearchByfullSearch(text, null, null, null, null);
					} else {
						requestResultInfo = moreTVManager.SearchByKeyword(text, null);
					}

					if (requestResultInfo == null || requestResultInfo.getTimeOut()) {
						Message m = new Message();
						m.what = 2;
						mHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 1;
						m.obj = requestResultInfo;
						mHandler.sendMessage(m);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}

	public void getHistory(final Handler mHandler, final String userId, final String token) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		new Thread() {
			public void run() {
				Looper.prepare();

				// Unlike getClassificationByPositon, this takes the id and token as arguments
				// instead of reading the static login values.
				requestResultInfo = moreTVManager.getHistories("tv", userId, token, null);

				if (requestResultInfo == null || requestResultInfo.getTimeOut()) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 1;
					m.obj = requestResultInfo;
					mHandler.sendMessage(m);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	public void getCollects(final Handler mHandler, final String userId, final String token) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		new Thread() {
			public void run() {
				Looper.prepare();

				requestResultInfo = moreTVManager.getCollects("tv", "tv", userId, token, null);

				if (requestResultInfo == null || requestResultInfo.getTimeOut()) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 1;
					m.obj = requestResultInfo;
					mHandler.sendMessage(m);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	public void getClassificationByPositon(final String type, final Handler mHandler) {
		if (moreTVManager == null) {
			moreTVManager = new MoreTVManager();
		}
		new Thread() {
			public void run() {
				Looper.prepare();

				// Relies on login having filled muserId and mtoken; before that, both are null.
				requestResultInfo = moreTVManager.getClassificationByPositon(type, muserId, mtoken);

				if (requestResultInfo == null || requestResultInfo.getTimeOut()) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 1;
					m.obj = requestResultInfo;
					mHandler.sendMessage(m);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Reads the whole file in 1024-char chunks and appends each chunk, so content of any length is
	 * returned in order.
	 */
	public static String loadFileAsString(String filePath) throws java.io.IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	public String getMyMacAddress() {
		String macAddress = null;
		try {
			// Keeps the first 17 characters, the "XX:XX:XX:XX:XX:XX" form, which drops the
			// trailing newline that sysfs adds.
			macAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	@SuppressLint("NewApi")
	public String getLocalMacAddress() {

		String strMacAddr = null;
		try {
			InetAddress ip = null;
			ip = getLocalInetAddress();

			byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				if (i != 0) {
					buffer.append(':');
				}
				String str = Integer.toHexString(b[i] & 0xFF);
				// `0 + str` concatenates to a string, so byte 0x0A becomes "a" and then "0a",
				// which is later uppercased to "0A".
				buffer.append(str.length() == 1 ? 0 + str : str);
			}
			strMacAddr = buffer.toString().toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMacAddr;
	}

	/**
	 * Runs `cat /proc/net/dev` and takes the first line containing "eth" (four characters, e.g.
	 * eth0), otherwise one containing "wlan" (five characters, e.g. wlan0). It then reads that
	 * interface's sysfs address. It returns "" when no interface or address is found.
	 */
	public static String getMacAddress() {
		String address = "";
		String interfaceName = null;
		String str = "cat /proc/net/dev";
		try {
			Process p = Runtime.getRuntime().exec(str);
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			if (input == null) {
				return address;
			}
			while ((str = input.readLine()) != null) {
				int i = str.indexOf("eth");
				TvDebug.print("devname", str);
				if (i != -1) {
					interfaceName = str.substring(i, i + 4);
					break;
				} else {
					i = str.indexOf("wlan");
					if (i != -1) {
						interfaceName = str.substring(i, i + 5);
						break;

					}
				}
			}
			input.close();
		} catch (IOException e) {
		}
		if (interfaceName != null) {
			str = "cat /sys/class/net/" + interfaceName + "/address ";
			try {
				Process p = Runtime.getRuntime().exec(str);
				BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				str = input.readLine();
				if (str != null) {

					TvDebug.print("addr", address);
					address = str.trim();

				}
				input.close();
			} catch (IOException e) {

			}

		}

		return address;
	}

	/**
	 * Returns the first non-loopback address with no ':' in its host string (an IPv4 address), or
	 * null. Resetting `ip` to null on each rejected address lets the outer break fire only on a
	 * match.
	 */
	protected InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {

			Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {
				NetworkInterface ni = en_netInterface.nextElement();
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1) {
						break;
					} else {
						ip = null;
					}
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * Looks up the activity by package and class. If it is not found, it retries with the
	 * canonical name that PackageManager maps the current package name to, and returns null if
	 * that also fails.
	 */
	public ActivityInfo verifyPackage(String packageName, String className) {
		PackageManager manager = ctx.getPackageManager();
		ActivityInfo activityInfo;
		try {
			ComponentName cn = new ComponentName(packageName, className);
			activityInfo = manager.getActivityInfo(cn, 0);
			return activityInfo;
		} catch (PackageManager.NameNotFoundException e) {
			try {
				String[] packages = manager.currentToCanonicalPackageNames(new String[] { packageName });
				ComponentName cn = new ComponentName(packages[0], className);
				activityInfo = manager.getActivityInfo(cn, 0);
				return activityInfo;
			} catch (PackageManager.NameNotFoundException ex) {
				return null;
			}
		}
	}
}
