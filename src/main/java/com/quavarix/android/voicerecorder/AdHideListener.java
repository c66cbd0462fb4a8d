/*
 * Ends the slide-out started in AdClickListener. When the animation finishes, the ad layout
 * becomes invisible, stops taking clicks and long clicks, and loses its child views. The repeat
 * and start callbacks do nothing.
 */
package com.quavarix.android.voicerecorder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class AdHideListener implements AnimationListener{
	
	final AdClickListener clickListener;
	AdHideListener(AdClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		clickListener.recorder.adLayout.setVisibility(View.INVISIBLE);
		clickListener.recorder.adLayout.setClickable(false);
		clickListener.recorder.adLayout.setLongClickable(false);
		clickListener.recorder.adLayout.removeAllViews();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
