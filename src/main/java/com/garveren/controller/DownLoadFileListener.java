/*
 * Reports the outcome of a file download: success, error, cancel, retry, progress, file-creation
 * failure, or unwritable external storage.
 */
package com.garveren.controller;

public interface DownLoadFileListener {
	public void onDownLoadOk();
	public void onDownLoadErr();
	public void onDownLoadCannel();
	/**
	 * The total size comes first and the current size second.
	 */
	public void onBuffering(int allSize,int curSize);
	public void onCreateFileErr(int errType);
	public void onDownLoadTryAgain();
	public void onExternalDirectoryCannotWrite();// ExternalStorage不可用
}
