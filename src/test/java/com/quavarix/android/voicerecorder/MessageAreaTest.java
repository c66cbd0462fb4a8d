/*
 * Robolectric tests for the message area in adLayout, run after pageLoaded has started the
 * activity and reported the message page as loaded. The area stays invisible until that load
 * report, then shows. A touch opens the message URL, counts the click and hides the area,
 * AdTimerTask slides it out, and an ad load error schedules a new request one second later without
 * blocking the main thread.
 */
package com.quavarix.android.voicerecorder;

import static com.quavarix.android.voicerecorder.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageAreaTest {
	VoiceRecorder recorder;
	WebView message;

	/** Started, and the message page has finished loading as the WebView reports it. */
	@Before
	public void pageLoaded() {
		device(false);
		recorder = start();
		message = (WebView) recorder.findViewById(R.id.message);
		assertEquals("file:///android_asset/message.html", shadowOf(message).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, recorder.adLayout.getVisibility());
		// The test calls the shadow's WebViewClient itself to report the finished load, which is
		// what makes the area visible.
		shadowOf(message).getWebViewClient().onPageFinished(message, recorder.messageUrl);
		idle();
		assertEquals(View.VISIBLE, recorder.adLayout.getVisibility());
	}

	/**
	 * Moves the paused main looper on by one second so the hide animation can finish before
	 * visibility is checked.
	 */
	void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void aTouchHidesTheAreaAndOpensTheMessage() {
		recorder.adLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent view = shadowOf(recorder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(recorder.messageUrl, view.getDataString());
		// The click count is kept in the default preferences file, which is named after the
		// package.
		assertEquals(1, context().getSharedPreferences("com.quavarix.android.voicerecorder_preferences", 0).getInt("messageClick", 0));
		animate();
		assertEquals(View.INVISIBLE, recorder.adLayout.getVisibility());
		assertFalse(recorder.adLayout.isClickable());
		assertEquals(0, recorder.adLayout.getChildCount());
	}

	@Test
	public void theTimerSlidesTheAreaOut() {
		new AdTimerTask(recorder).run();
		idle();
		animate();
		assertEquals(View.INVISIBLE, recorder.adLayout.getVisibility());
		assertFalse(recorder.adLayout.isClickable());
	}

	@Test
	public void anAdErrorAsksForANewAdASecondLater() {
		long before = android.os.SystemClock.uptimeMillis();
		// A posted Runnable is a message with what 0; the ad SDK posts to its own handlers.
		assertFalse(recorder.handler.hasMessages(0));
		recorder.adView.getAdListener().onAdFailedToLoad(3);
		// With a paused looper, uptime moves only when the test idles, so an unchanged clock shows
		// the retry was posted and not waited for.
		assertEquals("the main thread is not held", before, android.os.SystemClock.uptimeMillis());
		// At 999 ms the request is still pending; one more millisecond makes it due, and it runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue("the new request waits a second", recorder.handler.hasMessages(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse("the new request has run", recorder.handler.hasMessages(0));
		assertFalse("the ad view shows no SDK error", holdsText(recorder.adView));
	}

	/**
	 * Searches the view tree depth first and returns true at the first TextView found.
	 */
	static boolean holdsText(View view) {
		if (view instanceof TextView) return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (holdsText(((ViewGroup) view).getChildAt(i))) return true;
		return false;
	}
}
