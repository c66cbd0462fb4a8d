/*
 * Click listener whose body is empty; the click has no effect on the recorder, and its stored
 * reference is unused.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		NoOpClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialoginterface, int i) {
		}
	}
