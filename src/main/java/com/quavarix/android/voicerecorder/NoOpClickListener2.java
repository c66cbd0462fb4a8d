/*
 * Another click listener with an empty body; nothing on the recorder changes when it fires, and
 * its field is never read.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class NoOpClickListener2 implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		NoOpClickListener2(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
		}
	}
