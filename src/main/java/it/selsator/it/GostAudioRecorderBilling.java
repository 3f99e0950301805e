/*
 * Shows three in-app products in a billing screen and starts their purchase. BillingManager sets
 * up an IabHelper asynchronously; on success a StoreManager is built from it and loads the product
 * list. Each product's price or purchased state goes into its button, and the result is saved in
 * the app preferences. Each button's tag holds its Product, which checkForPayment reads when the
 * button is clicked. When the screen is opened with the START_FROM_WEAR extra set, it also
 * connects to the Wearable Data API and closes itself when a data item asks it to.
 */
package it.selsator.it;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
import com.google.android.gms.wearable.Wearable;

import it.selsator.billing.BillingManager;
import it.selsator.billing.StoreManager;
import it.selsator.billing.listeners.DataFromStoreListener;
import it.selsator.billing.listeners.IabHelperListeners;
import it.selsator.billing.listeners.PurchaseProductsListener;
import it.selsator.billing.model.Product;
import it.selsator.billing.utils.IabHelper;
import it.selsator.billing.utils.IabResult;

import java.util.ArrayList;

/**
 * The activity is its own connection and failure callback, so initGoogleApiClient can register
 * this on the client it builds.
 */
public class GostAudioRecorderBilling extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	private BillingManager mBillingManager;

	private StoreManager mStManager;
	
	private RelativeLayout container_billing;
	
	/* Dichiarazione elementi */
	/* ============================ */
	
	private TextView btn_billing_pro;
	private TextView lbl_btn_billing_pro;
	private TextView lbl_btn_billing_pro_descr;
	
	private TextView btn_billing_pro_noise;
	private TextView lbl_btn_billing_pro_noise;
	private TextView lbl_btn_billing_pro_descr_noise;
	
	private TextView btn_billing_wear;
	private TextView lbl_btn_billing_wear;
	private TextView lbl_btn_billing_descr_wear;
	
	/* ============================ */
	
	private SelsaTorProgressDialog dialog;
	private AppPreferenceManager pref;
	private Tracker mAnalitycs;

	/**
	 * Key, expected value and data item path that processConfigurationFor matches to decide
	 * whether to finish the activity.
	 */
	public static final String MANAGE_ACTIVITY_SMARTPHONE_KEY="manage_activity_smartphone_key";
	public static final String ACTIVITY_FINISCH="activity_finisch";
	public static final String GHOST_URI_COMUNICATION="/ghost_uri_comunication";

	private GoogleApiClient mApiClient;
	/**
	 * Read once in onCreate; only when true is the Wearable client built in onStart and released
	 * in onDestroy, so otherwise mApiClient stays null.
	 */
	private boolean startedFromWEAR=false;
	private TrackerAnalitycs trakcer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gost_audio_billing);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		pref=GostAudioRecApplication.getPreferenceMangager(GostAudioRecorderBilling.this);
		
		if (getIntent().getExtras()!=null){
			if (getIntent().getExtras().containsKey("START_FROM_WEAR")){
				startedFromWEAR=getIntent().getExtras().getBoolean("START_FROM_WEAR",false);
			}
		}

		// prepareAnalitycs must run first: PreareView calls trakcer.TraceLayerViewBilling(), and
		// trakcer is assigned only inside prepareAnalitycs.
		prepareAnalitycs();
		PreareView();
	}
	
	/**
	 * Reacts only to TYPE_CHANGED events; other event types are skipped, and the buffer is
	 * released after the loop.
	 */
	private DataApi.DataListener onDataChangedListener =
            new DataApi.DataListener() {
                @Override
                public void onDataChanged(DataEventBuffer dataEvents) {

                    for (DataEvent event : dataEvents) {
                        if (event.getType() == DataEvent.TYPE_CHANGED) {
                            processConfigurationFor(event.getDataItem());
                        }
                    }
                    dataEvents.release();
                }
            };

    /**
     * Receives the data items already stored when the connection comes up, so a finish request
     * written before this screen connected is still honored.
     */
    private ResultCallback<DataItemBuffer> onConnectedResultCallback =
            new ResultCallback<DataItemBuffer>() {
                @Override
                public void onResult(DataItemBuffer dataItems) {

                    for (DataItem item : dataItems) {
                        processConfigurationFor(item);
                    }
                    dataItems.release();
                }
            };
	
	
	
	/**
	 * The null check makes later calls do nothing, so the app-view hit is sent and the wrapper
	 * built only once per activity instance.
	 */
	private void prepareAnalitycs() {
		// ottengo il riferimento al tracker di analitycs
		if(mAnalitycs==null){
			mAnalitycs = ((GostAudioRecApplication) getApplication()).getTracker(GostAudioRecApplication.TrackerName.APP_TRACKER);
			mAnalitycs.send(new HitBuilders.AppViewBuilder().build());
			trakcer=new TrackerAnalitycs(mAnalitycs);
		}
	}

	public void PreareView() {
		
		container_billing=(RelativeLayout)findViewById(R.id.container_billing);
		// Kept hidden until the product list arrives; if setup or loading fails it never becomes
		// visible.
		container_billing.setVisibility(View.INVISIBLE);
		
		/* Dichiarazione elementi */
		/* ============================ */
		
		btn_billing_pro=(TextView)findViewById(R.id.btn_billing_pro);
		lbl_btn_billing_pro=(TextView)findViewById(R.id.lbl_btn_billing_pro);
		lbl_btn_billing_pro_descr=(TextView)findViewById(R.id.lbl_btn_billing_pro_descr);
		
		btn_billing_pro_noise=(TextView)findViewById(R.id.btn_billing_pro_noise);
		lbl_btn_billing_pro_noise=(TextView)findViewById(R.id.lbl_btn_billing_pro_noise);
		lbl_btn_billing_pro_descr_noise=(TextView)findViewById(R.id.lbl_btn_billing_pro_descr_noise);
		
		btn_billing_wear=(TextView)findViewById(R.id.btn_billing_wear);
		lbl_btn_billing_wear=(TextView)findViewById(R.id.lbl_btn_billing_wear);
		lbl_btn_billing_descr_wear=(TextView)findViewById(R.id.lbl_btn_billing_descr_wear);
		
		/* ============================ */
		
		View.OnClickListener initBtn= new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				checkForPayment((TextView)clickedView);
			}
		};
		
		// Inizializza il BillingManager
		mBillingManager=new BillingManager(this);
		// Setup reports back through the listener. Only on success is the StoreManager created and
		// the product load started. On failure nothing happens, so mStManager stays null.
		mBillingManager.init(new IabHelperListeners() {
			
			@Override
			public void onSetUpSucces(IabResult result, IabHelper mHelper) {
				initStoreManager(mHelper);
				
			}
			
			@Override
			public void onSetUpFail(IabResult result) {
				
				
			}
			
		});
		
		
		trakcer.TraceLayerViewBilling();
				
		// Listeners are attached now, but the tag that checkForPayment casts to Product is set
		// only once RequestProductsFinished runs.
		btn_billing_pro.setOnClickListener(initBtn);
		btn_billing_wear.setOnClickListener(initBtn);	
		btn_billing_pro_noise.setOnClickListener(initBtn);
	}
	
	/**
	 * Builds the StoreManager from the ready helper and immediately loads the products.
	 */
	protected void initStoreManager(IabHelper mHelper) {
		mStManager=new StoreManager(mHelper, this);
		initDataForVending();
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GHOST MESSAGE BILLING", "onActivityResult(" + requestCode + "," + resultCode + "," + data);


            // not handled by the billing helper, so pass it to the default handling
        if (!mStManager.getHelper().handleActivityResult(requestCode, resultCode, data)) {
        	 super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("GHOST MESSAGE BILLING", "onActivityResult handled by IABUtil.");
        }
    }
	
	/**
	 * Called on first load and again after each finished purchase, so the buttons and saved flags
	 * are refreshed from the store each time.
	 */
	private void initDataForVending() {
		dialog=SelsaTorProgressDialog.ctor(this);
		dialog.setBillingView(true);
		dialog.setMessage("Doing something, please wait.");
		dialog.show();
	
		mStManager.getAllProductFromStore(new DataFromStoreListener() {
			
			@Override
			public void RequestProductsFinished(ArrayList<Product> products) {
				
				
				// Products with a null price are skipped entirely. Each remaining product is
				// checked against the three store ids. Example: a product whose id equals
				// AppConstants.productIDFull_noise and whose getPurchased() is non-null calls
				// pref.setPurchasedNoise(true), and its button shows the Prodotto_Acquistato
				// string and is disabled. Otherwise the flag is saved false and the button shows
				// the price.
				for (int i=0;i < products.size();i++){
					if (products.get(i).getPrice() != null){
						// se ha messo il purchase allora ha gia acquistato
						
						if (products.get(i).getStoreId().equalsIgnoreCase(AppConstants.productIDFull)){
							if (products.get(i).getPurchased()!=null){
								pref.setPurchasedSchedule(true);
								btn_billing_pro.setText(getResources().getString(R.string.Prodotto_Acquistato));
								btn_billing_pro.setEnabled(false);
								trakcer.TraceLayerViewBillingPurchased();
							}else{
								pref.setPurchasedSchedule(false);
								btn_billing_pro.setText(products.get(i).getPrice());
							}
							
							// Only the exact substring "(Ghost Recorder)" is removed, so a name
							// such as "Pro (Ghost Recorder)" becomes "Pro " with its trailing
							// space kept.
							lbl_btn_billing_pro.setText(products.get(i).getName().replace("(Ghost Recorder)", ""));
							lbl_btn_billing_pro_descr.setText(products.get(i).getDescription());
						
							// imposto il tag
							btn_billing_pro.setTag(products.get(i));
						}

						if (products.get(i).getStoreId().equalsIgnoreCase(AppConstants.productIDFull_noise)){
							if (products.get(i).getPurchased()!=null){
								pref.setPurchasedNoise(true);
								btn_billing_pro_noise.setText(getResources().getString(R.string.Prodotto_Acquistato));
								btn_billing_pro_noise.setEnabled(false);
								trakcer.TraceLayerViewBillingPurchased();
							}else{
								pref.setPurchasedNoise(false);
								btn_billing_pro_noise.setText(products.get(i).getPrice());
							}
							
							lbl_btn_billing_pro_noise.setText(products.get(i).getName().replace("(Ghost Recorder)", ""));
							lbl_btn_billing_pro_descr_noise.setText(products.get(i).getDescription());
						
							// imposto il tag
							btn_billing_pro_noise.setTag(products.get(i));
						}
						
						
						if (products.get(i).getStoreId().equalsIgnoreCase(AppConstants.productIDFull_Wear)){
							if (products.get(i).getPurchased()!=null){
								pref.setWearModule(true);
								btn_billing_wear.setText(getResources().getString(R.string.Prodotto_Acquistato));
								btn_billing_wear.setEnabled(false);
								trakcer.TraceLayerViewBillingPurchased();
							}else{
								pref.setWearModule(false);
								btn_billing_wear.setText(products.get(i).getPrice());
							}
							lbl_btn_billing_wear.setText(products.get(i).getName().replace("(Ghost Recorder)", ""));
							lbl_btn_billing_descr_wear.setText(products.get(i).getDescription());
						
							// imposto il tag
							btn_billing_wear.setTag(products.get(i));
						}
						
					
					}
				}
				
				// The container is shown only if the dialog is still open, so it becomes visible
				// only on the pass that dismisses the dialog.
				if (dialog.isShowing()){
					dialog.dismiss();
					container_billing.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void RequestProductsFailed() {
				// On failure only the dialog closes; the container keeps its current visibility.
				if (dialog.isShowing()){
					dialog.dismiss();
				}
				
			}
			
		});
	}

	protected void checkForPayment(TextView txtSku) {
		// The Product comes from the clicked view's tag, which RequestProductsFinished set.
		Product pr=(Product)txtSku.getTag();
		
		// On success the whole list is reloaded, which reshows the dialog and updates every
		// button. On failure all three buttons are re-enabled, whichever one was clicked.
		mStManager.acquistaProdotto(pr, new PurchaseProductsListener() {
			
			@Override
			public void PurchaseProductsFinished(
					Product products) {
				initDataForVending();
			}
			
			@Override
			public void PurchaseProductsFailed(
					Product products) {
				btn_billing_pro.setEnabled(true);
				btn_billing_pro_noise.setEnabled(true);
				btn_billing_wear.setEnabled(true);	
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action bar home item calls finish() and then onBackPressed(), and consumes the
	    // event.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // back btn pressed action bar
	    		finish();
	            onBackPressed();
	            return true;
	    }

	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The listener is added before the current items are fetched, so changes are seen both as
		// live events and as an initial snapshot.
		Wearable.DataApi.addListener(mApiClient, onDataChangedListener);
		Wearable.DataApi.getDataItems(mApiClient).setResultCallback(onConnectedResultCallback);

	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d("ghost","onConnectionSuspended Billing Act");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("ghost","onConnectionFailed billing act");
	}
	
	@Override
	protected void onDestroy() {
		 // Mirrors onStart: the client exists only when the screen was opened from wear.
		 if (startedFromWEAR){
			 releaseGoogleApiClient();
		 }
		super.onDestroy();
	}
	
	 @Override
	    protected void onStart() {
	        if (startedFromWEAR){
	        	// Runs before super.onStart(), and builds and connects a new client on every start
	        	// when opened from wear.
	        	initGoogleApiClient();
	        }
	        super.onStart();
	    }
	 
	 
	 private void initGoogleApiClient() {
	        mApiClient = new GoogleApiClient.Builder(this)
	                .addApi(Wearable.API)
	                .addConnectionCallbacks(this)
	                .addOnConnectionFailedListener(this)
	                .build();
	        
	        mApiClient.connect();
	 }
	 
	 private void releaseGoogleApiClient() {
	        // Runs only while connected; the data listener is removed before disconnecting.
	        if (mApiClient != null  && mApiClient.isConnected()) {
	            Wearable.DataApi.removeListener(mApiClient, onDataChangedListener);
	            mApiClient.disconnect();
	        }
	    }
	 
	 // chiude l'activity quando il wear lo richiede
	 private void processConfigurationFor(DataItem item) {
	        // Acts only on items at the GHOST_URI_COMUNICATION path whose
	        // MANAGE_ACTIVITY_SMARTPHONE_KEY value equals ACTIVITY_FINISCH, ignoring case. The key
	        // is removed from the DataMap read here, then finish() closes the screen, which leads
	        // to onDestroy releasing the client.
	        if (GHOST_URI_COMUNICATION.equals(item.getUri().getPath())) {
	            DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
	            if (dataMap.containsKey(MANAGE_ACTIVITY_SMARTPHONE_KEY)){
	            	if (dataMap.getString(MANAGE_ACTIVITY_SMARTPHONE_KEY).equalsIgnoreCase(ACTIVITY_FINISCH) ){
	            		dataMap.remove(MANAGE_ACTIVITY_SMARTPHONE_KEY);
	            		this.finish();
		    		}
	            }
	              
	        }
	 }

	
  
}
