package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 敲回车时隐藏键盘
class HideKeyboardOnEnterListener implements View.OnKeyListener {

    final VoiceRecorder owner;

    HideKeyboardOnEnterListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    /**
     * This fires for both key down and key up of Enter. Returning false lets
     * the view still handle the key.
     */
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        if(i == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputmethodmanager = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);	
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

}
