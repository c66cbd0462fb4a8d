/*
 * Picks up a pending recording listed in voice_recorder_widget. After a 5 s pause it reads that
 * table's first row into the recorder's fileName and savedLength and clears the table. If
 * voice_recorder already holds the file, the thread stops. Otherwise it waits for the 3gp file and
 * prepares a MediaPlayer on it with a RecordingSaver2 listener. The recorder's database and cursor
 * fields are shared handles, closed and set to null on each exit from the database step.
 */
package com.quavarix.android.voicerecorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;

class WidgetRecordingThread extends Thread {
	final VoiceRecorder recorder;

	WidgetRecordingThread(VoiceRecorder voiceRecorder) {
		super();
		recorder = voiceRecorder;
	}

	public void run() {
		boolean result = false;
		SystemClock.sleep(5000);
		try{
			recorder.database = recorder.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
			String[] columns = new String[] {"file", "length"};
			recorder.cursor = recorder.database.query("voice_recorder_widget", columns, null, null, null, null, null);
			if(recorder.cursor.getCount() > 0){
				recorder.cursor.moveToFirst();
				recorder.fileName = recorder.cursor.getString(0);
				recorder.savedLength = recorder.cursor.getInt(1);
				final String selection = "file='" + recorder.fileName + "'";
				// columns is reused, now asking for _id and length, to test whether voice_recorder
				// already has a row for this file.
				columns[0] = "_id";
				recorder.cursor.close();
				recorder.cursor = recorder.database.query("voice_recorder", columns, selection, null, null, null, selection);
				if(recorder.cursor.getCount() > 0){
					// If voice_recorder already has this file, the pending entry is cleared, the
					// database closed and the import ends.
					recorder.database.delete("voice_recorder_widget", null, null);
					if(recorder.database != null){
						if(recorder.cursor != null){
							recorder.cursor.deactivate();
							recorder.cursor.close();
							recorder.cursor = null;
						}
						recorder.database.close();
						recorder.database = null;
					}
					// Already saved: nothing more to import.
					return;
				}
				recorder.database.delete("voice_recorder_widget", null, null);
				if(recorder.database != null){
					if(recorder.cursor != null){
						recorder.cursor.deactivate();
						recorder.cursor.close();
						recorder.cursor = null;
					}
					recorder.database.close();
					recorder.database = null;
				}
				result = true;
			}
			else{
				if(recorder.database != null){
					if(recorder.cursor != null){
						recorder.cursor.deactivate();
						recorder.cursor.close();
						recorder.cursor = null;
					}
					recorder.database.close();
					recorder.database = null;
				}
			}
		}
		catch(Exception e){
			// A failure while reading still clears the pending table and sets result, so the file
			// step below runs with whatever fileName holds.
			try {
				recorder.database.delete("voice_recorder_widget", null, null);
			} catch(Exception e2){
			}
			if(recorder.database != null){
				if(recorder.cursor != null){
					recorder.cursor.deactivate();
					recorder.cursor.close();
					recorder.cursor = null;
				}
				recorder.database.close();
				recorder.database = null;
			}
			result = true;
		}
		finally {
			if(recorder.database != null){
				if(recorder.cursor != null){
					recorder.cursor.deactivate();
					recorder.cursor.close();
					recorder.cursor = null;
				}
				recorder.database.close();
				recorder.database = null;
			}
		}

		if(result){
			String rFileName = recorder.dataDir + "data-" + recorder.fileName + ".3gp";
			File checkExists = new File(recorder.dataDir + "data-" + recorder.fileName + ".3gp");
			if(recorder.dataDir.equals("/data/data/com.quavarix.android.voicerecorder/files/")){
				checkExists = new File("/data/data/com.quavarix.android.voicerecorder/files/data-" + recorder.fileName + ".3gp");
			}
			int tries = 0;
			try{
				// The counter advances only while the file is unreadable or empty, so the wait is
				// at most 180 * 500 ms = 90 s. After that the open is tried anyway, and a failure
				// only releases the player.
				while((!checkExists.canRead() || checkExists.length() <= 0) && (tries += 1) <= 180){
					Thread.sleep(500);
				}
			} catch(Exception e){
			}
			final MediaPlayer player = new MediaPlayer();
			try{
				// The stream is closed once its descriptor has been handed to setDataSource.
				FileInputStream source = new FileInputStream(rFileName);
				try{
					player.setDataSource(source.getFD());
				} finally {
					source.close();
				}
				// prepare() triggers the listener, which carries on with saving; after any failure
				// here the player is released.
				player.setOnPreparedListener(new RecordingSaver2(this));
				player.prepare();
			}
			catch(Exception e){
				player.release();
			}
		}
	}
}
