/*
 * Reloads the recording list, then dismisses and clears the shared progress dialog, so the dialog
 * stays up until the reload has returned.
 */
package com.quavarix.android.voicerecorder;

class ReloadDismissThread extends Thread {
	final VoiceRecorder recorder;
	ReloadDismissThread(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		this.recorder.reloadList();
		if (this.recorder.progressDialog != null) {
			this.recorder.progressDialog.dismiss();
			this.recorder.progressDialog = null;
		}
	}
}
