/*
 * Resets the recorder state and sets the record button back to the record1 drawable if the button
 * exists. busy is cleared last, so it turns false only after the reset.
 */
package com.quavarix.android.voicerecorder;

class ResetRecordButtonTask implements Runnable {
	final VoiceRecorder recorder;
	ResetRecordButtonTask(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		this.recorder.resetState();
		if (this.recorder.recordButton != null) {
			this.recorder.recordButton.setImageResource(R.drawable.record1);
		}
		this.recorder.busy = false;
	}
}
