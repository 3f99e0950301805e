package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult. The in-process data layer (see
 * com.google.android.gms.wearable.DataApi) always connects, so none is ever made.
 */
public class ConnectionResult {
}
