/*
 * Calls updateButton on every focus change, whether focus is gained or lost and whichever view it
 * comes from.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;

	class FocusChangeListener2 implements android.view.View.OnFocusChangeListener {

		final VoiceRecorder recorder;

		FocusChangeListener2(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void onFocusChange(View view, boolean flag) {
			recorder.updateButton();
		}
	}
