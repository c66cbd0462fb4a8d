/*
 * Exercises the storage side of the activity under Robolectric: rebuilding database rows from
 * property files on sync, moving takes from internal storage and an old folder into the external
 * data folder, keeping an old folder when a copy fails, and the content provider as seen through a
 * ContentResolver. The @Before mounts storage, accepts the EULA and turns the sync prompt off.
 * Each test then builds its files with property or TestSupport.write before starting the activity.
 * Work done off the main thread is awaited by polling with short sleeps and main-looper idles,
 * bounded at 500 rounds of 10 ms.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SyncStorageProviderTest {
	/**
	 * The app's data folder for this context; paths below append to it directly, so it is expected
	 * to end in a separator.
	 */
	String dir;

	@Before
	public void mounted() {
		device(false);
		// Resolved after device(false) has set the storage state to mounted.
		dir = VoiceRecorder.dataDirFor(context());
	}

	/**
	 * Writes property/<name>.txt holding text, sets its modification time to modified (ms since
	 * the epoch) and, when audio is true, adds the matching data-<name>.3gp; the sync test uses
	 * these times to check the order rows are made in.
	 */
	void property(String name, String text, long modified, boolean audio) throws Exception {
		write(dir + "property/" + name + ".txt", text);
		new File(dir + "property/" + name + ".txt").setLastModified(modified);
		if (audio) {
			write(dir + "data-" + name + ".3gp", "audio");
		}
	}

	/**
	 * Polls up to 500 times, 10 ms apart and idling the main looper each time, until the list
	 * holds rows entries, then waits 300 ms more and idles again so a late extra row or a progress
	 * dialog still showing would be caught by the asserts.
	 */
	void waitForSync(VoiceRecorder recorder, int rows) throws Exception {
		for (int i = 0; i < 500 && recorder.recordings.size() != rows; i++) {
			Thread.sleep(10);
			idle();
		}
		Thread.sleep(300);
		idle();
		assertNull(recorder.progressDialog);
		assertEquals(rows, recorder.recordings.size());
	}

	@Test
	public void syncRebuildsMissingRowsOnceOldestFirst() throws Exception {
		// Four property files: two valid with audio, one valid without audio and one unparsable
		// line; only the first two give rows, so 2 are expected. Their times put older (1.0e12 ms)
		// before newer (2.0e12 ms).
		property("2026-12-16-09-00-00", "2026-12-16-09-00-00,newer,5000", 2000000000000L, true);
		property("2026-12-15-09-00-00", "2026-12-15-09-00-00,older,4000", 1000000000000L, true);
		property("2026-12-14-09-00-00", "2026-12-14-09-00-00,no audio,3000", 1500000000000L, false);
		property("2026-12-13-09-00-00", "not a property line", 1200000000000L, true);
		// syncData2 true makes the start show the sync prompt, which the test then accepts.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("syncData2", true).commit();
		VoiceRecorder recorder = start();
		click(recorder.syncDialog, DialogInterface.BUTTON_POSITIVE);
		waitForSync(recorder, 2);
		// The list shows the newer take first while the lowest _id holds older, so rows were
		// inserted oldest first.
		assertEquals("newer", recorder.recordings.get(0).title);
		assertEquals(5000, recorder.recordings.get(0).duration);
		Cursor ids = context().openOrCreateDatabase("voicerecorder", 0, null).rawQuery("select title from voice_recorder order by _id", null);
		ids.moveToFirst();
		assertEquals("older", ids.getString(0));
		ids.close();

		// Syncing again from the menu must build a fresh prompt and must not duplicate rows;
		// afterwards syncData2 is false.
		AlertDialog prompt = recorder.syncDialog;
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_SYNC);
		assertNotSame(prompt, recorder.syncDialog);
		click(recorder.syncDialog, DialogInterface.BUTTON_POSITIVE);
		waitForSync(recorder, 2);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("syncData2", true));
	}

	@Test
	public void internalRecordingsAndAnOldFolderMoveToExternalStorage() throws Exception {
		// Setup: a take in internal files, an external_sd folder that should become the data
		// folder, and an old package-named folder directly under the storage root.
		write(context().getFilesDir() + "/data-2026-12-01-09-00-00.3gp", "audio");
		write(context().getFilesDir() + "/property/2026-12-01-09-00-00.txt", "2026-12-01-09-00-00,inside,3000");
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		new File(root + "/external_sd").mkdirs();
		write(root + "/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp", "audio");
		write(root + "/com.quavarix.android.voicerecorder/property/2026-11-01-09-00-00.txt", "2026-11-01-09-00-00,old,3000");
		VoiceRecorder recorder = start();
		assertEquals(root + "/external_sd/com.quavarix.android.voicerecorder/", recorder.dataDir);
		// The move runs off the main thread, so wait until a folder with the _internal suffix
		// exists and the moved property file has content.
		for (int i = 0; i < 500 && !(new File(root + "/com.quavarix.android.voicerecorder_internal/").exists()
				&& new File(recorder.dataDir + "property/2026-12-01-09-00-00.txt").length() > 0); i++) {
			Thread.sleep(10);
		}
		assertTrue(new File(recorder.dataDir + "data-2026-12-01-09-00-00.3gp").exists());
		assertEquals("2026-12-01-09-00-00,inside,3000", read(recorder.dataDir + "property/2026-12-01-09-00-00.txt"));
		assertTrue(new File(recorder.dataDir + "data-2026-11-01-09-00-00.3gp").exists());
		assertTrue(new File(recorder.dataDir + "property/2026-11-01-09-00-00.txt").exists());
		// After a full copy the old folder is gone and the _internal folder exists.
		assertFalse(new File(root + "/com.quavarix.android.voicerecorder/").exists());
		assertTrue(new File(root + "/com.quavarix.android.voicerecorder_internal/").exists());
	}

	@Test
	public void anOldFolderThatCannotAllBeCopiedIsKept() throws Exception {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String target = root + "/external_sd/com.quavarix.android.voicerecorder/";
		new File(target + "data-2026-11-01-09-00-00.3gp").mkdirs(); // a folder holds the name
		write(root + "/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp", "audio");
		write(root + "/com.quavarix.android.voicerecorder/property/2026-11-01-09-00-00.txt", "2026-11-01-09-00-00,old,3000");
		start();
		// Waits for the property file to arrive, showing the copy ran, then 300 ms more; since the
		// audio copy failed, the old folder's audio must remain and no _internal folder may
		// appear.
		for (int i = 0; i < 500 && new File(target + "property/2026-11-01-09-00-00.txt").length() == 0; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		assertTrue(new File(root + "/com.quavarix.android.voicerecorder/data-2026-11-01-09-00-00.3gp").exists());
		assertFalse(new File(root + "/com.quavarix.android.voicerecorder_internal/").exists());
	}

	@Test
	public void otherAppsQueryInsertUpdateAndDeleteThroughTheProvider() {
		ContentResolver resolver = context().getContentResolver();
		Uri uri = Uri.parse("content://com.quavarix.android.voicerecorder/voice_recorder");
		// Goes through the provider's authority as another app would; recordValues gives the same
		// columns the app's own inserts use.
		resolver.insert(uri, VoiceRecorder.recordValues("2026-12-16-09-00-00", "from another app", 3000));
		ContentValues title = new ContentValues();
		title.put("title", "renamed");
		// Selects by the file column with an argument; the query then sees one row with the new
		// title and the original length 3000.
		resolver.update(uri, title, "file=?", new String[] { "2026-12-16-09-00-00" });
		Cursor cursor = resolver.query(uri, new String[] { "title", "length" }, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("renamed", cursor.getString(0));
		assertEquals(3000, cursor.getInt(1));
		cursor.close();
		// Deleting with the same selection leaves the table empty, checked with a null projection.
		resolver.delete(uri, "file=?", new String[] { "2026-12-16-09-00-00" });
		cursor = resolver.query(uri, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
