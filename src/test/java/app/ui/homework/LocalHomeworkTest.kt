/*
 * Tests the local homework screens through MainActivity, with homework rows seeded straight into
 * the SQLite table. Dates are whole day numbers from AppUtils, so "today ± n" seeds land in the
 * active tab (today and later) or the archive tab (earlier). The helpers drive the UI the way a
 * user would: drawer and toolbar actions, the date picker, the entry dialog, and the long-press
 * context menu. Results are checked both as shown rows and as stored rows. Each helper idles the
 * main looper after acting, because dialogs, fragment changes and list updates only run then.
 */
package app.ui.homework

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.homework.SchoolDbHelper
import app.homework.dialog.DatePickerFragment
import app.homework.dialog.LocalHomeworkDialog
import app.homework.model.HomeworkItem
import app.homework.model.HomeworkList
import app.ui.ViewIds
import app.ui.fragments.HomeworkFragment
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.Calendar

/** Local homework (ApiMode 0): drawer > Homework, driven through the screens. */
@RunWith(RobolectricTestRunner::class)
class LocalHomeworkTest {
	private val app get() = RuntimeEnvironment.getApplication()
	/**
	 * This uses the same day unit as the longdate column, so seeds can be placed relative to
	 * today.
	 */
	private val today get() = AppUtils.todayJulianDay()

