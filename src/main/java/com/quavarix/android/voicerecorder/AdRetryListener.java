package com.quavarix.android.voicerecorder;

import android.os.SystemClock;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

class AdRetryListener extends a_2{

	final VoiceRecorder recorder;
	AdRetryListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public void a(int errorCode) {
		//表示されなかった理由を回避できないものも含めて考え始末
		switch(errorCode){
		// Every error code takes this path: sleep 1000 ms on the calling thread, then call
		// adView.a again.
		default:
			SystemClock.sleep(1000);
			recorder.adView.a(new d_2().a());
		}
	}
	
}
