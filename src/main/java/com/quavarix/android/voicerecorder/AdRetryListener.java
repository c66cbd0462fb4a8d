package com.quavarix.android.voicerecorder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdRetryListener extends AdListener{

	final VoiceRecorder recorder;
	AdRetryListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		//表示されなかった理由を回避できないものも含めて考え始末
		switch(errorCode){
		// Every error code takes this path: 1000 ms later, without holding the calling thread,
		// adView.loadAd is called again.
		default:
			recorder.handler.postDelayed(new Runnable() {
				public void run() {
					recorder.adView.loadAd(new AdRequest.Builder().build());
				}
			}, 1000);
		}
	}
	
}
