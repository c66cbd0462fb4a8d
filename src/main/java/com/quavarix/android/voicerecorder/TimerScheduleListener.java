/*
 * Schedules a timed recording from the dialog's picker, spinner and title field. It stores the
 * duration and title, clears the dialog state keys, and works out a start time in milliseconds.
 * That time is saved with the picked hour and minute. Two alarms are then set: a broadcast at the
 * start time, and a VoiceRecorder launch 1.5 seconds earlier. Both alarms carry the duration and
 * the start time as extras.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

class TimerScheduleListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    TimerScheduleListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
		// 确定定时录音开始时间
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The spinner position indexes durationValues, and the entry must parse as an int or
        // parseInt throws.
        int duration = Integer.parseInt(owner.durationValues[owner.durationSpinner.getSelectedItemPosition()]);
        editor.putInt("duration", duration);
        // An empty title field stores the default title; any other text is stored trimmed.
        if(owner.titleEdit.getText().toString().equals("")) {
            editor.putString("timerRecordingTitle", "Timer Recording");
        }
        else {
            editor.putString("timerRecordingTitle", owner.titleEdit.getText().toString().trim());
        }
        // These five keys get the same reset values as in the reset listeners, so a later dialog
        // opens fresh.
        editor.putBoolean("timerRecDialog", false);
        editor.putInt("timerRecHour", -1);
        editor.putInt("timerRecMinute", -1);
        editor.putInt("timerRecDuration", 5);
        editor.putString("timerRecTitle", "");
        editor.putBoolean("timerStop", false);
        editor.commit();
        Calendar calendar = Calendar.getInstance();
        // Both times are counted in seconds since midnight; the picked time has no seconds part.
        int pickedSeconds = 3600 * owner.timePicker.getCurrentHour() + 60 * owner.timePicker.getCurrentMinute();
        int nowSeconds = 3600 * calendar.get(Calendar.HOUR_OF_DAY) + 60 * calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
        long startTime;
        // Picked later today: for example, now 10:00:30 gives 36030, and 10:05 gives 36300. The
        // difference is 270, so the start is today at 10:05:00.
        if(pickedSeconds - nowSeconds > 0) {
            calendar.set(Calendar.HOUR_OF_DAY, owner.timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, owner.timePicker.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
            startTime = calendar.getTimeInMillis();
        }
        else
        if(pickedSeconds - nowSeconds > -3600) {
            startTime = calendar.getTimeInMillis() + 3000L;
        }
        else {
            // More than an hour past moves to the same time tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, owner.timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, owner.timePicker.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
            // For example, 8:00 against 10:00:30 gives -7230, so the start is 8:00:00 plus
            // INTERVAL_DAY.
            startTime = AlarmManager.INTERVAL_DAY + calendar.getTimeInMillis();
        }
        // The start time gets a separate commit after the first batch of keys is saved.
        SharedPreferences.Editor editor1 = sharedpreferences.edit();
        editor1.putLong("timerStartTime", startTime);
        editor1.commit();
        SharedPreferences.Editor editor2 = sharedpreferences.edit();
        editor2.putInt("timerRecHour", owner.timePicker.getCurrentHour());
        editor2.putInt("timerRecMinute", owner.timePicker.getCurrentMinute());
        editor2.commit();
        // cancel drops an earlier timer with the same intent.
        Intent intent = new Intent("com.quavarix.android.voicerecorder.timerprocess");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("duration", duration);
        intent.putExtra("timerStartTime", startTime);
        // FLAG_CANCEL_CURRENT replaces an existing matching pending intent, so the new extras are
        // the ones delivered.
        PendingIntent pendingintent = PendingIntent.getBroadcast(owner.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmmanager = (AlarmManager)owner.context.getSystemService(Context.ALARM_SERVICE);
        alarmmanager.cancel(pendingintent);
        // RTC_WAKEUP uses wall-clock time and can wake the device for the broadcast.
        alarmmanager.set(AlarmManager.RTC_WAKEUP, startTime, pendingintent);
        Intent intent1 = new Intent(owner, VoiceRecorder.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("duration", duration);
        intent1.putExtra("timerStartTime", startTime);
        PendingIntent pendingintent1 = PendingIntent.getActivity(owner.context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmmanager.cancel(pendingintent1);
        // The activity alarm fires 1500 ms before the broadcast, so VoiceRecorder is launched
        // first.
        alarmmanager.set(AlarmManager.RTC_WAKEUP, startTime - 1500L, pendingintent1);
    }

}
