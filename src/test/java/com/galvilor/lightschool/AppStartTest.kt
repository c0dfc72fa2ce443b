/*
 * Checks a cold start. The application class is LightSchool, and the manifest's launcher intent
 * resolves to MainActivity. Starting MainActivity through that intent shows the lessons title, one
 * tab for each default study day from Monday to Friday, and sets the visit counter to 1.
 */
package com.galvilor.lightschool

import android.os.Looper
import app.ui.ViewIds
import com.galvilor.lightschool.ui.activities.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherIntentStartsMainActivityOnTheLessonsScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LightSchool)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Idling runs the work that was posted during setup before the title and the tabs are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.title_lessons), activity.supportActionBar!!.title)
        // default study days: Monday to Friday, one tab each
        val tabs = activity.findViewById<TabLayout>(ViewIds.tabLayout)
        assertEquals(listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The test starts with empty preferences, so the counter goes from its default of 0 to 1
        // on this first launch.
        assertEquals(1, LightSchool.getPreferences().getInt("LiteSchoolVisitQuantity", 0))
    }
}
