/*
 * Tracks versions of a native parser library file. The local version and file name persist through
 * ConfigureXMLBLL, while the newest remote version and its download URL live in a lazily created
 * singleton. Callers pass a remote file name to setRemoteVersion and ask isUpdate whether it is
 * newer than the local one. After installing it, they record it with setLocalVersion and call
 * clear so the next instance() starts with fresh state.
 */
package com.master.tvmaster.bll;

import android.util.Log;

import com.master.context.SingletonContext;
import com.master.model.configure.TvDebug;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylinkParseLibInfoBll {

	public static final int INVALID_VERSION_NUMBER = -1;// 无效的版本号
	public static final int ASSETS_LIBRARY_VERSION_NUMBER = 49;// APK自带的lib库的版本号，当本地未存储任何版本信息时,返回这个版本
	private static final String TAG = "PlaylinkParseLibInfoBll";
	private static PlaylinkParseLibInfoBll mInstance = null;
	private String mRemoteVersion = String.valueOf(INVALID_VERSION_NUMBER);
	private String mUpdateUrl = "";
	private AtomicBoolean mUpdateForOneCase = new AtomicBoolean(false);
	private ConfigureXMLBLL bll = null;
	private static final String SO_LIBRALY_VERNAME_PATTERN = "^libPlayLinkParser(?:.*)?\\.so\\.([0-9]+)$";

	private PlaylinkParseLibInfoBll() {
		this.bll = new ConfigureXMLBLL();
	}

	public static synchronized PlaylinkParseLibInfoBll instance() {
		if (mInstance == null) {
			mInstance = new PlaylinkParseLibInfoBll();
		}
		return mInstance;
	}

	/**
	 * Compares the local and remote numbers as integers: local 49 and remote 52 gives true, but
	 * only for the first true result on this instance. Later calls give false until clear()
	 * replaces the instance. An unparsable value leaves the result false.
	 */
	public boolean isUpdate() {
		boolean isUpdate = false;
		String localVersion = getLocalVersion();
		String lock = "localVersion=" + localVersion + ",remoteVersion="
				+ mRemoteVersion;
		TvDebug.print(TAG, lock);
		try {
			int localVersionNum = Integer.parseInt(localVersion);
			int remoteVersionNum = Integer.parseInt(mRemoteVersion);
			if (localVersionNum < remoteVersionNum)
				isUpdate = true;
		} catch (Exception e) {
		}

		/*
		 * 针对isUpdate被多次调用时，只将第一次调用返回的ture，后续均直接返回false， 注意，获取到最新版本后，请调用clear()函数以清除标识
		 */
		synchronized (this) {
			// compareAndSet succeeds only once per instance, and a false result never touches the
			// flag.
			if (isUpdate && !mUpdateForOneCase.compareAndSet(false, true)) {
				return false;
			} else {
				return isUpdate;
			}
		}
	}

	public String getRemoteVersion() {
		return mRemoteVersion;
	}

	public String getLocalVersion() {
		String curTimeStamp = this.bll
				.getString("playlink_lib_version");

		if (curTimeStamp == null || "".equals(curTimeStamp)) {
			curTimeStamp = String.valueOf(PlaylinkParseLibInfoBll.ASSETS_LIBRARY_VERSION_NUMBER);
		}
		return curTimeStamp;
	}

	/**
	 * Joins the app's internal files directory with the stored or default file name, e.g.
	 * <filesDir>/libPlayLinkParser.so.
	 */
	public String getPath() {
		StringBuilder lock = new StringBuilder();
		lock.append(String.valueOf(SingletonContext.getActivityContext()
				.getFilesDir().getAbsolutePath()));
		lock.append(File.separator);
		lock.append(this.getFilename());
		return lock.toString();
	}

	public String getFilename() {
		String fileName = this.bll
				.getString("playlink_lib_filename");

		if (fileName == null || "".equals(fileName)) {
			fileName = "libPlayLinkParser.so";
		}

		return fileName;
	}

	/**
	 * Only a non-empty string that parses as an int is stored; anything else returns false without
	 * writing.
	 */
	public boolean setLocalVersion(String versionNumber) {
		boolean saved = false;
		if (versionNumber != null && !"".equals(versionNumber)) {
			try {
				Integer.parseInt(versionNumber);
				saved = this.bll.setString(
						"playlink_lib_version", versionNumber);
			} catch (Exception e) {
				Log.e(TAG, "save version fail,version must be a number!!!!");
			}
		}
		return saved;
	}

	public boolean setFilename(String fileName) {
		return this.bll.setString("playlink_lib_filename",
				fileName);
	}

	public void setRemoteVersion(String remoteVersion) {
		// 首先根据so库名，解析出so库版本号，so库名的格式为:libPlayLinkParser(?:.*)?\.so\.([0-9]+)$
		int remoteVersionNumber = parseLibraryVername(remoteVersion);
		// -1 means the name did not match the pattern or its number overflowed int.
		if (remoteVersionNumber == -1) {
			Log.e(TAG,
					"invalid remote version name,the format must be ^libPlayLinkParser(?:.*)?\\.so\\.([0-9]+)$");
			return;
		}
		try {
			int currentRemoteVersionNumber = Integer.parseInt(mRemoteVersion);
			
			// 本次更新的版本小于等于当前最新版本，则不接受此版本
			if (currentRemoteVersionNumber >= remoteVersionNumber) {
				Log.e(TAG, "the remote version is older than current remote version!!!");
				return;
			}
		} catch (Exception exception) {
		}
		// mRemoteVersion starts at -1, so the first valid name is always accepted. After that only
		// strictly larger numbers replace it: 52 followed by 51 keeps 52.
		mRemoteVersion = String.valueOf(remoteVersionNumber);
	}

	/**
	 * Extracts the trailing number from names like libPlayLinkParser.so.52 or
	 * libPlayLinkParser_v7.so.52, giving 52. Anything else, including digits too large for an int,
	 * yields -1.
	 */
	private int parseLibraryVername(String vername) {
		int result = -1;
		if (vername != null && !"".equals(vername)) {
			// SO库的命名格式必须符合：
			// lib${NAME}.so.${VERSION_NUMBER}格式
			Pattern pattern = Pattern.compile(PlaylinkParseLibInfoBll.SO_LIBRALY_VERNAME_PATTERN);
			Matcher matcher = pattern.matcher(vername);
			boolean matched = false;

			if (matcher.find()) {
				// The pattern has exactly one capturing group, so this check follows the outcome
				// of find().
				matched = matcher.groupCount() == 1;
			}

			if (!matched) {
				return result;
			}

			String number = matcher.group(1);

			try {
				result = Integer.parseInt(number);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return result;
	}

	public synchronized String getUpdateUrl() {
		return mUpdateUrl;
	}

	public synchronized void setUpdateUrl(String updateUrl) {
		this.mUpdateUrl = updateUrl;
	}

	/**
	 * 清除，以便下次接受最新版本
	 */
	public void clear() {
		// Dropping the singleton makes the next instance() call build a new object, with its
		// one-shot flag reset and its remote version back at -1.
		mInstance = null;
	}
}
