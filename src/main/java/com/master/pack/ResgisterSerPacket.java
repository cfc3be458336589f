/*
 * Handles the server's login reply. On success, unPack stores the apk-update, poster and
 * channel-list version data. It then either updates the play-link parser library or asks the
 * provider to load it. A manual update check ends by reporting the apk status, while a normal
 * login loads data, may update the poster and notifies the UI. On failure it retries login while
 * the shared _tryIndex is below 3, then falls back to the server's default channel XML URL and
 * reports a failed login; pack does nothing.
 */
package com.master.pack;

import android.os.Bundle;
import android.util.Log;

import com.master.constants.ControllerHandler;
import com.master.controller.MasterController;
import com.master.master.transaction.PlayLinkParserUpdate;
import com.master.master.transaction.PosterUpdate;
import com.master.master.transaction.RegisterFromServer;
import com.master.model.configure.TvDebug;
import com.master.model.login.MasterUpdate;
import com.master.model.login.Poster;
import com.master.tvmaster.bll.BoxTypeInfoBll;
import com.master.tvmaster.bll.DynamicServerBLL;
import com.master.tvmaster.bll.MasterUpdateBLL;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.tvmaster.bll.PosterBLL;
import com.master.tvmaster.bll.ProgramLiveListVersionBLL;
import com.garveren.module.PlayLinkProviderProxy;

/**
 * 登录到服务器时, 保存更新等数据
 */
public class ResgisterSerPacket implements Packet {

	/* ResgisterSerPacket */
	public static String _isOk = "ok";
	public static String _appName = "appname";
	public static String _apkName = "apkname";
	public static String _apkVersionName = "apkvername";
	public static String _apkverCode = "apkvercode";
	public static String _apkUpdateUrl = "apkupdateurl";
	public static String _apkUpdateMd5 = "apkupdateurlmd5";
	public static String _apkUpdateMsg = "apkmsg";

	public static String _postervercode = "picturevercode";
	public static String _posterUrl = "pictureurl";
	public static String _postActionUrl = "activelink";
	public static String _posterMd5 = "pictureurlmd5";

	public static String _xmlTimeStamp = "xmlvercode";
	public static String _xmlUpdateUrl = "xmlupdateurl";
	public static String _xmlUpdateMD5 = "xmlupdateurlmd5";

	/**
	 * The library version and URL reuse the apk keys, so they read the same Bundle entries as the
	 * apk version name and update URL.
	 */
	public static String _playlinkLibVersion =_apkVersionName;
	public static String _playlinkLibUpdateUrl =_apkUpdateUrl;

	/**
	 * Static and shared by all instances. Failures advance it and a successful login resets it.
	 */
	public static int _tryIndex = 0;

	/**
	 * Boolean key that marks the reply as answering an update check rather than a normal login.
	 */
	public static String mCheckApkUpdate = "checkapkupdate";

	private String TAG = "ResgisterSerPacket";

	public ResgisterSerPacket() {

	}

	@Override
	public boolean pack(Bundle bde) {

		return true;
	}

