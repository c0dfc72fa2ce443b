// Stand-in for the ad SDK (replaces c.c.b.a.a.j_2, the type of its InterstitialAd as the app's
// listener sees it): a() shows the loaded interstitial. com.google.android.gms.ads.InterstitialAd is it.
package c.c.b.a.a;

public abstract class j_2 {
	public abstract void a();
}
