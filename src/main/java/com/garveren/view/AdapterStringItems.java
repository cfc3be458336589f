/*
 * Adapter over plain strings; a null list counts as empty, and get then returns "" instead of
 * reading it.
 */
package com.garveren.view;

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
