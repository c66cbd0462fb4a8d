/*
 * When the ad page finishes loading, this resets messageClick to 0 in the default preferences,
 * replacing the 1 that AdClickListener stores. It then posts an AdSlideInRunnable to the
 * recorder's handler to show the ad.
 */
package com.quavarix.android.voicerecorder;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

	final VoiceRecorder recorder;
	AdWebViewClient(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(recorder);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("messageClick",0);
		editor.commit();
		recorder.handler.post(new AdSlideInRunnable(this));
	}
}
