/*
 * Application subclass that records its own instance in onCreate, so the companion can hand out
 * the app's private preferences file from anywhere, and that keeps process-wide ad flags.
 */
package com.galvilor.lightschool

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/** The application: holds the app's preferences file and whether ads are shown. */
class LightSchool : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: LightSchool

        /** Nothing in the app buys the ads off: the billing service answers unpaid. */
        val adsEnabled = true

        /** An interstitial was requested and has not been shown or closed yet. */
        var isAdPending = false

        /**
         * Works only after onCreate has run; before that, reading the lateinit instance throws.
         */
        @JvmStatic
        fun getPreferences(): SharedPreferences = instance.getSharedPreferences("LiteSchoolPrefs", Context.MODE_PRIVATE)
    }
}
