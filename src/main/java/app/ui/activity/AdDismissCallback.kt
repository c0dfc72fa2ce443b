package app.ui.activity

import app.ui2.AppUtils
import c.c.b.a.a.b
import c.c.b.a.a.j_2
import com.galvilor.lightschool.LightSchool

class AdDismissCallback
(private val adLoader: j_2)
: b() {

	override fun d() {
		adLoader.a()
	}

	override fun e() {
		val preferences = LightSchool.getPreferences()
		// Stores today as a Julian day number so later checks compare whole days.
		preferences.edit().putLong(
			"AdLastShowingDate",
			AppUtils.todayJulianDay()
		).apply()
		LightSchool.isAdPending = false
	}
}
