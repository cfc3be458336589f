/*
 * Lazily created singleton that records which of two server configurations, main or reserve, is
 * current. Callers read it with getCurrentServer, switch it with the enable methods, or restore it
 * from the stored KEY_CONNECT_SERVER value.
 */
package com.garveren.tvmaster.bll;

import com.garveren.model.configure.DynamicServer;
import com.garveren.model.configure.ReserveServer;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.configure.VSFServer;

public class DynamicServerBLL {
	private static final String TAG="DynamicServerBLL";
	private static DynamicServerBLL mDynamicServerBLL;
	private  VSFServer vsfServer=new VSFServer();
	private  ReserveServer reserveServer=new ReserveServer();
	/**
	 * Must stay declared after vsfServer: field initializers run in order, so moving this line
	 * above it would leave the default current server null.
	 */
	private DynamicServer currentServer=vsfServer;
	private DynamicServerBLL(){		
	}
	public static DynamicServerBLL getInstance(){
		if(mDynamicServerBLL==null){
			synchronized(DynamicServerBLL.class){
				if(mDynamicServerBLL==null){
					mDynamicServerBLL=new DynamicServerBLL();
				}
			}
		}
		return mDynamicServerBLL;
	}
	public synchronized DynamicServer getCurrentServer(){
		return currentServer;
	}
	public synchronized void enableMainServer(){
		TvDebug.print(TAG, "enableMainServer()=======>");
		currentServer=vsfServer;
	}
	public synchronized void enableReserveServer(){
		TvDebug.print(TAG, "enableReserveServer()=======>");
		currentServer=reserveServer;
	}
	public void rememberServer(){
		
	}
	public synchronized void getServerFromCongigure(){
		ConfigureXMLBLL cbll=new ConfigureXMLBLL();
		int serverIndex=cbll.getInt(ConfigureXMLBLL.KEY_CONNECT_SERVER);
		// A stored 1 selects the reserve server; 0 and any other value select the main one.
		if(serverIndex==0){
			enableMainServer();
		}else if(serverIndex==1){
			enableReserveServer();
		}else{
			enableMainServer();
		}
	}
}
