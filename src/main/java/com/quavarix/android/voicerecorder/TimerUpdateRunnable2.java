/*
 * Drives the recording clock: each tick derives elapsed milliseconds from startTime, shows them as
 * hh:mm:ss in timeText, signals each change of ten-minute block through onTenMinuteBlockChanged,
 * and lights the seven levelViews from the peak amplitude. Every value it reads or writes is a
 * field of the shared VoiceRecorder, and it reposts recorder.timerRunnable, so the loop continues
 * with whatever that field holds.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;

import java.util.Date;

	/**
	 * Timer tick: updates the elapsed-time label, the ten-minute hook and the level bars, then
	 * reposts itself every 100 ms while timerRunning is set.
	 */
	class TimerUpdateRunnable2 implements Runnable {

		final VoiceRecorder recorder;

		TimerUpdateRunnable2(VoiceRecorder voicerecorder) {
			super();
			recorder = voicerecorder;
		}

		@Override
		public void run() {
            if (!recorder.timerStopped) {
		    recorder.timerDate = new Date();
		    long elapsed = recorder.timerDate.getTime() - recorder.startTime;
            // maxElapsed keeps the largest raw value seen, taken before the clamp below; a
            // startTime ahead of the clock gives a negative elapsed that shows as 00:00:00.
            if (recorder.maxElapsed < elapsed) {
                recorder.maxElapsed = elapsed;
            }
            if (elapsed < 0L) {
                elapsed = 0L;
            }
            // Example: elapsed 3,725,000 ms gives hours 1, minutes 2 and seconds 5, shown as
            // 01:02:05.
            int hours = (int)(elapsed / 3600000L);
            recorder.timerDate.setTime(elapsed);
            // minutes and seconds come from the elapsed time itself, not from the local time zone
            int minutes = (int)(elapsed / 60000L % 60L);
            int seconds = (int)(elapsed / 1000L % 60L);
            String minutesText = String.valueOf(minutes);
            String secondsText = String.valueOf(seconds);
            String hoursText = String.valueOf(hours);
            if (recorder.timeText != null) {
                // Each field is padded by prefixing "00" and dropping as many leading characters
                // as the value has: "5" becomes "05", "12" stays "12", and a three-digit value
                // keeps only its last two digits.
                recorder.timeText.setText(("00" + hoursText).substring(hoursText.length()) + ":" + ("00" + minutesText).substring(minutesText.length())
                        + ":" + ("00" + secondsText).substring(secondsText.length()));
            }
            // minutes / 10 runs from 0 to 5, so the hook fires at minutes 10, 20, 30, 40 and 50,
            // and again when 59 wraps to 0 at each hour.
            if (minutes / 10 != recorder.tenMinuteBlock) {
                recorder.tenMinuteBlock = minutes / 10;
                recorder.onTenMinuteBlockChanged();
            }
            try {
                // A failing call, such as with no mediaRecorder, is ignored and a negative result
                // is dropped, so amplitude keeps its previous value.
                int maxAmplitude = recorder.mediaRecorder.getMaxAmplitude();
                if (maxAmplitude >= 0) {
                    recorder.amplitude = maxAmplitude;
                }
            } catch (Exception ex) {
            }
            // Bars light cumulatively, VISIBLE above their threshold and INVISIBLE
            // otherwise; 5000 shows bars 0-3. An amplitude of 0 leaves the bars unchanged.
            if (recorder.amplitude > 0 && recorder.levelViews != null) {
                if (recorder.amplitude > 51200) {
                    recorder.levelViews[6].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[6].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 22400) {
                    recorder.levelViews[5].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[5].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 9600) {
                    recorder.levelViews[4].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[4].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 4000) {
                    recorder.levelViews[3].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[3].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 1600) {
                    recorder.levelViews[2].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[2].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 600) {
                    recorder.levelViews[1].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[1].setVisibility(View.INVISIBLE);
                }
                if (recorder.amplitude > 200) {
                    recorder.levelViews[0].setVisibility(View.VISIBLE);
                } else {
                    recorder.levelViews[0].setVisibility(View.INVISIBLE);
                }
            }
            // The loop ends only when timerRunning is false; while timerStopped is true each tick does
            // nothing, not even the repost.
            if (recorder.timerRunning) {
                recorder.handler.postDelayed(recorder.timerRunnable, 100L);
            }
            }
		}
	}
