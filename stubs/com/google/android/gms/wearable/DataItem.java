package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for an item stored in the data layer (see DataApi): its path and its map.
 */
public class DataItem {

    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
