/*
 * AdTimerTask posts this onto the recorder's handler. It slides the ad layout out only when the
 * layout exists and is still clickable, and hands the end of the animation to
 * AdSlideOutEndListener.
 */
package com.quavarix.android.voicerecorder;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class AdSlideOutRunnable implements Runnable{

	final AdTimerTask timerTask;
	AdSlideOutRunnable(AdTimerTask timerTask){
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		if (timerTask.recorder.adLayout != null && timerTask.recorder.adLayout.isClickable()) {
			Animation recorderShowAnimation = AnimationUtils.loadAnimation(
					timerTask.recorder, R.anim.slideout);
			timerTask.recorder.adLayout.startAnimation(recorderShowAnimation);
			recorderShowAnimation.setAnimationListener(new AdSlideOutEndListener(this));
		}
	}
	
}
