/*
 * Dialog click handler that keeps a VoiceRecorder reference but ignores every click.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;

	DialogClickListener(VoiceRecorder voiceRecorder) {
		recorder = voiceRecorder;
	}

	public void onClick(DialogInterface dialog, int what) {
	}
}
