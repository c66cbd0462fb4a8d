/*
 * Only calls closeDialog on the recorder for any button; no recording state is changed.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ResetClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ResetClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
		}
	}
