/*
 * Checks the billing screen opened from the home screen's wear label. The progress dialog is
 * hidden once products load, the store's products and prices fill the labels, and the stored paid
 * flags follow what the store reports. Purchases go through only after IabHelper.setSelling allows
 * them, and a bought noise suppressor then unlocks the home screen's toggle.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import it.selsator.billing.utils.IabHelper;

public class BillingTest extends AppTestCase {

    /**
     * Clicking Lblmy_enale_wear is what opens billing; the cast fails if another activity was
     * started.
     */
    static GostAudioRecorderBilling openBillingFromHome() {
        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.Lblmy_enale_wear).performClick();
        return (GostAudioRecorderBilling) launchNextStarted();
    }

    private static TextView text(GostAudioRecorderBilling billing, int id) {
        return (TextView) billing.findViewById(id);
    }

    @Test
    public void showsTheStoreProductsOnceLoadedAndUnpaidFlagsFollowTheStore() {
        // All three flags start true, so the false values read back at the end prove that the
        // store's owned list replaced them.
        pref().setPurchasedSchedule(true);
        pref().setPurchasedNoise(true);
        pref().setWearModule(true);

        GostAudioRecorderBilling billing = openBillingFromHome();

        // The last dialog made is the progress dialog, already dismissed once loading ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelsaTorProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, billing.findViewById(R.id.container_billing).getVisibility());
        assertEquals("Noise Suppressor ", text(billing, R.id.lbl_btn_billing_pro_noise).getText().toString());
        assertEquals("Record through the device's noise suppressor.", text(billing, R.id.lbl_btn_billing_pro_descr_noise).getText().toString());
        assertEquals("€0.99", text(billing, R.id.btn_billing_pro_noise).getText().toString());
        assertEquals("€1.99", text(billing, R.id.btn_billing_pro).getText().toString());
        assertEquals("€1.49", text(billing, R.id.btn_billing_wear).getText().toString());
        assertFalse(pref().isPurchasedSchedule());
        assertFalse(pref().isPurchasedNoise());
        assertFalse(pref().isPurchasedWear());
    }

    @Test
    public void purchaseWithoutASaleLeavesEverythingUnpaid() {
        // setSelling is not called here, so the store does not complete a sale.
        GostAudioRecorderBilling billing = openBillingFromHome();

        text(billing, R.id.btn_billing_pro_noise).performClick();
        idle();

        // The button stays enabled and keeps its price, and the noise flag stays false.
        assertTrue(text(billing, R.id.btn_billing_pro_noise).isEnabled());
        assertEquals("€0.99", text(billing, R.id.btn_billing_pro_noise).getText().toString());
        assertFalse(pref().isPurchasedNoise());
    }

    @Test
    public void soldPurchaseShowsAsPurchasedAndUnlocksTheFeature() {
        // Lets purchases complete, so the click below buys the noise suppressor.
        IabHelper.setSelling(RuntimeEnvironment.getApplication(), true);
        GostAudioRecorderBilling billing = openBillingFromHome();

        text(billing, R.id.btn_billing_pro_noise).performClick();
        idle();

        TextView noisePrice = text(billing, R.id.btn_billing_pro_noise);
        assertEquals(billing.getString(R.string.Prodotto_Acquistato), noisePrice.getText().toString());
        // A bought product's button shows the purchased string and is disabled; only the flag of
        // the bought product changes.
        assertFalse(noisePrice.isEnabled());
        assertTrue(pref().isPurchasedNoise());
        assertFalse(pref().isPurchasedSchedule());

        // A new home screen reads the stored flag, so the click toggles the suppressor instead of
        // opening billing.
        GostAudioRecorderHomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.Lblmy_suppresNoise).performClick();
        assertEquals("Nois Suppressor  ON", HomeActivityTest.text(home, R.id.Lblmy_suppresNoise).getText().toString());
    }

    @Test
    public void actionBarUpClosesTheScreen() {
        GostAudioRecorderBilling billing = openBillingFromHome();

        // A RoboMenuItem with android.R.id.home plays the part of the action bar's up arrow.
        billing.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        assertTrue(billing.isFinishing());
    }
}
