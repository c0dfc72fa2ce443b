/*
 * Robolectric tests of the lessons screen that MainActivity opens: the day tabs, adding, editing,
 * reordering, copying, clearing and importing lessons, the limits on lessons and teacher hints,
 * and which day shows first. Setup marks every weekday as a study day and the app as past its
 * first visit, and empties the FabManager singleton. Helpers switch the view pager to a day, drive
 * LessonDialog and the row action dialog, and compare what a page shows with what LessonsDao reads
 * from the database.
 */
package app.ui.fragments

import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.extensions.millisFromMidnight
import app.extensions.nextDayIndex
import app.extensions.todayIndex
import app.homework.dialog.LessonDialog
import app.schedule.LessonsDao
import app.ui.ViewIds
import app.ui3.DragCallback
import app.ui3.FabManager
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LessonsScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun studyEveryDayPastTheFirstVisit() {
        val edit = LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1)
        // With every day enabled, all seven day tabs exist unless a test turns one off.
        listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday").forEach { edit.putBoolean(it + "Preference", true) }
        edit.commit()
        // FabManager is a process-wide singleton: forget day pages of earlier tests' screens
        FabManager.getInstance().run { fragments.clear(); selectedDays.clear() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): LessonsFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Under this setup the app opens on the lessons screen, which the cast relies on.
        return main.currentFragment as LessonsFragment
    }

    private fun page(day: Int): LessonsDayFragment {
        val lessons = main.currentFragment as LessonsFragment
        // Pager positions follow the study days, not the day numbers. With Wednesday off, the ids
        // are 1, 2, 4, 5, 6, 0, so day 4 is at position 2.
        main.findViewById<ViewPager>(ViewIds.viewPager).currentItem = lessons.daysTabsAdapter.ids.indexOf(day)
        idle()
        // Idling first lets the page switch finish. The day's fragment is then picked from those
        // the pager has created.
        return lessons.childFragmentManager.fragments.filterIsInstance<LessonsDayFragment>().first { it.dayIndex == day }
    }

    private fun shown(day: Int) = page(day).lessonsAdapter.lessons.map { it.name }

    /**
     * Opens its own DAO and closes the database after reading. Each lesson becomes name, cabinet
     * and teacher joined by spaces and trimmed; for example, Math in cabinet 12 with no teacher
     * gives "Math 12".
     */
    private fun stored(day: Int) = LessonsDao(app).run { open(); getLessons(day).also { database.close() } }
        .map { "${it.name} ${it.cabinet} ${it.teacher}".trim() }

    private fun LessonsDayFragment.row(i: Int): RecyclerView.ViewHolder {
        val rv = view!!.findViewById<RecyclerView>(ViewIds.recyclerView)
        // Lays out by hand so a view holder exists for the row asked for.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv.findViewHolderForAdapterPosition(i)!!
    }

    private fun LessonsDayFragment.edit(subject: String, teacher: String = "", cabinet: String = "", count: Int = 1) {
        // Reuses a LessonDialog still open from an edit action; otherwise the add button opens a
        // new one.
        if (!ShadowDialog.getLatestDialog().let { it is LessonDialog && it.isShowing }) fabAdd.performClick()
        val d = ShadowDialog.getLatestDialog() as LessonDialog
        d.subjectEdit.setText(subject); d.teacherEdit.setText(teacher); d.cabinetEdit.setText(cabinet)
        // The spinner is zero-based, so count 2 selects position 1.
        d.countSpinner.setSelection(count - 1)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun LessonsDayFragment.action(row: Int, item: Int) {
        // A tap opens the row's action dialog. Item 0 edits the lesson and item 1 removes it.
        row(row).itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
        idle()
    }

    private fun menu(id: Int) { shadowOf(main).clickMenuItem(id); idle() }

    @Test
    @Config(qualifiers = "ru")
    fun tabsAreTheStudyDaysMondayFirstInRussian() {
        // Turning Wednesday off removes day 3. In Russian the week starts on Monday, so Sunday (0)
        // comes last.
        LightSchool.getPreferences().edit().putBoolean("WednesdayPreference", false).commit()
        val tabs = open().daysTabsAdapter
        assertEquals(listOf(1, 2, 4, 5, 6, 0), tabs.ids)
        assertEquals("Понедельник Воскресенье", "${tabs.getPageTitle(0)} ${tabs.getPageTitle(5)}")
    }

    @Test
    fun addEditRemoveLessonsKeptAfterRestart() {
        open()
        // An empty subject is refused with a toast.
        page(1).edit("")
        assertEquals(app.getString(R.string.need_input_lesson), ShadowToast.getTextOfLatestToast())
        // count = 2 stores two identical Monday rows.
        page(1).edit("Math", cabinet = "12", count = 2)
        assertEquals(listOf("Math 12", "Math 12"), stored(1))
        page(2).edit("Physics", teacher = "Smith")
        // Without a cabinet but with a teacher, the lesson is stored as "Physics - Smith".
        assertEquals(listOf("Physics - Smith"), stored(2))
        // Teacher hints form one string with ';' before each name, so the first hint leaves a
        // leading separator.
        assertEquals(";Smith", LightSchool.getPreferences().getString("TeachersHints", ""))
        val inserts = mutableListOf<String>()
        // Checks that adding two lessons after the one existing row is a single insert of range
        // 1+2.
        page(2).lessonsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserts += "$start+$count" }
        })
        page(2).edit("Art", count = 2)
        assertEquals(listOf("1+2"), inserts)

        // Edits the first Math to Algebra in cabinet 7, then removes the second row.
        page(1).action(0, 0)
        page(1).edit("Algebra", cabinet = "7")
        page(1).action(1, 1)
        assertEquals(listOf("Algebra 7"), stored(1))
        // Reopening shows the lessons come back from the database.
        open()
        assertEquals(listOf("Algebra"), shown(1))
    }

    @Test
    fun dragCopyPasteAndClear() {
        // Three Monday lessons in cabinet 1.
        listOf("A", "B", "C").forEach { LessonsDao(app).insertLessons(1, it, "", "1", 1) }
        open()
        val monday = page(1)
        val rv = monday.view!!.findViewById<RecyclerView>(ViewIds.recyclerView)
        val dragged = monday.row(0)
        // Drives the drag callback directly: row 0 is moved onto row 2 and the drag is ended with
        // clearView. The stored order afterwards is B, C, A.
        DragCallback(monday.lessonsAdapter).run { onMove(rv, dragged, monday.row(2)); clearView(rv, dragged) }
        assertEquals(listOf("B 1", "C 1", "A 1"), stored(1))

        // Copies Monday, switches to Thursday (4) and pastes there.
        menu(R.id.item_copy_day)
        page(4)
        menu(R.id.item_paste_day)
        assertEquals(listOf("B 1", "C 1", "A 1"), stored(4))
        assertEquals(listOf("B", "C", "A"), shown(4))
        menu(R.id.item_clear_day)
        assertEquals(emptyList<String>(), stored(4) + shown(4))
        assertEquals(View.VISIBLE, page(4).view!!.findViewById<View>(ViewIds.emptyView).visibility)
        // Clearing the whole schedule empties Monday as well.
        menu(R.id.item_clear_schedule)
        assertEquals(emptyList<String>(), stored(1) + shown(1))
    }

    @Test
    fun pasteKeepsTheLessonsOfACopiedDayThatWasClearedSince() {
        listOf("A", "B").forEach { LessonsDao(app).insertLessons(1, it, "", "1", 1) }
        open()
        page(1)
        menu(R.id.item_copy_day)
        menu(R.id.item_clear_day)
        page(4)
        menu(R.id.item_paste_day)
        assertEquals(listOf("A", "B"), shown(4))
        open()
        assertEquals(listOf("A", "B"), shown(4))
    }

    @Test
    fun importReadsTheExportFormatSkippingLessonsWithoutCabinet() {
        val lessons = open()
        val uri = Uri.parse("content://files/schedule.txt")
        // Days are split by <<!>>, lessons by <!> and fields by >< as name, cabinet, teacher.
        // Sunday and Tuesday are empty; Physics has no cabinet field and is skipped.
        shadowOf(main.contentResolver).registerInputStream(uri,
            "empty_sunday<<!>>monday<!>Math><12><Smith<!>Physics<!>Art><3<<!>>empty_tuesday<<!>>".byteInputStream())
        // Delivers the URI the way a file picker's result would, with request code 1.
        lessons.onActivityResult(1, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(listOf("Math 12 Smith", "Art 3"), stored(1))
        assertEquals(listOf("Math", "Art"), shown(1))
    }

    @Test
    fun twentyLessonsLimitAndFortyTeacherHints() {
        // Twenty lessons fill Monday to the limit, so the add button only shows a toast and opens
        // no dialog.
        LessonsDao(app).insertLessons(1, "A", "", "1", 20)
        val lessons = open()
        page(1).fabAdd.performClick()
        assertEquals(app.getString(R.string.lessons_limit_exhausted), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog() is LessonDialog)
        // After 41 teachers only the newest 40 hints remain: T1 is dropped, and T2 to T41 stay.
        for (i in 1..41) lessons.addLesson(2, "L", "T$i", "-", 1)
        val hints = LightSchool.getPreferences().getString("TeachersHints", "")!!.split(';')
        assertEquals(listOf(40, "T2", "T41"), listOf(hints.size, hints.first(), hints.last()))
    }

    @Test
    fun opensTodayOrTheNextStudyDayOnceTodaysLessonsAreFinished() {
        // One lesson today. The bells table then decides whether today's lessons are over.
        LessonsDao(app).insertLessons(todayIndex(), "Math", "", "1", 1)
        fun shownDayWithBellAt(fromNow: Long): Int {
            LessonsDao(app).run {
                open()
                database.delete("bells", null, null)
                // A single 30-minute bell (1800000 ms) starting fromNow ms from the current time
                // of day. An hour ahead keeps today; an hour ago moves to the next study day.
                val start = millisFromMidnight() + fromNow
                database.insert("bells", null, ContentValues().apply { put("start", start); put("end", start + 1800000) })
                database.close()
            }
            // Maps the pager's current position back to a day index.
            return open().daysTabsAdapter.ids[main.findViewById<ViewPager>(ViewIds.viewPager).currentItem]
        }
        assertEquals(todayIndex(), shownDayWithBellAt(3600000))
        assertEquals(nextDayIndex(), shownDayWithBellAt(-3600000))
    }
}
