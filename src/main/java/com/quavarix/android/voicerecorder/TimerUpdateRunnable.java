/*
 * A recording tick. While timerStopped is false, it shows the time since recorder.startTime,
 * reports each change of ten-minute block, and reads the recorder's peak amplitude into a
 * seven-step level meter. It reposts itself every 100 ms while timerRunning is true.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;

import java.util.Date;

class TimerUpdateRunnable implements Runnable{
	
	final VoiceRecorder recorder;
	TimerUpdateRunnable(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void run() {
		if (!recorder.timerStopped) {
			recorder.timerDate = new Date();
			// maxElapsed keeps the largest elapsed value seen, taken before negative values are
			// clamped to 0 for display.
			Long now = recorder.timerDate.getTime() - recorder.startTime;
			if (recorder.maxElapsed < now) {
				recorder.maxElapsed = now;
			}
			if (now < 0) {
				now = (long) 0;
			}
			int hour = (int) (now / (60 * 60 * 1000));
			// elapsed minutes, independent of the time zone
			int minute = (int) (now / (60 * 1000) % 60);
			// From here on, timerDate holds the elapsed milliseconds rather than the current time.
			recorder.timerDate.setTime(now);
			String min = minute + "";
			String sec = (now / 1000 % 60) + "";
			String dhour = hour + "";
			if (recorder.timeText != null) {
				recorder.timeText.setText((("00" + dhour).substring(dhour
						.length()))
						+ ":"
						+ (("00" + min).substring(min.length()))
						+ ":"
						+ (("00" + sec).substring(sec.length())));
			}
			// minute wraps at 60, so the block is 0 at minute 9, 1 at minute 10, and goes back
			// from 5 to 0 at 60 minutes. Each change calls onTenMinuteBlockChanged.
			if((minute/10)
					!=recorder.tenMinuteBlock){
				recorder.tenMinuteBlock = (minute/10);
				recorder.onTenMinuteBlockChanged();
			}
			// A failing read, such as with no media recorder, keeps the previous amplitude.
			try {
				//音量検出
				int db = recorder.mediaRecorder.getMaxAmplitude();
				//音声の検出が正しく行えたときのみ更新
				if(db >= 0){
					recorder.amplitude = db;
				}
			} catch (Exception e) {
			}
			// Each view lights when amplitude passes its threshold, so 5000 shows levelViews 0 to
			// 3 and hides 4 to 6. With amplitude 0, the views keep their last state.
			if (recorder.amplitude > 0 && recorder.levelViews != null) {
				if (recorder.amplitude > 51200) {
					recorder.levelViews[6]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[6]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 22400) {
					recorder.levelViews[5]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[5]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 9600) {
					recorder.levelViews[4]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[4]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 4000) {
					recorder.levelViews[3]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[3]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 1600) {
					recorder.levelViews[2]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[2]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 600) {
					recorder.levelViews[1]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[1]
							.setVisibility(View.INVISIBLE);
				}
				if (recorder.amplitude > 200) {
					recorder.levelViews[0]
							.setVisibility(View.VISIBLE);
				} else {
					recorder.levelViews[0]
							.setVisibility(View.INVISIBLE);
				}
			}
			if (recorder.timerRunning) {
				recorder.handler.postDelayed(recorder.timerRunnable, 100);
			}
		}
	}

}
