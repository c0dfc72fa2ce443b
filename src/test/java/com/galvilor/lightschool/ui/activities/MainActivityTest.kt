/*
 * Tests MainActivity: the first-run dialogs, the dialog chosen by the visit count, drawer
 * navigation, back handling and the date the interstitial stores. start() writes the visit counter
 * before building the activity, because the dialog that appears depends on it. Dialogs, fragment
 * swaps and timeouts are posted to the main looper, so every step idles the looper. settle() also
 * advances virtual time and steps the drawer by hand. Screen positions link the drawer items,
 * NavDrawerSavedPosition, START_SCREEN and MenuIds.menuIdForPosition.
 */
package com.galvilor.lightschool.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.ViewIds
import app.ui.fragments.HomeworkFragment
import app.ui.fragments.LessonsFragment
import app.ui.fragments.NotesFragment
import app.ui.fragments.TheoryFragment
import app.ui.fragments.TimerFragment
import app.ui.fragments.UtilitiesFragment
import app.ui2.AppUtils
import app.util.MenuIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs get() = LightSchool.getPreferences()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets timeouts run out; the host draws no frames, so a sliding drawer is stepped by hand. */
    private fun settle(drawer: DrawerLayout? = null) {
        // Five seconds of looper time is enough for the timeouts used here, such as the snackbar,
        // to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        drawer?.computeScroll()
        idle()
    }

    /** Starts MainActivity after [visits] earlier visits (1 = no visit dialog). */
    private fun start(visits: Int = 1): ActivityController<MainActivity> {
        // apply() updates the in-memory preferences at once, so the activity built next reads the
        // new count.
        prefs.edit().putInt("LiteSchoolVisitQuantity", visits).apply()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /**
     * The latest dialog must still be showing, so a dialog that was already closed cannot satisfy
     * a check.
     */
    private fun shownDialog() = (ShadowDialog.getLatestDialog() as AlertDialog).also { assertTrue(it.isShowing) }

    private fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)!!.text.toString()

    private fun MainActivity.title() = supportActionBar!!.title.toString()

    private fun MainActivity.select(id: Int) =
        onNavigationItemSelected(findViewById<NavigationView>(ViewIds.navigationView).menu.findItem(id))

    @Test
    fun firstVisitShowsWelcomeThenStudyDaysThenLessons() {
        // A stored count of 0 means this is the first visit, which shows the welcome dialog.
        val activity = start(visits = 0).get()
        assertEquals(activity.getString(R.string.first_message), shownDialog().title())
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val days = shownDialog()
        assertEquals(activity.getString(R.string.study_days), days.title())
        days.listView.performItemClick(null, 1, 0) // untick Monday: stored at once
        assertFalse(prefs.getBoolean("MondayPreference", true))
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.currentFragment is LessonsFragment)
        val tabs = activity.findViewById<TabLayout>(ViewIds.tabLayout)
        val monday = activity.resources.getStringArray(R.array.days_of_week)[1]
        // The five default days minus Monday leaves 4 tabs.
        assertEquals(4, tabs.tabCount)
        assertTrue((0 until tabs.tabCount).none { tabs.getTabAt(it)!!.text == monday })
    }

    @Test
    fun eachVisitDialogHasItsVisit() {
        // Stored counts of 1, 3, 4, 8 and 10 mean visits 2, 4, 5, 9 and 11, and none of them adds
        // a shown dialog in the default locale.
        for (visits in listOf(1, 3, 4, 8, 10)) {
            val before = ShadowDialog.getShownDialogs().size
            start(visits)
            assertEquals("visit ${visits + 1}", before, ShadowDialog.getShownDialogs().size)
        }
        // A stored count of 9 means visit 10, which shows the rate dialog. Its positive button
        // opens the market details page for this package.
        val activity = start(visits = 9).get()
        assertEquals(activity.getString(R.string.rate_app), shownDialog().title())
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${activity.packageName}", store.dataString)

        // Under the Russian locale, visit 5 (stored 4) shows the community dialog, although the
        // same count showed nothing in the loop above.
        RuntimeEnvironment.setQualifiers("ru")
        start(visits = 4)
        assertEquals("Наше сообщество ВКонтакте", shownDialog().title())
    }

    @Test
    fun openDialogComesBackAfterRecreation() {
        val controller = start(visits = 9)
        val first = shownDialog()
        // recreate closes the first dialog, and the new activity shows a new instance of the same
        // rate dialog.
        controller.recreate()
        idle()
        assertFalse(first.isShowing)
        assertTrue(shownDialog() !== first)
        assertEquals(controller.get().getString(R.string.rate_app), shownDialog().title())
    }

    @Test
    fun drawerSwitchesScreensAndSavesTheirPositions() {
        val activity = start().get()
        // The index in this list is the position that is saved to NavDrawerSavedPosition.
        val screens = listOf(
            R.id.nav_lessons to LessonsFragment::class.java, R.id.nav_time to TimerFragment::class.java,
            R.id.nav_homework to HomeworkFragment::class.java, R.id.nav_utilities to UtilitiesFragment::class.java,
            R.id.nav_theory to TheoryFragment::class.java, R.id.nav_notes to NotesFragment::class.java
        )
        val titles = listOf(R.string.title_lessons, R.string.title_time, R.string.title_homework,
            R.string.title_utilities, R.string.title_theory, R.string.title_notes)
        // Lessons (position 0) is visited last. Selecting the screen that is already shown returns
        // false, and the activity starts on lessons.
        for (position in listOf(1, 2, 3, 4, 5, 0)) {
            val (id, fragment) = screens[position]
            assertTrue(activity.select(id))
            idle()
            assertEquals(fragment, activity.currentFragment!!.javaClass)
            assertEquals(activity.getString(titles[position]), activity.title())
            assertEquals(position, prefs.getInt("NavDrawerSavedPosition", -1))
            // The position maps back to the same menu id.
            assertEquals(id, MenuIds.menuIdForPosition(position))
        }
        val drawer = activity.findViewById<DrawerLayout>(ViewIds.mDrawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        assertFalse(activity.select(R.id.nav_lessons)) // the shown screen: only closes the drawer
        // The drawer closes only after settle() steps its scroll.
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // Choosing settings starts SettingsActivity and finishes MainActivity.
        assertTrue(activity.select(R.id.nav_settings))
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startScreenFollowsStartScreenOrTheLastScreen() {
        // START_SCREEN 3 opens utilities even though the saved position is 4. START_SCREEN 6 opens
        // the last screen, which is the saved position 4, theory.
        prefs.edit().putInt("START_SCREEN", 3).putInt("NavDrawerSavedPosition", 4).apply()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_utilities), start().get().title())
        prefs.edit().putInt("START_SCREEN", 6).putInt("NavDrawerSavedPosition", 4).apply()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_theory), start().get().title())
    }

    @Test
    fun backClosesTheDrawerThenExitTakesTwoPressesWithinTheSnackbar() {
        val activity = start().get()
        val drawer = activity.findViewById<DrawerLayout>(ViewIds.mDrawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back only closes it and does not arm the exit.
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.exitRequested)

        // The first back with the drawer closed arms the exit and leaves the activity running.
        activity.onBackPressed()
        assertTrue(activity.exitRequested)
        assertFalse(activity.isFinishing)
        // Once the snackbar times out, the armed exit is cleared, so two presses are needed again.
        settle() // the snackbar times out
        assertFalse(activity.exitRequested)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun interstitialShowsOnceAndItsClosingStoresTheDate() {
        val controller = start()
        // The first start stores today's Julian day. After the key is removed, a recreated
        // activity does not store it again, so the key stays absent.
        assertEquals(AppUtils.todayJulianDay(), prefs.getLong("AdLastShowingDate", 0))
        prefs.edit().remove("AdLastShowingDate").apply()
        controller.recreate()
        idle()
        assertEquals(0, prefs.getLong("AdLastShowingDate", 0))
    }
}
