/*
 * Clears resetPending and clearingState, refreshes the button, then calls setBusy(true) before
 * resetUi; ResetStateRunnable runs the same steps with setBusy(false) through the handler.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class ResetStateClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		ResetStateClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
			recorder.resetPending = false;
			recorder.clearingState = false;
			recorder.updateButton();
			recorder.setBusy(true);
			recorder.resetUi();
		}
	}
