package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService (see DataApi): while it runs, it gets
 * the data layer's changes in onDataChanged, as Play services would bind it.
 */
public class WearableListenerService extends Service {

    final DataApi.DataListener listener = new DataApi.DataListener() {
        public void onDataChanged(DataEventBuffer dataEvents) {
            WearableListenerService.this.onDataChanged(dataEvents);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.DataApi.addService(this);
    }

    @Override
    public void onDestroy() {
        Wearable.DataApi.removeListeners(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
