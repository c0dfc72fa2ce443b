/*
 * Tests the bell-timer screen, the bells editor and BellStatusChecker against bells and lessons
 * written straight into storage. Before each test every weekday is marked as a study day and the
 * saved drawer position is set to 1. bells() replaces the whole bells table with times given in
 * minutes from now, and lessonsToday() adds lessons for today's index. Each timer() call builds a
 * fresh MainActivity, so it reads the state as stored at that moment. The editor test checks what
 * the screen shows and also what it persists through BellLoader.
 */
package app.ui.fragments

import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.extensions.millisFromMidnight
import app.extensions.todayIndex
import app.schedule.BellLoader
import app.schedule.BellStatusChecker
import app.schedule.LessonsDao
import app.ui.ViewIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.BellsActivity
import com.galvilor.lightschool.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One minute in milliseconds, the unit that bell times are stored in.
     */
    private val min = 60000L
    /**
     * bellStatusBranches indexes this list with todayIndex(), so its order must match that index,
     * starting from Sunday.
     */
    private val days = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")

    @Before
    fun timeScreenOnAStudyDay() {
        val edit = LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).putInt("NavDrawerSavedPosition", 1)
        days.forEach { edit.putBoolean(it + "Preference", true) }
        edit.commit()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Bells as minutes from now, [start, end] pairs. */
    private fun bells(vararg minutes: Long) = BellLoader(app).run {
        // The table is cleared first, so each call replaces all bells. Arguments come in start/end
        // pairs and their count must be even.
        open(); database.delete("bells", null, null)
        for (i in minutes.indices step 2) database.insert("bells", null, ContentValues().apply {
            // Times are stored as milliseconds from midnight. For example, bells(-10, 30) makes a
            // lesson that began 10 minutes ago and ends in 30.
            put("start", millisFromMidnight() + minutes[i] * min); put("end", millisFromMidnight() + minutes[i + 1] * min) })
        database.close()
    }

    /**
     * Each name becomes one lesson row for today, in call order.
     */
    private fun lessonsToday(vararg names: String) = names.forEach { LessonsDao(app).insertLessons(todayIndex(), it, "", "1", 1) }

    private fun timer(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.text(id: Int = ViewIds.textViewInfo) = findViewById<TextView>(id).text.toString()

    /**
     * The clicked position is also passed as the item id.
     */
    private fun pick(item: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, item.toLong())
        idle()
    }

    @Test
    fun timerShowsCountdownMessagesAndSwitchesMode() {
        // With no bells the timer asks for a schedule. With bells but no lessons it reports a free
        // day.
        assertEquals(app.getString(R.string.setup_bells_schedule), timer().text())
        bells(-10, 30)
        assertEquals(app.getString(R.string.you_have_no_lessons_today), timer().text())
        lessonsToday("Math")
        val main = timer()
        // The lesson name appears in lower case. The countdown reads 29 or 30 minutes depending on
        // how many seconds have passed since the bells were written.
        assertEquals("Until the end of 1 lesson (math) remains:", main.text())
        assertTrue(main.text(ViewIds.textViewCountDown).matches(Regex("0:(29|30):\\d\\d")))
        // The mode item switches the countdown from the current lesson to the end of studying.
        shadowOf(main).clickMenuItem(R.id.item_change_mode)
        assertEquals(app.getString(R.string.to_the_end_of_studying), main.text())
        shadowOf(main).clickMenuItem(R.id.item_edit)
        assertEquals(BellsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun bellsEditorAutomaticScheduleTimePickerAddAndRemove() {
        val bellsScreen = Robolectric.buildActivity(BellsActivity::class.java).setup().get()
        val rv = bellsScreen.findViewById<RecyclerView>(ViewIds.recyclerView)
        fun button(row: Int, id: Int): TextView {
            rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
            return rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)
        }
        shadowOf(bellsScreen).clickMenuItem(R.id.toolbar_button)
        // These three choices build an automatic schedule of 8 bells starting at 8:30, with
        // 45-minute lessons and 10-minute breaks, so row 1 starts at 9:25.
        pick(1); pick(3); pick(0)
        assertEquals(8, bellsScreen.bellsAdapter.itemCount)
        assertEquals("8:30 9:15 9:25", "${button(0, ViewIds.btnStartLesson).text} ${button(0, ViewIds.btnEndLesson).text} ${button(1, ViewIds.btnStartLesson).text}")

        // The end button opens the TimePicker dialog fragment. Setting 8:00 puts the first
        // lesson's end before its 8:30 start.
        button(0, ViewIds.btnEndLesson).performClick()
        idle()
        val picker = (bellsScreen.supportFragmentManager.findFragmentByTag("TimePickerFragment") as DialogFragment).dialog as TimePickerDialog
        picker.updateTime(8, 0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("8:00", button(0, ViewIds.btnEndLesson).text.toString())
        // The edit is persisted at once: 8 × 60 × 60000 = 28,800,000 ms from midnight.
        assertEquals(8 * 60 * min, BellLoader(app).getBells()[0].endMillis)
        lessonsToday("Math")
        // An end before a start makes the timer show the incorrect-schedule message instead of a
        // countdown.
        assertEquals(app.getString(R.string.incorrect_bells_schedule), timer().text())

        // 8 bells plus 13 clicks would make 21, but the cap is 20, so the last click only shows
        // the limit toast.
        repeat(13) { bellsScreen.findViewById<View>(ViewIds.fabAdd).performClick() }
        assertEquals(20, BellLoader(app).getBells().size)
        assertEquals(app.getString(R.string.bells_limit_exhausted), ShadowToast.getTextOfLatestToast())
        // Runs main-looper work posted within the next 200 ms before the remove button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        button(19, ViewIds.btnRemove).performClick()
        assertEquals(19, BellLoader(app).getBells().size)
    }

    @Test
    fun bellStatusBranches() {
        // codes: 1 before start, 2 lesson, -2 non-school day, -5 incorrect bells, -6 finished; 3 lessons, 2 bells
        val checker = BellStatusChecker(app)
        // Adding half a minute before dividing rounds to the nearest minute, so 9 min 40 s reads
        // as 10.
        fun lesson() = checker.getLessonStatus().run { "$code $lessonIndex $lessonName ${(millis + min / 2) / min}" }
        fun day() = checker.getStatus().run { "$code ${(millis + min / 2) / min}" }
        lessonsToday("Math", "IT", "Art")
        // Nothing has started yet, so the next lesson is lesson 1 and it starts in 10 minutes.
        bells(10, 50, 60, 100)
        assertEquals("1 1 math 10", lesson())
        assertEquals("1 10", day())
        // Lesson 1 is over and lesson 2 starts in 10 minutes, while the day status counts the 50
        // minutes until the last bell.
        bells(-50, -10, 10, 50)
        assertEquals("1 2 IT 10", lesson())
        assertEquals("2 50", day())
        // Lesson 2 is running and ends in 40 minutes. The third lesson has no bell, so it is never
        // reached.
        bells(-50, -10, -5, 40)
        assertEquals("2 2 IT 40", lesson())
        // After the last bell, the lesson index is -1 and the name is empty, which is why two
        // spaces appear.
        bells(-100, -60, -50, -10)
        assertEquals("-6 -1  0", lesson())
        assertEquals("-6 0", day())
        // A start later than its end gives -5 for both checks.
        bells(-50, -60)
        assertEquals(-5, checker.getLessonStatus().code)
        assertEquals(-5, checker.getStatus().code)
        // Turning off today gives -2 even though the bells are still wrong, so the non-school day
        // wins over the bells check.
        LightSchool.getPreferences().edit().putBoolean(days[todayIndex()] + "Preference", false).commit()
        assertEquals(listOf(-2, -2), listOf(checker.getLessonStatus().code, checker.getStatus().code))
    }
}
