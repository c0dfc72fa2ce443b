/*
 * Shows an interstitial ad as soon as it loads; when the user closes it, stores today's Julian day
 * under "AdLastShowingDate" and clears the pending-ad flag.
 */
package app.ui.activity

import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

class AdDismissCallback
(private val interstitialAd: InterstitialAd)
: AdListener() {

	override fun onAdLoaded() {
		interstitialAd.show()
	}

	override fun onAdClosed() {
		val preferences = LightSchool.getPreferences()
		preferences.edit().putLong(
			"AdLastShowingDate",
			AppUtils.todayJulianDay()
		).apply()
		LightSchool.isAdPending = false
	}
}
