/*
 * Do-nothing DownLoadFileListener whose callbacks all return without effect; DownLoadPacket uses
 * it as its default listener, so its dispatch never needs a null check.
 */
package com.garveren.nullobject;

import com.garveren.controller.DownLoadFileListener;

public class NullDownlaodFileListener implements DownLoadFileListener
{
	public void onBuffering(int nCurSize, int nAllSize)
	{		
	}
	public void onDownLoadErr() 
	{
	}
	public void onDownLoadOk() 
	{	
	}
	public void onDownLoadCannel()
	{
	}
	public void onCreateFileErr(int nErrType) 
	{
	}
	public void onDownLoadTryAgain() 
	{
	}
	public void onExternalDirectoryCannotWrite()
	{		
	}
	
}
