/*
 * AdSlideOutRunnable attaches this listener. When the timed slide-out finishes, it reaches the
 * recorder through the runnable's timer task, hides the ad layout, turns off its click handling
 * and removes its children.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class AdSlideOutEndListener implements AnimationListener{

	final AdSlideOutRunnable slideOutRunnable;
	AdSlideOutEndListener(AdSlideOutRunnable slideOutRunnable){
		this.slideOutRunnable = slideOutRunnable;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing clickable also makes later AdSlideOutRunnable runs skip the layout, because
		// they require isClickable.
		slideOutRunnable.timerTask.recorder.adLayout.setVisibility(View.INVISIBLE);
		slideOutRunnable.timerTask.recorder.adLayout.setClickable(false);
		slideOutRunnable.timerTask.recorder.adLayout.setLongClickable(false);
		slideOutRunnable.timerTask.recorder.adLayout.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
