/*
 * On a touch of the ad area, this slides the ad layout out with the slideout animation. Through
 * AdHideListener, it hides and empties the layout once the animation ends. It also stores
 * messageClick = 1 in the default preferences and opens recorder.messageUrl in a viewing activity.
 * The touch is never consumed, so the view still handles it.
 */
package com.quavarix.android.voicerecorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class AdClickListener implements View.OnTouchListener {

	final VoiceRecorder recorder;
	AdClickListener(VoiceRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (recorder.adLayout != null) {
			Animation recorderShowAnimation = AnimationUtils.loadAnimation(
					recorder, R.anim.slideout);
			recorder.adLayout.setVisibility(View.VISIBLE);
			recorder.adLayout.startAnimation(recorderShowAnimation);
			recorderShowAnimation
					.setAnimationListener(new AdHideListener(this));
		}
		SharedPreferences pref2 = PreferenceManager
				.getDefaultSharedPreferences(recorder);
		SharedPreferences.Editor editor2 = pref2.edit();
		editor2.putInt("messageClick", 1);
		editor2.commit();
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(recorder.messageUrl));
		recorder.startActivity(i);
		return false;
	}

}
