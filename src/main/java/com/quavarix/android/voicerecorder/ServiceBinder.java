/*
 * Binder stub that forwards the recording calls to the service and reports the current process id.
 */
package com.quavarix.android.voicerecorder;

class ServiceBinder extends VoiceRecorderServiceStub {
	final VoiceRecorderService service;
	ServiceBinder(VoiceRecorderService aMain) {
		this.service = aMain;
	}
	@Override
	public int getPid() {
		return android.os.Process.myPid();
	}
	@Override
	public boolean startRecording() {
		return this.service.startRecording();
	}
	@Override
	public boolean stopRecording() {
		return this.service.stopRecording();
	}
	@Override
	public boolean isRecording() {
        return this.service.isRecording();
	}

	@Override
	public boolean isRecordingActive() {
		// isRecordingActive answers with the result of markActive(), and isStorageReady below
		// answers with the service's active field.
		return this.service.markActive();
	}
	@Override
	public boolean isStorageReady() {
		return this.service.active;
	}
}
