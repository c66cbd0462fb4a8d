package com.quavarix.android.voicerecorder;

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
     * Key code 66 is KEYCODE_ENTER. This fires for both key down and key up. Returning false lets
     * the view still handle the key.
     */
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        if(i == 66) {
            InputMethodManager inputmethodmanager = (InputMethodManager)owner.getSystemService("input_method");	
            inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

}
