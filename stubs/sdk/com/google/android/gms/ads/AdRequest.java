// Stand-in for the ad SDK's com.google.android.gms.ads.AdRequest: an ad request, made by
// new AdRequest.Builder().build(). It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
