package com.quavarix.android.voicerecorder;

/**
 * One row of voice_recorder as the list holds it.
 */
class RecordingEntry {
	int id;
	String title;
	int duration;
	String fileName;

	RecordingEntry(int id, String title, int duration, String fileName) {
		this.id = id;
		this.title = title;
		this.duration = duration;
		this.fileName = fileName;
	}
}
