package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' Wearable Data API. The served library only reaches the Play
 * services app, which is not here; this is one data layer in the process, shared by every client
 * of the application (phone and watch side alike), standing for that app and the phone-watch link.
 * putDataItem stores the item at its path, replacing the one before, and every listener gets a
 * TYPE_CHANGED event with it on the main thread, after the call returns.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private static Context layerOwner;
    private static final Map<String, DataItem> items = new LinkedHashMap<String, DataItem>();
    private static final Map<DataListener, Object> listeners = new LinkedHashMap<DataListener, Object>();

    DataApi() {
    }

    /**
     * A new application is a new process, and gets an empty layer.
     */
    private static void openLayer(Context context) {
        Context application = context.getApplicationContext();
        if (application != layerOwner) {
            layerOwner = application;
            items.clear();
            listeners.clear();
        }
    }

    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        openLayer(client.getContext());
        final DataItem item = new DataItem(new Uri.Builder().scheme("wear").path(request.path).build(), request.dataMap);
        items.put(request.path, item);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                List<DataListener> current;
                synchronized (DataApi.this) {
                    current = new ArrayList<DataListener>(listeners.keySet());
                }
                for (DataListener listener : current) {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        });
    }

    public synchronized void addListener(GoogleApiClient client, DataListener listener) {
        openLayer(client.getContext());
        listeners.put(listener, client);
    }

    public synchronized void removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
    }

    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        openLayer(client.getContext());
        return new PendingResult<DataItemBuffer>(new DataItemBuffer(new ArrayList<DataItem>(items.values())));
    }

    /**
     * Drops every listener that the client added.
     */
    public synchronized void removeListeners(Object owner) {
        listeners.values().removeAll(Collections.singleton(owner));
    }

    synchronized void addService(WearableListenerService service) {
        openLayer(service);
        listeners.put(service.listener, service);
    }
}
