/*
 * Cancel listener with an empty body, so cancelling does nothing further; the stored recorder
 * reference is never read.
 */
package com.quavarix.android.voicerecorder;

import android.content.DialogInterface;

	class EmptyCancelListener implements android.content.DialogInterface.OnCancelListener {

		final VoiceRecorder recorder;

		EmptyCancelListener(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onCancel(DialogInterface dialogInterface) {
		}
	}
