/*
 * On a widget request, suspends the recording, logs the cause, requests garbage collection and
 * reloads the recording list.
 */
package com.quavarix.android.voicerecorder;

class WidgetSuspendTask implements Runnable {
	final VoiceRecorder recorder;
	WidgetSuspendTask(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		this.recorder.suspendRecording();
		this.recorder.logSuspend("suspend by widget");
		System.gc();
		this.recorder.reloadList();
	}
}
