/*
 * Orders File objects by modification time, oldest first; the casts throw ClassCastException for
 * anything that is not a File.
 */
package com.quavarix.android.voicerecorder;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator<Object> {
	final VoiceRecorder recorder;
	LastModifiedComparator(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		return Long.compare(f1.lastModified(), f2.lastModified());
	}
}
