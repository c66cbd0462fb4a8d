/*
 * Runs when playback reaches its end. It resets the owner's playback state and display, sets mode
 * to 0 in both the field and the stored "mode" preference, and restores the record button image.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

// 播放终了
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final PlaybackPreparedListener owner;

    PlaybackCompletionListener(PlaybackPreparedListener playbackpreparedlistener) {
        owner = playbackpreparedlistener;
    }

    public void onCompletion(MediaPlayer mediaplayer) {
        owner.owner.finishPlayback();
		owner.owner.resetDisplay();
        owner.owner.updateButton();
        // The field and the "mode" preference are both set to 0 so the stored value matches the
        // in-memory one.
        owner.owner.mode = 0;
        SharedPreferences sharedpreferences = owner.owner.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("mode", 0);
        editor.commit();
		// The image reset comes last, after updateButton has run.
		owner.owner.recordButton.setImageResource(R.drawable.record1);
    }

}
