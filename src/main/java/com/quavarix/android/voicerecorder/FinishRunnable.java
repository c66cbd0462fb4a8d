/*
 * Calls finish on the recorder activity whenever it is run.
 */
package com.quavarix.android.voicerecorder;

class FinishRunnable implements Runnable{

	final VoiceRecorder recorder;
	FinishRunnable(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.finish();
	}
	
}
