/*
 * One channel category: its numeric id, its name and its item list. XMLAnalyzer builds one from
 * each liveType element and the channel elements inside it.
 */
package com.garveren.onlinetv;

import java.io.Serializable;
import java.util.List;

public class TypeCategory<T> implements Serializable {
	private int typeId;
	private String typeName;
	private List<T> items;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public String toString() {
		return "TypeCategory [typeName=" + typeName + ", items=" + items + "]";
	}
}
