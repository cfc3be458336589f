// Stand-in for the Letv P2P client SDK (a native P2P engine that can't be had here):
// with no P2P engine, the letv URL is handed back for the player to play directly.
package com.letv.pp.service;

public class LetvClient {
	private static final LetvClient sInstance = new LetvClient();

	public static void init() {
	}

	public static LetvClient getInstance() {
		return sInstance;
	}

	public String Praser(String url) {
		return url;
	}
}
