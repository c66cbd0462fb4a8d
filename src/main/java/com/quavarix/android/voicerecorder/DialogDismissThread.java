/*
 * Dismisses the recorder's shared progress dialog if one exists and nulls the field, so a repeated
 * run finds nothing to dismiss.
 */
package com.quavarix.android.voicerecorder;

class DialogDismissThread extends Thread {
	final VoiceRecorder recorder;
	DialogDismissThread(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		if (this.recorder.progressDialog != null) {
			this.recorder.progressDialog.dismiss();
			this.recorder.progressDialog = null;
		}
	}
}
