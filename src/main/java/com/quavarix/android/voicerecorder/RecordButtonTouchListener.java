/*
 * Drives the main button as a state machine on recorder.mode, saving most new modes as "mode" in
 * VoiceRecorderPrefs. A press (down or move) acts once per gesture, and the release decides the
 * outcome. From mode 0, a press moves to mode 5 and a release near the button starts recording in
 * mode 6; a press in mode 6 stops it. In playback, a press in mode 2 pauses (mode 4), and the
 * release either keeps it paused (mode 3) or stops it. A press in mode 3 resumes, and the release
 * returns to mode 2.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

class RecordButtonTouchListener implements View.OnTouchListener {

	final VoiceRecorder recorder;
	RecordButtonTouchListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		recorder.userTouched = true;
		// Mode checks and updates run under this listener's lock, so one event's transition
		// finishes before another's starts on the same listener.
		synchronized (this) {
			Configuration config = recorder.getResources().getConfiguration();
			// Returning false here leaves buttonDown untouched and the event unconsumed.
			if (recorder.portraitTouchDisabled
					&& config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				return false;
			}
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE) {
				// Only the first down or move of a gesture acts; buttonDown is cleared again on
				// release.
				if (!recorder.buttonDown) {
					if (recorder.mode == 0) {
						if (recorder.stopPressed) {
							// ignore the press that follows a stop
							recorder.stopPressed = false;
						} else {
							recorder.resetDisplay();
							recorder.mode = 5;
							recorder.recordButton.setImageResource(R.drawable.record2);
						}
					} else if (recorder.mode == 6) {
						try {
							recorder.stopPressed = true;
							recorder.recordButton.setImageResource(R.drawable.stop2);
							recorder.stopTimer();
							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(recorder.context);
							// With background recording on, the service does the recording. It is
							// told to stop directly when bound; otherwise stopOnBind is set and
							// the service is bound with flags 0, which does not create it if it is
							// not running.
							if (pref.getBoolean("background_preference", false)
									&& !recorder.backgroundDisabled) {
								if (recorder.recorderService != null) {
									recorder.recorderService.stopRecording();
								}else if (recorder.serviceConnection != null) {
									recorder.stopOnBind = true;
									recorder.bindService(
											new Intent(
													IRecorderControl.class
															.getName()).setPackage(recorder.getPackageName()),
													recorder.serviceConnection, 0);
								}
								recorder.onRecordingStopped();

							} else {
								if (recorder.mediaRecorder != null) {
									// A stop right after the start throws; the recorder is still
									// released below.
									try {
										recorder.mediaRecorder.stop();
									} catch (RuntimeException e) {
									}
									// recording_exclusion is cleared in the default preferences
									// before the recorder is released and dropped.
									SharedPreferences pref2 = PreferenceManager
											.getDefaultSharedPreferences(recorder);
									SharedPreferences.Editor editor2 = pref2.edit();
									editor2.putBoolean("recording_exclusion", false);
									editor2.commit();
									recorder.mediaRecorder.release();
									recorder.mediaRecorder = null;
									recorder.onRecordingStopped();
								}
								recorder.reloadList();
							}
							recorder.recordingInProgress = false;
							if (!recorder.backgroundDisabled) {
								recorder.reloadList();
							}
						} catch (Exception e2) {
						}
						// Any exception in the stop path is swallowed, but mode still returns to 0
						// and is saved.
						recorder.mode = 0;
						SharedPreferences pref = recorder
								.getSharedPreferences("VoiceRecorderPrefs",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("mode", 0);
						editor.commit();
					} else if (recorder.mode == 2) {
						// pauseTime marks the press so the release can tell a short tap from a
						// hold.
						recorder.pauseTime = SystemClock.elapsedRealtime();
						recorder.setPaused(true);
						if (recorder.mediaPlayer != null) {
							recorder.mediaPlayer.pause();
						}
						recorder.mode = 4;
						SharedPreferences pref = recorder
								.getSharedPreferences("VoiceRecorderPrefs",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("mode", 4);
						editor.commit();
					} else if (recorder.mode == 3) {
						recorder.setPaused(false);
						//バイブレーションモードなら知らせるメッセージを表示
						AudioManager am = (AudioManager) 
								recorder.getSystemService(Context.AUDIO_SERVICE);
						switch(am.getRingerMode() ){
						case AudioManager.RINGER_MODE_VIBRATE:
							Toast.makeText(recorder,
									recorder.getResources().getString(R.string.vibrate_mode),
									Toast.LENGTH_LONG).show();
								break;
							}
						recorder.mediaPlayer.start();
						recorder.startPlaybackTimer();
					}
					recorder.buttonDown = true;
				}
			}
			if (action == MotionEvent.ACTION_UP) {
				// A release counts only within 50 pixels outside the button's bounds; for example,
				// a 100-pixel-wide button accepts x = 140 but not x = 150. A release outside that
				// range, or with recordingBlocked set, leaves mode at 5 and falls through to
				// updateButton.
				if (recorder.mode == 5
						&& event != null
						&& event.getX() > -50
						&& event.getX() < v.getWidth() + 50
						&& event.getY() > -50
						&& event.getY() < v.getHeight() + 50 && !recorder.recordingBlocked) {
					recorder.mode = 6;
					//カウントダウン中のボタンの役割を停止に変更
					Date d = new Date();
					SharedPreferences pref = recorder.getSharedPreferences(
							"VoiceRecorderPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putLong("startTime", d.getTime());
					editor.putBoolean("timerStop", false);
					editor.commit();
					recorder.getIntent().putExtra("duration", 0);
					recorder.startRecording();
					SharedPreferences pref2 = recorder.getSharedPreferences(
							"VoiceRecorderPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor2 = pref2.edit();
					editor2.putInt("mode", 6);
					editor2.commit();

					// Clears the flag that the stop path sets before binding, so a new recording
					// does not start with it set.
					recorder.stopOnBind = false;
					recorder.recordButton.setImageResource(R.drawable.stop1);
					recorder.recordButton.invalidate();
					recorder.recordButton.setImageResource(R.drawable.stop1);
				} else if (recorder.mode == 3
						&& event != null
						&& event.getX() > -50
						&& event.getX() < v.getWidth() + 50
						&& event.getY() > -50
						&& event.getY() < v.getHeight() + 50) {
					// Playback already resumed on the press, so a release near the button only
					// records mode 2 and shows the stop image.
					recorder.mode = 2;
					SharedPreferences pref = recorder
							.getSharedPreferences("VoiceRecorderPrefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("mode", 2);
					editor.commit();
					recorder.recordButton.setImageResource(R.drawable.stop1);
				} else if (recorder.mode == 4) {
					// Hold time decides the outcome. A press at 10000 ms released at 10800 gives
					// 800 > 700, so playback stays paused in mode 3; a release at 10500 gives 500,
					// so playback stops and mode returns to 0.
					if (SystemClock.elapsedRealtime() - recorder.pauseTime > 700) {
						recorder.mode = 3;
						SharedPreferences pref = recorder
								.getSharedPreferences("VoiceRecorderPrefs",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("mode", 3);
						editor.commit();
						recorder.recordButton.setImageResource(R.drawable.play1);
					} else {
						recorder.stopTimer();
						recorder.resetDisplay();
						try{
							// Paused on the press, so it is stopped whether or not it plays.
							recorder.mediaPlayer.stop();
						}catch(Exception e){}
						recorder.mode = 0;
						SharedPreferences pref = recorder
								.getSharedPreferences("VoiceRecorderPrefs",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("mode", 0);
						editor.commit();
						recorder.updateButton();
					}
				} else {
					// Releases that match no case above, such as one in mode 0 or one outside the
					// bounds, only refresh the button.
					recorder.updateButton();
				}
				recorder.buttonDown = false;
			}
		}
		return true;
	}
}
