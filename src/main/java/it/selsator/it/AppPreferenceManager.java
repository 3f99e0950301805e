/*
 * Keeps one instance that wraps a private SharedPreferences file holding the purchase flags and a
 * schedule timestamp. Every setter writes through the single editor made in the constructor and
 * commits at once, so a later getter on the same instance reads the new value.
 */
package it.selsator.it;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferenceManager {

    private Context mContext;

    private SharedPreferences sharedPrefs;

    private SharedPreferences.Editor editor;

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static AppPreferenceManager preferenceManager;

    private AppPreferenceManager(Context mContext)
    {
        this.mContext = mContext;
        sharedPrefs= mContext.getSharedPreferences("LowBatteryAgentPrefs", Context.MODE_PRIVATE);
        editor=sharedPrefs.edit();


    }
    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static AppPreferenceManager getInstance(Context mContext)
    {
        if(preferenceManager==null)
        {
            preferenceManager=new AppPreferenceManager(mContext);
        }

        return preferenceManager;
    }


    /**
     * Returns 0 when no schedule date has been stored yet.
     */
    public long getDateSchedule(){

        return sharedPrefs.getLong(AppConstants.DATE_SCHEDULE,0);
    }

    public void setDateSchedule(long dateSchedule){

        editor.putLong(AppConstants.DATE_SCHEDULE, dateSchedule);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    /**
     * Each purchase flag defaults to false until its setter has stored a value.
     */
    public boolean isPurchasedSchedule(){

        return sharedPrefs.getBoolean(AppConstants.LOCKED_SCHEDULE,false);
    }
    /**
     * The wear purchase is stored under the WEAR_MODULE key, which isPurchasedWear reads back.
     */
    public void setWearModule(boolean isPurchase){

        editor.putBoolean(AppConstants.WEAR_MODULE, isPurchase);
        editor.commit();
    }
    public boolean isPurchasedWear(){

        return sharedPrefs.getBoolean(AppConstants.WEAR_MODULE,false);
    }

    public void setPurchasedSchedule(boolean isPurchase){

        editor.putBoolean(AppConstants.LOCKED_SCHEDULE, isPurchase);
        editor.commit();
    }

    public void setPurchasedNoise(boolean isPurchase){

        editor.putBoolean(AppConstants.LOCKED_NOISE, isPurchase);
        editor.commit();
    }

    public boolean isPurchasedNoise(){

        return sharedPrefs.getBoolean(AppConstants.LOCKED_NOISE,false);

    }

}
