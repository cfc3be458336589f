/*
 * Events the controller reports to the UI: first start, login, live data and program changes,
 * player state, APK update and download progress, storage problems and the surface view lifecycle.
 * NullDataUICallback implements every method as a no-op.
 */
package com.master.controller;

import android.os.Bundle;

public interface ControllerToUICallback {

	void onFirstStartTvMaster();
	
	void onLiveDataReadCompletion();
	
	void onLogin(boolean success);
	
	void onProgramDataChange();
	
	void onPlayerOk();
	
	void onPlayerCompletion();
	
	void onPlayerErr();
	
	void onPlayerNext(int position);
	
	void onPlayerBuffersStart();
	
	void onPlayerBuffersEnd();
	
	void onUpdateApkNotify();
	
	void onDownLoadApkOk();
	
	void onDownLoadApkErr();
	
	void onDownLoadApkCannel();
	
	/**
	 * Receives the current and the total size of the APK download.
	 */
	void onDownLoadApkBuffering(int nCurSize, int nAllSize);
	
	void onDownLoadApkNotStoreCreateFile();
	
	void onChangeSurfaceSize(Bundle data);
	
	void onPlayInvalidUrl();

	void onDownLoadTryAgain();
	
	void onApkIsNewlyVersionNotify();
	
	void onCheckUpdateFail();
	
	void onExternalDirectoryCannotWrite();
	
	void destroySurfaceView();

	void createSurfaceView();
	
}
