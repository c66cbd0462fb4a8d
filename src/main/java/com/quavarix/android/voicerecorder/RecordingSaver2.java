/*
 * Once a MediaPlayer has prepared a newly recorded file, reads its duration, writes a property
 * text file, inserts a row into the voice_recorder table, broadcasts a saved notice and schedules
 * an option.send alarm. The title comes from VoiceRecorderPrefs, while fileName, dataDir, database
 * and handler come from the recorder reached through the widget recording thread. Failures in the
 * property and database steps are swallowed. The date preference is always reset and the list
 * reload is always posted.
 */
package com.quavarix.android.voicerecorder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

	//録音データのプロパティとレコードを保存するリスナクラス
	class RecordingSaver2 implements MediaPlayer.OnPreparedListener{
		/**
		 * Used only to reach the recorder.
		 */
		final WidgetRecordingThread controller;
		//データ保存のタイミングでコントローラクラスを参照できるようにする
		RecordingSaver2(WidgetRecordingThread c){
			controller = c;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			//プロパティを読み込む
			VoiceRecorder recorder  = controller.recorder;
			int filelength = 0;
			SharedPreferences settings = recorder.getSharedPreferences("VoiceRecorderPrefs", Context.MODE_PRIVATE);
			String title = settings.getString("widgetRecordingTitle", "Recording by Widget");

			// If getDuration throws, filelength stays 0 and the database step below still runs
			// with length 0.
			try{
				//音声の長さ取得
				filelength = mp.getDuration();
				// The player is released right after the duration is read, so mp must not be used
				// after this point.
				mp.release();
				//1秒を超える場合のみプロパティファイル（ファイル名、タイトル、長さ）を生成
				if (filelength > 1000){
					FileOutputStream out = new FileOutputStream(new File(recorder.dataDir + "property/" + recorder.fileName +".txt"));
					try {
						// The file holds the name, the title and the length in ms, for example
						// name,Memo,65000.
						out.write((recorder.fileName+","+title+","+filelength).getBytes());
					} finally {
						out.close();
					}
				}
			} catch(Exception e){}
			
			try{
				//音声の再生時間を表示用に変換
				int h = filelength/3600000;
				String hr,sec,min;
				// Worked example: 3725000 ms gives h=1, min "02" and sec "05", shown as 1:02:05.
				// Hours are not zero-padded.
				min = "" + filelength / 60000 % 60;
				if (filelength / 60000 % 60<10) min = "0"+min;

				sec = "" + filelength / 1000 % 60;
				if (filelength / 1000 % 60<10) sec = "0"+sec;
				hr = "" + h;
				//格納するデータ構造を生成
				String ts="";
				//ファイル名が19文字の場合は区切りの空白を一つ減らす
				if (recorder.fileName.length() == 19){
					// substring(5) drops the first five characters of fileName. A shorter name
					// throws, and the catch below then skips the insert, the broadcast and the
					// alarm.
					ts = " " + title + "\n " + recorder.fileName.substring(5) + "  " + hr + ":" + min + ":" + sec;
				} else {
					ts = " " + title + "\n " + recorder.fileName.substring(5) + "   " + hr + ":" + min + ":" + sec;
				}
				
				recorder.database = recorder.openOrCreateDatabase("voicerecorder", Context.MODE_PRIVATE, null);	
			
				//データベースに保存
				String[] sp = recorder.fileName.split("-");
				String mm=sp[1],
				dd=sp[2];
				// For example, parts 1 and 2 of a-3-7-b-c-d become 03 and 07, which gives
				// fixed-width month and day fields.
				if (sp[1].length() < 2 || sp[2].length() < 2){
					//数値が小さい場合、ゼロで埋める
					if (mm.length() < 2) mm ="0" + mm;
					if (dd.length() < 2) dd ="0" + dd;
				}
				//ContentValuesにデータを対応させる
				ContentValues values = new ContentValues();
				values.put("ts",ts);
				values.put("file",recorder.fileName);
				values.put("title",title);
				values.put("length",filelength);
				//データベースに保存する文字列フォーマットを作成
				String order = "" + sp[0] + "-" + mm + "-" + dd + "-" + sp[3] + "-" + sp[4] + "-" + sp[5];
				values.put("order_date", order);
				//録音リストにレコードを挿入				
				recorder.database.insert("voice_recorder",null,values);				

				if (recorder.database!=null) {
					recorder.database.close();
					recorder.database = null;
				}  
				//保存完了をブロードキャストで通知する
				Intent intent = new Intent("com.quavarix.android.voicerecorder.saved");
				// Receivers get the audio name in the form data-<fileName>.3gp, together with the
				// title and the length in ms.
				intent.putExtra("filename", "data-"+recorder.fileName+".3gp");
				intent.putExtra("title", title);
				intent.putExtra("length", filelength);
				recorder.sendBroadcast(intent);
				//2秒後にoption.sendを送るアラームを設定
				intent = new Intent("com.quavarix.android.voicerecorder.option.send");
				PendingIntent pi = PendingIntent.getBroadcast(recorder, 0, intent, 0);
				AlarmManager am = (AlarmManager)recorder.getSystemService(Context.ALARM_SERVICE);
			
				// The same action and request code 0 give a matching PendingIntent, so cancel
				// drops any earlier alarm and only one option.send stays pending. It fires 2000 ms
				// later and wakes the device.
				am.cancel(pi);
				am.set(AlarmManager.RTC_WAKEUP, 2000 + Calendar.getInstance().getTimeInMillis() , pi);

			}
			catch (Exception e){
				if (recorder.database!=null) {
					recorder.database.close();
					recorder.database = null;
				}  
			} finally{
				// The database is closed and nulled on every path, whether or not an exception was
				// thrown.
				if (recorder.database!=null) {
					recorder.database.close();
					recorder.database = null;
				}  				
			}
			//次回のためにリセット
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("date","");
			editor.commit();
			//録音リストを更新する
			recorder.handler.post(new RecordingSaveCallback(this));
		}
	}
