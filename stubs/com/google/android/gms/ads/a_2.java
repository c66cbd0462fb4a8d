// Stand-in for the ad network's listener (stubs/): the ad SDK is not rebuilt. Only what the
// project calls: a(int errorCode), told when an ad could not be loaded.
package com.google.android.gms.ads;

public class a_2 {
	public void a(int errorCode) {
	}
}
