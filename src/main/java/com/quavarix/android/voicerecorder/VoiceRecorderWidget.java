/*
 * Runs a home-screen widget that starts and stops voice recording. A tap on the widget image
 * broadcasts the widget1 action. onReceive checks the voice_recorder_widget table and then either
 * launches VoiceRecorderWidgetActivity or broadcasts widgetstop. The activity goes to the
 * background, chooses a storage folder, records microphone audio to a 3GP file, writes the start
 * row into the table and arms a one-second widgetCount alarm. Each tick redraws every widget with
 * the elapsed mm:ss and broadcasts widgetstop after 7200 seconds. Stopping cancels that alarm,
 * releases the recorder, resets the widget and schedules the widgetstoped and option.send
 * broadcasts. State is shared through static flags, the table and the VoiceRecorderPrefs
 * preferences.
 */
package com.quavarix.android.voicerecorder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class VoiceRecorderWidget extends AppWidgetProvider {
	/**
	 * Static and package-visible: the widget1 branch sets it to the new toggle state, and the
	 * activity clears it in stopRecording.
	 */
	static boolean recording = false;
	/**
	 * Holds the value of recording from before the table check made on the latest tap.
	 */
	private static boolean wasRecording = false;
    private static boolean initialized = true;   
    /**
     * Set to true when a widgetCount tick finds that the 7200-second limit has passed.
     */
    private static boolean maxDurationReached = false;
    private static int pendingCount = 0;
    
    /**
     * Milliseconds since the stored start time, refreshed on each widgetCount tick and read by the
     * limit check in the same branch.
     */
    public static long elapsedMillis = 0;
    
    /**
     * The cursor and database fields are shared by every branch below, and each branch closes and
     * nulls them in its finally block.
     */
    private Cursor cursor;
    
    private String statusText = "";
        
    SQLiteDatabase database = null;

    private boolean stopped = false;
    
    private Context appContext = null;

	private long stopTime = 0;
	
	/**
	 * Sets recording to true when the table has at least one row and false when it has none. It
	 * returns true in every case, and if the query throws (for example, because the table does not
	 * exist yet) recording keeps its earlier value.
	 */
	public boolean refreshRecordingState(Context context) {
		try {
			database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);

			String[] columns = new String[] {"file"};
			cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
			if (cursor.getCount() == 0) {
				recording = false;
			}else{
				recording = true;
			}
			
			return true;
			
		} catch (Exception e) {
		
		}finally{
			// The cursor is only ever set after the database has opened, so it is closed inside
			// the database check.
			if (database != null){
				if (cursor != null) {
					cursor.deactivate();
					cursor.close();
					cursor = null;
				}
				database.close();
				database = null;
			}
		}
		
		return true;
		
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	// Handles the one-second tick armed by startRecording: it reads the stored start time,
    	// formats it and redraws every widget.
    	if(intent.getAction().equals("com.quavarix.android.voicerecorder.widgetCount")) {
			String counterText = "";
			long elapsedSeconds = 0;
			try {
				database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);

				String[] columns = new String[] {"ts"};
				cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					// startRecording stores ts as epoch milliseconds in a text column, so the
					// value is read back as a string and parsed.
					long startTime = Long.parseLong(cursor.getString(0));
					Calendar cal = Calendar.getInstance();
					elapsedMillis = cal.getTimeInMillis() - startTime;
					elapsedSeconds = (int)((cal.getTimeInMillis() - startTime) / 1000);
				}else{
					// No recording is stored, so this counter has nothing to show: the counter ends
					// and the widget stays as it is
					Toast.makeText(context, context.getResources().getString(R.string.widget_cannot), Toast.LENGTH_LONG).show();
					// Same action and request code 0 as the PendingIntent armed in startRecording,
					// so this cancel stops that repeating alarm.
					PendingIntent counter = PendingIntent.getBroadcast(context, 0, new Intent("com.quavarix.android.voicerecorder.widgetCount"), 0);
					((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(counter);
					return;
				}
				// Caps the displayed seconds at 3600, which reads 60:00. For example, 4000 becomes
				// 4000 - 400 = 3600.
				if(elapsedSeconds > 3600) {
					elapsedSeconds = elapsedSeconds - (elapsedSeconds - 3600);
				}
				// A leading zero is added under 600 seconds. For 95 seconds the text is "0" + "1"
				// + ":" + "3" + "5" = 01:35, and for 65 seconds the remainder 5 is under 10, so
				// the text is 01:05.
				if (elapsedSeconds < 600) {
					counterText = "0";
				}
				counterText = counterText + (int)(elapsedSeconds / 60) + ":";
				if ((elapsedSeconds - (int)(elapsedSeconds / 60) * 60) < 10) {
					counterText = counterText + "0";
				}
				counterText = counterText + (elapsedSeconds - (int)(elapsedSeconds / 60) * 60);
			}catch(Exception e) {
			}finally{
				if (database != null){
					if (cursor != null) {
						cursor.deactivate();
						cursor.close();
						cursor = null;
					}
					database.close();
					database = null;
				}
			}

			// The running look: image vrw2 with the counter visible. If parsing failed above,
			// counterText may still be empty.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

			views.setViewVisibility(R.id.WidgetText, View.VISIBLE);
			views.setTextViewText(R.id.WidgetText, counterText);
			views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw2);
			// The full update replaces the earlier views, so the tap is set again.
			views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, 0, new Intent("com.quavarix.android.voicerecorder.widget1"), 0));

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);

			// Every instance of this widget gets the same views.
			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);

			// The shown seconds stop at 3600; the limit reads the whole time.
			if (elapsedMillis / 1000 >= 7200) {
				Intent m_intent2 = new Intent("com.quavarix.android.voicerecorder.widgetstop");
				context.sendBroadcast(m_intent2);
				maxDurationReached = true;
			}
	}else if (intent.getAction().equals("com.quavarix.android.voicerecorder.widget1")){
    		// A tap on the widget. The recording_exclusion flag in the default preferences blocks
    		// the tap and shows a toast.
    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		if(sharedPrefs.getBoolean("recording_exclusion", false)){
    			Toast.makeText(context, context.getResources().getString(R.string.widget_cannot), Toast.LENGTH_LONG).show();
    			return;
    		}
    		SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
    		// On the first tap the table is created once. The init194 flag is cleared after the
    		// finally block, so it is cleared even when the create statement failed.
    		boolean init194 = prefs.getBoolean("init194", true);
    		if (init194) {
    			try {
	    			database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
	    			// The table holds the start timestamp and file name of the current take; the
	    			// title, length and option columns take defaults.
	    			database.execSQL("create table if not exists voice_recorder_widget (_id integer primary key autoincrement, ts text not null, file text not null, title text default '', length integer default '0', option integer default '0');");
	    			
	    		}catch(Exception e) {
	    		
	    		}finally{
					if (database != null){
						database.close();
						database = null;
					}
				}
	    			SharedPreferences.Editor settings = prefs.edit();
	    			settings.putBoolean("init194", false);
	    			
	    			settings.commit();
	    		}
    		SharedPreferences.Editor editor = prefs.edit();

    		wasRecording = recording;

    		// A row in the table counts as a take in progress, so the toggle below flips from that
    		// state rather than from the static flag alone.
    		refreshRecordingState(context);
    		
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

	    	// If a take is running, the widget returns to idle (vrw1, counter hidden, mode 0) and
	    	// recording becomes false. Otherwise it switches to running (vrw2, mode 1), stores a
	    	// start time and recording becomes true, so recording now holds the new state.
	    	if (recording ) {	    	
    				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
    				editor.putBoolean("widget_rec", false);
	    			views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
	    			editor.putInt("mode", 0);
    				recording = false;
	    	}else{
	    			// A provisional start time; startRecording overwrites it with its own start
	    			// time plus 500 ms.
	    			editor.putLong("startTime", new Date().getTime());
	    			editor.putBoolean("timerStop", false);
	    			stopped = false;
	    			views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw2);
	    			editor.putBoolean("widget_rec", true);
	    			editor.putInt("mode", 1);
	    			recording = true;
	    	}
	    	
	    	editor.commit();

	        Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
	        
	    	views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, 0, m_intent, 0));
		
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
			
			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);
		
	    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    	// Looks for the activity as the top activity of any of up to 100 running tasks.
	    	List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
	    	boolean isStarted = false;
	    	for(int i=0; i<tasks.size(); i++){
	    		if(tasks.get(i).topActivity.getClassName().equals("com.quavarix.android.voicerecorder.VoiceRecorderWidget$VoiceRecorderWidgetActivity")){
	    			isStarted = true;
	    		}
	    	}
			
			// The stop broadcast is sent only when this tap turned recording off and the activity
			// was found on top of a task. Every other case launches the activity.
			if(!isStarted || recording){
				Intent i = new Intent(context, VoiceRecorderWidgetActivity.class);
				// NEW_TASK is required to start an activity from a context that is not an
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else{
				stopTime = SystemClock.elapsedRealtime();
				Toast.makeText(context, context.getResources().getString(R.string.stop_widget), Toast.LENGTH_LONG).show();
				
				Intent m_intent2 = new Intent("com.quavarix.android.voicerecorder.widgetstop");
				context.sendBroadcast(m_intent2);
				
			}
    		
    	}else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
    		// A widget update carrying at least one id resets every instance of this widget to the
    		// idle look.
    		if ((intent.getExtras() != null) &&  (intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) != null) &&
                    (intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS).length > 0)) {
            	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            	views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
				views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
		        Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
		        ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
		    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				for (int appWidgetId : appWidgetIds) {
					// Each widget id is used as the request code, so each instance gets its own
					// PendingIntent for the same widget1 action.
					views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, appWidgetId, m_intent, 0));
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
				
				SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Clearing widget_rec makes a later configuration change draw the idle look.
				editor.putBoolean("widget_rec", false);
			
				editor.commit();

				
				// Makes sure the table exists even if no tap has run the first-time setup yet.
				try {
	    			database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
	    			database.execSQL("create table if not exists voice_recorder_widget (_id integer primary key autoincrement, ts text not null, file text not null, title text default '', length integer default '0', option integer default '0');");
	    			
	    		}catch(Exception e) {
	    		
	    		}finally{
					if (database != null){
						database.close();
						database = null;
					}
				}
    		}
    	}else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
    		long elapsedSeconds = 0;
    		String counterText = "";
    		try {
    			database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
	    		
				String[] columns = new String[] {"ts"};
				cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
				// With an empty table, counterText stays empty.
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					long startTime = Long.parseLong(cursor.getString(0));
					Calendar cal = Calendar.getInstance();
					elapsedSeconds = (int)((cal.getTimeInMillis() - startTime) / 1000);
					if(elapsedSeconds < 600) {
						counterText = counterText + "0"; 
					}
					counterText = counterText + (int)(elapsedSeconds / 60) + ":";
					if ((elapsedSeconds - (int)(elapsedSeconds/60) * 60)  < 10) {
						counterText = counterText + "0";
					}
					counterText = counterText + (elapsedSeconds - (int)(elapsedSeconds/60) * 60 );
				}
    		}catch(Exception e) {
    		}finally{
				if (database != null){
					if (cursor != null) {
						cursor.deactivate();
						cursor.close();
						cursor = null;
					}
					database.close();
		    		database = null;
				}
    		}

     		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

			SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
			
	    	// The image and counter visibility come from the widget_rec preference, not from the
	    	// table.
	    	if (!prefs.getBoolean("widget_rec", false)) {
				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
				views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
				
	    	}else{
				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw2);

				views.setViewVisibility(R.id.WidgetText, View.VISIBLE);
				views.setTextViewText(R.id.WidgetText, counterText);
	    	}
 
	        Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
	        
	    	views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, 0, m_intent, 0));
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
			
			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);
    	}

    }
	
    /**
     * onReceive is overridden without calling the superclass, so update broadcasts are handled
     * there and this method is not reached through it.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }

	/**
	 * Activity that does the recording; it is started by a widget tap and moves itself to the
	 * background on creation.
	 */
	public static class VoiceRecorderWidgetActivity extends Activity {
	   	MediaRecorder recorder;
	   	Cursor cursor;
	   	private boolean initialized = true;
	   	String fileName = "";
	   	private boolean isRecording = false;
	   	
		/**
		 * Set to the newest instance in onCreate.
		 */
		static VoiceRecorderWidgetActivity instance;
		
		SQLiteDatabase database = null;
	   	
	    /**
	     * Makes stopRecording run only once; startRecording resets it.
	     */
	    private boolean stopped = false;
	    
	    Timer timer = null;
	    Timer updateTimer = null;
	   		
	   	Thread stopThread = null;
	   		
	   	ImageView imageView = null;

		long recordedMillis = 0;
		
		private String storageRoot = "";
			
		/**
		 * Folder prefix ending in '/', set by prepareStorage and used to build the output file
		 * path.
		 */
		String dataDir = "";

		private long startRealtime = 0;
			
		/**
		 * Registered for widgetstop in onCreate and nulled after it is unregistered, so the later
		 * unregister in onDestroy is skipped.
		 */
		private BroadcastReceiver stopReceiver = new WidgetStopReceiver(this);

		/**
		 * The first onResume after onCreate is the activity's own start; any later resume stops
		 * the recording.
		 */
		int resumeCount = 0;
	   	boolean finished = false;
	   		
	   	/**
	   	 * Synchronized on the activity, so concurrent callers run one after another, and the
	   	 * stopped flag makes any later call return at once. fileName is replaced by the "date"
	   	 * preference, which is then cleared.
	   	 */
	   	public synchronized void stopRecording(boolean finishActivity){
	   		if (stopped) {
	   			return;
	   		}
	   		SharedPreferences prefs = getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
	   		fileName = prefs.getString("date", "");
	   		SharedPreferences.Editor editor = prefs.edit();
	   		editor.putString("date", "");
	   		editor.commit();

	   		// Cancels the one-second tick first, because a tick would redraw the running look over
	   		// the reset below.
	   		Intent widgetCount = new Intent("com.quavarix.android.voicerecorder.widgetCount");
	   		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, widgetCount, 0);
	   		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	   		am.cancel(pendingIntent);
	   			
	   		try {
		   		database = this.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);

		   		// Computes the take length from the stored start row. If the row is missing or
		   		// unreadable, the exception is swallowed and recordedMillis keeps its earlier
		   		// value.
		   		String[] columns = new String[] {"ts"};
				cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
				cursor.moveToFirst();
				long startTime = Long.parseLong(cursor.getString(0));
				Calendar cal = Calendar.getInstance();
				recordedMillis = cal.getTimeInMillis() - startTime;
	    	}catch(Exception e) {
	    	}finally{
				if (database != null){
					if (cursor != null) {
						cursor.deactivate();
						cursor.close();
						cursor = null;
					}
					database.close();
					database = null;
				}
	    	}
	   			
		   	try {
		   		// The recorder is stopped, then released and nulled, and the ongoing notification
		   		// is removed.
		   		if (recorder != null) {
					// A stop right after the start throws; release and the notification still follow.
					try {
						recorder.stop();
					}catch(RuntimeException e) {}
					recorder.release();
					recorder = null;
					cancelNotification();
		   		}
		   	}catch(Exception e) {}
			// Redraws every widget in the idle look with the widget1 tap set again, and stores
			// mode 0.
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);

			views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
			views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
			editor.putInt("mode", 0);
			VoiceRecorderWidget.recording = false;
			editor.commit();
			Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
			views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(this, 0, m_intent, 0));
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			
			ComponentName thisWidget = new ComponentName(this, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(thisWidget);
			
			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);
			
			this.scheduleFinish();
			
			// Cancelling before setting replaces any pending alarm. widgetstoped fires about one
			// second after now and option.send about two seconds after, both as wakeup alarms on
			// wall-clock time.
			PendingIntent pintent = PendingIntent.getBroadcast(this, 0, new Intent("com.quavarix.android.voicerecorder.widgetstoped"), 0);
			AlarmManager alManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			alManager.cancel(pintent);
			Calendar calendar = Calendar.getInstance();
			alManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 1000, pintent);
			
			PendingIntent sendIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.quavarix.android.voicerecorder.option.send"), 0);
			AlarmManager alManager2 = (AlarmManager)getSystemService(ALARM_SERVICE);
			alManager2.cancel(sendIntent);
			alManager2.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 2000, sendIntent);
			
			// Unregistered here so that later widgetstop broadcasts do not reach a stopped
			// activity; the field is nulled so onDestroy skips it.
			try{
				if(stopReceiver != null) {
			        this.unregisterReceiver(stopReceiver);
				}
				stopReceiver = null;
			}catch(Exception e) {}
   			
			stopped = true;
        
			if (finishActivity) {
				finish();
			}
	   	}
   		
   		
   		/**
   		 * Returns false if a take is already running or if any setup step throws; true once the
   		 * recorder has started and the tick alarm is armed.
   		 */
   		public boolean startRecording(){
   			if (isRecording) {
   				return false;
   			}
   			stopped = false;
   			resumeCount = 0;
   			try {
	   			recorder = new MediaRecorder();
	   			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	   			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	   		    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	   		    recorder.setOnErrorListener(new RecorderErrorListener(this));
	   			
	   			// 3600 * 10 * 1000 = 36,000,000 ms, or ten hours. The widget tick requests a stop
	   			// after 7200 seconds, well before that.
	   			recorder.setMaxDuration(3600 * 10 * 1000);
	   			
	   			final Calendar c = Calendar.getInstance();
	   			int year = c.get(Calendar.YEAR);
	   			int month = c.get(Calendar.MONTH);
	   			int day = c.get(Calendar.DAY_OF_MONTH);
	   			int hour = c.get(Calendar.HOUR_OF_DAY);
	   			String strHour = hour + "";
	   			if (hour < 10) { strHour = "0" + strHour; }
	   			int minute = c.get(Calendar.MINUTE);
	   			String strMinute = minute + "";
	   			if (minute < 10) { strMinute = "0" + strMinute; }
	   			int second = c.get(Calendar.SECOND);
	   			String strSecond = second + "";
	   			if (second < 10) { strSecond = "0" + strSecond; }
	   				// The format is year-month-day-HH-mm-ss. The month is made 1-based and month
	   				// and day are not padded, while hour, minute and second are padded to two
	   				// digits, so hour 7 becomes 07.
	   				fileName = year + "-" + (month+1) + "-" + day + "-" + strHour + "-" + strMinute + "-" + strSecond;

	   	   		try {
	   	   			database = this.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
					// The delete then insert leaves a single row for the new take, which
					// widgetCount and refreshRecordingState read. Errors are swallowed, and setup
					// continues.
					database.delete("voice_recorder_widget", null, null);
		    		
					ContentValues values = new ContentValues();
					values.put("file", fileName);
					// ts is given as a long; the text column stores it as text, which widgetCount
					// parses back.
					values.put("ts", c.getTimeInMillis());
					database.insert("voice_recorder_widget", null, values);
	    		}catch(Exception e) {
	    		}finally{
					if (database != null){
						database.close();
						database = null;
					}
				}
	   			SharedPreferences prefs = getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = prefs.edit();
	    		editor.putString("date", "");
	    		editor.putString("title", "");
	    		editor.commit();
	    			
	   			// The output goes to dataDir + "data-" + fileName + ".3gp", so prepareStorage must
	   			// run first to set dataDir.
	   			recorder.setOutputFile(dataDir + "data-" + fileName + ".3gp");
   			}catch(Exception e) {
   				// On a setup failure the recorder is released and false is returned; the table row
   				// written above stays.
   				isRecording = false;
   				try{
	   				if (recorder != null) {
	   					recorder.release();
	   					recorder = null;
	   				}
   				}catch(Exception e1){}
   				return false;
   			}
   			try {
	   			recorder.prepare();
				// isRecording is set before start, so the catch below resets it when start throws.
				isRecording = true;
	   			recorder.start();
	   			startRealtime = SystemClock.elapsedRealtime();
	            showNotification();
	
				final Date startTime = new Date();
		    	SharedPreferences prefs = getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = prefs.edit();
		    	// The stored start time is moved 500 ms later than the moment recording started.
		    	editor.putLong("startTime", startTime.getTime() + 500);
		    	editor.commit();
   			}catch(Exception e) {
   				isRecording = false;
   				try {
	   				if (recorder != null) {
						// A recorder that never started throws on stop; it is released anyway.
						try {
							recorder.stop();
						}catch(RuntimeException e3) {}
						recorder.release();
						recorder = null;
						cancelNotification();
	   				}
   				}catch(Exception e2) {}
				return false;
			}
   			
			Intent widgetCount = new Intent("com.quavarix.android.voicerecorder.widgetCount");
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, widgetCount, 0);
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			am.cancel(pendingIntent2);
			// The tick fires at once and then every 1000 ms on elapsed time without waking the
			// device. The earlier cancel drops any tick already armed.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000, pendingIntent2);
			return true;
   		}
   		
   		/**
   		 * Returns true only when external storage is mounted and its root exists. Otherwise
   		 * dataDir points to the app's internal files folder. In both cases a property subfolder is
   		 * created.
   		 */
   		public boolean prepareStorage() {
	        boolean sd = false;
	        
			if (! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sd = false;
				dataDir = "/data/data/com.quavarix.android.voicerecorder/files/";
		   	   	File file = new File(dataDir);
				if (!file.exists()) {
					file.mkdir();
				}
				file = new File(dataDir + "property/");
				if (!file.exists()) {
					file.mkdir();
				}
			}else {
				File sdcard = Environment.getExternalStorageDirectory();
				if(sdcard != null && sdcard.exists()) {
					sd = true;
					storageRoot = sdcard.getAbsolutePath();

					
					// When an external_sd folder exists under the primary root it becomes the
					// storage root, and beforeStorage keeps the primary root so that the old
					// folder there can be moved.
					String storage2 = storageRoot + "/external_sd";
					File sdcard2 = new File(storage2);
					String beforeStorage = "";
					if(sdcard2 != null && sdcard2.exists()) {
						beforeStorage = storageRoot;
						storageRoot = sdcard2.getAbsolutePath();
					}else{
						File sdcard3 = new File(storage2);
						if (sdcard3 != null && sdcard3.exists()) {
							beforeStorage = storageRoot;
							storageRoot = sdcard3.getAbsolutePath();
						}
					}
					
					dataDir = storageRoot + "/com.quavarix.android.voicerecorder/";
					
				   	File file = new File(dataDir);
					if(!file.exists()) {
						file.mkdir();
					}
					
					file = new File(dataDir + "property/");
					if(!file.exists()) {
						file.mkdir();
					}

					// Move recordings left in the previous storage root to the new one
					File file2 = new File(beforeStorage + "/com.quavarix.android.voicerecorder/");
				    if(file2.exists()) {
				    	// The old folder is renamed only when every file reached the new one.
				    	boolean copied = true;
				    	File[] files = file2.listFiles();
				    	// Copies each entry byte for byte to the same name in the new folder; any
				    	// FileNotFoundException or IOException clears copied.
				    	for (File file3 : files) {
							try {

					    		FileChannel inChannel = new FileInputStream(file3.getAbsoluteFile()).getChannel();
					    		FileChannel outChannel = new FileOutputStream(dataDir + file3.getName()).getChannel();
					    	    try
					    	    {
					    	    	// A single transferTo call covering the whole source size.
					    	    	inChannel.transferTo(0, inChannel.size(), outChannel); 
					    	    } catch (IOException e) {
					    	    	copied = false;
					    	        }finally
					    	        {
					    	                try {
					    	                	inChannel.close();
					    	                	outChannel.close();
					    	                } catch (IOException e) {}
					    	        }
									
									
								} catch (FileNotFoundException e) {
									copied = false;
								}
							
						}
				    	
						// Files in the old property subfolder are copied into the new property
						// subfolder with the same rules.
						File file4 = new File(beforeStorage + "/com.quavarix.android.voicerecorder/property/");
						if (file4.exists()) {
					    	for (File file5 : file4.listFiles()) {
								try {
									FileChannel inChannel = new FileInputStream(file5.getAbsoluteFile()).getChannel();
									  FileChannel outChannel = new FileOutputStream(dataDir + "property/" + file5.getName()).getChannel();
						    	    try
						    	    {
						    	    	inChannel.transferTo(0, inChannel.size(), outChannel); 
						    	    } catch (IOException e) {
						    	    	copied = false;
						    	        }finally
						    	        {
						    	                try {
						    	                	inChannel.close();
						    	                	outChannel.close();
						    	                } catch (IOException e) {}
						    	        }
										
									} catch (FileNotFoundException e) {
										copied = false;
									}
							}
						}
						
						if (copied) {
							// Renaming the old folder means the next call no longer finds it, so
							// the copy is not repeated.
							file2.renameTo(new File(beforeStorage + "/com.quavarix.android.voicerecorderinternal/"));
						}				    	
				    }

				}else{
					sd = false;
				}
			}
    		
    		return sd;
        }
   		
   		/**
   		 * Posts notification id 1 as an ongoing event with a red light; a tap opens VoiceRecorder.
   		 * Any exception is swallowed.
   		 */
   		public void showNotification() {
    		try {
    			NotificationManager mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    			
            	Notification notification = new Notification(R.drawable.vrpnicon,
                		getResources().getString(R.string.notification_recording), System.currentTimeMillis());
            	
            	final Intent notificationIntent = new Intent(this, VoiceRecorder.class);

            	notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification).setContentTitle(
                        getResources().getString(R.string.app_name)).setContentText(getResources().getString(R.string.notification_recording3))
                        .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0)).build();
            	
            		// Assigning these fields replaces the flags and defaults that build()
            		// produced.
            		notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
                	notification.defaults = 0;
                	notification.ledARGB = 0xffff0000;
            	mNotificationMgr.notify(1, notification);
			}catch(Exception e) {}

   		}
   		
   		/**
   		 * Removes notification id 1 posted by showNotification, swallowing any error.
   		 */
   		public void cancelNotification() {
   			try{
   				NotificationManager mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
   				mNotificationMgr.cancel(1);
   			}catch(Exception e) {}
   		}
   		
   		/**
   		 * Starts a WidgetPlaybackThread with this activity and always returns true.
   		 */
   		public boolean scheduleFinish() {
			new WidgetPlaybackThread(this).start();

   		    return true;
        }
   		
        @Override
        public void onCreate(Bundle savedInstanceState) {
        	// moveTaskToBack keeps the activity out of view while it records. prepareStorage must
        	// run before startRecording so that dataDir is set for the output path.
        	instance = this;
			this.moveTaskToBack(true);
            
        	this.prepareStorage();
        	
            super.onCreate(savedInstanceState);
            // The take is saved into voice_recorder, which DatabaseHelper creates.
            new DatabaseHelper(this).getWritableDatabase().close();

        	try{
        		PowerManager mPowerManager = (PowerManager)getSystemService(POWER_SERVICE);
        		mPowerManager.userActivity(SystemClock.uptimeMillis() + 2000, false);
        	}catch(Exception e){}

        	// Recording starts before the stop receiver is registered, so a widgetstop sent in
        	// between is not received.
        	this.startRecording();
			try{
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.quavarix.android.voicerecorder.widgetstop");
				registerReceiver(stopReceiver, filter);
			}catch(Exception e){}
            
            imageView = new android.widget.ImageView(this);
            imageView.setImageResource(R.drawable.base1);
            
        }
        
        /**
         * Stops and finishes; if a stop already ran, the stopped flag makes this call return at
         * once. The timer is then cancelled and the receiver is unregistered only if it is still
         * set.
         */
        @Override
        public void onDestroy() {
        	this.stopRecording(true);
        	try {
	        	if (timer != null) {
	        		timer.cancel();
	        		timer = null;
	        	}
        	}catch(Exception e) {
        		
        	}
        	
        	try {
				if(stopReceiver != null) {
			        this.unregisterReceiver(stopReceiver);
				}
				stopReceiver = null;
        	}catch(Exception e) {
        		
        	}
        	
        	super.onDestroy();
        }
        
        /**
         * The count is raised after the check, so the first resume passes and any later resume
         * stops the take and finishes.
         */
        @Override
        protected void onResume() {
        	super.onResume();
        	if (resumeCount > 0) {
        		this.stopRecording(true);
        	}
        	resumeCount++;
        }

    }
}
