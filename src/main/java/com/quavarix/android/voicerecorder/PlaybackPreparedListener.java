/*
 * Runs once the media player is prepared. It installs the completion handler, reads the duration
 * and hands player and duration to the owner's setupPlayback. When the ringer is in vibrate mode
 * it shows a long toast, and only then starts playback.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

    final VoiceRecorder owner;

    PlaybackPreparedListener(VoiceRecorder voicerecorder) {
        owner = voicerecorder;
    }

    public void onPrepared(MediaPlayer mediaplayer) {

        // 播放结束监听器
        owner.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        
        // 取得播放时间长度
        owner.playDuration = owner.mediaPlayer.getDuration();
        
        // setupPlayback receives the player and its duration before start is called, so it runs
        // while nothing is playing yet.
        owner.setupPlayback(owner.mediaPlayer, owner.playDuration);
		
		// 振动模式提示
		AudioManager audiomanager = (AudioManager)owner.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audiomanager.getRingerMode();
		// Only vibrate mode shows the message; normal and silent modes go straight to start.
		if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			Toast toast;
			String vibrateMessage = owner.getResources().getString(R.string.vibrate_mode);
			toast = Toast.makeText(owner, vibrateMessage, Toast.LENGTH_LONG);
			toast.show();
		}
		
        // 播放开始
        owner.mediaPlayer.start();

    }

}
