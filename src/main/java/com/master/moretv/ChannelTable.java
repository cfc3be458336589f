package com.master.moretv;

import java.io.Serializable;
import java.util.List;

/**
 * 电视台列表，包括更新时间，列表版本号
 */
public class ChannelTable<T> implements Serializable{
	/**
	 * Changing this value makes earlier serialized tables fail to deserialize.
	 */
	private static final long serialVersionUID = -7360344610934368397L;
	private int logtm;			/**电视台列表更新时间*/
	private boolean needUpdate;	/**电视台列表是否需要更新*/
	private String version;		/**电视台列表版本号*/
	private List<T> typeItems;	/**电视台列表*/

	/**
	 * @return the logtm
	 */
	public int getLogtm() {
		return logtm;
	}

	/**
	 * @param id the logtm to set
	 */
	public void setLogtm(int id) {
		this.logtm = id;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the needUpdate
	 */
	public boolean geNeedUpdate() {
		return needUpdate;
	}

	/**
	 * @param needUpdate the needUpdate to set
	 */
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	/**
	 * @return the items
	 */
	public List<T> getItems() {
		return typeItems;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<T> items) {
		// Stores the caller's list itself, so later changes to it show through getItems.
		this.typeItems = items;
	}
	
	/**
	 * Throws NullPointerException until setItems has stored a non-null list.
	 */
	public int getSize(){
		return typeItems.size();
	}

	@Override
	public String toString() {
		// needUpdate is left out of this text.
		return "ChannelTable [logtm=" + logtm + "; version="
				+ version + ";items=" + typeItems + "]";
	}
}
