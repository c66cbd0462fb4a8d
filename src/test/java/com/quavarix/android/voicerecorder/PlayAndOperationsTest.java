/*
 * Robolectric tests for playback and for the operations on one row, with three 65-second
 * recordings seeded before each test. Rows are listed newest first, so row 0 is 2026-12-16 and row
 * 2 is 2026-12-14. operation() clicks a row and then an entry of operationList: entry 0 plays, 1
 * renames, 2 deletes, 3 shares and 4 shows details. The menu delete test covers deleting several
 * rows at once, and deleting all rows.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayAndOperationsTest {
	VoiceRecorder recorder;

	@Before
	public void threeRecordings() throws Exception {
		device(false);
		seed("2026-12-14-09-00-00", "first", 65000);
		seed("2026-12-15-09-00-00", "second", 65000);
		seed("2026-12-16-09-00-00", "third", 65000);
		recorder = start();
	}

	void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void operation(int row, int item) {
		// The idle() calls let the posted work that opens operationList run before its entry is
		// clicked.
		recorder.listView.performItemClick(null, row, row);
		idle();
		recorder.operationList.performItemClick(null, item, item);
		idle();
	}

	@Test
	public void longPressPlaysPausesResumesAndEnds() {
		long played = SystemClock.uptimeMillis();
		// A long press on row 1 plays the 2026-12-15 recording.
		recorder.listView.getOnItemLongClickListener().onItemLongClick(recorder.listView, null, 1, 1);
		idle();
		assertEquals(2, recorder.mode);
		assertTrue(recorder.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(recorder.dataDir + "data-2026-12-15-09-00-00.3gp"), shadowOf(recorder.mediaPlayer).getDataSource());
		advance(30150);
		// 30 s, and whatever other windows' animations added to the clock
		assertEquals(String.format("00:00:%02d", (SystemClock.uptimeMillis() - played) / 1000), recorder.timeText.getText().toString());
		View point = recorder.findViewById(R.id.point);
		assertTrue(point.getLeft() > recorder.pointMinX);

		// Holding the button for 800 ms pauses: mode is 4 while held and 3 once released. A 300 ms
		// tap stops playback instead.
		touch(recorder.recordButton, MotionEvent.ACTION_DOWN);
		assertEquals(4, recorder.mode);
		assertFalse(recorder.mediaPlayer.isPlaying());
		advance(800);
		touch(recorder.recordButton, MotionEvent.ACTION_UP);
		assertEquals(3, recorder.mode);
		assertEquals(R.drawable.play1, image(recorder.recordButton));
		press(recorder.recordButton);
		assertEquals(2, recorder.mode);
		assertTrue(recorder.mediaPlayer.isPlaying());

		// Only about 35 s of the 65 s take remain, so 40 s more ends playback and drops the
		// player.
		advance(40000);
		assertEquals(0, recorder.mode);
		assertEquals(R.drawable.record1, image(recorder.recordButton));
		assertNull(recorder.mediaPlayer);
	}

	@Test
	public void aQuickTapWhilePlayingStops() {
		operation(0, 0);
		assertEquals(2, recorder.mode);
		touch(recorder.recordButton, MotionEvent.ACTION_DOWN);
		advance(300);
		touch(recorder.recordButton, MotionEvent.ACTION_UP);
		idle();
		assertEquals(0, recorder.mode);
		assertEquals(R.drawable.record1, image(recorder.recordButton));
	}

	@Test
	public void aTouchOnTheBarSeeks() {
		operation(0, 0);
		int[] content = new int[2];
		recorder.findViewById(android.R.id.content).getLocationInWindow(content);
		// The touch is placed 100 dp below the top of the content view, converted with the
		// activity's scale.
		float y = content[1] + 100 * recorder.scale;
		// Half of pointMaxX plus half the marker's width is the middle of the bar, so the seek
		// lands at half of 65000 ms, which is 32500 ms.
		float x = recorder.pointMaxX / 2F + recorder.findViewById(R.id.point).getWidth() / 2F;
		recorder.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(recorder.seeking);
		recorder.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		long touchEnded = SystemClock.uptimeMillis();
		assertFalse(recorder.seeking);
		idle();
		// the player goes on from the seek as the clock moves, and other windows' animations move it in idle()
		assertEquals(32500 + SystemClock.uptimeMillis() - touchEnded, recorder.mediaPlayer.getCurrentPosition(), 300);
		// a touch below the bar does not seek
		recorder.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y + 200, 0));
		assertFalse(recorder.seeking);
	}

	@Test
	public void renameWritesTitleRowAndPropertyFile() throws Exception {
		// Row 2 is the oldest recording, "first".
		operation(2, 1);
		// "titleUpdate" is true only while the rename dialog is open.
		assertTrue(context().getSharedPreferences("VoiceRecorderPrefs", 0).getBoolean("titleUpdate", false));
		assertEquals("first", recorder.titleEdit.getText().toString());
		recorder.titleEdit.setText("lecture");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(context().getSharedPreferences("VoiceRecorderPrefs", 0).getBoolean("titleUpdate", true));
		assertEquals("lecture", recorder.recordings.get(2).title);
		// The row shows the title and then the date without its year; the 65000 ms length is shown
		// as 0:01:05.
		assertEquals(" lecture\n 12-14-09-00-00  0:01:05", recorder.listView.getAdapter().getItem(2));
		// The property file holds the date, the title and the length in ms, separated by commas.
		assertEquals("2026-12-14-09-00-00,lecture,65000", read(recorder.dataDir + "property/2026-12-14-09-00-00.txt"));
	}

	@Test
	public void deleteRemovesRowPropertyAndAudio() {
		// Deleting row 0 removes the newest recording, so "second" moves to the top and the older
		// audio files stay.
		operation(0, 2);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, recorder.recordings.size());
		assertEquals("second", recorder.recordings.get(0).title);
		assertFalse(new File(recorder.dataDir + "property/2026-12-16-09-00-00.txt").exists());
		assertFalse(new File(recorder.dataDir + "data-2026-12-16-09-00-00.3gp").exists());
		assertTrue(new File(recorder.dataDir + "data-2026-12-15-09-00-00.3gp").exists());
	}

	@Test
	public void shareSendsTheAudioAndInfoShowsItsDetails() {
		operation(1, 3);
		Intent chooser = shadowOf(recorder).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/3gp", send.getType());
		assertEquals(recorder.dataDir + "data-2026-12-15-09-00-00.3gp", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		operation(1, 4);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertEquals("Title: second\nDate: 2026-12-15-09-00-00\nLength: 0:01:05\nPath: " + recorder.dataDir + "data-2026-12-15-09-00-00.3gp", message);
	}

	@Test
	public void deleteSeveralBySelectionAndAll() {
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_DELETE);
		idle();
		// The delete dialog has one checkbox for each recording, in list order.
		assertEquals(3, recorder.checkBoxes.length);
		recorder.checkBoxes[0].setChecked(true);
		recorder.checkBoxes[2].setChecked(true);
		click(recorder.deleteDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, recorder.recordings.size());
		assertEquals("second", recorder.recordings.get(0).title);
		assertFalse(new File(recorder.dataDir + "data-2026-12-14-09-00-00.3gp").exists());

		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_DELETE);
		idle();
		AlertDialog dialog = recorder.deleteDialog;
		// The first child of the checkboxes' parent is the "all" box, and checking it checks every
		// row box.
		android.widget.CheckBox all = (android.widget.CheckBox) ((android.view.ViewGroup) recorder.checkBoxes[0].getParent()).getChildAt(0);
		all.setChecked(true);
		assertTrue(recorder.checkBoxes[0].isChecked());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		// The neutral button deletes the files on another thread. The loop polls for up to 500 ×
		// 10 ms, 5 s in all, until the file is gone. The extra sleep and idle() let the finishing
		// step reach the main thread, empty the list and drop progressDialog.
		for (int i = 0; i < 500 && new File(recorder.dataDir + "data-2026-12-15-09-00-00.3gp").exists(); i++) {
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		try { Thread.sleep(100); } catch (InterruptedException e) { }
		idle();
		assertEquals(0, recorder.recordings.size());
		assertNull(recorder.progressDialog);
	}
}
