/*
 * A playback tick posted on the recorder's handler. While playing and not seeking, it moves the
 * point marker along the track, writes the elapsed time, and reposts itself every 100 ms. Once
 * playing turns false, it stops the timer, finishes playback, resets the display, stores mode 0
 * and shows the record image.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class PlaybackProgressRunnable implements Runnable{

	final VoiceRecorder recorder;
	PlaybackProgressRunnable(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void run() {
		if (recorder.mediaPlayer != null && recorder.playing && !recorder.seeking) {
			int position = 0;
			// If the player throws, the position stays 0 and the marker goes to the start.
			try {
				position = recorder.mediaPlayer.getCurrentPosition();
			} catch (Exception e3) {
			}
			// The marker offset scales the position by the track width. For example, position
			// 30000 of playDuration 60000 with pointMinX 100 and pointMaxX 400 gives 0.5 × 300 =
			// 150, so leftMargin is 250.
			int length = (int) ((((float) position / (float) recorder.playDuration) * (float) (recorder.pointMaxX - recorder.pointMinX)));
			if (length > (int) ((((float) position / (float) recorder.playDuration) * (float) (recorder.pointMaxX - recorder.pointMinX)))) {
				length = (int) ((((float) position / (float) recorder.playDuration) * (float) (recorder.pointMaxX - recorder.pointMinX)));
			}
			ImageView pointView = (ImageView) recorder.findViewById(R.id.point);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointView
					.getLayoutParams();
			lp.leftMargin = length + recorder.pointMinX;
			((ImageView) recorder.findViewById(R.id.point))
					.setLayoutParams(lp);
			int hour = position / (60 * 60 * 1000);

			// elapsed minutes, independent of the time zone
			String min = (position / (60 * 1000) % 60) + "";
			String sec = (position / 1000 % 60) + "";
			String dhour = hour + "";

			// Each part is left-padded to two digits. For example, position 3725000 gives hour 1,
			// min 2 and sec 5, shown as 01:02:05.
			recorder.timeText.setText((("00" + dhour).substring(dhour
					.length()))
					+ ":"
					+ (("00" + min).substring(min.length()))
					+ ":"
					+ (("00" + sec).substring(sec.length())));
		}
		if (recorder.playing) {
			recorder.handler.postDelayed(recorder.playbackRunnable, 100);
		} else {
			recorder.stopTimer();
			recorder.finishPlayback();
			recorder.resetDisplay();
			recorder.mode = 0;
			SharedPreferences pref = recorder.getSharedPreferences(
					"VoiceRecorderPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("mode", 0);
			editor.commit();
			recorder.recordButton.setImageResource(R.drawable.record1);
		}		
	}
	
}
