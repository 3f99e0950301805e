/*
 * Runs the recorder's home screen. A ghost button starts and stops a Recorder, and while it runs a
 * one-second Timer copies the application's timer label into the chrono text. Side labels open the
 * billing screen and the recordings list, toggle noise suppression, or schedule a recording
 * through a date picker and then a time picker. A schedule is stored in the preferences and set as
 * an RTC_WAKEUP alarm aimed at RecordingReceiver. When launched with START_FROM_WEAR, the activity
 * connects to the Wearable Data API, reads commands under one path that can finish it or start and
 * stop recording, and writes its own status back under that path. The OnStart flag is the state
 * that the record button, the wear commands, stopRecording and the noise toggle all consult.
 */
package it.selsator.it;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GostAudioRecorderHomeActivity extends Activity implements ConnectionCallbacks, OnConnectionFailedListener {

	private ImageButton imgGhost;
	protected ComponentName cn;
	private TextView TextChrono;
	private TextView TextSuppressNoise;
	private TextView Lblmy_Recording;
	private TextView Lblmy_enale_wear;
	/**
	 * True while a recording runs. It is raised before startRecording and cleared inside
	 * stopRecording, and the noise toggle is ignored while it is set.
	 */
	private boolean OnStart = false;
	private Recorder Rc;
	/**
	 * Holds the last label given to RenderDisplayText, which the posted UI Runnable reads later
	 * rather than capturing it.
	 */
	private String TimeForPhone;
	private TrackerAnalitycs trakcer;
	private Tracker mAnalitycs;
	private TimerTask TaskForRefresh;
	private Timer refresText = null;
	private AppPreferenceManager pref;
	private TextView lblmy_schedule_recording;
	private TextView lblmy_schedule_remove;
	/**
	 * Raised only by the "Set" buttons, so the picker callbacks act only after a confirm;
	 * completeSchedule lowers both flags again.
	 */
	private boolean setDate = false;
	private boolean setTime = false;
	/**
	 * These only seed the time picker with the current hour and minute; the picked values come
	 * through onTimeSet instead.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Broadcast to RecordingReceiver with request code 2354. The remove handlers cancel the alarm
	 * through this same intent.
	 */
	private PendingIntent pendingIntentScheduleRecording;
	private AlarmManager alarmManager;
	/**
	 * Read only when a Recorder is built in startRecording, so a change affects the next
	 * recording, not the current one.
	 */
	private boolean suppressNoise = false;

	/**
	 * Path of the data item shared with the wear side; processConfigurationFor ignores items under
	 * any other path.
	 */
	public static final String GHOST_URI_COMUNICATION = "/ghost_uri_comunication";
	/**
	 * The *_KEY constants name DataMap entries and the others are their values, which incoming
	 * items match ignoring case.
	 */
	public static final String MANAGE_ACTIVITY_SMARTPHONE_KEY = "manage_activity_smartphone_key";
	public static final String ACTIVITY_STARTED = "activity_started";
	public static final String MANAGE_REC_KEY = "manage_rec_key";
	public static final String REC_START = "rec_start";
	public static final String ACTIVITY_FINISCH = "activity_finisch";
	public static final String REC_STOP = "rec_stop";
	public static final String MANAGE_BILLING_WEAR_KEY = "manage_billing_wear_key";
	public static final String NO_BILLING_WEAR = "no_billing_wear";
	public static final String YES_BILLING_WEAR = "yes_billing_wear";

	private GoogleApiClient mApiClient;
	/**
	 * Set from the launch extra; it decides whether the API client is built, released and used in
	 * onResume.
	 */
	private boolean startedFromWEAR = false;
	private boolean openBillingForWear = false;

	/**
	 * Only TYPE_CHANGED events reach processConfigurationFor, so deleted items are ignored. The
	 * buffer is released after the loop, so items must not be kept beyond it.
	 */
	private final DataApi.DataListener onDataChangedListener = new DataApi.DataListener() {
		@Override
		public void onDataChanged(DataEventBuffer dataEvents) {
			for (Iterator<DataEvent> iteratore = dataEvents.iterator(); iteratore.hasNext();) {

				DataEvent dataEvent = iteratore.next();
				if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
					DataItem item = dataEvent.getDataItem();
					processConfigurationFor(item);
				}
			}
			dataEvents.release();
		}
	};

	/**
	 * Receives every stored data item once the client connects, so a command written while this
	 * side was disconnected is still applied, for example a stored REC_START starts a recording.
	 */
	private final ResultCallback<DataItemBuffer> onConnectedResultCallback = new ResultCallback<DataItemBuffer>() {
		@Override
		public void onResult(DataItemBuffer dataItems) {
			for (Iterator<DataItem> iteratore = dataItems.iterator(); iteratore.hasNext();) {
				DataItem item = iteratore.next();
				processConfigurationFor(item);
			}

			dataItems.release();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gost_audio_recorder_lounch);
		pref = GostAudioRecApplication.getPreferenceMangager(this);

		// The extras are read only when present, and each flag stays false when its key is absent.
		if (getIntent().getExtras() != null) {

			if (getIntent().getExtras().containsKey("START_FROM_WEAR")) {
				startedFromWEAR = getIntent().getExtras().getBoolean("START_FROM_WEAR", false);
			}

			if (getIntent().getExtras().containsKey("OPEN_BILLING")) {
				openBillingForWear = getIntent().getExtras().getBoolean("OPEN_BILLING", false);
			}

		}

		// Views and the tracker must both exist before performClick below, because the record
		// handler calls the tracker.
		PreareView();
		prepareAnalitycs();

		// RecordingReceiver opens the screen with this extra when a scheduled recording is due.
		if (getIntent().getBooleanExtra("START_RECORDING", false)) {
			imgGhost.performClick();
		}

	}

	@Override
	protected void onStart() {
		// Each onStart builds and connects a new client, and onStop disconnects it; only wear
		// launches do this.
		if (startedFromWEAR) {
			initGoogleApiClient();
		}

		super.onStart();

	}

	/**
	 * Connection results come back to this activity's onConnected, onConnectionSuspended and
	 * onConnectionFailed.
	 */
	private void initGoogleApiClient() {
		mApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		mApiClient.connect();
	}

	/**
	 * Each call replaces the item at the shared path with a map holding only this one key, so a
	 * later call drops the key written before. The pending result is not awaited, and mApiClient
	 * must already exist.
	 */
	private void sendMessage(String key_value, String send_value) {
		PutDataMapRequest putDataMapReq = PutDataMapRequest.create(GostAudioRecorderHomeActivity.GHOST_URI_COMUNICATION);
		putDataMapReq.getDataMap().putString(key_value, send_value);
		PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
		Wearable.DataApi.putDataItem(mApiClient, putDataReq);
	}

	@Override
	public void onConnected(Bundle bundle) {
		Wearable.DataApi.addListener(mApiClient, onDataChangedListener);
		Wearable.DataApi.getDataItems(mApiClient).setResultCallback(onConnectedResultCallback);
		sendMessage(MANAGE_ACTIVITY_SMARTPHONE_KEY, ACTIVITY_STARTED);
		if (!pref.isPurchasedWear()) {
			sendMessage(MANAGE_BILLING_WEAR_KEY, NO_BILLING_WEAR);
			Intent billingAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(), GostAudioRecorderBilling.class);
			billingAct.putExtra("START_FROM_WEAR", true);
			startActivity(billingAct);
		} else {
			sendMessage(MANAGE_BILLING_WEAR_KEY, YES_BILLING_WEAR);
		}

	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d("ghost", "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("ghost", "onConnectionFailed");

	}

	/**
	 * stopRecording does nothing when idle; otherwise it ends the running recording before the
	 * activity goes away.
	 */
	@Override
	protected void onDestroy() {
		stopRecording();
		if (startedFromWEAR) {
			releaseGoogleApiClient();
		}
		super.onDestroy();
	}

	/**
	 * The null guard makes this run once per instance, sending a single app-view hit and wrapping
	 * the tracker for the click handlers.
	 */
	private void prepareAnalitycs() {
		if (mAnalitycs == null) {
			mAnalitycs = ((GostAudioRecApplication) getApplication()).getTracker(GostAudioRecApplication.TrackerName.APP_TRACKER);
			mAnalitycs.send(new HitBuilders.AppViewBuilder().build());
			trakcer = new TrackerAnalitycs(mAnalitycs);
		}
	}

	/**
	 * Binds every view and attaches the click handlers. It also restores the schedule label from
	 * the stored date, so it must run after pref is set.
	 */
	public void PreareView() {

		imgGhost = (ImageButton) findViewById(R.id.imageButtonHome);
		imgGhost.setImageResource(R.drawable.ghostphonestop);
		TextSuppressNoise = (TextView) findViewById(R.id.Lblmy_suppresNoise);

		Lblmy_enale_wear = (TextView) findViewById(R.id.Lblmy_enale_wear);
		Lblmy_enale_wear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent billingAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(), GostAudioRecorderBilling.class);
				startActivity(billingAct);

			}
		});

		// Once wear is bought, the label that leads to its billing screen is hidden.
		if (pref.isPurchasedWear()) {

			Lblmy_enale_wear.setVisibility(View.GONE);

		}

		TextSuppressNoise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while recording, because suppressNoise is only read when the
				// next Recorder is built.
				if (!OnStart) {
					trakcer.TraceLayerSuppressNoise();

					if (!pref.isPurchasedNoise()) {

						Intent billingAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(), GostAudioRecorderBilling.class);
						startActivity(billingAct);

					} else {
						// suppressNoise starts false, so the first tap after purchase turns it ON,
						// and each later tap flips it.
						if (suppressNoise) {
							suppressNoise = false;

							TextSuppressNoise.setText("Nois Suppressor OFF");
							trakcer.TraceLayerSuppressNoiseOFF();

						} else {
							suppressNoise = true;
							TextSuppressNoise.setText("Nois Suppressor  ON");
							trakcer.TraceLayerSuppressNoiseON();
						}

					}
				}

			}
		});

		TextChrono = (TextView) findViewById(R.id.TimerLabelHome);
		TextChrono.setTextColor(Color.GRAY);
		Typeface font = Typeface.createFromAsset(getAssets(), "font/impact.ttf");
		TextChrono.setTypeface(font);

		lblmy_schedule_remove = (TextView) findViewById(R.id.lblmy_schedule_remove);
		lblmy_schedule_recording = (TextView) findViewById(R.id.Lblmy_schedule_recording);
		lblmy_schedule_recording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!pref.isPurchasedSchedule()) {
					Intent billingAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(), GostAudioRecorderBilling.class);
					startActivity(billingAct);
				} else {

					// The date picker opens on today's date.
					Calendar c = Calendar.getInstance();
					int mYear = c.get(Calendar.YEAR);
					int mMonth = c.get(Calendar.MONTH);
					int mDay = c.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dpd = new DatePickerDialog(GostAudioRecorderHomeActivity.this,
							new DatePickerDialog.OnDateSetListener() {

								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear,
										int dayOfMonth) {
									// onDateSet only moves on to the time picker once "Set" has
									// raised setDate.
									if (setDate) {
										prepareSchedule(dayOfMonth, monthOfYear, year);
									}
								}
							}, mYear, mMonth, mDay);

					// The buttons are replaced after show(), so the custom "Set" handler is the
					// one bound to the positive button.
					dpd.show();
					dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Set",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										setDate = true;
										// Since API 21 the dialog reports the date only from its own onClick.
										dpd.onClick(dialog, which);
									}

								}
							});

				}
			}
		});

		Lblmy_Recording = (TextView) findViewById(R.id.Lblmy_Recording);
		Lblmy_Recording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent recordingsAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(),
						GostAudioRecorderActivity.class);
				startActivity(recordingsAct);
			}
		});

		// CheckDir creates the SelsaTor folder on external storage if it is missing, and the
		// record handler is attached when it returns true.
		if (CheckDir(Environment.getExternalStorageDirectory() + "/SelsaTor/")) {

			View.OnClickListener DoRec = new View.OnClickListener() {
				public void onClick(View v) {

					// One handler toggles between stop and start according to OnStart; the wear
					// REC_START and REC_STOP commands repeat these same steps.
					if (OnStart) {

						trakcer.TraceLayerStopRec();

						stopRecording();
						imgGhost.setImageResource(R.drawable.ghostphonestop);
						TextChrono.setTextColor(Color.GRAY);

						Toast.makeText(getApplicationContext(), "Save Successfully ", Toast.LENGTH_SHORT).show();
						GostAudioRecApplication.setTimerLabel("0");

					} else {

						trakcer.TraceLayerStartRec();

						// OnStart is raised before startRecording because the timer's first tick
						// runs at once, and RenderDisplayText shows the live label only while
						// OnStart is true.
						OnStart = true;
						startRecording();
						TextChrono.setTextColor(Color.RED);
						imgGhost.setImageResource(R.drawable.ghostphonerec);

					}
				}
			};
			imgGhost.setOnClickListener(DoRec);
		}

		// A stored date of 0 means nothing is scheduled. Any other value restores the label,
		// disables new scheduling and offers removal after the activity is recreated.
		if (pref.getDateSchedule() != 0) {

			lblmy_schedule_recording.setEnabled(false);
			lblmy_schedule_remove.setVisibility(View.VISIBLE);
			Locale current = getResources().getConfiguration().locale;

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", current);

			lblmy_schedule_recording.setText("Scheduled at: " + format.format(pref.getDateSchedule()));
			lblmy_schedule_remove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A PendingIntent with the same receiver and request code 2354 matches the one
					// used when setting the alarm, so cancel removes that alarm.
					Intent myIntent = new Intent(GostAudioRecorderHomeActivity.this, RecordingReceiver.class);
					pendingIntentScheduleRecording = PendingIntent.getBroadcast(GostAudioRecorderHomeActivity.this,
							2354, myIntent, 0);
					alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.cancel(pendingIntentScheduleRecording);
					lblmy_schedule_recording.setText("Scedule Recording");
					lblmy_schedule_remove.setVisibility(View.INVISIBLE);
					pref.setDateSchedule(0);
					lblmy_schedule_recording.setEnabled(true);

				}
			});

		}

	}

	/**
	 * The parameters are final so the time callback can pass them on. The picker starts at the
	 * current time in 24-hour mode, and onTimeSet acts only after setTime is raised.
	 */
	private void prepareSchedule(final int dayOfMonth, final int month, final int year) {

		Calendar c = Calendar.getInstance();

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (setTime) {
					completeSchedule(dayOfMonth, month, year, hourOfDay, minute);
				}
			}

		}, mHour, mMinute, true);
		tpd.show();
		tpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		tpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Set",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							setTime = true;
							tpd.onClick(dialog, which);
						}

					}
				});
		// Since API 26 the dialog's own listener on its positive button skips the "Set" handler,
		// so the button raises the flag and hands the click on itself.
		tpd.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime = true;
				tpd.onClick(tpd, DialogInterface.BUTTON_POSITIVE);
				tpd.dismiss();
			}
		});
	}

	/**
	 * Starts from the current moment and overwrites the date, hour and minute, so milliseconds are
	 * kept from now. The month is zero-based as the DatePicker gives it: month 11 with day 25,
	 * hour 9 and minute 30 yields December 25, 09:30:00.
	 */
	protected void completeSchedule(int dayOfMonth, int month, int year, int hourOfDay, int minute) {

		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 00);

		Intent myIntent = new Intent(GostAudioRecorderHomeActivity.this, RecordingReceiver.class);

		// Built the same way as in PreareView, so setting a new alarm with an equal PendingIntent
		// replaces any earlier one instead of adding a second.
		pendingIntentScheduleRecording = PendingIntent.getBroadcast(GostAudioRecorderHomeActivity.this,
				2354, myIntent, 0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// An RTC_WAKEUP alarm fires at this wall-clock time, waking the device if it sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentScheduleRecording);

		Locale current = getResources().getConfiguration().locale;

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", current);

		lblmy_schedule_recording.setText("Scheduled at: " + format.format(calendar.getTime()));

		lblmy_schedule_recording.setEnabled(false);

		lblmy_schedule_remove.setVisibility(View.VISIBLE);

		// Clearing both flags makes the next schedule need two fresh "Set" confirms.
		setTime = false;
		setDate = false;

		// The stored millis let PreareView rebuild the "Scheduled at" label on the next creation.
		pref.setDateSchedule(calendar.getTimeInMillis());

		// This handler reuses the alarmManager and pendingIntentScheduleRecording fields assigned
		// in this call.
		lblmy_schedule_remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alarmManager.cancel(pendingIntentScheduleRecording);
				lblmy_schedule_recording.setText("Scedule Recording");
				lblmy_schedule_remove.setVisibility(View.INVISIBLE);
				pref.setDateSchedule(0);
				lblmy_schedule_recording.setEnabled(true);

			}
		});

	}

	public void RenderDisplayText(String Tempo) {
		// The value goes through a field that the posted Runnable reads later. A newer call can
		// overwrite it before an earlier post runs, so once stopped, only the reset time shows.
		TimeForPhone = Tempo;
		runOnUiThread(new Runnable() {
			public void run() {
				TextChrono.setText(OnStart ? TimeForPhone : "00:00:00");
			}
		});

	}

	/**
	 * Each start builds a new Recorder with the current noise setting. The Timer then ticks every
	 * 1000 ms on its own thread, starting immediately, and RenderDisplayText moves each label to
	 * the UI thread.
	 */
	public void startRecording() {

		Rc = new Recorder(suppressNoise);
		Rc.StartRecordWithChrono();

		refresText = new Timer();
		TaskForRefresh = new TimerTask() {
			public void run() {
				RenderDisplayText(GostAudioRecApplication.getTimerLabel());
				Log.i("Timer", "refresText");
			}
		};

		refresText.schedule(TaskForRefresh, 0, 1000);
	}

	/**
	 * Does nothing unless OnStart is set, so onDestroy and REC_STOP can call it whether or not a
	 * recording runs.
	 */
	public void stopRecording() {
		if (OnStart) {
			Rc.stopRecordingWithTimer();
			OnStart = false;
			// The label is reset before the timer is cancelled. A tick still queued then shows
			// the reset time too, as OnStart is false.
			RenderDisplayText("00:00:00");
			TaskForRefresh.cancel();

			refresText.cancel();
		}
	}

	/**
	 * mkdirs also creates missing parent folders. Its result is not checked, and the method
	 * returns true in every case.
	 */
	public Boolean CheckDir(String Dir) {
		File presetDirectory = new File(Dir);
		if (!presetDirectory.exists()) {
			presetDirectory.mkdirs();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_gost_audio_recorder, menu);
		return true;
	}

	/**
	 * Items are matched by their title text, so renaming a menu title in the resource stops its
	 * action here. Every item returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String nome = item.getTitle().toString();

		if (nome.equals("My Recordings")) {
			Intent recordingsAct = new Intent(GostAudioRecorderHomeActivity.this.getBaseContext(),
					GostAudioRecorderActivity.class);
			startActivity(recordingsAct);
		}

		// "Close" only brings the home screen forward; the activity is not finished, so a
		// recording keeps going.
		if (nome.equals("Close")) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);

		}

		return true;
	}

	/**
	 * Back opens a confirmation instead of leaving. "Yes" shows the home screen and finishes, and
	 * onDestroy then stops any recording; "No" just closes the dialog.
	 */
	@Override
	public void onBackPressed() {

		DialogInterface.OnClickListener dialogCloseApp = new Dialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case Dialog.BUTTON_POSITIVE:

						Intent i = new Intent();
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);
						finishApp();

						break;
					case Dialog.BUTTON_NEGATIVE:
						break;
				}
			}
		};

		new AlertDialog.Builder(this).setMessage("Are you sure you want to close Ghost Recorder?")
				.setPositiveButton("Yes", dialogCloseApp).setNegativeButton("No", dialogCloseApp)
				.show();

	}

	private void finishApp() {
		this.finish();
	}

	/**
	 * Sends YES again when returning, for example from the billing screen after a purchase, so the
	 * wear side learns of it.
	 */
	@Override
	protected void onResume() {

		if (startedFromWEAR && pref.isPurchasedWear()) {

			sendMessage(MANAGE_BILLING_WEAR_KEY, YES_BILLING_WEAR);

		}

		super.onResume();

	}

	/**
	 * The listener is removed only from a connected client, but disconnect is called either way.
	 */
	@Override
	protected void onStop() {
		if (startedFromWEAR) {
			if (mApiClient != null && mApiClient.isConnected()) {
				Wearable.DataApi.removeListener(mApiClient, onDataChangedListener);
			}
			// Also cancels a connection still in progress; onStart connects a new client.
			mApiClient.disconnect();
		}
		super.onStop();
	}

	/**
	 * Usually finds the client already disconnected by onStop, in which case the check skips both
	 * calls.
	 */
	private void releaseGoogleApiClient() {
		if (mApiClient != null && mApiClient.isConnected()) {
			Wearable.DataApi.removeListener(mApiClient, onDataChangedListener);
			mApiClient.disconnect();
		}
	}

	/**
	 * Acts only on items under the shared path. One map can carry both keys, and each is checked
	 * independently.
	 */
	private void processConfigurationFor(DataItem item) {

		if (GHOST_URI_COMUNICATION.equals(item.getUri().getPath())) {

			DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

			if (dataMap.containsKey(MANAGE_ACTIVITY_SMARTPHONE_KEY)) {

				String txt_vaue = dataMap.getString(MANAGE_ACTIVITY_SMARTPHONE_KEY);

				// ACTIVITY_FINISCH closes the screen through finishApp, and onDestroy then stops
				// any recording.
				if (txt_vaue.equalsIgnoreCase(ACTIVITY_FINISCH)) {

					finishApp();

				}

			}

			if (dataMap.containsKey(MANAGE_REC_KEY)) {
				String txt_vaue = dataMap.getString(MANAGE_REC_KEY);
				// A repeated REC_START while recording is ignored, so the running Recorder and
				// Timer stay the only ones.
				if (txt_vaue.equalsIgnoreCase(REC_START) && !OnStart) {
					trakcer.TraceLayerStartRec();

					OnStart = true;
					startRecording();
					TextChrono.setTextColor(Color.RED);
					imgGhost.setImageResource(R.drawable.ghostphonerec);

				}
				// REC_STOP always shows the toast and resets the label, while stopRecording itself
				// does nothing when no recording runs.
				if (txt_vaue.equalsIgnoreCase(REC_STOP)) {
					trakcer.TraceLayerStopRec();

					stopRecording();
					imgGhost.setImageResource(R.drawable.ghostphonestop);
					TextChrono.setTextColor(Color.GRAY);

					Toast.makeText(getApplicationContext(), "Save Successfully ", Toast.LENGTH_SHORT).show();
					GostAudioRecApplication.setTimerLabel("00:00:00");

				}

			}

		}

	}

}