	@Before
	fun secondVisitOnLessons() {
		LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).putInt("NavDrawerSavedPosition", 0).apply()
	}

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	/**
	 * ishomeworkdone is left unset, and the stored rows show it as 0. stringdate is the display
	 * date that sharing uses.
	 */
	private fun seed(vararg rows: Pair<Long, String>) = SchoolDbHelper(app).writableDatabase.use { db ->
		rows.forEach { (day, subject) ->
			db.insert("homework", null, ContentValues().apply {
				put("longdate", day.toString()); put("stringdate", "d$day"); put("lesson", subject); put("homework", "text of $subject")
			})
		}
	}

	/** The stored rows as "subject/text:done", in id order. */
	private fun stored(): List<String> = SchoolDbHelper(app).readableDatabase.use { db ->
		db.rawQuery("SELECT lesson, homework, ishomeworkdone FROM homework ORDER BY _id", null).use { c ->
			generateSequence { if (c.moveToNext()) "${c.getString(0)}/${c.getString(1)}:${c.getInt(2)}" else null }.toList()
		}
	}

	private fun nav(a: MainActivity, id: Int) {
		a.findViewById<NavigationView>(ViewIds.navigationView).menu.performIdentifierAction(id, 0)
		idle()
	}

	private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { nav(it, R.id.nav_homework) }

	private fun menu(a: MainActivity, id: Int) {
		a.findViewById<Toolbar>(ViewIds.mToolbar).menu.performIdentifierAction(id, 0)
		idle()
	}

	/**
	 * Tab 0 holds entries dated today or later, and tab 1 holds the archive of past ones.
	 */
	private fun tab(a: MainActivity, i: Int) =
		(a.supportFragmentManager.findFragmentById(R.id.containerLayout) as HomeworkFragment).mPagerAdapter.getItem(i) as LocalHomeworkFragment

	/** The subjects the tab shows, "+" marking a ticked entry. */
	private fun rows(a: MainActivity, i: Int = 0) = tab(a, i).mRecyclerView.let { rv ->
		(0 until rv.childCount).map { rv.getChildAt(it) }.map {
			// Reads only the children that are laid out, so the result is the visible rows in
			// screen order.
			it.findViewById<TextView>(ViewIds.tvSubject).text.toString() + if (it.findViewById<CheckBox>(ViewIds.checkBoxIsDone).isChecked) "+" else ""
		}
	}

	/**
	 * The month is Calendar's zero-based month. The picker is found by its fragment tag after the
	 * add action opens it.
	 */
	private fun pick(a: MainActivity, year: Int, month: Int, day: Int) {
		menu(a, R.id.button_add)
		val picker = (a.supportFragmentManager.findFragmentByTag("DatePickerFragment") as DialogFragment).dialog as DatePickerDialog
		picker.updateDate(year, month, day)
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		idle()
	}

	private fun fill(subject: String, text: String) {
		// The cast fails unless the last dialog shown is the entry dialog, so this must follow a
		// date the screen accepted.
		val dialog = ShadowDialog.getLatestDialog() as LocalHomeworkDialog
		dialog.mInputSubject.setText(subject)
		dialog.mInputText.setText(text)
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		idle()
	}

	/** Long-presses the active tab's row and picks the context menu item with this title. */
	private fun contextItem(a: MainActivity, row: Int, title: Int) {
		tab(a, 0).mRecyclerView.getChildAt(row).performLongClick()
		idle()
		val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
		// The item is picked by title rather than position, so the helper does not depend on menu
		// order.
		list.performItemClick(null, (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).title == a.getString(title) }, 0)
		idle()
	}

	@Test
	fun addRefusesPastDateAndEmptyTextThenListsEntriesByDate() {
		seed(today - 1 to "Old")
		val a = open()
		val now = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
		pick(a, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
		assertEquals(a.getString(R.string.adding_homework_to_the_past), ShadowToast.getTextOfLatestToast())
		// A refused date shows a toast and never opens the entry dialog.
		assertFalse(ShadowDialog.getLatestDialog() is LocalHomeworkDialog)

		// A date in next year is in the future whatever day the test runs.
		val next = now[Calendar.YEAR] + 1
		pick(a, next, Calendar.APRIL, 1)
		// Text that is only blank counts as empty and is refused.
		fill("Math", " ")
		assertEquals(a.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
		pick(a, next, Calendar.APRIL, 1)
		fill("Math", "p. 12")
		pick(a, next, Calendar.MARCH, 31)
		fill("Physics", "ex. 3")

		// 31 March sorts before 1 April in the active tab. Yesterday's seeded row stays in the
		// archive.
		assertEquals(listOf("Physics", "Math"), rows(a))
		// Ticking the first row, Physics, writes done = 1 to its database row at once, while rows
		// are listed by id.
		tab(a, 0).mRecyclerView.getChildAt(0).findViewById<CheckBox>(ViewIds.checkBoxIsDone).performClick()
		assertEquals(listOf("Old/text of Old:0", "Math/p. 12:0", "Physics/ex. 3:1"), stored())
	}

	@Test
	fun openingSplitsActiveAndArchiveAndDeletesEntriesPastTheKeepingTime() {
		// Today and later rows go to the active tab. Rows up to 7 days old are archived, and the
		// 8-day-old row is deleted when the screen opens.
		seed(today + 7 to "B", today to "A", today - 1 to "C", today - 7 to "Kept", today - 8 to "Gone")
		val a = open()
		assertEquals(a.getString(R.string.title_homework), a.supportActionBar!!.title)
		assertEquals(listOf("A", "B"), rows(a, 0))
		// The archive lists the newest first, so yesterday comes before 7 days ago.
		assertEquals(listOf("C", "Kept"), rows(a, 1))
		assertEquals(4, stored().size)
		assertFalse(stored().any { it.startsWith("Gone") })
	}

	@Test
	fun sortChoiceOrdersBothTabsAndIsKeptOnReopening() {
		seed(today + 1 to "A", today + 2 to "B", today - 1 to "C", today - 2 to "D")
		val a = open()
		tab(a, 0).mRecyclerView.getChildAt(0).findViewById<CheckBox>(ViewIds.checkBoxIsDone).performClick()
		// Archive rows cannot be ticked.
		assertFalse(tab(a, 1).mRecyclerView.getChildAt(0).findViewById<CheckBox>(ViewIds.checkBoxIsDone).isEnabled)
		menu(a, R.id.item_sorting_by_done)
		// Done-sorting puts undone entries first, so the ticked A moves below B.
		assertEquals(listOf("B", "A+"), rows(a))
		// Leaving and reopening rebuilds the fragment. The sort order and the checked menu item
		// both survive that.
		nav(a, R.id.nav_lessons)
		nav(a, R.id.nav_homework)
		assertEquals(listOf("B", "A+"), rows(a))
		assertTrue(a.findViewById<Toolbar>(ViewIds.mToolbar).menu.findItem(R.id.item_sorting_by_done).isChecked)
		menu(a, R.id.item_sorting_by_date)
		assertEquals(listOf("A+", "B"), rows(a))
		// The archive keeps newest-first order here too: C (yesterday) before D.
		assertEquals(listOf("C", "D"), rows(a, 1))
	}

	@Test
	fun editRefusesAnEmptyTextAndStoresTheChange() {
		seed(today + 1 to "A")
		val a = open()
		contextItem(a, 0, R.string.edit)
		// Editing applies the same empty-text rule as adding.
		fill("A", "")
		assertEquals(a.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
		contextItem(a, 0, R.string.edit)
		fill("Algebra", "p. 7")
		assertEquals(listOf("Algebra"), rows(a))
		// The edit overwrites the same row rather than adding one.
		assertEquals(listOf("Algebra/p. 7:0"), stored())
	}

	@Test
	fun shareSendsTheEntryAsText() {
		seed(today + 1 to "A")
		val a = open()
		contextItem(a, 0, R.string.share)
		val chooser = shadowOf(a).nextStartedActivity
		val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals(Intent.ACTION_CHOOSER, chooser.action)
		assertEquals("text/plain", send.type)
		// The shared text joins stringdate, subject and text with ", \n".
		assertEquals("d${today + 1}, \nA, \ntext of A", send.getStringExtra(Intent.EXTRA_TEXT))
	}

	@Test
	fun removeDeletesTheEntryAndShowsTheEmptyText() {
		seed(today + 1 to "A", today - 1 to "Old")
		val a = open()
		// Only the chosen row is deleted. The archived row remains, and the emptied tab shows its
		// empty view.
		contextItem(a, 0, R.string.remove)
		assertEquals(emptyList<String>(), rows(a))
		assertEquals(View.VISIBLE, tab(a, 0).mEmptyView.visibility)
		assertEquals(listOf("Old/text of Old:0"), stored())
	}

	@Test
	fun anEmptyListReplacingShownEntriesClearsTheRows() {
		seed(today + 1 to "A")
		val a = open()
		fun laidOut() = tab(a, 0).mRecyclerView.run { measure(0, 0); layout(0, 0, 1000, 2000) }
		laidOut()
		// Laying out before and after the swap makes the RecyclerView rebind, which checks that
		// replacing shown rows with an empty list clears them.
		tab(a, 0).mHomeworkLocalAdapter.homeworkList = HomeworkList()
		laidOut()
		assertEquals(emptyList<String>(), rows(a))
		assertEquals(View.VISIBLE, tab(a, 0).mEmptyView.visibility)
	}

	@Test
	fun sortModesBreakTiesByDate() {
		fun item(id: Long, date: Long, done: Boolean) = HomeworkItem(id, date, "", "s$id", "", done)
		val items = listOf(item(1, 10, true), item(2, 30, false), item(3, 20, true), item(4, 20, false))
		fun order(mode: Int, descending: Boolean) = HomeworkList(items.toMutableList(), mode, descending).apply { sort() }.innerList.map { it.taskId }
		// In mode 1, dates 10, 20, 20, 30 give 1, 3, 4, 2. The tied items 3 and 4 keep their input
		// order in both directions.
		assertEquals(listOf(1L, 3L, 4L, 2L), order(1, false))
		assertEquals(listOf(2L, 3L, 4L, 1L), order(1, true))
		// Mode 2 puts undone items (4, 2) before done ones (1, 3) and sorts by date within each
		// group. Descending reverses only the dates, so undone items stay first.
		assertEquals(listOf(4L, 2L, 1L, 3L), order(2, false))
		assertEquals(listOf(2L, 4L, 3L, 1L), order(2, true))
	}

	@Test
	fun pastDatesAreRefusedAcrossAMonthEnd() {
		fun past(cal: Calendar) = DatePickerFragment.DateOutput(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], "").isPast
		fun day(change: Calendar.() -> Unit) = Calendar.getInstance().apply(change)
		assertTrue(past(day { add(Calendar.DAY_OF_MONTH, -1) }))
		assertFalse(past(day { }))
		// The first of this month minus a day is the last day of the previous month, and it must
		// still count as past.
		assertTrue(past(day { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.DAY_OF_MONTH, -1) }))
		// The first of next month has a smaller day number than many days of this month, yet it
		// must not count as past.
		assertFalse(past(day { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 1) }))
	}
}
