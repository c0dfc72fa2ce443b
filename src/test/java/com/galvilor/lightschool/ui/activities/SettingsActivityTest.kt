/*
 * Tests the settings screen, opened the way a user opens it. MainActivity starts with a visit
 * count of 1 so that no visit dialog appears, the settings drawer item is selected, and the
 * started intent is captured and used to build SettingsActivity. pick() taps a settings row and
 * then a list item in the dialog that the row opens. The tests cover navigating to the homework
 * settings and back to the main screen, and check that the chosen start screen and theme take
 * effect when MainActivity is started again.
 */
package com.galvilor.lightschool.ui.activities

import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.ViewIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSettingsFromTheDrawer(): SettingsActivity {
        LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).apply()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.onNavigationItemSelected(
            main.findViewById<NavigationView>(ViewIds.navigationView).menu.findItem(R.id.nav_settings))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // The activity is built from the intent MainActivity actually started, so that intent's
        // component and extras are kept.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun pick(settings: SettingsActivity, rowId: Int, position: Int) {
        settings.findViewById<View>(rowId).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, 0)
        idle()
    }

    @Test
    fun settingsLeadToHomeworkSettingsAndBackReturnsToTheMainScreen() {
        val settings = openSettingsFromTheDrawer()
        assertEquals(settings.getString(R.string.title_settings), settings.supportActionBar!!.title)
        settings.findViewById<View>(R.id.settings_homework).performClick()
        assertEquals(HomeworkSettingsActivity::class.java.name,
            shadowOf(settings).nextStartedActivity.component!!.className)
        // Back explicitly starts MainActivity and finishes settings.
        settings.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun pickedStartScreenAndThemeApplyOnRestart() {
        val settings = openSettingsFromTheDrawer()
        pick(settings, R.id.settings_start_screen, 2) // Homework
        pick(settings, R.id.settings_theme, 3) // Red
        // The chosen list positions are stored unchanged: 2 for the start screen and 3 for the
        // theme.
        assertEquals(2, LightSchool.getPreferences().getInt("START_SCREEN", -1))
        assertEquals(3, LightSchool.getPreferences().getInt("ThemeNumber", -1))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(main.getString(R.string.title_homework), main.supportActionBar!!.title)
        // With resolveRefs set to true, data holds the final colour value, which is compared with
        // redPrimary.
        val primary = TypedValue().also { main.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(ContextCompat.getColor(main, R.color.redPrimary), primary.data)
    }
}
