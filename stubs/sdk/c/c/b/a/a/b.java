// Stand-in for the ad SDK (replaces c.c.b.a.a.b, its AdListener): the listener of an interstitial,
// d() = the ad has loaded, e() = the ad was closed. Both do nothing unless overridden.
package c.c.b.a.a;

public abstract class b {
	public void d() {
	}

	public void e() {
	}
}
