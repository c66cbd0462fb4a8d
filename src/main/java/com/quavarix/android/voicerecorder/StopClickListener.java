/*
 * A click here only closes the recorder's dialog; the take itself is not stopped by this listener.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class StopClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		StopClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
		}
	}
