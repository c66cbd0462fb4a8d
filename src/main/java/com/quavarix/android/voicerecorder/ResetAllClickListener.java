/*
 * Closes the dialog, then calls resetUi and refreshView in that order, so the view is refreshed
 * after the reset.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ResetAllClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ResetAllClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.closeDialog();
			recorder.resetUi();
			recorder.refreshView();
		}
	}
