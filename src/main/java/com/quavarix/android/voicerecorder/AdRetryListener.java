package com.quavarix.android.voicerecorder;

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
		// Every error code takes this path: 1000 ms later, without holding the calling thread,
		// adView.a is called again.
		default:
			recorder.handler.postDelayed(new Runnable() {
				public void run() {
					recorder.adView.a(new d_2().a());
				}
			}, 1000);
		}
	}
	
}
