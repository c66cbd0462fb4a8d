package com.quavarix.android.voicerecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the widget activity for "widgetstop": stops its recording and finishes it.
 */
class WidgetStopReceiver extends BroadcastReceiver {
	final VoiceRecorderWidget.VoiceRecorderWidgetActivity activity;
	WidgetStopReceiver(VoiceRecorderWidget.VoiceRecorderWidgetActivity aActivity) {
		this.activity = aActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.quavarix.android.voicerecorder.widgetstop".equals(intent.getAction())) {
			this.activity.stopRecording(true);
		}
	}
}
