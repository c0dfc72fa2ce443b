// Stand-in for the ad SDK's com.google.android.gms.ads.InterstitialAd (its c.c.b.a.a.j_2): loadAd()
// "loads" at once, posting the listener's d() (loaded) on the main looper; a() "shows" a loaded ad,
// which shows nothing real and is closed at once, posting the listener's e() (closed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.c.b.a.a.b;
import c.c.b.a.a.j_2;

public final class InterstitialAd extends j_2 {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private b adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public b getAdListener() {
		return adListener;
	}

	public void setAdListener(b adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = true;
			if (adListener != null) {
				adListener.d();
			}
		});
	}

	@Override
	public void a() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(() -> {
			if (adListener != null) {
				adListener.e();
			}
		});
	}
}
