/*
 * One-shot thread for the widget activity. It takes the file name queued in the
 * voice_recorder_widget table, empties that table and prepares a MediaPlayer on the matching
 * "data-<name>.3gp" in dataDir. The activity's finished flag makes later runs return at once. The
 * activity's shared database and cursor fields are opened, closed and nulled here. With no queued
 * row, it blanks the "date" preference and returns before creating a player.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

class WidgetPlaybackThread extends Thread {
	final VoiceRecorderWidget.VoiceRecorderWidgetActivity activity;
	WidgetPlaybackThread(VoiceRecorderWidget.VoiceRecorderWidgetActivity aActivity) {
		this.activity = aActivity;
	}
	@Override
	public void run() {
		// finished is set before any work, so running this thread again on the same activity does
		// nothing.
		if (this.activity.finished == false) {
			this.activity.finished = true;
			try {
				this.activity.database = this.activity.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
				String[] targets = {"file"};
				this.activity.cursor = this.activity.database.query("voice_recorder_widget", targets, null, null, null, null, null);
				if (this.activity.cursor.getCount() > 0) {
					this.activity.cursor.moveToFirst();
					this.activity.fileName = this.activity.cursor.getString(0);
					// All rows are deleted after the first is read, so each queued name is used
					// only once.
					this.activity.database.delete("voice_recorder_widget", null, null);
				} else {
					SharedPreferences.Editor editor = this.activity.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE).edit();
					editor.putString("date", "");
					editor.commit();
					// The thread priority is reset to default on this early exit only.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
					return;
				}
			} catch (Exception e) {
				// On a failure, the queue is still emptied and fileName keeps whatever value it
				// held before.
				try {
					this.activity.database.delete("voice_recorder_widget", null, null);
				} catch (Exception e3) {
					// ignore.
				}
				// go on to playback with the current file name.
			} finally {
				if (this.activity.database != null) {
					if (this.activity.cursor != null) {
						this.activity.cursor.deactivate();
						this.activity.cursor.close();
						this.activity.cursor = null;
					}
					this.activity.database.close();
					this.activity.database = null;
				}
			}

			String pathName = this.activity.dataDir + "data-" + this.activity.fileName + ".3gp"; 
			
			MediaPlayer playing = new MediaPlayer();
			try {
				// For the internal files directory, the file is opened and handed over as a file
				// descriptor; any other dataDir is passed as a path string.
				if (this.activity.dataDir.equals("/data/data/com.quavarix.android.voicerecorder/files/")) {
					File dFile = new File("/data/data/com.quavarix.android.voicerecorder/files/data-" + this.activity.fileName + ".3gp");
					// A missing internal file releases the player and ends the run without
					// preparing.
					if (dFile.exists() == false) {
						if (playing != null) {
							playing.release();
						}
						return;
					}
					FileInputStream fis = new FileInputStream(dFile);
					try {
						playing.setDataSource(fis.getFD());
					} finally {
						// The stream is closed right after setDataSource, once the player has
						// taken the descriptor.
						fis.close();
					}
				} else {
					playing.setDataSource(pathName);
				}
				// RecordingSaver receives this thread and is registered before prepare(), so it is
				// in place when preparation completes.
				playing.setOnPreparedListener(new RecordingSaver(this));
				// Any exception here, including a bad external path, is swallowed, the player is
				// released, and nothing plays.
				playing.prepare();
			} catch (Exception e) {
				playing.release();
			}
		}
	}
}
