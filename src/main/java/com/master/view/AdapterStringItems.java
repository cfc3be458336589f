/*
 * Wraps a plain string list for the adapter contract. A null list reads as empty in size and get,
 * but get on a non-null list needs an index within range.
 */
package com.master.view;

import java.util.ArrayList;
import java.util.List;

public class AdapterStringItems extends AdapterItems {
	public List<String> items = new ArrayList<String>();

	@Override
	public int size() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String get(int item_index) {
		return items == null ? "" : items.get(item_index);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List<?> items) {
		this.items = (List<String>) items;
	}

	@Override
	public boolean hasItems() {
		return size() > 0;
	}

}
