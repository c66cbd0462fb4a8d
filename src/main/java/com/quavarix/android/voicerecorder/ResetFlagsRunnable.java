/*
 * Marks the elapsed-time timer as stopped, which makes TimerUpdateRunnable skip its work and stop
 * rescheduling.
 */
package com.quavarix.android.voicerecorder;

class ResetFlagsRunnable implements Runnable{

	final VoiceRecorder recorder;
	ResetFlagsRunnable(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.timerRunning = false;
		recorder.timerStarted = false;
		recorder.timerStopped = true;
	}
	
}
