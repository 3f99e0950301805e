/*
 * Watches the Wearable data layer for changed items on the path
 * GostAudioRecorderHomeActivity.GHOST_URI_COMUNICATION. When such an item's manage-activity key
 * holds MainActivity.ACTIVITY_START, in any letter case, it starts the home screen in a new task
 * with START_FROM_WEAR set.
 */
package it.selsator.it;

import android.content.Intent;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * The phone's side of the watch link while the home screen is closed: the watch's ACTIVITY_START
 * opens the home screen, marked as started from the watch.
 */
public class WearListenerService extends WearableListenerService {

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            DataItem item = event.getDataItem();
            if (event.getType() == DataEvent.TYPE_CHANGED
                    && GostAudioRecorderHomeActivity.GHOST_URI_COMUNICATION.equals(item.getUri().getPath())) {
                DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                // A missing key gives a null string, and equalsIgnoreCase(null) is false, so such
                // items are ignored.
                if (MainActivity.ACTIVITY_START.equalsIgnoreCase(dataMap.getString(GostAudioRecorderHomeActivity.MANAGE_ACTIVITY_SMARTPHONE_KEY))) {
                    Intent home = new Intent(this, GostAudioRecorderHomeActivity.class);
                    // Needed because a Service, not an Activity, starts the screen.
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.putExtra("START_FROM_WEAR", true);
                    startActivity(home);
                }
            }
        }
        dataEvents.release();
    }
}
