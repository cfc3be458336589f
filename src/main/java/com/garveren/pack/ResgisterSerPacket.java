/*
 * Processes the login reply carried in a Bundle. On success it stores the apk update, poster and
 * channel XML version data, then either loads the play-link parser library or downloads a new one.
 * After that it either answers an apk-update check, or completes login by reloading data, possibly
 * updating the poster and notifying the UI. On failure it requests the library load, then either
 * reports the failed check or retries login; after three retries it switches to the server's
 * default channel XML and reports that login failed. A static retry counter links successive
 * replies.
 */
package com.garveren.pack;

import android.os.Bundle;
import android.util.Log;

import com.garveren.constants.ControllerHandler;
import com.garveren.controller.MasterController;
import com.garveren.master.transaction.PlayLinkParserUpdate;
import com.garveren.master.transaction.PosterUpdate;
import com.garveren.master.transaction.RegisterFromServer;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.login.MasterUpdate;
import com.garveren.model.login.Poster;
import com.garveren.module.PlayLinkProviderProxy;
import com.garveren.tvmaster.bll.BoxTypeInfoBll;
import com.garveren.tvmaster.bll.DynamicServerBLL;
import com.garveren.tvmaster.bll.MasterUpdateBLL;
import com.garveren.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.garveren.tvmaster.bll.PosterBLL;
import com.garveren.tvmaster.bll.ProgramLiveListVersionBLL;

public class ResgisterSerPacket implements Packet
{
	
	public static String _isOk = "ok";
	public static String _appName = "appname";
	public static String _apkName = "apkname";
	public static String _apkVersionName = "apkvername";
	public static String _apkverCode="apkvercode";	
	public static String _apkUpdateUrl = "apkupdateurl";
	public static String _apkUpdateMd5 ="apkupdateurlmd5";
	public static String _apkUpdateMsg="apkmsg";
	public static String _postervercode="picturevercode";
	
	
	public static String _posterUrl="pictureurl";
	public static String _postActionUrl="activelink";
	public static String _posterMd5="pictureurlmd5";	

	public static String _xmlTimeStamp = "xmlvercode";
	public static String _xmlUpdateUrl="xmlupdateurl";
	public static String _xmlUpdateMD5="xmlupdateurlmd5";
	
	
	/**
	 * Static and shared by all instances. Failures advance it and a successful login resets it.
	 */
	public static int _tryIndex = 0;
	public static String mCheckApkUpdate = "checkapkupdate";
	
	
	/**
	 * These alias the apk keys, so the library version and URL are read from the same apkvername
	 * and apkupdateurl entries as the apk data.
	 */
	public static String _playlinkLibVersion = _apkVersionName;
	public static String _playlinkLibUpdateUrl = _apkUpdateUrl;
	
