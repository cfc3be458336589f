/*
 * Downloads one file over HTTP and reports each stage to MasterController as a Message whose
 * "downtype" value is keyed by _type. execTask runs the whole job synchronously: it validates
 * inputs, probes the URL with a separate GET, then streams the body into local storage while
 * sending progress. The loop ends at end of stream or when stopDownloadFile sets the shared cancel
 * flag from another thread. After a complete read it may check the MD5 and the byte count, then
 * unpacks .tar.gz, .zip or .tar.xz archives. The finally block releases the streams and
 * connection, and for type 17 always asks PlayLinkProviderProxy to load the library.
 */
package com.garveren.task;

import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.controller.MasterController;
import com.garveren.model.configure.TvDebug;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.garveren.utils.Tgz;
import com.garveren.utils.ZipUtil;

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

public class DownloadFileTask implements Task
{
	private String _strDownloadUrl = "";// 下载HTTP地址
	private String _strFileName = "";// 下载文件名称
	private String _strSavePath = "";// 下载文件路径
	private String _strMd5 = "";

	/**
	 * Volatile so a stop from another thread is seen by the loop; it is tested only after a chunk
	 * is written, so cancelling leaves a partial file and sends no downtype 1.
	 */
	private volatile boolean cancelDownload = false;// 取消下载标志
	/**
	 * Passed as the first argument of every onResponding call; the value 17 also triggers the
	 * library notification in startDownloadFile's finally block.
	 */
	private int _type = 5;
	private String TAG = "DownloadFileTask";

	private boolean _IsCheckMD5 = false;// 是否需要验证MD5码
	private int _connectTimeout;
	private int _readTimeout;
	
	// apk下载到外部存储目录（不可写时用缓存目录），其它下载到内部files目录
	public boolean _isApk = false;

	/**
	 * Only a shortfall of more than this many bytes fails; receiving more bytes than announced
	 * always passes.
	 */
	private final static int DOWNLOAD_ERROR_RANGE = 5;// 下载时，服务器给予的字节与实际接受字节之间的误差范围

	/**
	 * Timeouts are milliseconds handed to HttpURLConnection; _isApk must be set on the field
	 * before execTask, since the constructor leaves it false.
	 */
	public DownloadFileTask(int downtype, String strDownloadUrl, String strFileName, boolean bIsCheckMD5, String strMD5, int nConnectTimeout, int nReadTimeout)
	{
		_type = downtype;
		_strDownloadUrl = strDownloadUrl;
		_strFileName = strFileName;
		_IsCheckMD5 = bIsCheckMD5;
		_strMd5 = strMD5;
		_connectTimeout = nConnectTimeout;
		_readTimeout = nReadTimeout;
	}

	@Override
	public void execTask()
	{
		startDownloadFile();
	}

	// 停止下载函数
	public void stopDownloadFile()
	{
		// Downtype 3 is sent at once, before the loop has noticed the flag, so one more progress
		// message may still follow it.
		cancelDownload = true;
		Message msg = new Message();
		android.os.Bundle bde = msg.getData();
		bde.putInt("downtype", 3);
		MasterController.getInstance().onResponding(_type, msg);
	}

