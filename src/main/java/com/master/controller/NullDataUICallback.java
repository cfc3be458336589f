/*
 * No-op ControllerToUICallback whose methods are all empty, used when no UI is attached.
 * LiveDataLoader uses it as the initial _dataUICallback, so its daemon task can call
 * onLiveDataReadCompletion without a null check.
 */
package com.master.controller;

import android.os.Bundle;

public class NullDataUICallback implements ControllerToUICallback {

	@Override
	public void onFirstStartTvMaster() {
		
	}

	/**
	 * Called from LiveDataLoader's daemon task when no UI callback was set; doing nothing lets
	 * loading finish without any UI.
	 */
	@Override
	public void onLiveDataReadCompletion() {
		
	}

	/**
	 * The parameter is named isLogin here and success in the interface; only its position matters
	 * to Java.
	 */
	@Override
	public void onLogin(boolean isLogin) {
		
	}

	@Override
	public void onProgramDataChange() {
		
	}

	@Override
	public void onPlayerOk() {
		
	}

	@Override
	public void onPlayerCompletion() {
		
	}

	@Override
	public void onPlayerErr() {
		
	}

	@Override
	public void onPlayerNext(int position) {
		
	}

	@Override
	public void onPlayerBuffersStart() {
		
	}

	@Override
	public void onPlayerBuffersEnd() {
		
	}

	@Override
	public void onUpdateApkNotify() {
		
	}

	@Override
	public void onDownLoadApkOk() {
		
	}

	@Override
	public void onDownLoadApkErr() {
		
	}

	@Override
	public void onDownLoadApkCannel() {
		
	}

	@Override
	public void onDownLoadApkBuffering(int nCurSize, int nAllSize) {
		
	}

	@Override
	public void onDownLoadApkNotStoreCreateFile() {
		
	}

	@Override
	public void onChangeSurfaceSize(Bundle data) {
		
	}

	@Override
	public void onPlayInvalidUrl() {
		
	}

	@Override
	public void onDownLoadTryAgain() {
		
	}

	@Override
	public void onApkIsNewlyVersionNotify() {
		
	}

	@Override
	public void onCheckUpdateFail() {
		
	}

	@Override
	public void onExternalDirectoryCannotWrite() {
		
	}

	@Override
	public void destroySurfaceView() {
		
	}

	@Override
	public void createSurfaceView() {
		
	}

	
}
