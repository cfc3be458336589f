/*
 * Holds the outcome of one login request: status, token, user id and a timeout flag, each with its
 * own setter and getter. A fresh instance has no token or user id and is not marked as timed out.
 */
package com.master.moretv;

public class LoginResultInfo {
	/**
	 * Reads -1 until setStatus is called.
	 */
	private int status = -1;
	
	private String token = null;
	
	private String userId = null;

	private Boolean btimeout = false; // the request if timeout
	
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

	public void setToken(String result) {
		token = result;
	}

	public String getToken() {
		return token;
	}

	public void setUserId(String result) {
		userId = result;
	}

	public String getUserId() {
		return userId;
	}
}
