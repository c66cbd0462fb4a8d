/*
 * Dismisses the delete dialog, then starts a WorkerThread2 that runs recorder.runWorker() on its
 * own thread, so the click returns without waiting.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class StartWorkerClickListener implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;
	StartWorkerClickListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		this.recorder.deleteDialog.dismiss();
		WorkerThread2 t2 = new WorkerThread2(this);
		t2.start();
	}
}
