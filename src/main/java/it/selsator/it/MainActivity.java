/*
 * Runs a wearable screen that starts and stops recording on a paired phone through the Wearable
 * Data API. Tapping the idle icon shows a looping animation and writes a start command into one
 * shared data item, and tapping the animation writes a stop command. Once the client connects, a
 * data listener and a one-time read of the stored items both pass each item to
 * processConfigurationFor. That method updates activityIsON and switches between the purchase
 * notice and the record icon. While activityIsON is false, every outgoing map also asks the phone
 * to start its activity.
 */
package it.selsator.it;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Acts as its own connection callback and failure listener, so onConnected runs after connect() in
 * onCreate succeeds.
 */
public class MainActivity extends WearableActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private BoxInsetLayout mContainerView;
    private ImageView img_recording;
    private ImageView to_rec;
    private TextView purchase_txt;
    private AnimationDrawable anim;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Path of the single data item that is written and read here; processConfigurationFor ignores
     * items at any other path.
     */
    public static final String GHOST_URI_COMUNICATION = "/ghost_uri_comunication";
    /**
     * processConfigurationFor reads only ACTIVITY_STARTED under this key and the two billing
     * values under the billing key; the other values are only ever sent.
     */
    public static final String MANAGE_ACTIVITY_SMARTPHONE_KEY = "manage_activity_smartphone_key";
    public static final String MANAGE_ACTIVITY_SMARTPHONE_KEY_OFF = "manage_activity_smartphone_key_off";

    public static final String ACTIVITY_START = "activity_start";
    public static final String ACTIVITY_STARTED = "activity_started";
    public static final String ACTIVITY_FINISCH = "activity_finisch";

    public static final String MANAGE_REC_KEY = "manage_rec_key";
    public static final String REC_START = "rec_start";
    public static final String REC_STOP = "rec_stop";

    public static final String MANAGE_BILLING_WEAR_KEY = "manage_billing_wear_key";
    public static final String NO_BILLING_WEAR = "no_billing_wear";
    public static final String YES_BILLING_WEAR = "yes_billing_wear";

    /**
     * Becomes true only when an incoming item reports ACTIVITY_STARTED, and nothing in this class
     * sets it back to false.
     */
    private boolean activityIsON = false;


    private boolean isPurchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setAmbientEnabled();


        // The data listener is registered later, in onConnected, which is not called before
        // onCreate returns, so incoming items never reach views that are still unassigned.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();


        mContainerView = (BoxInsetLayout) findViewById(R.id.container);
        purchase_txt = (TextView) findViewById(R.id.purchase_txt);
        to_rec = (ImageView) findViewById(R.id.to_rec);
        img_recording = (ImageView) findViewById(R.id.img_recording);
        // The two images act as a toggle: at most one of them is made visible at a time, and
        // tapping either one flips to the other.
        img_recording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                animateImage(false);

            }
        });

        to_rec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                animateImage(true);

            }
        });

        // Four frames of 500 ms each give a two-second loop.
        anim = new AnimationDrawable();
        // Add frames to the animation
        anim.addFrame(ContextCompat.getDrawable(this, R.drawable.rec), 500);
        anim.addFrame(ContextCompat.getDrawable(this, R.drawable.rec1), 500);
        anim.addFrame(ContextCompat.getDrawable(this, R.drawable.rec2), 500);
        anim.addFrame(ContextCompat.getDrawable(this, R.drawable.rec3), 500);
        // Loop the animation
        anim.setOneShot(false);
        // Show the animation in the recording image
        img_recording.setImageDrawable(anim);

    }

    /**
     * The views switch at once, without waiting for any reply from the phone.
     */
    private void animateImage(boolean startAnimation) {

        //nel caso in cui l'attività sullo smartphone è chiusa, la faccio partire
        if (!activityIsON) {
            sendMessage(MANAGE_ACTIVITY_SMARTPHONE_KEY, ACTIVITY_START);
        }

        // The start request goes out before the recording command, and sendMessage repeats it
        // with the command, so the phone is asked to open its activity either way.
        if (startAnimation) {
            img_recording.setVisibility(View.VISIBLE);
            to_rec.setVisibility(View.GONE);
            anim.start();
            sendMessage(MANAGE_REC_KEY, REC_START);
        } else {
            img_recording.setVisibility(View.GONE);
            to_rec.setVisibility(View.VISIBLE);
            anim.stop();
            sendMessage(MANAGE_REC_KEY, REC_STOP);
        }
    }

    /**
     * Example: with activityIsON false, sendMessage(MANAGE_REC_KEY, REC_STOP) writes two entries,
     * the activity start request and the stop command. Once activityIsON is true, it writes only
     * the stop command.
     */
    private void sendMessage(String key_value, String send_value) {

        // Each call builds a fresh map at the one shared path and replaces whatever item was there
        // before, so until the phone has answered, every map carries the start request too. The
        // Data API syncs only changes, so putting the same key and value again may not reach the
        // other device as a new event.
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(GHOST_URI_COMUNICATION);

        if (!activityIsON) {
            putDataMapReq.getDataMap().putString(MANAGE_ACTIVITY_SMARTPHONE_KEY, ACTIVITY_START);
        }
        putDataMapReq.getDataMap().putString(key_value, send_value);
        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        // The pending result is not awaited, so this returns before the item is stored or synced.
        Wearable.DataApi
                .putDataItem(mGoogleApiClient, putDataReq);
    }


    /**
     * Each ambient callback calls updateDisplay, which is empty, so the screen looks the same in
     * and out of ambient mode.
     */
    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        updateDisplay();
        super.onExitAmbient();
    }

    private void updateDisplay() {

    }


    /**
     * Only TYPE_CHANGED events are handled and deletions are skipped. The buffer is released after
     * the loop, so items must not be kept past it.
     */
    private final DataApi.DataListener onDataChangedListener = new DataApi.DataListener() {
        @Override
        public void onDataChanged(final DataEventBuffer dataEvents) {
            for (final DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem item = event.getDataItem();
                    processConfigurationFor(item);
                }
            }
            dataEvents.release();
        }
    };

    /**
     * Runs once per connection with every stored item, so a billing state written before this
     * screen opened is applied at launch.
     */
    private final ResultCallback<DataItemBuffer> onConnectedResultCallback = new ResultCallback<DataItemBuffer>() {
        @Override
        public void onResult(final DataItemBuffer dataItems) {
            for (DataItem item : dataItems) {
                processConfigurationFor(item);
            }

            dataItems.release();

        }
    };

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("ghost", "onConnected");
        Wearable.DataApi.addListener(mGoogleApiClient, onDataChangedListener);
        Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(onConnectedResultCallback);
        // Sends the start request on every connection, even if the phone already reported its
        // activity as started.
        sendMessage(MANAGE_ACTIVITY_SMARTPHONE_KEY, ACTIVITY_START);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("ghost", "onConnectionSuspended");
    }

    @Override
    protected void onDestroy() {
        // Written before the client is disconnected, because sendMessage needs the client to put
        // the item.
        sendMessage(MANAGE_ACTIVITY_SMARTPHONE_KEY, ACTIVITY_FINISCH);
        releaseGoogleApiClient();
        super.onDestroy();
    }

    private void releaseGoogleApiClient() {
        if (null != mGoogleApiClient) {
            if (mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, onDataChangedListener);
            }
            // Also cancels a connection still in progress.
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("ghost", "onConnectionFailed");
    }


    /**
     * Example: a map holding the activity key set to ACTIVITY_STARTED and the billing key set to
     * YES_BILLING_WEAR sets activityIsON to true, hides the purchase text and the animation, and
     * shows to_rec. Matching ignores case, and any other value changes nothing.
     */
    private void processConfigurationFor(DataItem item) {
        if (GHOST_URI_COMUNICATION.equals(item.getUri().getPath())) {
            DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

            if (dataMap.containsKey(MANAGE_ACTIVITY_SMARTPHONE_KEY)) {
                String txt_vaue = dataMap.getString(MANAGE_ACTIVITY_SMARTPHONE_KEY);
                if (txt_vaue.equalsIgnoreCase(ACTIVITY_STARTED)) {
                    activityIsON = true ;
                }
            }

            if (dataMap.containsKey(MANAGE_BILLING_WEAR_KEY)) {
                String txt_vaue = dataMap.getString(MANAGE_BILLING_WEAR_KEY);
                // Without a purchase, both record controls are hidden, so a recording cannot be
                // started from the watch.
                if (txt_vaue.equalsIgnoreCase(NO_BILLING_WEAR)) {
                    isPurchased = false;
                    purchase_txt.setVisibility(View.VISIBLE);
                    img_recording.setVisibility(View.GONE);
                    to_rec.setVisibility(View.GONE);
                }
                if (txt_vaue.equalsIgnoreCase(YES_BILLING_WEAR)) {
                    isPurchased = true;
                    purchase_txt.setVisibility(View.GONE);
                    // The animation image is hidden here even if it was playing, and anim itself
                    // is not stopped.
                    img_recording.setVisibility(View.GONE);
                    to_rec.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
