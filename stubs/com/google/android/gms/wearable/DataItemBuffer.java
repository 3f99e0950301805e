package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the buffer of stored items that getDataItems gives (see DataApi).
 */
public class DataItemBuffer implements Iterable<DataItem> {

    private final List<DataItem> items;

    DataItemBuffer(List<DataItem> items) {
        this.items = items;
    }

    public Iterator<DataItem> iterator() {
        return items.iterator();
    }

    public void release() {
    }
}
