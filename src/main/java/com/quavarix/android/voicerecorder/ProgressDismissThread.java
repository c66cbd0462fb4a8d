/*
 * Dismisses the progress dialog if one is shown and nulls the field, so ProgressDialogThread can
 * build a new one next time.
 */
package com.quavarix.android.voicerecorder;

	class ProgressDismissThread extends Thread {

		final VoiceRecorder recorder;

		ProgressDismissThread(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void run() {
			if (recorder.progressDialog != null) {
				recorder.progressDialog.dismiss();
				recorder.progressDialog = null;
			}
		}
	}
