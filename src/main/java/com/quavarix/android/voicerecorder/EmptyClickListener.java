/*
 * Click listener with an empty body: a click does nothing beyond the dialog's own handling, and
 * the stored recorder is never used.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class EmptyClickListener implements android.content.DialogInterface.OnClickListener {

		final VoiceRecorder recorder;

		EmptyClickListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
		}
	}
