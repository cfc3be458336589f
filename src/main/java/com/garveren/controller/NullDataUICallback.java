/*
 * Implements every ControllerToUICallback method as an empty body, so it can stand in wherever a
 * UI callback is required but none is registered. LiveDataLoader uses it as its initial callback,
 * which lets the loader notify the UI without checking for null. Every notification sent to it,
 * including size and surface arguments, is discarded.
 */
package com.garveren.controller;

import android.os.Bundle;

public class NullDataUICallback implements ControllerToUICallback {

	@Override
	public void onFirstStartTvMaster() {
		
	}

	@Override
	public void onLiveDataReadCompletion() {
	
		
	}

	@Override
	public void onLogin(boolean ok) {
		
		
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
	public void onPlayerNext(int id) {
		
		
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
	public void onDownLoadApkBuffering(int curSize, int allSize) {
		
		
	}

	@Override
	public void onDownLoadApkNotStoreCreateFile() {
		
		
	}

	@Override
	public void onChangeSurfaceSize(Bundle bde) {
		
		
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
	public void destroySurfaceView(){
		
	}

	@Override
	public void createSurfaceView() {
		
	}

	
}
