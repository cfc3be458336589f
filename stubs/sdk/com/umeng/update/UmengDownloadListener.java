// Stand-in for the Umeng update SDK's download callback: result 0 failed.
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int percent);

	void OnDownloadEnd(int result, String file);
}
