/*
 * Holds the recorder for a take made in the background and hands callers a ServiceBinder that
 * wraps this service. startRecording and stopRecording are synchronized, so they never touch
 * mediaRecorder at the same time. Starting stores the take's name and default title in
 * "VoiceRecorderPrefs" and sets "recording_exclusion" in the default preferences. Stopping clears
 * only that flag, so the name stays for the activity to save.
 */
package com.quavarix.android.voicerecorder;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Records in the background for the activity, which reaches it through IRecorderControl. While a
 * take is unsaved its name stays in "date" and its title in "title"; the activity saves it.
 */
public class VoiceRecorderService extends Service {
	/**
	 * Null whenever no take runs; isRecording reads it without taking the lock.
	 */
	MediaRecorder mediaRecorder;
	boolean active = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	/**
	 * Returns false if a take already runs or if setting up the recorder throws. Preferences are
	 * written only after start succeeds, so a failed start leaves any earlier "date" as it was.
	 */
	synchronized boolean startRecording() {
		if (mediaRecorder != null) {
			return false;
		}
		// The same name goes into the file path "data-<name>.3gp" and into "date", which is how
		// the activity later finds the file.
		String name = VoiceRecorder.newFileName();
		try {
			mediaRecorder = VoiceRecorder.newRecorder(VoiceRecorder.dataDirFor(this) + "data-" + name + ".3gp");
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// If newRecorder itself threw, the field is still null here; otherwise the half-set-up
			// recorder is released so the next start is not refused.
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			return false;
		}
		SharedPreferences.Editor editor = getSharedPreferences("VoiceRecorderPrefs", MODE_PRIVATE).edit();
		editor.putString("date", name);
		editor.putString("title", getResources().getString(R.string.default_title));
		editor.commit();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("recording_exclusion", true).commit();
		return true;
	}

	synchronized boolean stopRecording() {
		if (mediaRecorder == null) {
			return false;
		}
		try {
			// A failing stop is ignored, so the recorder is still released and the exclusion flag
			// is still cleared.
			mediaRecorder.stop();
		} catch (Exception e) {
		}
		mediaRecorder.release();
		mediaRecorder = null;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("recording_exclusion", false).commit();
		return true;
	}

	boolean isRecording() {
		return mediaRecorder != null;
	}

	boolean markActive() {
		active = true;
		return isRecording();
	}

	@Override
	public void onDestroy() {
		// Ends a running take so the recorder is released; "date" is kept, so the take is offered
		// as unsaved at the next start.
		stopRecording();
		super.onDestroy();
	}
}
