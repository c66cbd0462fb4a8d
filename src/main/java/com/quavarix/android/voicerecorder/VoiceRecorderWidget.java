package com.quavarix.android.voicerecorder;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VoiceRecorderWidget extends AppWidgetProvider {
	static boolean recording = false;
	private static boolean wasRecording = false;
    private static boolean initialized = true;   
    private static boolean maxDurationReached = false;
    private static int pendingCount = 0;
    
    public static long elapsedMillis = 0;
    
    private Cursor cursor;
    
    private String statusText = "";
        
    SQLiteDatabase database = null;

    private boolean stopped = false;
    
    private Context appContext = null;

	private long stopTime = 0;
	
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
			if(!wasRecording) {
			}
			
			return true;
			
		} catch (Exception e) {
		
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
		
		return true;
		
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	if(intent.getAction().equals("com.quavarix.android.voicerecorder.widgetCount")) {
			String RECORD_FILENAME = "";
			long elapsedSeconds = 0;
			try {
				database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);

				String[] columns = new String[] {"ts"};
				cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					long startTime = Long.parseLong(cursor.getString(0));
					Calendar cal = Calendar.getInstance();
					elapsedMillis = cal.getTimeInMillis() - startTime;
					elapsedSeconds = (int)((cal.getTimeInMillis() - startTime) / 1000);
				}else{
					// No recording is stored, so this counter has nothing to show: end the process
					Toast.makeText(context, context.getResources().getString(R.string.widget_cannot), Toast.LENGTH_LONG).show();
					try {
						android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
					}catch(Exception e) {}
					try {
						android.os.Process.killProcess(android.os.Process.myPid());
					}catch(Exception e) {}
					elapsedSeconds = 0;
				}
				if(elapsedSeconds > 3600) {
					elapsedSeconds = elapsedSeconds - (elapsedSeconds - 3600);
				}
				if (elapsedSeconds < 600) {
					RECORD_FILENAME = "0";
				}
				RECORD_FILENAME = RECORD_FILENAME + (int)(elapsedSeconds / 60) + ":";
				if ((elapsedSeconds - (int)(elapsedSeconds / 60) * 60) < 10) {
					RECORD_FILENAME = RECORD_FILENAME + "0";
				}
				RECORD_FILENAME = RECORD_FILENAME + (elapsedSeconds - (int)(elapsedSeconds / 60) * 60);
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

			context.getResources().getConfiguration();

			views.setViewVisibility(R.id.WidgetText, View.VISIBLE);
			views.setTextViewText(R.id.WidgetText, RECORD_FILENAME);
			views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw2);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);

			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);

			if (elapsedSeconds >= 7200) {
				Intent m_intent2 = new Intent("com.quavarix.android.voicerecorder.widgetstop");
				context.sendBroadcast(m_intent2);
				maxDurationReached = true;
			}
	}else if (intent.getAction().equals("com.quavarix.android.voicerecorder.widget1")){
    		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    		if(sharedPrefs.getBoolean("recording_exclusion", false)){
    			Toast.makeText(context, context.getResources().getString(R.string.widget_cannot), Toast.LENGTH_LONG).show();
    			return;
    		}
    		SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", 0);
    		boolean init194 = prefs.getBoolean("init194", true);
    		if (init194) {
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
	    			SharedPreferences.Editor editor = prefs.edit();
	    			SharedPreferences.Editor settings = prefs.edit();
	    			settings.putBoolean("init194", false);
	    			
	    			settings.commit();
	    		}
    		SharedPreferences.Editor editor = prefs.edit();

    		wasRecording = recording;

    		refreshRecordingState(context);
    		
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

	    	if (recording ) {	    	
    				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
    				editor.putBoolean("widget_rec", false);
	    			views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
	    			editor.putInt("mode", 0);
    				recording = false;
	    	}else{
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
	    	List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
	    	boolean isStarted = false;
	    	for(int i=0; i<tasks.size(); i++){
	    		if(tasks.get(i).topActivity.getClassName().equals("com.quavarix.android.voicerecorder.VoiceRecorderWidget$VoiceRecorderWidgetActivity")){
	    			isStarted = true;
	    		}
	    	}
			
			if(!isStarted || recording){
				Intent i = new Intent(context, VoiceRecorderWidget$VoiceRecorderWidgetActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}else{
				stopTime = SystemClock.elapsedRealtime();
				Toast.makeText(context, context.getResources().getString(R.string.stop_widget), Toast.LENGTH_LONG).show();
				
				Intent m_intent2 = new Intent("com.quavarix.android.voicerecorder.widgetstop");
				context.sendBroadcast(m_intent2);
				
			}
    		
    	}else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
    		if ((intent.getExtras() != null) &&  (intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) != null) &&
                    (intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS).length > 0)) {
            	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            	views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
		        Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
		        ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
		    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				for (int appWidgetId : appWidgetIds) {
					views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, appWidgetId, m_intent, 0));
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
				
				SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("widget_rec", false);
			
				editor.commit();
				views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);

				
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
    		long elapsedMinutes = 0;
    		String RECORD_FILENAME = "";
    		try {
    			database = context.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
	    		
				String[] columns = new String[] {"ts"};
				cursor = database.query("voice_recorder_widget", columns, null, null, null, null, null);
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					long startTime = Long.parseLong(cursor.getString(0));
					Calendar cal = Calendar.getInstance();
					elapsedMinutes = (int)((cal.getTimeInMillis() - startTime) / (1000 * 60));
					if(elapsedMinutes < 600) {
						RECORD_FILENAME = RECORD_FILENAME + "0"; 
					}
					RECORD_FILENAME = RECORD_FILENAME + (int)(elapsedMinutes / 60) + ":";
					if ((elapsedMinutes - (int)(elapsedMinutes/60) * 60)  < 10) {
						RECORD_FILENAME = RECORD_FILENAME + "0";
					}
					RECORD_FILENAME = RECORD_FILENAME + (elapsedMinutes - (int)(elapsedMinutes/60) * 60 ) + ":";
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

			SharedPreferences prefs = context.getSharedPreferences("VoiceRecorderPrefs", 0);
			
	    	if (!prefs.getBoolean("widget_rec", false)) {
				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw1);
				views.setViewVisibility(R.id.WidgetText, View.INVISIBLE);
				
	    	}else{
				views.setImageViewResource(R.id.WidgetImage, R.drawable.vrw2);

		    	context.getResources().getConfiguration();

				views.setViewVisibility(R.id.WidgetText, View.VISIBLE);
				views.setTextViewText(R.id.WidgetText, RECORD_FILENAME);
	    	}
 
	        Intent m_intent = new Intent("com.quavarix.android.voicerecorder.widget1");
	        
	    	views.setOnClickPendingIntent(R.id.WidgetImage, PendingIntent.getBroadcast(context, 0, m_intent, 0));
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			ComponentName thisWidget = new ComponentName(context, VoiceRecorderWidget.class);
			int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
			
			for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, views);
    	}

    }
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    }
}
