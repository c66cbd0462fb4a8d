/*
 * Copies files from an older folder under the storage root into the recorder's data directory, on
 * its own thread, and then does the same for that folder's property subfolder. Subdirectories are
 * skipped, and each file is copied whole through FileChannel.transferTo. One copied flag is shared
 * by both loops and turns false on any open or transfer failure. The old folder is renamed only if
 * the flag is still true, so after a failed run a later run still finds the folder.
 */
package com.quavarix.android.voicerecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class BackupMigrationThread extends Thread{
	/**
	 * The recorder supplies storageRoot as the source base and dataDir as the destination base.
	 */
	final VoiceRecorder recorder;
	BackupMigrationThread(VoiceRecorder r){
		recorder = r;
	}
	
	//旧フォルダの中身の移行を行う
	public  void run() {
		//移行元フォルダのパスを指定
		File dir = new File(recorder.storageRoot+"/com.quavarix.android.voicerecorder/");
		if (dir.exists()){
			// The old folder is renamed only when every file reached the new one.
			boolean copied = true;
			// Each plain file keeps its name in the destination, and an existing file with the
			// same name is overwritten.
			File[] f = dir.listFiles();
			for (File temp : f){
				try{
					//ディレクトリは無視
					if (!temp.isDirectory()){
						//オリジナルをコピー
						FileInputStream fis = new FileInputStream(temp.getAbsoluteFile());
						FileChannel srcChannel = fis.getChannel();
						// dataDir is joined to the name with no separator, so dataDir must end in
						// a slash.
						FileOutputStream fos = new FileOutputStream(recorder.dataDir+temp.getName());
						FileChannel dstChannel = fos.getChannel();
						try{
							// The whole file is sent from position 0 in one call. A failure clears
							// copied, but the loop goes on with the next file.
							srcChannel.transferTo(0,srcChannel.size(),dstChannel);
						}catch(IOException e){
							copied = false;
						}finally{
							try{
								srcChannel.close();
								// Errors from closing are ignored and do not clear copied.
								dstChannel.close();
							}catch(IOException e){
							}
						}
					}
				}catch(FileNotFoundException e) {
					// If either stream constructor cannot open its file, copied is cleared as
					// well.
					copied = false;
				}
			}
			//property
			File propertyDir = new File(recorder.storageRoot+"/com.quavarix.android.voicerecorder/property/");
			if (propertyDir.exists()){
				File[] propertyFiles = propertyDir.listFiles();
				for (File temp : propertyFiles){
					try{
						//ディレクトリは無視
						if (!temp.isDirectory()){
							//オリジナルをコピー
							FileInputStream fis = new FileInputStream(temp.getAbsoluteFile());
							FileChannel srcChannel = fis.getChannel();
							// Property files go into the property subfolder of dataDir, which must
							// already exist.
							FileOutputStream fos = new FileOutputStream(recorder.dataDir+"property/"+temp.getName());
							FileChannel dstChannel = fos.getChannel();
							try{
								srcChannel.transferTo(0,srcChannel.size(),dstChannel);
							}catch(IOException e){
								copied = false;
							}finally{
								try{
									srcChannel.close();
									dstChannel.close();
								}catch(IOException e){
								}
							}
						}
					}catch(FileNotFoundException e) {
						copied = false;
					}
				}
			}

			// 移行元フォルダをリネーム
			if (copied)
				dir.renameTo(new File(recorder.storageRoot+"/com.quavarix.android.voicerecorder_internal/"));
		}
	}		
}
