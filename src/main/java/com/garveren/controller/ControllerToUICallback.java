/*
 * Callbacks the controller makes to the UI layer. It covers program data loading, login, playback
 * state and surface sizing, APK update checks and downloads, and creating and destroying the video
 * surface. NullDataUICallback implements every method as a no-op.
 */
package com.garveren.controller;

import android.os.Bundle;

public interface ControllerToUICallback {
	public void onFirstStartTvMaster();
	public void onLiveDataReadCompletion();//直播数据表加载完成时回调
	public void onLogin(boolean ok);
	public void onProgramDataChange();
	// --------------------------播放器 通知-----------------------------
		public void onPlayerOk();
		public void onPlayerCompletion();
		public void onPlayerErr();
		public void onPlayerNext(int id);
		public void onPlayerBuffersStart();
		public void onPlayerBuffersEnd();
		public void onPlayInvalidUrl();		
		public void onChangeSurfaceSize(Bundle bde);
	//------------------------ 更新 APK 通知---------------------------------
		public void onUpdateApkNotify();//通知用户有新的版本，询问是否更新
		public void onDownLoadApkOk();
		public void onDownLoadApkErr();
		public void onDownLoadApkCannel();
		/**
		 * The current size comes before the total size here, while
		 * DownLoadFileListener.onBuffering takes them in the reverse order.
		 */
		public void onDownLoadApkBuffering(int curSize, int allSize);
		public void onDownLoadApkNotStoreCreateFile();
		public void onDownLoadTryAgain();// 下载失败，重新下载
		public void onApkIsNewlyVersionNotify();// 通知不用更新apk
		public void onCheckUpdateFail();// 检查更新失败
		public void onExternalDirectoryCannotWrite();// ExternalStorage不可用


		public void destroySurfaceView();
		public void createSurfaceView();
}
