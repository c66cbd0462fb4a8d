// Stand-in for the ad network's request builder (stubs/): the ad SDK is not rebuilt. a() builds
// the request, which carries nothing here.
package com.google.android.gms.ads;

public class d_2 {
	public d_2 a() {
		return this;
	}
}
