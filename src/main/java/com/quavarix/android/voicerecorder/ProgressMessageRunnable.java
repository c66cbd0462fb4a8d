/*
 * Replaces the progress dialog's text with the sync string, a newline and syncProgressText; with
 * no dialog shown it does nothing.
 */
package com.quavarix.android.voicerecorder;

	class ProgressMessageRunnable implements Runnable {

		final VoiceRecorder recorder;

		ProgressMessageRunnable(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void run() {
			if (recorder.progressDialog != null) {
				recorder.progressDialog.setMessage(recorder.getResources().getString(R.string.synchro) + "\n" + recorder.syncProgressText);
			}
		}
	}
