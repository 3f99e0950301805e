package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the Wearable API's entry points (see DataApi).
 */
public class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();
}
