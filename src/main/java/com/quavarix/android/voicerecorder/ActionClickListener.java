/*
 * Dialog click listener that only calls closeDialog on the recorder; the button index it receives
 * is ignored.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ActionClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ActionClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			recorder.closeDialog();
		}
	}
