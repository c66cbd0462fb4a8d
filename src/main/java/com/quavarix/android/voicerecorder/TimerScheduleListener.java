package com.quavarix.android.voicerecorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

class TimerScheduleListener implements DialogInterface.OnClickListener {

    final VoiceRecorder owner;

    TimerScheduleListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    /**
     * Saves the timer settings, works out the start time, then sets two alarms. A broadcast fires
     * at the start time, and the activity opens 1.5 s earlier.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
		// 确定定时录音开始时间
        SharedPreferences sharedpreferences = owner.getSharedPreferences("VoiceRecorderPrefs", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        String durations[] = owner.durationValues;
        // durationValues must hold numeric strings in the same order as the spinner items, or
        // parseInt throws.
        int j = Integer.parseInt(durations[owner.durationSpinner.getSelectedItemPosition()]);
        editor.putInt("duration", j);
        // The empty check runs before trim, so a title of only spaces is stored as an empty
        // string.
        if(owner.titleEdit.getText().toString().equals("")) {
            editor.putString("timerRecordingTitle", "Timer Recording");
        }
        else {
            editor.putString("timerRecordingTitle", owner.titleEdit.getText().toString().trim());
        }
        // Same reset as TimerResetOkListener; keep these values in step.
        editor.putBoolean("timerRecDialog", false);
        editor.putInt("timerRecHour", -1);
        editor.putInt("timerRecMinute", -1);
        editor.putInt("timerRecDuration", 5);
        editor.putString("timerRecTitle", "");
        editor.putBoolean("timerStop", false);
        editor.commit();
        sharedpreferences.getInt("duration", 60);
        Calendar calendar = Calendar.getInstance();
        Integer integer = owner.timePicker.getCurrentHour();
        // Compares seconds since midnight. Picker 07:30 gives 27000, and now 07:10:15 gives 25815.
        // The difference of 1185 is above 0, so the start is today at 07:30:00.
        int l = 3600 * integer.intValue();
        Integer integer1 = owner.timePicker.getCurrentMinute();
        int i1 = l + 60 * integer1.intValue();
        int j1 = 3600 * calendar.get(11);
        int k1 = calendar.get(12);
        int l1 = 60 * k1;
        int i2 = calendar.get(13);
        long l2;
        if(i1 - (j1 + l1 + i2) > 0) {
            calendar.set(11, owner.timePicker.getCurrentHour().intValue());
            calendar.set(12, owner.timePicker.getCurrentMinute().intValue());
            calendar.set(13, 0);
            l2 = calendar.getTimeInMillis();
        }
        else
        if(i1 - (j1 + l1 + i2) > -3600) {
            l2 = calendar.getTimeInMillis() + 3000L;
        }
        else {
            // More than an hour past moves to the same time tomorrow. 0x5265c00 ms is 86,400,000
            // ms, 24 hours.
            calendar.set(11, owner.timePicker.getCurrentHour().intValue());
            calendar.set(12, owner.timePicker.getCurrentMinute().intValue());
            calendar.set(13, 0);
            l2 = 0x5265c00L + calendar.getTimeInMillis();
        }
        SharedPreferences.Editor editor1 = sharedpreferences.edit();
        editor1.putLong("timerStartTime", l2);
        editor1.commit();
        // Must come after the reset above, which set hour and minute to -1.
        SharedPreferences.Editor editor2 = sharedpreferences.edit();
        editor2.putInt("timerRecHour", owner.timePicker.getCurrentHour());
        editor2.putInt("timerRecMinute", owner.timePicker.getCurrentMinute());
        editor2.commit();
        // Flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK on the Intent and FLAG_CANCEL_CURRENT on the
        // PendingIntent. cancel drops an earlier timer with the same intent, and type 0 is
        // RTC_WAKEUP.
        Intent intent = new Intent("com.quavarix.android.voicerecorder.timerprocess");
        intent.setFlags(0x10000000);
        intent.putExtra("duration", j);
        intent.putExtra("timerStartTime", l2);
        PendingIntent pendingintent = PendingIntent.getBroadcast(owner.context, 0, intent, 0x10000000);
        AlarmManager alarmmanager = (AlarmManager)owner.context.getSystemService("alarm");
        alarmmanager.cancel(pendingintent);
        alarmmanager.set(0, l2 - 0, pendingintent);
        Intent intent1 = new Intent(owner, VoiceRecorder.class);
        intent1.setFlags(0x10000000);
        intent1.putExtra("duration", j);
        intent1.putExtra("timerStartTime", l2);
        PendingIntent pendingintent1 = PendingIntent.getActivity(owner.context, 0, intent1, 0x10000000);
        alarmmanager.cancel(pendingintent1);
        // The activity opens 1500 ms before the broadcast fires.
        alarmmanager.set(0, l2 - 1500L, pendingintent1);
    }

}
