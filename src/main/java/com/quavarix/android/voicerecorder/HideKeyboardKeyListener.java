/*
 * Key listener that hides the soft keyboard for the view's window when Enter is pressed.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardKeyListener implements View.OnKeyListener {
	final VoiceRecorder recorder;
	HideKeyboardKeyListener(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager)this.recorder.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Returning false leaves the key unconsumed so the view still handles Enter; the key
		// action is not checked, so both down and up events trigger hiding.
		return false;
	}
}
