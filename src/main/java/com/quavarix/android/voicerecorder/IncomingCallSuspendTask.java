/*
 * When a call comes in, suspends the recording, logs the cause, requests garbage collection and
 * reloads the recording list.
 */
package com.quavarix.android.voicerecorder;

class IncomingCallSuspendTask implements Runnable {
	final VoiceRecorder recorder;
	IncomingCallSuspendTask(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		this.recorder.suspendRecording();
		this.recorder.logSuspend("suspend by incoming call");
		System.gc();
		this.recorder.reloadList();
	}
}
