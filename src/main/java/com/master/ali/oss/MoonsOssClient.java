/*
 * Holds an OSS access ID and key and builds an OSSClient from them, with the constructor replacing
 * the field defaults; OssCallback lets a caller learn that an APK download failed.
 */
package com.master.ali.oss;

import com.aliyun.openservices.oss.OSSClient;

public class MoonsOssClient {
	private static final String TAG = "MoonsOssClient";
	
	private String mAccessId = "YOUR_ACCESS_ID";
	private String mAccessKey = "YOUR_ACCESS_KEY";
	private OSSClient mOSSClient;
	
	public MoonsOssClient (final String access_id, final String access_key) {
		mAccessId = access_id;
		mAccessKey = access_key;
		mOSSClient = new OSSClient(mAccessId, mAccessKey);
	}
	
	public interface OssCallback {
		public void onDownloadAPKFail();
	}
	
}
