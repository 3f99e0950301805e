package com.google.android.gms.wearable;

/**
 * Stand-in for a put request ready for DataApi.putDataItem (see DataApi).
 */
public class PutDataRequest {

    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
