package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (see com.google.android.gms.wearable.DataApi).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
