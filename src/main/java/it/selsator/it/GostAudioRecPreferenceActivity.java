/*
 * Lets the user pick the audio encoding, format and sample rate used for recording from a
 * preference screen whose encoding and format entries open single-choice dialogs. A click on one
 * of those entries goes through showDialog to onCreateDialog, which builds the dialog from a
 * label-to-value map of AudioFormatConfigs. The row the user taps is saved as its position in that
 * map's order, each setting in its own private SharedPreferences file. The same position is read
 * back to preselect the row when the dialog is built.
 */
package it.selsator.it;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GostAudioRecPreferenceActivity extends PreferenceActivity{

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; they only need to differ
     * from each other.
     */
    private static final int DIALOG_encoding = 1;
    private static final int DIALOG_format = 2;
    private static final int DIALOG_sampleRates = 3;
    /**
     * Integer values of each setting's map, copied in the same order as the labels so index i of a
     * list matches row i of its dialog; each list is filled only when its dialog is built.
     */
    private List<Integer> lsFormatValue;
    private List<Integer> lsencodingValue;
    private List<Integer> lsSampleRateValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference keys looked up in onResume come from this XML, so each string resource
        // used there must match a key in it or findPreference returns null.
        addPreferencesFromResource(R.xml.preference);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set again on every resume, replacing the previous ones; returning true
        // marks the click as handled.
        Preference encoding_preference = findPreference(getText(R.string.encoding));

        encoding_preference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        showDialog(DIALOG_encoding);
                        return true;
                    }
                });

        Preference format_preference = findPreference(getText(R.string.format));

        format_preference
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        showDialog(DIALOG_format);
                        return true;
                    }
                });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_encoding:
                dialog = create_DIALOG_encoding();
                break;
            case DIALOG_format:
                dialog = create_DIALOG_format();
                break;
            case DIALOG_sampleRates:
                dialog = create_DIALOG_sampleRates();
                break;
            default:
                break;
        }
        return dialog;
    }

    private Dialog create_DIALOG_sampleRates() {
        AudioFormatConfigs audioFormatConf=new AudioFormatConfigs();
        // Labels and values come from the same map, so keySet and values iterate in matching order
        // and position i in both lists refers to the same entry.
        List<String> LsSampleRateLabel= new ArrayList<>(audioFormatConf.getSampleRates().keySet());
        lsSampleRateValue= new ArrayList<Integer>(audioFormatConf.getSampleRates().values());



        CharSequence[] _options=new CharSequence[LsSampleRateLabel.size()];
        for (int i=0;i<LsSampleRateLabel.size();i++){
            Log.i("sample Rate  List",""+LsSampleRateLabel.get(i));
            _options[i]= LsSampleRateLabel.get(i);
        }
        int select_sample_rate=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // When nothing has been saved yet, getInt returns 0 and the first label is preselected.
        SharedPreferences pref=getBaseContext().getSharedPreferences("GHOST_RECORDER_SAMPLE_RATE_SET", Context.MODE_PRIVATE);
        if(pref!=null){
            select_sample_rate=pref.getInt("sample_rate", 0);
        }

        // which is the tapped row's index, so tapping the third label stores 2 rather than the
        // rate itself; commit writes synchronously before the dialog closes.
        builder.setSingleChoiceItems(_options,select_sample_rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences pref1 = getBaseContext().getSharedPreferences("GHOST_RECORDER_SAMPLE_RATE_SET", Context.MODE_PRIVATE);

                pref1.edit().putInt("sample_rate", which).commit();
                pref1.edit().commit();
                dialog.dismiss();
            }
        });

        return builder.create();
    }
    /**
     * Same steps as the sample rate dialog, storing the row index under key format in its own
     * preferences file.
     */
    private Dialog create_DIALOG_format() {
        AudioFormatConfigs audioFormatConf=new AudioFormatConfigs();
        List<String> LsFormatLabel= new ArrayList<>(audioFormatConf.getFormat().keySet());
        lsFormatValue = new ArrayList<Integer>(audioFormatConf.getFormat().values());



        CharSequence[] _options=new CharSequence[LsFormatLabel.size()];
        for (int i=0;i<LsFormatLabel.size();i++){
            Log.i("format List",""+LsFormatLabel.get(i));
            _options[i]= LsFormatLabel.get(i);
        }
        int select_formant=0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SharedPreferences pref=getBaseContext().getSharedPreferences("GHOST_RECORDER_FORMAT_SET", Context.MODE_PRIVATE);
        if(pref!=null){
            select_formant=pref.getInt("format", 0);
        }

        builder.setSingleChoiceItems(_options,select_formant, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences pref1 = getBaseContext().getSharedPreferences("GHOST_RECORDER_FORMAT_SET", Context.MODE_PRIVATE);

                pref1.edit().putInt("format", which).commit();
                pref1.edit().commit();
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Same steps again for encoding; the three settings never share a preferences file, so each
     * key is read and written in one file only.
     */
    private Dialog create_DIALOG_encoding() {
        AudioFormatConfigs audioFormatConf=new AudioFormatConfigs();
        List<String> LsencodingLabel= new ArrayList<>(audioFormatConf.getEncoding().keySet());
        lsencodingValue = new ArrayList<Integer>(audioFormatConf.getEncoding().values());



        CharSequence[] _options=new CharSequence[LsencodingLabel.size()];
        for (int i=0;i<LsencodingLabel.size();i++){
            Log.i("encoding List",""+LsencodingLabel.get(i));
            _options[i]= LsencodingLabel.get(i);
        }
        int select_encoding=0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            SharedPreferences pref=getBaseContext().getSharedPreferences("GHOST_RECORDER_ENCODING_SET", Context.MODE_PRIVATE);
            if(pref!=null){
                select_encoding=pref.getInt("encoding", 0);
            }

            builder.setSingleChoiceItems(_options,select_encoding, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences pref=getBaseContext().getSharedPreferences("GHOST_RECORDER_ENCODING_SET", Context.MODE_PRIVATE);
                    pref.edit().putInt("encoding", which).commit();

                    pref.edit().commit();
                    dialog.dismiss();
                }
            });

        return builder.create();
    }


}
