/*
 * Shows every plain file found directly in the SelsaTor folder on external storage as a list row
 * with its name and last-modified date and time, and lets the user play, share or delete it.
 * onCreate builds the list through PreareView, which creates the folder if it is missing, lists it
 * and hands the files to MyAdapter, and then sets up the analytics tracker. Each row view is
 * tagged with its File, and the play, share and delete listeners read that tag rather than a
 * position. Each action is reported through TrackerAnalitycs, and a deletion rebuilds the whole
 * list by calling PreareView again.
 */
package it.selsator.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Screen listing the files kept in SelsaTor on external storage, with play, share and
 * delete per row.
 */
public class GostAudioRecorderActivity extends Activity {
   /**
    * Tracker obtained from the application, plus the wrapper that reports play, share and delete
    * actions; the row listeners use the wrapper, which exists before any click can arrive.
    */
   private Tracker mAnalitycs;
     private TrackerAnalitycs trakcer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gost_audio_recorder_home);
     PreareView();
        prepareAnalitycs();

    }
    private void prepareAnalitycs(){
        // The null check means the app view hit is sent and the wrapper is built once per activity
        // instance.
        if(mAnalitycs==null){
            mAnalitycs = ((GostAudioRecApplication) getApplication()).getTracker(GostAudioRecApplication.TrackerName.APP_TRACKER);
            mAnalitycs.send(new HitBuilders.AppViewBuilder().build());
            trakcer=new TrackerAnalitycs(mAnalitycs);
        }
    }

    public void PreareView() {

        // CheckDir always returns true, so the list is always built; the call only makes sure the
        // folder exists first.
        if (CheckDir(Environment.getExternalStorageDirectory() + "/SelsaTor/")) {
            List<File> Audiofiles = getListFiles(new File(Environment.getExternalStorageDirectory() + "/SelsaTor/"));
            ListView listView = (ListView) findViewById(R.id.ListViewFileRecordered);
              // Reverses whatever order listFiles returned, and the adapter shows rows in that
              // order.
              Collections.reverse( Audiofiles);
            MyAdapter adapter = new MyAdapter(this, Audiofiles);
            // Installing a new adapter replaces the old one, which is how a deletion refreshes the
            // list.
            listView.setAdapter(adapter);
        }


    }







    public Boolean CheckDir(String Dir) {
        File presetDirectory = new File(Dir);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!presetDirectory.exists()) presetDirectory.mkdirs();
        return true;
    }
     /**
      * Renames from.mp4 to to.mp4 in the external storage root, only when the source exists; the
      * result of renameTo is ignored.
      */
     public void renameFile(){
        File dir = Environment.getExternalStorageDirectory();
        if (dir.exists()){
            File from      = new File(dir, "from.mp4");
            File to        = new File(dir, "to.mp4");
            if(from.exists())
                from.renameTo(to);
        }

    }

    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        // listFiles returns null when the folder can't be read or isn't a directory, and the list
        // then stays empty; subfolders are skipped, not searched.
        if(files!=null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

     public class MyAdapter extends BaseAdapter{
        private List<File> items = null;
         /**
          * Holds only the file of the row currently being built and is overwritten on each getView
          * call, so the listeners rely on the row tag instead.
          */
         private File fileGhost;
         private LayoutInflater layoutInflater = null;
         private Context cn;

         /**
          * The context must be a GostAudioRecorderActivity, because the delete handler casts it to
          * refresh the list.
          */
         MyAdapter(Context context, List<File> items) {
             this.items = items;
             layoutInflater = LayoutInflater.from(context);
             cn=context;

         }
         public  View.OnLongClickListener ListenerForDelete =new View.OnLongClickListener() {
             public boolean onLongClick(View v) {
                 // The long press listener is set on the row itself, so v is the row and its tag
                 // is the File.
                 final File FileTodelete =  (File)v.getTag();

                 new AlertDialog.Builder(cn).
                         setMessage("Are you sure you want to delete this file?").
                         setPositiveButton("OK", new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int whichButton) {
                                 GostAudioRecorderActivity.this.trakcer.TraceLayerDeleteRecordind();
                                 Log.i("FILE : ", FileTodelete.getAbsolutePath());
                                 // The list is rebuilt from the folder afterward, so a file that
                                 // could not be deleted still appears.
                                 FileTodelete.delete();
                                 ((GostAudioRecorderActivity)cn).PreareView();
                                 dialog.cancel();
                             }
                         })
                         .show();

                 return true;
             }
         };
         public  View.OnClickListener ListenerForPlay =new View.OnClickListener() {
             public void onClick(View v) {
                   Intent intent = new Intent(Intent.ACTION_VIEW);
                   // The button sits two levels below the row view, so the parent of its parent
                   // carries the File tag; changing the nesting in the row layout breaks this
                   // lookup.
                   View rV= (View) v.getParent();
                 GostAudioRecorderActivity.this.trakcer.TraceLayerPlayRecordind();
                   View Rv2= (View) rV.getParent();
                   File FileToplay =  (File)Rv2.getTag();
                   Log.i("FILE : ", FileToplay.getAbsolutePath());
                   // The file URI is passed with type audio/aac to whichever app handles
                   // ACTION_VIEW.
                   Uri data = Uri.fromFile(FileToplay);
                   intent.setDataAndType(data, "audio/aac");
                   startActivity(intent);


             }
         };
         public  View.OnClickListener ListenerForShare =new View.OnClickListener() {
             public void onClick(View v) {
                 View rV= (View) v.getParent();
                 GostAudioRecorderActivity.this.trakcer.TraceLayerShareRecordind();
                 View Rv2= (View) rV.getParent();
                 File FileToShare =  (File)Rv2.getTag();
                 Log.i("FILE : ", FileToShare.getAbsolutePath());
                 Uri data = Uri.fromFile(FileToShare);
                 Intent i1 = new Intent(Intent.ACTION_SEND);
// category (picture/mp3..) of file
                 i1.setType("audio/aac");
// add the retrieved uri of the intended file to the intent
                 i1.putExtra(Intent.EXTRA_STREAM,data);
                 // A chooser lets the user pick the receiving app each time instead of using a
                 // default.
                 startActivity(Intent.createChooser(i1, "Send File"));

             }
         };
         @Override
         public int getCount() {
             return items.size();
         }

         @Override
         public File getItem(int pos) {
             return items.get(pos);
         }

         @Override
         public long getItemId(int position) {
             // Every row reports id 0, so item ids cannot tell rows apart.
             return 0;
         }

         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
             fileGhost = items.get(position);
             // A fresh row is inflated on every call and convertView is not reused, so the tag and
             // listeners are set anew each time.
             View row = layoutInflater.inflate(R.layout.row_list_audio_files, null);
             ImageButton ButtonPlay = (ImageButton)row.findViewById(R.id.ButtonPlay);
             ImageButton mButtonShare = (ImageButton)row.findViewById(R.id.ButtonShare);
             String Titolo=fileGhost.getName();
             TextView text = (TextView)row.findViewById(R.id.txtTitle);
             text.setText(Titolo);
             //TEXT DATA CREATED
             TextView text_data_created = (TextView)row.findViewById(R.id.track_data_created);
             // lastModified gives milliseconds since the epoch, or 0 if the file is gone, and it
             // is shown with the device's date and time formats as Created: date - time.
             Date dt_created=new Date(fileGhost.lastModified());
             DateFormat dateFormat= android.text.format.DateFormat.getDateFormat(getApplicationContext());
             DateFormat dateFormatTime= android.text.format.DateFormat.getTimeFormat(getApplicationContext());
             text_data_created.setText("Created: "+dateFormat.format(dt_created)+" - "+dateFormatTime.format(dt_created));
             // The tag set here is what all three listeners read back.
             row.setTag(fileGhost);
             row.setOnLongClickListener(ListenerForDelete);
             mButtonShare.setOnClickListener(ListenerForShare);
             ButtonPlay.setOnClickListener(ListenerForPlay);
             return row;

          }
     }
}
