/*
 * Closes the recorder's dialog first and then finishes the activity, in that order, for whichever
 * button is clicked.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ExitClickListener2 implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ExitClickListener2(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
			recorder.finish();
		}
	}
