/*
 * Holds the preference keys and store product ids shared by the billing and preference code. The
 * three productID strings are the SKUs that StoreManager queries and buys. The LOCKED and DATE
 * keys name the entries that AppPreferenceManager reads and writes.
 */
package it.selsator.it;

public class AppConstants {

    //BILLING
    public static final boolean TEST_BILLING_USER = false;

    public static String LOCKED_SCHEDULE = "locked_schedule";
    public static final String LOCKED_NOISE = "locked_noise";

    public static String productIDFull = "product_id_full_schedule";

    public static String productIDFull_noise = "product_id_full_noise";

    public static String productIDFull_Wear = "productidfull_wear";
    public static final String LOCKED_WEAR = "locked_wear";
    public static final String WEAR_MODULE = "wear_module";

    public static final String DATE_SCHEDULE = "date_schedule";
}
