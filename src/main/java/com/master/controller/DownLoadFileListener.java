/*
 * Download callbacks: success, failure, cancel, current and total size, file-creation error code,
 * unwritable external directory, retry.
 */
package com.master.controller;

public interface DownLoadFileListener {

	public void onDownLoadOk();
	
	public void onDownLoadErr();
	
	public void onDownLoadCannel();
	
	public void onBuffering(int nCurSize, int nAllSize);
	
	public void onCreateFileErr(int errCode);
	
	public void onExternalDirectoryCannotWrite();
	
	public void onDownLoadTryAgain();
}
