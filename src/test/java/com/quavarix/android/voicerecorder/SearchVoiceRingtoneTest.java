/*
 * Robolectric tests for search, voice input and setting a recording as ringtone or notification.
 * There are three seeded recordings, two of them on 2026-12-16, listed newest first as call, memo
 * and meeting. searchDialog opens the search from the menu. speak answers the recognizer request,
 * whose request code tells whether the words are for the title (1) or the search word (2). setAs
 * picks ringtone or notification and returns the default it leaves.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchVoiceRingtoneTest {
	VoiceRecorder recorder;

	@Before
	public void threeRecordingsOnTwoDates() throws Exception {
		device(false);
		seed("2026-12-15-09-00-00", "meeting", 65000);
		seed("2026-12-16-09-00-00", "memo", 65000);
		seed("2026-12-16-10-00-00", "call", 65000);
		recorder = start();
	}

	ViewGroup searchDialog() {
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_SEARCH);
		idle();
		assertTrue(context().getSharedPreferences("VoiceRecorderPrefs", 0).getBoolean("search", false));
		// In the returned layout, child 1 is the voice button and child 2 is the date checkbox.
		return (ViewGroup) recorder.searchEdit.getParent();
	}

	ArrayList<String> titles() {
		ArrayList<String> titles = new ArrayList<String>();
		for (RecordingEntry entry : recorder.recordings) {
			titles.add(entry.title);
		}
		return titles;
	}

	@Test
	public void searchByWordThenDateThenCancel() {
		searchDialog();
		// The word is trimmed to "me", which matches "memo" and "meeting" but not "call".
		recorder.searchEdit.setText(" me ");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("memo", "meeting"), titles());
		assertFalse(context().getSharedPreferences("VoiceRecorderPrefs", 0).getBoolean("search", true));

		ViewGroup layout = searchDialog();
		assertEquals("me", recorder.searchEdit.getText().toString());
		((CheckBox) layout.getChildAt(2)).setChecked(true);
		assertTrue(recorder.datePicker.isEnabled());
		// DatePicker months start at 0, so 11 is December. Only meeting falls on 2026-12-15.
		recorder.datePicker.updateDate(2026, 11, 15);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("meeting"), titles());

		searchDialog();
		cancel(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, recorder.recordings.size());
		// Cancelling clears "searchWord" and lists all three recordings again.
		assertEquals("", context().getSharedPreferences("VoiceRecorderPrefs", 0).getString("searchWord", "x"));
	}

	@Test
	public void anEmptyWordListsAllAndAnOpenSearchReturnsAfterARestart() {
		searchDialog();
		recorder.searchEdit.setText("");
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// An empty word still marks the list as filtered, yet every recording stays.
		assertTrue(recorder.filtered);
		assertEquals(3, recorder.recordings.size());

		searchDialog();
		// The dialog is left open here, so the new activity opens the search again at start.
		VoiceRecorder again = start();
		assertNotNull(again.searchEdit);
		assertTrue(again.searching);
	}

	void speak(int mode, String... words) {
		ShadowActivity.IntentForResult request = shadowOf(recorder).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(mode, request.requestCode);
		// The words come back as the recognizer's result list, the way a real recognizer returns
		// them.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words)));
		shadowOf(recorder).receiveResult(request.intent, Activity.RESULT_OK, result);
		idle();
	}

	/** Opens the rename dialog of the first row and picks what the recognizer heard. */
	void renameByVoice(String heard) {
		recorder.listView.performItemClick(null, 0, 0);
		idle();
		recorder.operationList.performItemClick(null, 1, 1);
		idle();
		((ViewGroup) recorder.titleEdit.getParent()).getChildAt(1).performClick();
		speak(1, heard);
		((ListView) VoiceRecorder.selectionDialog.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
	}

	@Test
	public void voiceInputFillsTheSearchWordAndTheTitle() {
		ViewGroup layout = searchDialog();
		layout.getChildAt(1).performClick();
		// The repeated "memo" appears once, so three results give two choices, and choice 1 is
		// "call".
		speak(2, "memo", "memo", "call");
		ListView choices = (ListView) VoiceRecorder.selectionDialog.findViewById(R.id.ListView01);
		assertEquals(2, choices.getAdapter().getCount());
		choices.performItemClick(null, 1, 1);
		assertEquals("call", recorder.searchEdit.getText().toString());
		layout.getChildAt(1).performClick();
		speak(2, "memo");
		// This button closes the choices without using them, so the word stays "call".
		VoiceRecorder.selectionDialog.findViewById(R.id.button).performClick();
		assertEquals("call", recorder.searchEdit.getText().toString());

		renameByVoice("new title");
		assertEquals("new title", recorder.titleEdit.getText().toString());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseChoicesLoseTheirSpaces() {
		// With the Japanese locale, the spaces between the recognized words are dropped from the
		// title.
		renameByVoice("会議 の メモ");
		assertEquals("会議のメモ", recorder.titleEdit.getText().toString());
	}

	/** Options menu "Set as ringtone", then item 0 (ringtone) or 1 (notification); the default it leaves. */
	Uri setAs(int item) {
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_RINGTONE);
		idle();
		ListView list = (ListView) shadowOf(recorder.ringtoneDialog).getView();
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, item, item);
		idle();
		return RingtoneManager.getActualDefaultRingtoneUri(recorder, item == 0 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION);
	}

	@Test
	public void theSelectedRecordingBecomesRingtoneAndNotification() throws Exception {
		// A long press on row 1 selects "memo", the recording that setAs works on.
		recorder.listView.getOnItemLongClickListener().onItemLongClick(recorder.listView, null, 1, 1);
		idle();
		// Each call adds a new media entry flagged for ringtone (item 0) or notification (item 1).
		// The entry set first is gone once another replaces it.
		Uri first = setAs(0);
		for (int item = 0; item < 2; item++) {
			Uri set = setAs(item);
			Cursor entry = recorder.getContentResolver().query(set, new String[] { "title", "is_ringtone", "is_notification" }, null, null, null);
			assertTrue(entry.moveToFirst());
			assertEquals("memo", entry.getString(0));
			assertEquals(1 - item, entry.getInt(1));
			assertEquals(item, entry.getInt(2));
			entry.close();
			// The media entry's content is the bytes of the recording's audio file.
			assertEquals("audio", new String(recorder.getContentResolver().openInputStream(set).readAllBytes()));
		}
		assertEquals(0, recorder.getContentResolver().query(first, null, null, null, null).getCount());

		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(recorder, RingtoneManager.TYPE_RINGTONE);
		// With the audio file deleted, setting the ringtone changes nothing and the old default
		// stays.
		new File(recorder.dataDir + "data-" + recorder.recordings.get(1).fileName + ".3gp").delete();
		assertEquals(ringtone, setAs(0));
	}
}
