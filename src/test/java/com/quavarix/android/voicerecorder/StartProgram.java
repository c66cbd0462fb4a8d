package com.quavarix.android.voicerecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: creates VoiceRecorder from its own start under Robolectric, writes
 * a PNG of its window to target/voicerecorder.png and prints the list's rows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@Test
	public void start() throws Exception {
		VoiceRecorder recorder = Robolectric.buildActivity(VoiceRecorder.class).setup().get();
		View window = recorder.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/voicerecorder.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ListAdapter rows = recorder.listView.getAdapter();
		System.out.println("Recordings: " + rows.getCount());
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(rows.getItem(i));
		}
	}
}
