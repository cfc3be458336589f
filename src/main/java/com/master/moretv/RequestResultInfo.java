/*
 * Carries the outcome of one request: a status, media items keyed by string in insertion order,
 * and timeout and token-expiry flags. Status starts at -1 and the map at null until set. The
 * package-private constructor limits creation to this package.
 */
package com.master.moretv;

import java.util.LinkedHashMap;

public class RequestResultInfo {
	private int status = -1;
	
	private LinkedHashMap<String,MediaInfo> mediaInfos = null;

	/**
	 * Boxed Boolean: it defaults to false, but the setters accept null, and unboxing a null getter
	 * result throws NullPointerException.
	 */
	private Boolean btimeout = false; // the request if timeout
	
	private Boolean btokenexpire = false; // the token is invalid
	
	RequestResultInfo(){
		
	}
	
	public void setTokenExpire(Boolean result) {
		btokenexpire = result;
	}

	public Boolean getTokenExpire() {
		return btokenexpire;
	}
	
	public void setTimeOut(Boolean result) {
		btimeout = result;
	}

	public Boolean getTimeOut() {
		return btimeout;
	}
	
	public void setStatus(int result) {
		status = result;
	}

	public int getStatus() {
		return status;
	}

	public void setMediaInfos(LinkedHashMap<String,MediaInfo> result) {
		mediaInfos = result;
	}

	public LinkedHashMap<String,MediaInfo> getMediaInfos() {
		return mediaInfos;
	}
}
