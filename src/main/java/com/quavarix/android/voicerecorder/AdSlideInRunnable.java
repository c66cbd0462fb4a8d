/*
 * AdWebViewClient posts this to the recorder's handler when an ad page finishes loading. It makes
 * the ad layout visible and plays the slidein animation on it, and does nothing when the layout is
 * null.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

class AdSlideInRunnable implements Runnable{

	final AdWebViewClient webClient;
	AdSlideInRunnable(AdWebViewClient webClient){
		this.webClient = webClient;
	}

	@Override
	public void run() {
		if(webClient.recorder.adLayout != null){
			webClient.recorder.adLayout.setVisibility(View.VISIBLE);
			Animation recorderShowAnimation = AnimationUtils
							.loadAnimation(webClient.recorder, R.anim.slidein);
					// The decelerating interpolator is created by reflection. Any failure is
					// ignored, and the animation keeps whatever interpolator it was loaded with.
					try {
						recorderShowAnimation
								.setInterpolator((Interpolator) Class
										.forName(
												"android.view.animation.DecelerateInterpolator")
										.newInstance());
					} catch (Exception e) {
					}
			webClient.recorder.adLayout.startAnimation(recorderShowAnimation);
		}
	}
	
}
