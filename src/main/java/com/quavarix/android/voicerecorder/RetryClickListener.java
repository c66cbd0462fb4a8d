/*
 * Just closes the recorder's dialog on a click, whatever the button; nothing is retried here.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class RetryClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		RetryClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
		}
	}
