/*
 * Finishes saving a recording once a MediaPlayer has prepared it. If the player's duration falls
 * more than 10 s short of the activity's recordedMillis, duration and frame-count fields in the
 * 3gp file's tail are overwritten and the file is rewritten through a temp copy. The final length
 * then goes into a property text file, a new voice_recorder row and a "saved" broadcast. After
 * that, the "date" preference is cleared and two alarms are set for one and two seconds later.
 * File names, paths and the database handle all come from holder.activity.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

class RecordingSaver implements MediaPlayer.OnPreparedListener {
	/**
	 * Supplies activity, whose fileName, dataDir, recordedMillis and database fields this listener
	 * reads and writes.
	 */
	final WidgetPlaybackThread holder;

	RecordingSaver(WidgetPlaybackThread thread) {
		holder = thread;
	}

	public void onPrepared(MediaPlayer mp) {
		int recordingtime;
		boolean utilityflag = true;
		recordingtime = mp.getDuration();
		
	    int version;
	    try {
	        // Build.VERSION.SDK is a string; if it cannot be parsed the level is taken as 8, which
	        // turns on the check below.
	        version = Integer.parseInt(Build.VERSION.SDK);
	    } catch (Exception e) {
	        version = 8;
	    }
		if(recordingtime / 1000 == 4295 || version >= 8){
			// The recorded wall time replaces the player's duration only when it is more than
			// 10000 ms longer: recordedMillis 70000 against a duration of 50000 gives 70000 >
			// 60000, so recordingtime becomes 70000 and the header patch runs.
			if(holder.activity.recordedMillis > recordingtime + 10000L && holder.activity.recordedMillis > recordingtime){
				utilityflag = false;
				recordingtime = (int)holder.activity.recordedMillis;
			}
		}
	    // The player is needed only for its duration, so it is released before the file is read
	    // and rewritten.
	    mp.release();
	    SharedPreferences prefs = holder.activity.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
	    String recordingtitle = prefs.getString("widgetRecordingTitle", "Recording by Widget");
	    // Patch the duration fields in the 3gp header when the player reported a too short duration
	    if(!utilityflag){
			try{
				File recordingFile = new File(holder.activity.dataDir + "data-" + holder.activity.fileName + ".3gp");
				DataInputStream reader = new DataInputStream(new FileInputStream(recordingFile.getAbsolutePath()));
				long byteFile = recordingFile.length();
				// Every header search and patch below works only inside this 2000-byte tail; each loop
				// stops where the bytes it reads or writes would run past it.
				reader.skip(byteFile - 2000);
				byte[] data = new byte[2000];
				reader.read(data);
				for(int startpoint = 0; startpoint < 2000 - 19; startpoint++){
					if(data[startpoint] == 's' && data[startpoint + 1] == 't' && data[startpoint + 2] == 's' && data[startpoint + 3] == 'c'){
						// Bytes 16 to 19 past the 'stsc' match are read as an unsigned big-endian
						// integer, adding 256 to each negative byte, then multiplied by 20. Bytes
						// 00 00 0E 10 give 3600 * 20 = 72000, which replaces a recordingtime of
						// 70000 because it exceeds 70000 - 10000. Only the first match is used.
						int sttsframes = (data[startpoint + 16] >= 0 ? data[startpoint + 16] : 256 + data[startpoint + 16]) * 256 * 256 * 256 + (data[startpoint + 17] >= 0 ? data[startpoint + 17] : 256 + data[startpoint + 17]) * 256 * 256
									+ (data[startpoint + 18] >= 0 ? data[startpoint + 18] : 256 + data[startpoint + 18]) * 256 + (data[startpoint + 19] >= 0 ? data[startpoint + 19] : 256 + data[startpoint + 19]);
						sttsframes = sttsframes * 20;
						if(sttsframes > recordingtime - 10000){
							recordingtime = sttsframes;
						}
						break;
					}
				}

				// Every 'mvhd' match, not just the first, gets recordingtime as four big-endian
				// bytes at offsets 20 to 23; moovFlag records whether the 2000-byte tail held one
				// at all.
				boolean moovFlag = false;
				for(int i = 0; i < 2000 - 23; i++){
					if(data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd'){
						// b1, b2, b3 and the last byte are the base-256 digits of recordingtime,
						// most significant first: 72000 gives 0, 1, 25, 64, since 65536 + 25 * 256
						// + 64 = 72000.
						int b1 = recordingtime / (256 * 256 * 256);
						int b2 = (recordingtime / (256 * 256)) - b1 * 256;
						int b3 = (recordingtime / (256)) - b1 * 256 * 256 - b2 * 256;
						data[i + 3 + 16 + 1] = (byte)b1;
						data[i + 3 + 16 + 2] = (byte)b2;
						data[i + 3 + 16 + 3] = (byte)b3;
						data[i + 3 + 16 + 4] = (byte)(recordingtime - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
						moovFlag = true;
					}
				}
				if(moovFlag){
					// The frame count is recordingtime / 20 split into three big-endian bytes:
					// 72000 gives 3600, stored as 0, 14, 16 because 14 * 256 + 16 = 3600.
					int numberOfFrames = recordingtime / 20;
					int frame0, frame1, frame2;
					frame0 = numberOfFrames / (256 * 256);
					frame1 = (numberOfFrames / 256) - frame0 * 256;
					frame2 = numberOfFrames - frame0 * 256 * 256 - frame1 * 256;
					// Only the first 'trak' match is patched, with recordingtime at offsets 32 to
					// 35.
					for(int i = 0; i < 2000 - 35; i++){
						if(data[i] == 't' && data[i + 1] == 'r' && data[i + 2] == 'a' && data[i + 3] == 'k'){
							int b1 = recordingtime / (256 * 256 * 256);
							int b2 = (recordingtime / (256 * 256)) - b1 * 256;
							int b3 = (recordingtime / (256)) - b1 * 256 * 256 - b2 * 256;
							data[i + 32] = (byte)b1;
							data[i + 1 + 32] = (byte)b2;
							data[i + 2 + 32] = (byte)b3;
							data[i + 3 + 32] = (byte)(recordingtime - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
							break;
						}
					}
					// An ' mdhd' match counts only when the bytes at offsets 19 and 20 equal 31
					// and 64. Each such match gets recordingtime * 8 at offsets 21 to 24, for
					// example 576000 for 72000.
					for(int i = 0; i < 2000 - 24; i++){
						if(data[i] == ' ' && data[i + 1] == 'm' && data[i + 2] == 'd' && data[i + 3] == 'h' && data[i + 4] == 'd'
							&& data[i + 19] == 31 && data[i + 20] == (byte)64){
							int b1 = recordingtime * 8 / (256 * 256 * 256);
							int b2 = (recordingtime * 8 / (256 * 256)) - b1 * 256;
							int b3 = (recordingtime * 8 / (256)) - b1 * 256 * 256 - b2 * 256;
							data[i + 1 + 20] = (byte)b1;
							data[i + 2 + 20] = (byte)b2;
							data[i + 3 + 20] = (byte)b3;
							data[i + 4 + 20] = (byte)(recordingtime * 8 - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
						}
					}
					for(int i = 0; i < 2000 - 15; i++){
						if(data[i] == 0 && data[i + 1] == 3 && data[i + 2] == 'F'){
							data[i + 1] = 0;
							data[i + 2] = 0;
							data[i + 3] = 0;
							data[i + 11] = 0;
							data[i + 12] = 0;
							data[i + 13] = 0;
							data[i + 14] = 0;
							data[i + 15] = 0;
						}
					}
					// Starting at 11 keeps i - 11 inside the array; each 'stsc' match gets the
					// three frame-count bytes 11 to 9 bytes before it.
					for(int i = 11; i < 2000 - 3; i++){
						if(data[i] == 's' && data[i + 1] == 't' && data[i + 2] == 's' && data[i + 3] == 'c'){
							data[i - 11] = (byte)frame0;
							data[i - 10] = (byte)frame1;
							data[i - 9] = (byte)frame2;
						}
					}

					// The temp file gets the untouched head and then the patched tail. The head is
					// read from a fresh stream because the first stream is already past it. For a
					// 10000-byte file the head is 8000 bytes: seven 1024-byte blocks plus a final
					// 832.
					FileOutputStream writer = new FileOutputStream(recordingFile.getAbsolutePath() + "_temp");
					reader.close();
					reader = new DataInputStream(new FileInputStream(recordingFile.getAbsolutePath()));
					int iterationNumber = (int)((byteFile - 2000)/1024);
					byte[] data2 = new byte[1024];
					for(int count = 0; count < iterationNumber; count++){
						reader.read(data2);
						writer.write(data2);
					}
					data2 = new byte[(int)((byteFile - 2000) - iterationNumber * 1024)];
					reader.read(data2);
					writer.write(data2);
					writer.write(data);
					writer.close();
					
					File sourceFile = new File(recordingFile.getAbsolutePath() + "_temp");
					String sourcePath = recordingFile.getAbsolutePath();
					// Deleting the original and renaming the temp file to its path makes the
					// rewritten file take the original name.
					recordingFile.delete();
					sourceFile.renameTo(new File(sourcePath));
				}
				else{
					// The header was not in the last 2000 bytes, search a larger tail
					try{
						// The stream is reopened because the first read left it at the end. Any
						// exception in this larger search is swallowed by its own catch, and
						// recordingtime keeps the value chosen above.
						reader.close();
						reader = new DataInputStream(new FileInputStream(recordingFile.getAbsolutePath()));
						byteFile = recordingFile.length();
						reader.skip(byteFile - 49152);
						byte[] lastBytes = new byte[49152];
						reader.read(lastBytes);
						// With a 49152-byte tail, the later searches cover only the 1500 bytes
						// after the last 'mvhd' match, which moovPoint records. The patches and
						// the head-plus-tail rewrite then follow the 2000-byte case.
						int moovPoint = 0;
						for(int i = 0; i < 49152; i++){
							if(lastBytes[i] == 'm' && lastBytes[i + 1] == 'v' && lastBytes[i + 2] == 'h' && lastBytes[i + 3] == 'd'){
								int b1 = recordingtime / (256 * 256 * 256);
								int b2 = (recordingtime / (256 * 256)) - b1 * 256;
								int b3 = (recordingtime / (256)) - b1 * 256 * 256 - b2 * 256;
								lastBytes[i + 3 + 16 + 1] = (byte)b1;
								lastBytes[i + 3 + 16 + 2] = (byte)b2;
								lastBytes[i + 3 + 16 + 3] = (byte)b3;
								lastBytes[i + 3 + 16 + 4] = (byte)(recordingtime - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
								moovFlag = true;
								moovPoint = i;
							}
						}
						if(moovFlag){
							int numberOfFrames = recordingtime / 20;
							int frame0, frame1, frame2;
							frame0 = numberOfFrames / (256 * 256);
							frame1 = (numberOfFrames / 256) - frame0 * 256;
							frame2 = numberOfFrames - frame0 * 256 * 256 - frame1 * 256;
							int endpoint = moovPoint + 1500;
							for(int i = moovPoint; i < endpoint; i++){
								if(lastBytes[i] == 't' && lastBytes[i + 1] == 'r' && lastBytes[i + 2] == 'a' && lastBytes[i + 3] == 'k'){
									int b1 = recordingtime / (256 * 256 * 256);
									int b2 = (recordingtime / (256 * 256)) - b1 * 256;
									int b3 = (recordingtime / (256)) - b1 * 256 * 256 - b2 * 256;
									lastBytes[i + 32] = (byte)b1;
									lastBytes[i + 1 + 32] = (byte)b2;
									lastBytes[i + 2 + 32] = (byte)b3;
									lastBytes[i + 3 + 32] = (byte)(recordingtime - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
									break;
								}
							}
							for(int i = moovPoint; i < endpoint; i++){
								if(lastBytes[i] == ' ' && lastBytes[i + 1] == 'm' && lastBytes[i + 2] == 'd' && lastBytes[i + 3] == 'h' && lastBytes[i + 4] == 'd'
									&& lastBytes[i + 19] == 31 && lastBytes[i + 20] == (byte)64){
									int b1 = recordingtime * 8 / (256 * 256 * 256);
									int b2 = (recordingtime * 8 / (256 * 256)) - b1 * 256;
									int b3 = (recordingtime * 8 / (256)) - b1 * 256 * 256 - b2 * 256;
									lastBytes[i + 1 + 20] = (byte)b1;
									lastBytes[i + 2 + 20] = (byte)b2;
									lastBytes[i + 3 + 20] = (byte)b3;
									lastBytes[i + 4 + 20] = (byte)(recordingtime * 8 - b3 * 256 - b2 * 256 * 256 - b1 * 256 * 256 * 256);
								}
							}
							for(int i = moovPoint; i < endpoint; i++){
								if(lastBytes[i] == 0 && lastBytes[i + 1] == 3 && lastBytes[i + 2] == 'F'){
									lastBytes[i + 1] = 0;
									lastBytes[i + 2] = 0;
									lastBytes[i + 3] = 0;
									lastBytes[i + 11] = 0;
									lastBytes[i + 12] = 0;
									lastBytes[i + 13] = 0;
									lastBytes[i + 14] = 0;
									lastBytes[i + 15] = 0;
								}
							}
							for(int i = moovPoint; i < endpoint; i++){
								if(lastBytes[i] == 's' && lastBytes[i + 1] == 't' && lastBytes[i + 2] == 's' && lastBytes[i + 3] == 'c'){
									lastBytes[i - 11] = (byte)frame0;
									lastBytes[i - 10] = (byte)frame1;
									lastBytes[i - 9] = (byte)frame2;
								}
							}
							FileOutputStream writer = new FileOutputStream(recordingFile.getAbsolutePath() + "_temp");
							reader.close();
							reader = new DataInputStream(new FileInputStream(recordingFile.getAbsolutePath()));
							int iterationNumber = (int)((byteFile - 49152)/1024);
							byte[] data2 = new byte[1024];
							for(int count = 0; count < iterationNumber; count++){
								reader.read(data2);
								writer.write(data2);
							}
							data2 = new byte[(int)((byteFile - 49152) - iterationNumber * 1024)];
							reader.read(data2);
							writer.write(data2);
							writer.write(lastBytes);
							writer.close();
							
							File sourceFile = new File(recordingFile.getAbsolutePath() + "_temp");
							String sourcePath = recordingFile.getAbsolutePath();
							recordingFile.delete();
							sourceFile.renameTo(new File(sourcePath));
						}
					}
					catch (Exception e1){
					}
				}
				// An IOException anywhere in the patch, including this close, is dropped by the
				// catch below, and saving goes on with recordingtime as far as it was adjusted.
				reader.close();
			}
			catch (IOException ioe) {
			}
		}
		
		// Lengths of 1000 ms or less get no property file. Otherwise the file holds one line
		// "fileName,title,length", for example ending ",Recording by Widget,72000" with the
		// default title.
		if(recordingtime > 1000){
		    try {
		    	FileOutputStream writer = new FileOutputStream(new File(holder.activity.dataDir + "property/" + holder.activity.fileName + ".txt"));
				writer.write((holder.activity.fileName + "," + recordingtitle + "," + recordingtime).getBytes());
				writer.close();
		    }
		    catch (Exception e) {
			}
	    }

	    try{
			// Hours, minutes and seconds come from integer division of the length, in any time
			// zone. For example, 3725000 ms shows as 1:02:05.
			final String timeInStr1 = "" + recordingtime / 3600000;
			StringBuilder sb1 = new StringBuilder("" + recordingtime / 60000 % 60);
	        if(recordingtime / 60000 % 60 < 10){
	        	sb1.insert(0, "0");
	        }
			String timeInStr2 = sb1.toString();
	        sb1 = new StringBuilder("" + recordingtime / 1000 % 60);
	        if(recordingtime / 1000 % 60 < 10){
	        	sb1.insert(0, "0");
	        }
	        String timeInStr3 = sb1.toString();
	        String timeInStr = "";
	        // The second line drops the first five characters of fileName. A 19-character name is
	        // followed by two spaces and any other length by three, before the h:mm:ss length.
	        if(holder.activity.fileName.length() != 19){
	        	timeInStr = " " + recordingtitle + "\n " + holder.activity.fileName.substring(5) + "   " + timeInStr1 + ":" + timeInStr2 + ":" + timeInStr3;
		    }
		    else{
		        timeInStr = " " + recordingtitle + "\n " + holder.activity.fileName.substring(5) + "  " + timeInStr1 + ":" + timeInStr2 + ":" + timeInStr3;
		    }
		    // Fields 1 and 2 of the '-'-split fileName are padded to two digits, so "5" and "9"
		    // become "05" and "09", and order_date joins fields 0 to 5 with these values. A name
		    // with fewer than six parts throws before the insert, and the catch skips the row.
		    String months = "", days = "";
	        months = holder.activity.fileName.split("-")[1];
	        days = holder.activity.fileName.split("-")[2];
		    if(holder.activity.fileName.split("-")[1].length() < 2 || holder.activity.fileName.split("-")[2].length() < 2){
		        if(months.length() < 2){
		        	months = "0" + months;
		        }
		        if(days.length() < 2){
		        	days = "0" + days;
		        }
		    }
			// The database is opened by name rather than through DatabaseHelper, and the handle is
			// kept in the activity's database field; each exit path closes it and sets the field
			// back to null.
			holder.activity.database = holder.activity.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);
	        ContentValues values = new ContentValues();
	        values.put("ts", timeInStr);
	        values.put("file", holder.activity.fileName);
	        values.put("title", recordingtitle);
	        values.put("length", recordingtime);
	        values.put("order_date", "" + holder.activity.fileName.split("-")[0] + "-" + months + "-" + days + "-" + holder.activity.fileName.split("-")[3] + "-" + holder.activity.fileName.split("-")[4] + "-" + holder.activity.fileName.split("-")[5]);
			holder.activity.database.insert("voice_recorder", null, values);
			if(holder.activity.database != null){
				holder.activity.database.close();
				holder.activity.database = null;
			}
		}
		catch(Exception e){
			if(holder.activity.database != null){
				holder.activity.database.close();
				holder.activity.database = null;
			}
		}
		finally {
			if(holder.activity.database != null){
				holder.activity.database.close();
				holder.activity.database = null;
			}
		}
		
		// Announce that a new recording is saved
		{
			// Receivers get the full 3gp file name, the title and the same length in ms that was
			// stored in the row.
			Intent savedAction = new Intent("com.quavarix.android.voicerecorder.saved");
			savedAction.putExtra("filename", "data-" + holder.activity.fileName + ".3gp");
			savedAction.putExtra("title", recordingtitle);
			savedAction.putExtra("length", recordingtime);
			holder.activity.sendBroadcast(savedAction);
		}

	    {
			SharedPreferences.Editor prefsEdit = prefs.edit();
	        prefsEdit.putString("date", "");
	        prefsEdit.commit();
	
	
			// Calling cancel before set replaces any alarm already pending for the same intent.
			// The widgetstoped and send broadcasts are set one second apart, 1 s and 2 s after a
			// single Calendar reading.
			Intent widgetStopedAction = new Intent("com.quavarix.android.voicerecorder.widgetstoped");
			PendingIntent sender = PendingIntent.getBroadcast(VoiceRecorderWidget.VoiceRecorderWidgetActivity.instance, 0, widgetStopedAction, 0);
			AlarmManager am = (AlarmManager)holder.activity.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			Calendar cal = Calendar.getInstance();
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 1000, sender);
		
			Intent sendAction = new Intent("com.quavarix.android.voicerecorder.option.send");
			PendingIntent sender2 = PendingIntent.getBroadcast(VoiceRecorderWidget.VoiceRecorderWidgetActivity.instance, 0, sendAction, 0);
			AlarmManager am2 = (AlarmManager)holder.activity.getSystemService(Context.ALARM_SERVICE);
			am2.cancel(sender2);
			am2.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + 2000, sender2);
	    }
	
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
	}
}