	/**
	 * Writes nothing; only unPack does any work.
	 */
	public boolean pack(Bundle bde)
	{
		return true;
	}
	private String TAG = "ResgisterSerPacket";
	public boolean unPack(Bundle bde)
	{		
		if(bde.getBoolean(_isOk))
		{
			TvDebug.print(TAG, "LoginOk");
			MasterUpdateBLL masterUpdateBLL = new MasterUpdateBLL();
			MasterUpdate masterUpdate = new MasterUpdate();
			
			
			PosterBLL posterbll = new PosterBLL();
			Poster poster = new Poster();

			ProgramLiveListVersionBLL liveVersion = new ProgramLiveListVersionBLL();
			
			masterUpdate._apkName = bde.getString(_apkName);
			masterUpdate._apkVersionName = bde.getString(_apkVersionName);
			masterUpdate._apkverCode = bde.getString(_apkverCode);
			masterUpdate._apkUpdateUrl = bde.getString(_apkUpdateUrl);
			masterUpdate._apkMsg = bde.getString(_apkUpdateMsg);
			masterUpdate._apkMd5 = bde.getString(_apkUpdateMd5);		
			masterUpdateBLL.setMasterUpdateData(masterUpdate);
						
			poster._posterMD5 = bde.getString(_posterMd5);
			poster._posterVercode = bde.getString(_postervercode);
			poster._postActionUrl = bde.getString(_postActionUrl);			
			poster._posterUrl = bde.getString(_posterUrl);			
			posterbll.set(poster);

			liveVersion.setUpdateXmlVersion(bde.getString(_xmlTimeStamp));
			String channelXmlUpdateUrl = bde.getString(_xmlUpdateUrl);
			String channelXmlUpdateMd5 = bde.getString(_xmlUpdateMD5);
			
			PlayLinkParserUpdate playlinkLibUpdate = new PlayLinkParserUpdate();
			String playlinkLibVersion = bde.getString(_playlinkLibVersion);
			String playlinkLibUpdateUrl = bde.getString(_playlinkLibUpdateUrl);
			
			PlaylinkParseLibInfoBll.instance().setRemoteVersion(playlinkLibVersion);			
			// A new library is downloaded only when the library needs updating and the apk does
			// not; a null or empty URL falls back to loading the current library.
			if(PlaylinkParseLibInfoBll.instance().isUpdate() && !masterUpdateBLL.isUpdate())
      		{
				if(null == playlinkLibUpdateUrl || "".equals(playlinkLibUpdateUrl))
        		{
					PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
					Log.e(TAG, "playlinkLibUpdateUrl == null!!!");
        		}
				else
				{
					TvDebug.print(TAG, "update playlinkParser lib!!!");
					playlinkLibUpdate.update(playlinkLibUpdateUrl);
				}
			}
			else
			{
				PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
			}
			
			// In check-update mode the reply only reports whether the apk is current, and it
			// returns before any data loading or change to the retry counter.
			if(bde.getBoolean(mCheckApkUpdate))
			{
				if(masterUpdateBLL.isUpdate())
				{
					TvDebug.print(TAG, "update apk");
					ControllerHandler.getDataToUICallback().onUpdateApkNotify();	
					return true;
				}
				else
				{
					ControllerHandler.getDataToUICallback().onApkIsNewlyVersionNotify();
					return true;
				}
			}
			else
			{				
				if(liveVersion.isUpdateXmlFromServer())
				{
				}
				MasterController.getInstance().loadData();
				

			
				// The poster is refreshed only when posterbll reports an update and
				// BoxTypeInfoBll.isMoonsBox() is false.
				if(posterbll.isUpdate() && !BoxTypeInfoBll.isMoonsBox())
				{
					TvDebug.print(TAG, "update poster");
					PosterUpdate posterUpdate = new PosterUpdate();
					posterUpdate.Update(poster._posterUrl, poster._posterMD5);			
				}

				if(masterUpdateBLL.isUpdate())
				{
					TvDebug.print(TAG, "update apk");
					ControllerHandler.getDataToUICallback().onUpdateApkNotify();	
				}
				
				// A successful login resets the counter and returns, so the increment at the end
				// of the method is skipped.
				ControllerHandler.getDataToUICallback().onLogin(true);
				_tryIndex = 0;
				return true;
			}
		}
		else
		{   //返回不成功，重试
			TvDebug.print(TAG, "LoginErr");
			
			// Every failure path requests the library load before doing anything else.
			PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
			
			// A failed check-update reports onCheckUpdateFail and returns without counting a
			// retry.
			if(bde.getBoolean(mCheckApkUpdate))
			{
				TvDebug.print(TAG, "check update,do not try login!");
				ControllerHandler.getDataToUICallback().onCheckUpdateFail();
				return true;
			}
			else
			{
				// Trace: failures with the counter at 0, 1 and 2 retry login; at 3 and above, each
				// failure falls back to the default channel XML, reports onLogin(false) and
				// reloads data.
				if(_tryIndex < 3)
				{					
					new RegisterFromServer().Login();
		
				}
				else
				{			
					//login fail, use default channel xml
					String updateUrl  = DynamicServerBLL.getInstance().getCurrentServer().getDefaultUrlOfChannelXml();
					MasterController.getInstance().updateChannelXmlFromFixedUrl(updateUrl);
					ControllerHandler.getDataToUICallback().onLogin(false);
					//login fail, use local playlinklibrary
					PlayLinkProviderProxy.getInstance().notifyLoadLibrary();
					MasterController.getInstance().loadData();
				}	
			}
		}		
		// Reached only by a failed login outside check-update mode, because every success path and
		// the check branch return earlier.
		_tryIndex++;
		return true;
	}

	
	
	
	
}
