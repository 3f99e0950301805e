package com.google.android.gms.wearable;

/**
 * Stand-in for the map view of a data item (see DataApi). Each view has its own copy of the map,
 * as one read from the item's bytes would.
 */
public class DataMapItem {

    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.dataMap.copy());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
