/*
 * On any MediaRecorder error, whatever the codes, stops recording with the flag true. The call
 * goes through the widget activity's static instance, so that instance must be set.
 */
package com.quavarix.android.voicerecorder;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
	final VoiceRecorderWidget.VoiceRecorderWidgetActivity activity;
	RecorderErrorListener(VoiceRecorderWidget.VoiceRecorderWidgetActivity aActivity) {
		this.activity = aActivity;
	}
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		VoiceRecorderWidget.VoiceRecorderWidgetActivity.instance.stopRecording(true);
	}
}
