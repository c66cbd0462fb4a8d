// Stand-in for the ad network's view (stubs/): the ad SDK is not rebuilt. It shows nothing, keeps
// its listener and counts the requests it is given; it never fetches an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public a_2 listener;
	public int requests = 0;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(a_2 listener) {
		this.listener = listener;
	}

	public void a(d_2 request) {
		requests++;
	}
}
