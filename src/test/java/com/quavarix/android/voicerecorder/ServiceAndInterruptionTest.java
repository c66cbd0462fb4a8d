/*
 * Robolectric tests for recording through VoiceRecorderService and for what ends or interrupts a
 * take. startInBackground switches the app to background mode and keeps the bound service for the
 * asserts. The tests cover the back key, a timer intent, the service being lost and reconnected, a
 * stop asked for before the bind, the ServiceProxy calls, a ringing phone and a widget broadcast.
 * In each case the take is stopped and saved once.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndInterruptionTest {
	SharedPreferences prefs;

	@Before
	public void device() {
		// The class name is needed because this method's own name hides the statically imported
		// device.
		TestSupport.device(false);
		prefs = context().getSharedPreferences("VoiceRecorderPrefs", 0);
	}

	VoiceRecorderService service;

	VoiceRecorder startInBackground() {
		VoiceRecorder recorder = start();
		// The background menu item sets "background_preference" and binds the service, whose
		// binder exposes the service object.
		shadowOf(recorder).clickMenuItem(VoiceRecorder.MENU_BACKGROUND);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("background_preference", false));
		assertTrue(recorder.serviceBound);
		service = ((ServiceBinder) recorder.recorderService).service;
		return recorder;
	}

	@Test
	public void backgroundRecordingGoesThroughTheServiceAndSavesOnce() throws Exception {
		VoiceRecorder recorder = startInBackground();
		press(recorder.recordButton);
		assertEquals(6, recorder.mode);
		// The activity keeps no recorder of its own; the service holds the take.
		assertNull(recorder.mediaRecorder);
		assertTrue(service.isRecording());
		String name = prefs.getString("date", "");
		write(shadowOf(service.mediaRecorder).getOutputPath(), "audio");
		assertEquals(recorder.dataDir + "data-" + name + ".3gp", shadowOf(service.mediaRecorder).getOutputPath());

		press(recorder.recordButton);
		assertFalse(service.isRecording());
		assertEquals(1, recorder.recordings.size());
		assertEquals(name, recorder.recordings.get(0).fileName);
		assertEquals("", prefs.getString("date", "x"));
	}

	@Test
	public void theBackKeyAndTheTimerStopTheServiceTake() {
		VoiceRecorder recorder = startInBackground();
		press(recorder.recordButton);
		// The back key asks for confirmation while recording, and the positive button stops and
		// saves.
		recorder.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(service.isRecording());
		assertEquals(1, recorder.recordings.size());

		// The timed take starts 1.5 s after the intent, so it runs after 2 s of looper time and
		// has stopped after six minutes more.
		Intent alarm = new Intent(context(), VoiceRecorder.class).putExtra("duration", 5).putExtra("timerStartTime", System.currentTimeMillis() + 1500);
		VoiceRecorder timed = Robolectric.buildActivity(VoiceRecorder.class, alarm).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(service.isRecording());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertFalse(service.isRecording());
		assertEquals(2, timed.recordings.size());
		// the back key's take has an empty title; both may carry the same second
		assertEquals("Timer Recording", timed.recordings.get(0).title + timed.recordings.get(1).title);
	}

	@Test
	public void aReconnectRestartsALostTimerTakeOrDoesItsMissedStop() {
		startInBackground();
		Intent alarm = new Intent(context(), VoiceRecorder.class).putExtra("duration", 5).putExtra("timerStartTime", System.currentTimeMillis() + 1500);
		VoiceRecorder timed = Robolectric.buildActivity(VoiceRecorder.class, alarm).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(service.isRecording());

		// the service goes with its take, and a new one connects
		timed.serviceConnection.onServiceDisconnected(null);
		service.onDestroy();
		VoiceRecorderService fresh = Robolectric.buildService(VoiceRecorderService.class).create().get();
		timed.serviceConnection.onServiceConnected(null, fresh.onBind(alarm));
		idle();
		assertTrue(fresh.isRecording());
		assertEquals(6, timed.mode);

		// the stop time passes while no service is connected
		timed.serviceConnection.onServiceDisconnected(null);
		// No stop can reach the service while it is disconnected, so the reconnect itself does the
		// missed stop and clears timerRecording.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertTrue(fresh.isRecording());
		timed.serviceConnection.onServiceConnected(null, fresh.onBind(alarm));
		assertFalse(fresh.isRecording());
		assertEquals(0, timed.mode);
		assertFalse(timed.timerRecording);
	}

	@Test
	public void bindingAgainWhileTheServiceRecordsShowsTheStopButton() {
		VoiceRecorder first = startInBackground();
		press(first.recordButton);
		// The service keeps recording after the activity finishes, and the next activity binds to
		// it and shows the stop button.
		first.finish();
		VoiceRecorder again = start();
		assertEquals(6, again.mode);
		assertEquals(R.drawable.stop1, image(again.recordButton));
		assertTrue(again.timerRunning);
		press(again.recordButton);
		assertFalse(service.isRecording());
		assertEquals(1, again.recordings.size());
	}

	@Test
	public void aStopBeforeTheBindHappensOnConnect() {
		VoiceRecorder recorder = startInBackground();
		press(recorder.recordButton);
		recorder.serviceConnection.onServiceDisconnected(null);
		// A stop touched while unbound is only noted in stopOnBind. Running the looper lets the
		// connection return and the stop run.
		touch(recorder.recordButton, android.view.MotionEvent.ACTION_DOWN);
		assertTrue(recorder.stopOnBind);
		idle();
		assertFalse(recorder.stopOnBind);
		assertFalse(service.isRecording());
	}

	@Test
	public void theProxyCarriesEachCallAcrossTheBinder() throws Exception {
		// Each call goes through the binder as a transaction. The pid is this process's own
		// because the service runs in the same process.
		ServiceProxy proxy = new ServiceProxy(((ServiceBinder) start().recorderService).asBinder());
		assertFalse(proxy.isRecording());
		assertTrue(proxy.startRecording());
		assertTrue(proxy.isRecording());
		assertEquals(android.os.Process.myPid(), proxy.getPid());
		assertTrue(proxy.isRecordingActive());
		assertTrue(proxy.isStorageReady());
		assertTrue(proxy.stopRecording());
		// A second stop finds no take and returns false.
		assertFalse(proxy.stopRecording());
	}

	@Test
	public void aRingingPhoneSuspendsAndSavesTheRecording() {
		VoiceRecorder recorder = start();
		press(recorder.recordButton);
		// A ringing call state ends the take and saves it.
		shadowOf((TelephonyManager) recorder.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		idle();
		assertEquals(0, recorder.mode);
		assertNull(recorder.mediaRecorder);
		assertEquals(1, recorder.recordings.size());
	}

	@Test
	public void aWidgetTapWhileRecordingSuspendsAndSaves() {
		VoiceRecorder recorder = start();
		press(recorder.recordButton);
		// The widget broadcast ends the take and saves it.
		recorder.sendBroadcast(new Intent("com.quavarix.android.voicerecorder.widget1"));
		idle();
		assertEquals(0, recorder.mode);
		assertNull(recorder.mediaRecorder);
		assertEquals(1, recorder.recordings.size());
	}
}
