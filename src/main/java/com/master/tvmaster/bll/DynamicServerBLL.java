/*
 * A lazily created singleton that switches the current server between a main VSFServer and a
 * ReserveServer, starting on the main one. The choice can be set directly or read from the
 * connect_server setting. getCurrentServer returns whichever server was chosen last.
 */
package com.master.tvmaster.bll;

import com.master.model.configure.DynamicServer;
import com.master.model.configure.ReserveServer;
import com.master.model.configure.TvDebug;
import com.master.model.configure.VSFServer;

public class DynamicServerBLL {
	private final static String TAG = "DynamicServerBLL";

	private static DynamicServerBLL mDynamicServerBLL;

	private VSFServer vsfServer;
	private ReserveServer reserveServer;

	private DynamicServer currentServer ;

	private DynamicServerBLL() {
		vsfServer = new VSFServer();
		reserveServer = new ReserveServer();
		currentServer = vsfServer;
	}

	/**
	 * Double-checked creation: the outer check skips the lock once the instance exists. The inner
	 * check stops two threads that both passed the outer check from each building an instance.
	 */
	public static DynamicServerBLL getInstance() {
		if (mDynamicServerBLL == null) {
			synchronized (DynamicServerBLL.class) {
				if (mDynamicServerBLL == null) {
					mDynamicServerBLL = new DynamicServerBLL();
				}
			}
		}
		return mDynamicServerBLL;
	}

	public synchronized DynamicServer getCurrentServer() {
		return currentServer;
	}

	public synchronized void enableMainServer() {
		TvDebug.print(TAG, "enableMainServer()=======>");
		this.currentServer = vsfServer;
	}

	public synchronized void enableReserveServer() {
		TvDebug.print(TAG, "enableReserveServer()=======>");
		this.currentServer = reserveServer;
	}
	
	public void rememberServer()
	{
		
	}

	// 这个方法是设置主和备用
	public synchronized void getServerFromCongigure() {

		// Any stored value other than 1 falls back to the main server.
		int code = new ConfigureXMLBLL().getInt(ConfigureXMLBLL.KEY_CONNECT_SERVER);
		if (code == 0) {
			enableMainServer();
		} else if (code == 1) {
			enableReserveServer();
		} else {
			enableMainServer();
		}
	}
}
