/*
 * Builds and shows the indeterminate sync progress dialog, but only when progressDialog is null,
 * so repeated runs never stack a second dialog.
 */
package com.quavarix.android.voicerecorder;

import android.app.ProgressDialog;

	class ProgressDialogThread extends Thread {

		final VoiceRecorder recorder;

		ProgressDialogThread(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void run() {
			if (recorder.progressDialog == null) {
				recorder.progressDialog = new ProgressDialog(recorder);
				recorder.progressDialog.setIndeterminate(true);
				recorder.progressDialog.setMessage(recorder.getResources().getString(R.string.synchro));
				recorder.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
				// The back key can't cancel it; ProgressDismissThread dismisses it and nulls the
				// field.
				recorder.progressDialog.setCancelable(false);
				recorder.progressDialog.show();
			}
		}

	}
