/*
 * Small helpers shared by the UI: view visibility, reading text fields, RecyclerView setup, colour
 * themes picked by a stored number, and day and time values taken from the device clock. The two
 * theme arrays and the study-day keys each hold seven entries indexed by a number from 0 to 6.
 * Their order must therefore stay matched to the stored theme number and to Calendar's
 * Sunday-first week. The time helpers work in milliseconds from local midnight.
 */
@file:JvmName("UiHelpers")

package app.extensions

import android.app.Activity
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.EditorActionFocus
import app.ui2.FabScrollListener
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun EditText.textString(): String? = text?.toString()

fun EditText.trimmedText(): String = text.toString().trim()

/** The IME "next" action moves the focus to [next]. */
fun EditText.focusNextOnIme(next: EditText) = setOnEditorActionListener(EditorActionFocus(next))

/**
 * Adapter is a required parameter after a defaulted one, so callers pass it by name when they keep
 * the default LinearLayoutManager.
 */
fun RecyclerView.setupRecyclerView(
    layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
    adapter: RecyclerView.Adapter<*>,
    touchCallback: ItemTouchHelper.Callback? = null
) {
    this.layoutManager = layoutManager
    this.adapter = adapter
    // Swipe and drag handling is attached only when a callback is given.
    touchCallback?.let { ItemTouchHelper(it).attachToRecyclerView(this) }
}

fun RecyclerView.setupFabScroll(fab: FloatingActionButton, condition: () -> Boolean) =
    addOnScrollListener(FabScrollListener(condition, fab))

/** The colour theme chosen in the settings, 0 to 6 (MainActivity's order). */
fun currentThemeNumber(): Int = LightSchool.getPreferences().getInt("ThemeNumber", 0)

/**
 * Must list the same colours in the same order as dialogThemes; theme 3, for example, gives
 * ActivityRedTheme here and DialogRedTheme there.
 */
private val actionBarThemes = intArrayOf(
    R.style.ActivityBlueTheme, R.style.ActivitySeaWaveTheme, R.style.ActivityGreenTheme, R.style.ActivityRedTheme,
    R.style.ActivityOrangeTheme, R.style.ActivityPinkTheme, R.style.ActivityBlackTheme
)

private val dialogThemes = intArrayOf(
    R.style.DialogBlueTheme, R.style.DialogSeaWaveTheme, R.style.DialogGreenTheme, R.style.DialogRedTheme,
    R.style.DialogOrangeTheme, R.style.DialogPinkTheme, R.style.DialogBlackTheme
)

fun getDialogTheme(): Int = dialogThemes[currentThemeNumber()]

/** Applies the colour theme with an action bar; call before super.onCreate. */
fun Activity.applyColorTheme() = setTheme(actionBarThemes[currentThemeNumber()])

/**
 * Uses the system display density and truncates, e.g. 16 dp at density 2.625 gives 42.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/** A time of day in milliseconds from midnight as text, e.g. 30600000 -> "8:30". */
fun timeOfDayText(millis: Long): String {
    // Integer division drops the seconds, and hours are not wrapped: 90000000 gives 1500 minutes
    // and "25:00".
    val minutes = millis / 60000
    return String.format("%d:%02d", minutes / 60, minutes % 60)
}

/** Now, as milliseconds from local midnight. */
fun millisFromMidnight(): Long {
    val now = Calendar.getInstance()
    // The 60L keeps the sum in Long; 8:30:15.250 gives ((8 * 60 + 30) * 60 + 15) * 1000 + 250 =
    // 30615250.
    return ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000 +
        now.get(Calendar.MILLISECOND)
}

/** Today's day index, 0 Sunday .. 6 Saturday. */
fun todayIndex(): Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1

/** The next day's index, 0 Sunday .. 6 Saturday. */
fun nextDayIndex(): Int = (todayIndex() + 1) % 7

/**
 * Ordered like Calendar's week, so an index from todayIndex picks its day's key. An unset key
 * counts as a study day only for indexes 1 to 5; with just SaturdayPreference set true, the result
 * is [1, 2, 3, 4, 5, 6].
 */
private val studyDayKeys = arrayOf(
    "SundayPreference", "MondayPreference", "TuesdayPreference", "WednesdayPreference",
    "ThursdayPreference", "FridayPreference", "SaturdayPreference"
)

/** The study days' indexes (0 Sunday .. 6 Saturday); Monday to Friday unless set otherwise. */
fun studyDays(prefs: SharedPreferences): ArrayList<Int> =
    studyDayKeys.indices.filterTo(ArrayList()) { prefs.getBoolean(studyDayKeys[it], it in 1..5) }
