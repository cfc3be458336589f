/*
 * Serializable result of parsing the channel list: a logtm number, a version string, an update
 * flag and a list of categories of type T, set and read through plain accessors.
 */
package com.garveren.onlinetv;

import java.io.Serializable;
import java.util.List;

public class ChannelTable<T> implements Serializable {

	private static final long serialVersionUID = -7360344610934368397L;
	private int logtm;
	private String version;
	private boolean needUpdate;
	private List<T> typeItems;

	public int getLogtm() {
		return logtm;
	}

	public void setLogtm(int logtm) {
		this.logtm = logtm;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean geNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean b) {
		this.needUpdate = b;
	}

	public List<T> getItems() {
		return typeItems;
	}

	public void setItems(List<T> items) {
		this.typeItems = items;
	}

	/**
	 * The update flag is left out of this text.
	 */
	public String toString() {
		return "ChannelTable [logtm=" + logtm + "; version=" + version
				+ ";items=" + typeItems + "]";
	}
}
