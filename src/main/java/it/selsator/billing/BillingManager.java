package it.selsator.billing;

import android.content.Context;
import android.util.Log;

import it.selsator.billing.listeners.IabHelperListeners;
import it.selsator.billing.utils.IabHelper;
import it.selsator.billing.utils.IabResult;

/**
 * Sets up in-app billing and hands the ready helper to the caller.
 */
public class BillingManager {

    private static final String TAG = "com.mitemi.market.billing.BillingManager";
    private Context context;
    private IabHelper mHelper;

    public BillingManager(Context context){
        this.context=context;
    }

    /**
     * Returns right away; the outcome arrives later on the callback. The helper is only usable
     * after onSetUpSucces.
     */
    public void init(final IabHelperListeners callback) {

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                // Exactly one callback runs. On success it also passes the helper, which is how
                // callers get it.
                if (!result.isSuccess()) {
                    Log.d(TAG,"In-app Billing setup failed: " + result);
                    callback.onSetUpFail(result);
                } else {
                    Log.d(TAG,"In-app Billing is set up OK");
                    callback.onSetUpSucces(result,mHelper);
                }
            }
        });

    }

}