	@Override
	public boolean unPack(Bundle bde) {

		if(bde.getBoolean(_isOk)) {
			TvDebug.print(TAG, "LoginOk");
			MasterUpdateBLL masterApkUpdateBLL = new MasterUpdateBLL();
			MasterUpdate masterUpdate = new MasterUpdate();
			PosterBLL poster_bll = new PosterBLL();
			Poster poster = new Poster();
			ProgramLiveListVersionBLL programLiveListVer = new ProgramLiveListVersionBLL();

			/* 软件更新 */
			masterUpdate._apkName = bde.getString(_apkName);
			masterUpdate._apkVersionName = bde.getString(_apkVersionName);
			masterUpdate._apkverCode = bde.getString(_apkverCode);
			masterUpdate._apkUpdateUrl = bde.getString(_apkUpdateUrl);
			masterUpdate._apkMsg = bde.getString(_apkUpdateMsg);
			masterUpdate._apkMd5 = bde.getString(_apkUpdateMd5);
			masterApkUpdateBLL.setMasterUpdateData(masterUpdate);

			poster._posterMD5 = bde.getString(_posterMd5);
			poster._posterVercode = bde.getString(_postervercode);
			poster._postActionUrl = bde.getString(_postActionUrl);
			poster._posterUrl = bde.getString(_posterUrl);
			poster_bll.set(poster);

			programLiveListVer.setUpdateXmlVersion(bde.getString(_xmlTimeStamp));
			bde.getString(_xmlUpdateUrl);
			bde.getString(_xmlUpdateMD5);

			//解析库更新
			PlayLinkParserUpdate playlinkLibUpdate = new PlayLinkParserUpdate();
			String playlinkLibVersion = bde.getString(_playlinkLibVersion);
			String playlinkLibUpdateUrl = bde.getString(_playlinkLibUpdateUrl);
			PlaylinkParseLibInfoBll.instance().setRemoteVersion(playlinkLibVersion);
			// The library is downloaded only when it needs an update and the apk itself does not;
			// in every other case, including a null or empty URL, notifyLoadLibrary is called
			// instead.
			if(PlaylinkParseLibInfoBll.instance().isUpdate() && !masterApkUpdateBLL.isUpdate()) {
				if(playlinkLibUpdateUrl != null && !"".equals(playlinkLibUpdateUrl)) {
					TvDebug.print(TAG, "update playlinkParser lib!!!");
					playlinkLibUpdate.update(playlinkLibUpdateUrl);
				} else {
					PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
					Log.e(TAG, "playlinkLibUpdateUrl == null!!!");
				}
			} else {
				PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
			}

			//如果是点击检查更新发送的请求
			if(bde.getBoolean(mCheckApkUpdate)) {
				if(masterApkUpdateBLL.isUpdate()) {
					TvDebug.print(TAG, "update apk");
					ControllerHandler.getDataToUICallback().onUpdateApkNotify();
				}
				else {
					ControllerHandler.getDataToUICallback().onApkIsNewlyVersionNotify();
				}
				return true;
			}

			programLiveListVer.isUpdateXmlFromServer();
			MasterController.getInstance().loadData();
			// The poster is fetched only when PosterBLL reports an update and the box is not a
			// common box.
			if (poster_bll.isUpdate() && !BoxTypeInfoBll.isCommonBox()) {
				TvDebug.print(TAG, "update poster");
				new PosterUpdate().Update(poster._posterUrl, poster._posterMD5);
			}
			if(masterApkUpdateBLL.isUpdate()) {
				TvDebug.print(TAG, "update apk");
				ControllerHandler.getDataToUICallback().onUpdateApkNotify();
			}
			ControllerHandler.getDataToUICallback().onLogin(true);
			_tryIndex = 0;
			return true;
		}
		else {
			TvDebug.print(TAG, "LoginErr");
			PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
			// A failed update check reports the failure and returns without retrying or advancing
			// _tryIndex.
			if(bde.getBoolean(mCheckApkUpdate)) {
				TvDebug.print(TAG, "check update,do not try login!");
				ControllerHandler.getDataToUICallback().onCheckUpdateFail();
				return true;
			}
			// Example: with the counter at 0, 1 or 2 the login is retried. The fourth consecutive
			// failure (counter 3) takes the fallback. Since the counter keeps growing, every later
			// failure also falls back until a normal successful login resets it to 0.
			if(_tryIndex < 3) {
				new RegisterFromServer().Login();
			}
			else {
				// The fallback fetches the channel XML from the current dynamic server's default
				// URL, tells the UI the login failed, and still loads data so the app can proceed.
				MasterController.getInstance().updateChannelXmlFromFixedUrl(DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml());
				ControllerHandler.getDataToUICallback().onLogin(false);
				PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
				MasterController.getInstance().loadData();
			}
		}
		_tryIndex++;
		return true;
	}

}
