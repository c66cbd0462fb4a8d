/*
 * Copies recordings and their property text files from the app's internal files directory into
 * recorder.dataDir on a background thread. The first pass reads the top level and takes only names
 * containing ".txt" or ".3gp". It sends text files into the "property/" subfolder of dataDir and
 * audio files beside that subfolder. The second pass copies every plain file in the internal
 * "property/" folder into the same target subfolder. Targets are built by string concatenation, so
 * dataDir must end with a separator, and a missing target folder makes the output stream fail for
 * that file.
 */
package com.quavarix.android.voicerecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class CopyFilesThread extends Thread {
	final VoiceRecorder recorder;
	CopyFilesThread(VoiceRecorder aMain) {
		this.recorder = aMain;
	}

	@Override
	public void run() {
		// Files are copied from the app's files dir into dataDir. FileOutputStream truncates,
		// so existing targets are overwritten.
		File sourcePath = this.recorder.getFilesDir();
		File[] sourceFiles;
		if (sourcePath.exists()) {
			sourceFiles = sourcePath.listFiles();
			for (File file : sourceFiles) {
				// A missing source or a target that cannot be opened throws FileNotFoundException,
				// which skips only this file and moves on to the next.
				try {
					if (file.isDirectory()) {
						continue;
					}
					// A name passes if ".txt" or ".3gp" appears anywhere in it, not only at the
					// end, so "a.txt.bak" is also copied.
					if (file.getName().indexOf(".txt") < 0 && file.getName().indexOf(".3gp") < 0) {
						continue;
					}
					FileInputStream fis = new FileInputStream(file.getAbsoluteFile());
					FileChannel src = fis.getChannel();
					FileChannel dest = null;
					// indexOf > 0 needs ".txt" to start after the first character, so a file named
					// exactly ".txt" takes the else branch and lands at the top level of dataDir.
					if (file.getName().indexOf(".txt") > 0) {
						dest = new FileOutputStream(this.recorder.dataDir + "property/" + file.getName()).getChannel();
					} else {
						dest = new FileOutputStream(this.recorder.dataDir + file.getName()).getChannel();
					}
					try {
						// One transferTo call is asked for all src.size() bytes from position 0;
						// an IOException is swallowed and the loop continues.
						src.transferTo(0, src.size(), dest);
					} catch (IOException ie) {
						// ignore
					} finally {
						try {
							src.close();
							dest.close();
						} catch (IOException e) {
						}
					}
				} catch (FileNotFoundException fe) {
					// ignore.
				}
			}
			// Second pass: nested property files are copied with no extension filter, overwriting
			// any same-named file the first pass wrote there.
			sourcePath = new File(this.recorder.getFilesDir(), "property/");
			if (sourcePath.exists()) {
				sourceFiles = sourcePath.listFiles();
				for (File file : sourceFiles) {
					try {
						if (file.isDirectory()) {
							continue;
						}
						FileInputStream fis = new FileInputStream(file.getAbsoluteFile());
						FileChannel src = fis.getChannel();
						FileChannel dest = null;
						dest = new FileOutputStream(this.recorder.dataDir + "property/" + file.getName()).getChannel();
						try {
							src.transferTo(0, src.size(), dest);
						} catch (IOException ie) {
							// ignore
						} finally {
							try {
								src.close();
								dest.close();
							} catch (IOException e) {
							}
						}
					} catch (FileNotFoundException fe) {
						// ignore.
					}
				}
			}
		}
	}
}
