/*
 * Ignores focus changes on the view it is attached to; the owner reference is never read.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {

    final VoiceRecorder owner;

    FocusChangeListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onFocusChange(View view, boolean flag) {
    	// 原封不动，暂不处理
    	return;
    }

}
