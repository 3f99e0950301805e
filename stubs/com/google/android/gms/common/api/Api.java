package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API handle, such as Wearable.API (see
 * com.google.android.gms.wearable.DataApi).
 */
public final class Api {
}