	private void startDownloadFile()
	{
		long start = System.currentTimeMillis();
		InputStream inStream = null;
		FileOutputStream outStream = null;
		HttpURLConnection conn = null;
		int numread = 0;
		try
		{
			TvDebug.print(TAG, "DownThread run...." + _type);
			if (_strDownloadUrl == null || _strDownloadUrl.equals(""))
			{
				Log.e(TAG, "下载存储路径为空");
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, msg);
				return;
			}
			// An empty expected MD5 aborts the download even when _IsCheckMD5 is false.
			if (_strMd5 == null || _strMd5.equals(""))
			{
				Log.e(TAG, "服务器获取的MD5为空");
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, msg);
				return;
			}
			// This is a full GET of its own, so the server is asked for the file twice.
			if (!fileIsExist(_strDownloadUrl))
			{
				Log.e(TAG, "下载文件不存在");
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, msg);
				return;
			}
			URL url = new URL(_strDownloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(_connectTimeout);
			conn.setReadTimeout(_readTimeout);
			conn.connect();
			TvDebug.print(TAG, "connect:" + _type);
			// getContentLength gives -1 when the response has no Content-Length, so such responses
			// end here with downtype 4.
			int length = conn.getContentLength();// 得到文件大小
			if (length <= 0)
			{
				Log.e(TAG, "文件大小为空");
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 4);
				MasterController.getInstance().onResponding(_type, msg);
				return;
			}
			inStream = conn.getInputStream();
			if (inStream == null)
			{
				Log.e(TAG, "获取下载数据流为空");
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 2);
				MasterController.getInstance().onResponding(_type, msg);
				return;
			}
			File file = null;
			
			if (_isApk)
			{
				File saveFilePath = Environment.getExternalStorageDirectory();
				if (!saveFilePath.canWrite())
				{
					Log.e(TAG, Environment.getExternalStorageDirectory().getAbsolutePath() + " can not write!");
					saveFilePath = SingletonContext.getActivityContext().getCacheDir();
				}
				file = new File(saveFilePath, _strFileName);
			} else
			{
				file = new File(SingletonContext.getActivityContext().getFilesDir(), _strFileName);
			}
			// Opening the stream truncates any existing file of the same name.
			outStream = new FileOutputStream(file);
			if (file != null && outStream != null)
			{
				int count = 0;
				byte buf[] = new byte[1024];
				do
				{
					numread = inStream.read(buf);
					if (numread >= 0)
					{
						count += numread;
					}
					// The float cast avoids integer division: 512 of 2048 bytes gives 25, not 0.
					int tmp = (int) (((float) count / length) * 100);
					Log.e(TAG, "progress==" + tmp);
					Message msg = new Message();
					android.os.Bundle bde = msg.getData();
					bde.putInt("downtype", 5);
					bde.putInt("cursize", count);
					bde.putInt("allsize", length);
					MasterController.getInstance().onResponding(_type, msg);
					// read returns -1 at end of stream; that final pass has already sent a
					// progress message with an unchanged count. FileOutputStream writes straight
					// to the file, so the data is on disk for hashing even though the stream is
					// still open.
					if (numread <= 0)
					{
						// 下载完成，校验MD5
						if (_IsCheckMD5 && !isMd5Match(file))
						{
							Log.e(TAG, "MD5校验失败");
							file.delete();
							Message msgMd5 = new Message();
							android.os.Bundle bdeMd5 = msgMd5.getData();
							bdeMd5.putInt("downtype", 2);
							MasterController.getInstance().onResponding(_type, msgMd5);
							return;
						}
						// 服務器文件大小是否與本地文件一致
						if (!checkDownloadOK(count, length))
							return;

						// 按文件类型解压
						if (_strFileName.endsWith(".tar.gz"))
						{
							// An empty archive returns without sending any final downtype.
							if (file.length() == 0){
								return;
							}
							
							Log.e(TAG, "解压.tar.gz");
							Tgz.unTarGZ(file);
						}else if (_strFileName.endsWith(".zip")){
							if(file.length() == 0){
								return;
							}else{
								Log.e(TAG, "解压.zip");
								Log.e("PlayLinkProviderProxy", "下载.zip,耗时："+(System.currentTimeMillis()-start));
								long curTime = System.currentTimeMillis();
								// Removes old parser .so files before extracting, so the extracted
								// library replaces them; the copy currently in use is kept.
								deleteOlderPlaylinkLibrary();
								try {
									ZipUtil.upZipFile(file, SingletonContext.getActivityContext().getFilesDir().getAbsolutePath());
								} catch (Exception e) {
									Log.e(TAG, "up zip file error!!!");
									onUpZipError();
									return;
								} finally {
									// The archive is deleted whether extraction succeeded or
									// failed.
									file.delete();
									Log.e("PlayLinkProviderProxy", "解压.zip 耗时:" + (System.currentTimeMillis() - curTime));
								}
							}
						}else if(_strFileName.endsWith(".tar.xz")){
							if (file.length() == 0){
								return;
							}
							Log.e(TAG, "解压.tar.xz");
							Log.e("PlayLinkProviderProxy", "下载.tar.xz,耗时："+(System.currentTimeMillis()-start));
							long curTime = System.currentTimeMillis();
							deleteOlderPlaylinkLibrary();
							try {
								Tgz.unTarXZ(file);
							} catch (Exception e) {
								onUpZipError();
								return;
							} finally {
								file.delete();
								Log.e("PlayLinkProviderProxy", "解压.tar.xz 耗时:" + (System.currentTimeMillis() - curTime));
							}
						}
						// Any other extension reaches here directly and the downloaded file is
						// kept as is.
						Message msg1 = new Message();
						android.os.Bundle bde1 = msg1.getData();
						bde1.putInt("downtype", 1);
						MasterController.getInstance().onResponding(_type, msg1);
						break;
					}
					// Runs only after the end check, so a -1 count is never passed to write.
					outStream.write(buf, 0, numread);
				} while (!cancelDownload);
			} else
			{
				Message msg = new Message();
				android.os.Bundle bde = msg.getData();
				bde.putInt("downtype", 7);
				MasterController.getInstance().onResponding(_type, msg);
			}
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			Log.e("Main", "更新失败！" + e.toString());
			Log.e(TAG, "exception numread == " + numread);
			Message msg = new Message();
			android.os.Bundle bde = msg.getData();
			bde.putInt("downtype", 2);
			MasterController.getInstance().onResponding(_type, msg);
		} catch (IOException e)
		{
			e.printStackTrace();
			Log.e("Main", "更新失败！" + e.toString());
			Log.e(TAG, "exception numread == " + numread);
			Message msg = new Message();
			android.os.Bundle bde = msg.getData();
			bde.putInt("downtype", 2);
			MasterController.getInstance().onResponding(_type, msg);
		} finally
		{
			Log.e(TAG, "finally.....:" + _type);
			Log.e(TAG, "finally numread == " + numread);
			if (outStream != null)
			{
				try
				{
					outStream.close();
				} catch (Exception e)
				{
				}
			}
			if (inStream != null)
			{
				try
				{
					inStream.close();
				} catch (Exception e)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					conn.disconnect();
				} catch (Exception e)
				{
				}
			}
			// Runs on success, failure and cancel alike, because it sits in finally.
			if (_type == 17)
				PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
		}
	}
	
	/**
	 * BigInteger.toString(16) drops leading zeros, so both sides are stripped of them and compared
	 * ignoring case: a digest starting "0a1f" becomes "a1f" and matches an expected "0A1F" after
	 * trimming.
	 */
	private boolean isMd5Match(File file) {
		String value = getFileMD5(file);
		if (value == null || _strMd5 == null) {
			return false;
		}
		String expected = _strMd5.trim().replaceFirst("^0+", "");
		return value.replaceFirst("^0+", "").equalsIgnoreCase(expected);
	}
	
	/**
	 * Sends downtype 2, the same value used for the other download failures.
	 */
	private void onUpZipError() {
		Message msg = new Message();
		android.os.Bundle bde = msg.getData();
		bde.putInt("downtype", 2);
		MasterController.getInstance().onResponding(_type, msg);
	}
	
	/**
	 * Only files in the internal files directory whose names end in ".so" and contain
	 * "libPlayLinkParser" are removed.
	 */
	private void deleteOlderPlaylinkLibrary() {
		File fileDir = SingletonContext.getActivityContext().getFilesDir();
		if (fileDir != null && fileDir.exists()) {
			File[] soFiles = fileDir.listFiles(
					new FilenameFilter() {
						public boolean accept(File dir, String filename) {
							return filename.endsWith(".so") && filename.contains("libPlayLinkParser");
						}
					}
			);
			// Compared with each file's absolute path, so the stored path must be absolute for the
			// in-use library to be spared.
			String libraryPath = PlaylinkParseLibInfoBll.instance().getPath();
			for (File file : soFiles) {
				if (libraryPath.equals(file.getAbsolutePath())) {
					Log.e(TAG, libraryPath + " is in use,do not delete!!!");
				} else {
					Log.e(TAG, "delete play link so file:" + file.getAbsolutePath());
					file.delete() ;
				}
			}
		}
	}

	/**
	 * With fileLength 1000, a count of 996 differs by 4 and passes; 994 differs by 6 and sends
	 * downtype 2.
	 */
	private boolean checkDownloadOK(int downloadCount, int fileLength)
	{
		Log.e(TAG, "downloadCount ==" + downloadCount + ",fileLength == " + fileLength + ",fileLength - downloadCount = " + (fileLength - downloadCount));
		if ((fileLength - downloadCount) > DOWNLOAD_ERROR_RANGE)
		{
			Message msg = new Message();
			android.os.Bundle bde = msg.getData();
			bde.putInt("downtype", 2);
			MasterController.getInstance().onResponding(_type, msg);
			return false;
		}
		return true;
	}

	// 服务器文件是否存在
	private boolean fileIsExist(String URLstr)
	{
		// The connection timeout is 5000 ms, and only status 200 counts as present; the connection
		// manager is shut down in finally on every path.
		HttpClient client = new DefaultHttpClient();
		try
		{
			client.getParams().setIntParameter("http.connection.timeout", 5000);
			HttpGet request = new HttpGet(URLstr);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				return true;
			} else
			{
				return false;
			}
		} catch (Exception e)
		{
			TvDebug.print("DownloadFile", "fileIsExist()=" + e.toString());
			return false;
		} finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	// 获取文件MD5值
	private String getFileMD5(File file)
	{
		// Returns null when the path is not a regular file or reading fails.
		String value = null;
		TvDebug.print(TAG, "get file md5 start");
		if (file.isFile())
		{
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try
			{
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1)
				{
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			// Signum 1 makes the 16-byte digest a positive number, so the hex string has no minus
			// sign.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			TvDebug.print(TAG, "get file md5 end");
			value = bigInt.toString(16);
		}
		return value;
	}

	// 获取SD卡可用容量函数
	private long getSDFreeSize()
	{
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return freeBlocks * blockSize;
	}
}
