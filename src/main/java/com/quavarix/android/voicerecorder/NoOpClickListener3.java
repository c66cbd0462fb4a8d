/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action beyond what
 * the dialog itself does.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

class NoOpClickListener3 implements DialogInterface.OnClickListener {
	final VoiceRecorder recorder;
	NoOpClickListener3(VoiceRecorder aMain) {
		this.recorder = aMain;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
