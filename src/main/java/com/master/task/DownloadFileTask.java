/*
 * Downloads one file over HTTP into app or external storage, streams progress to MasterController,
 * then verifies it and unpacks archive types. A run goes through execTask into startDownloadFile,
 * which first checks the URL, the expected MD5 and a separate existence probe, then copies the
 * body in 1 KB chunks. At end of stream it may compare the MD5, checks the byte count, and
 * extracts .tar.gz, .zip or .tar.xz files. Every outcome is reported as a Message whose Bundle
 * holds an int "downtype", sent with _type as the key. stopDownloadFile may be called from another
 * thread to end the copy loop.
 */
package com.master.task;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.master.context.SingletonContext;
import com.master.controller.MasterController;
import com.master.model.configure.TvDebug;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.utils.Tgz;
import com.master.utils.ZipUtil;
import com.garveren.module.PlayLinkProviderProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFileTask implements Task {

	private String _strDownloadUrl = "";
	private String _strFileName = "";
	private String _strSavePath = "";
	private String _strMd5 = "";
	/**
	 * Volatile because stopDownloadFile writes it while the copy loop reads it; the flag is only
	 * checked after each chunk is written.
	 */
	private volatile boolean cancelDownload = false;
	/**
	 * Passed as the first argument of every onResponding call, and the value 17 also triggers a
	 * library reload notice once the download ends.
	 */
	private int _type = 5;
	private String TAG = "DownloadFileTask";
	/**
	 * Public and not set by the constructor, so it must be assigned before execTask to save into
	 * external storage instead of the files directory.
	 */
	public boolean _isApk = false;
	private boolean _IsCheckMD5 = false;

	/**
	 * Both values are handed unchanged to HttpURLConnection, so they are in milliseconds and zero
	 * means no timeout.
	 */
	private int _connectTimeout;
	private int _readTimeout;

	public DownloadFileTask(int downtype, String strDownloadUrl,
			String strFileName, boolean bIsCheckMD5, String strMD5,
			int nConnectTimeout, int nReadTimeout) {
		_type = downtype;
		_strDownloadUrl = strDownloadUrl;
		_strFileName = strFileName;
		_IsCheckMD5 = bIsCheckMD5;
		_strMd5 = strMD5;
		_connectTimeout = nConnectTimeout;
		_readTimeout = nReadTimeout;
	}

	@Override
	public void execTask() {
		startDownloadFile();

	}

	/**
	 * Reports downtype 3 at once from the calling thread, before the copy loop has noticed the
	 * flag; that loop then exits without sending a success or failure message and leaves the
	 * partial file in place.
	 */
	public void stopDownloadFile() {
		cancelDownload = true;
		Message message = new Message();
		Bundle bde = message.getData();
		bde.putInt("downtype", 3);
		MasterController.getInstance().onResponding(_type, message);

	}

	/**
	 * Largest shortfall in bytes between the announced length and the bytes read that still counts
	 * as a complete download.
	 */
	private static final int DOWNLOAD_ERROR_RANGE = 5;

	private void startDownloadFile() {
		HttpURLConnection conn = null;
		FileOutputStream outStream = null;
		InputStream inStream = null;

		int numread = 0;
		long startTime = System.currentTimeMillis();

		try {

			TvDebug.print(TAG, "DownThread run...." + _type);

			if (_strDownloadUrl == null || _strDownloadUrl.equals("")) {
				Log.e(TAG, "下载存储路径为空");
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}

			if (_strMd5 == null || _strMd5.equals("")) {
				Log.e(TAG, "服务器获取的MD5为空");
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}

			// Sends a full GET on its own client before the real connection, so the file is
			// requested twice; anything but status 200 ends here with downtype 4.
			if (!fileIsExist(_strDownloadUrl)) {
				Log.e(TAG, "下载文件不存在");
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}

			URL url = new URL(_strDownloadUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(_connectTimeout);
			conn.setReadTimeout(_readTimeout);
			conn.connect();
			TvDebug.print(TAG, "connect:" + _type);

			// getContentLength returns -1 when the server sends no length, as with chunked bodies,
			// so those downloads fail here with downtype 4.
			int fileLength = conn.getContentLength();
			if (fileLength <= 0) {
				Log.e(TAG, "文件大小为空");
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}
			inStream = conn.getInputStream();
			if (inStream == null) {
				Log.e(TAG, "获取下载数据流为空");
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 2);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}

			File file;
			// External storage is tried first for APKs; any other file goes to the app's private
			// files directory, which is also where archives get unpacked.
			if (_isApk) {
				File externalDir = Environment.getExternalStorageDirectory();
				// fall back to the cache dir when external storage is read-only
				if (!externalDir.canWrite()) {
					Log.e(TAG, externalDir.getAbsolutePath() + " can not write!");
					externalDir = SingletonContext.getActivityContext()
							.getCacheDir();
				}
				file = new File(externalDir, _strFileName);
			} else
				file = new File(SingletonContext.getActivityContext()
						.getFilesDir(), _strFileName);

			outStream = new FileOutputStream(file);
			if (file == null || outStream == null) {
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 7);
				MasterController.getInstance().onResponding(_type, message);
				return;
			}

			int iNow = 0;
			byte[] buffer = new byte[1024];
			do {
				numread = inStream.read(buffer);
				if (numread >= 0) {
					iNow += numread;
				}
				// Float math avoids integer division: 512 of 2048 bytes gives 0.25 * 100 = 25. A
				// progress message is sent on every pass, including the final pass that reads -1.
				int nProgress = (int) (((float) iNow / (float) fileLength) * 100);
				TvDebug.print(TAG, "progress==" + nProgress);
				Message message = new Message();
				Bundle bde = message.getData();
				bde.putInt("downtype", 5);
				bde.putInt("cursize", iNow);
				bde.putInt("allsize", fileLength);
				MasterController.getInstance().onResponding(_type, message);
				// A read of -1 means end of stream; a read of 0 is also handled as the end, which
				// is only possible here with a zero-length buffer.
				if (numread <= 0) {
					// end of stream: check the MD5 and the size, then unpack archives
					if (_IsCheckMD5 && !md5Matches(file)) {
						Log.e(TAG, "MD5 mismatch: " + _strFileName);
						file.delete();
						Message md5Message = new Message();
						Bundle md5Bde = md5Message.getData();
						md5Bde.putInt("downtype", 2);
						MasterController.getInstance().onResponding(_type, md5Message);
						return;
					}
					// Runs even when the MD5 check is off, and sends its own downtype 2 on
					// failure, so nothing more is reported here.
					if (!checkDownloadOK(iNow, fileLength)) {
						return;
					}
					// Only these three suffixes are unpacked; any other name skips straight to the
					// success message with the file kept as saved.
					if (_strFileName.endsWith(".tar.gz")) {
						if (file.length() == 0) {
							return;
						}
						// 解压文件
						Log.e(TAG, "解压.tar.gz");

						Tgz.unTarGZ(file);

					} else if (_strFileName.endsWith(".zip")) {
						if (file.length() == 0) {
							return;
						}
						Log.e(TAG, "解压.zip");
						Log.e("PlayLinkProviderProxy", "下载.zip,耗时："+(System.currentTimeMillis()-startTime));
						startTime = System.currentTimeMillis();
						// Older parser libraries are cleared before extraction so the archive's
						// new copy can take their place in the files directory.
						deleteOlderPlaylinkLibrary();
						try {
							ZipUtil
									.upZipFile(
											file,
											SingletonContext
													.getActivityContext()
													.getFilesDir()
													.getAbsolutePath());
						} catch (Exception e) {
							Log.e(TAG, "up zip file error!!!");
							onUpZipError();
							return;
						} finally {
							// Runs on both success and failure, so the archive never stays behind
							// after an unpack attempt.
							file.delete();
							Log.e("PlayLinkProviderProxy", "解压.zip 耗时:"+(System.currentTimeMillis()-startTime));
						}
					} else if (_strFileName.endsWith(".tar.xz")) {
						if (file.length() == 0) {
							return;
						}
						Log.e(TAG, "解压.tar.xz");
						Log.e("PlayLinkProviderProxy", "下载.tar.xz,耗时："+(System.currentTimeMillis()-startTime));
						startTime = System.currentTimeMillis();
						deleteOlderPlaylinkLibrary();
						try {
							Tgz.unTarXZ(file);
						} catch (Exception e) {
							onUpZipError();
							return;
						} finally {
							file.delete();
							Log.e("PlayLinkProviderProxy", "解压.tar.xz 耗时:"+(System.currentTimeMillis()-startTime));
						}
					}
					Message okMessage = new Message();
					Bundle okBde = okMessage.getData();
					okBde.putInt("downtype", 1);
					MasterController.getInstance().onResponding(_type, okMessage);
					// break leaves the loop without testing cancelDownload, so a stop that arrives
					// during unpacking does not hide the success already sent.
					break;
				}
				// Reached only when numread is positive, because the end branch always returns or
				// breaks first.
				outStream.write(buffer, 0, numread);
			} while (!cancelDownload);

		} catch (MalformedURLException malE) {

			// A bad URL and any I/O failure, including read timeouts mid-stream, both end in
			// downtype 2.
			malE.printStackTrace();
			Log.e("Main", "更新失败！" + malE.toString());
			Log.e(TAG, "exception numread == " + numread);

			Message message = new Message();
			Bundle bde = message.getData();
			bde.putInt("downtype", 2);
			MasterController.getInstance().onResponding(_type, message);
		} catch (IOException iE) {

			iE.printStackTrace();
			Log.e("Main", "更新失败！" + iE.toString());
			Log.e(TAG, "exception numread == " + numread);

			Message message = new Message();
			Bundle bde = message.getData();
			bde.putInt("downtype", 2);
			MasterController.getInstance().onResponding(_type, message);
		} finally {
			Log.e(TAG, "finally.....:" + _type);
			Log.e(TAG, "finally numread == " + numread);

			// Each close is guarded by its own try so that one failure still lets the other
			// streams and the connection be released.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
				}
			}

			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();

				} catch (Exception e) {
				}
			}
			// Runs after every outcome, including early returns and failures, not only after a
			// successful download.
			if(_type == 17){
				PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
			}
		}
	}

	/**
	 * Returns false when the digest cannot be computed, so a missing or unreadable file counts as
	 * a mismatch.
	 */
	private boolean md5Matches(File file) {
		String actual = getFileMD5(file);
		if (actual == null) {
			return false;
		}
		// BigInteger.toString(16) drops leading zeros: a digest starting with byte 0x0a yields 31
		// hex digits, and one "0" is added to reach 32.
		while (actual.length() < 32) {
			actual = "0" + actual;
		}
		// The server value is trimmed and compared without case, so "AB12..." with a trailing
		// space still matches "ab12...".
		return actual.equalsIgnoreCase(_strMd5.trim());
	}

	private void onUpZipError(){
		Message message = new Message();
		Bundle bde = message.getData();
		bde.putInt("downtype", 2);
		MasterController.getInstance().onResponding(_type, message);
	}
	
	/**
	 * Removes every .so in the files directory whose name contains libPlayLinkParser, except the
	 * one at the path PlaylinkParseLibInfoBll reports as loaded.
	 */
	private void deleteOlderPlaylinkLibrary(){
		File filesDir = SingletonContext.getActivityContext().getFilesDir();
		if(filesDir ==null || !filesDir.exists()){
			return;
		}
		File[] files = filesDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".so")&&filename.contains("libPlayLinkParser");
			}
		});
		String path = PlaylinkParseLibInfoBll.instance().getPath();
		for (File file : files) {
			if(path.equals(file.getAbsolutePath())){
				Log.e(TAG, path+" is in use,do not delete!!!");
				continue;
			}
			Log.e(TAG, "delete play link so file:"+file.getAbsolutePath());
			
			file.delete();
		}
	}
	
	/**
	 * The check is one-sided: 1000 expected and 996 read gives 4, which passes; 994 read gives 6
	 * and fails; reading more than announced gives a negative difference and always passes.
	 */
	private boolean checkDownloadOK(int downloadCount, int fileLength) {
		Log.e(TAG, "downloadCount ==" + downloadCount + ",fileLength == "
				+ fileLength + ",fileLength - downloadCount = "
				+ (fileLength - downloadCount));

		if ((fileLength - downloadCount) <= DOWNLOAD_ERROR_RANGE)
			return true;

		Message message = new Message();
		Bundle bde = message.getData();
		bde.putInt("downtype", 2);
		MasterController.getInstance().onResponding(_type, message);

		return false;
	}

	/**
	 * Only the connection timeout of 5000 ms is set, so the GET may wait on a slow body; every
	 * exception is logged and turned into false.
	 */
	private boolean fileIsExist(String URLstr) {
		boolean bExist = false;
		HttpClient httpClient = new DefaultHttpClient();

		try {
			// 设置超时时间
			httpClient.getParams().setIntParameter(
					"http.connection.timeout", 5000);

			HttpGet httpGet = new HttpGet(URLstr);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				bExist = true;
			}

		} catch (Exception exception) {
			TvDebug.print("DownloadFile", "fileIsExist()=" + exception.toString());
		} finally {
			// Shutting down the manager frees the connection whether or not execute threw.
			httpClient.getConnectionManager().shutdown();
		}

		return bExist;
	}

	/**
	 * Returns null when the path is not a regular file or reading fails; otherwise the lowercase
	 * hex digest without leading zeros.
	 */
	private String getFileMD5(File file) {
		String value = null;

		TvDebug.print(TAG, "get file md5 start");

		if (!file.isFile()) {
			return value;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;

		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the digest bytes read as a positive number, so a first byte of 0x80 or
		// more never gives a minus sign.
		BigInteger bigInt = new BigInteger(1, digest.digest());

		TvDebug.print(TAG, "get file md5 end");

		value = bigInt.toString(16);
		return value;
	}

	/**
	 * Free space on external storage in bytes, counting only blocks available to the app, times
	 * the block size.
	 */
	private long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小，单位Byte
		return freeBlocks * blockSize;
	}

}
