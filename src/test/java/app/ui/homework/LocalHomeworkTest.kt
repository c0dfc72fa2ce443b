package app.ui.homework

import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import app.homework.SchoolDbHelper
import app.homework.dialog.DatePickerFragment
import app.homework.dialog.HomeworkDialog2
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
	private val today get() = AppUtils.todayJulianDay()

	@Before
	fun secondVisitOnLessons() {
		LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).putInt("NavDrawerSavedPosition", 0).apply()
	}

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	private fun seed(day: Long, subject: String, done: Int = 0) {
		SchoolDbHelper(app).writableDatabase.insert("homework", null, ContentValues().apply {
			put("longdate", day.toString()); put("stringdate", "d$day"); put("lesson", subject)
			put("homework", "text of $subject"); put("ishomeworkdone", done)
		})
	}

	private fun stored(): List<String> = SchoolDbHelper(app).readableDatabase
		.rawQuery("SELECT lesson, ishomeworkdone FROM homework ORDER BY _id", null).use { c ->
			generateSequence { if (c.moveToNext()) "${c.getString(0)}:${c.getInt(1)}" else null }.toList()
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

	private fun tab(a: MainActivity, i: Int) =
		(a.supportFragmentManager.findFragmentById(R.id.containerLayout) as HomeworkFragment).mPagerAdapter.getItem(i) as LocalHomeworkFragment

	private fun rows(a: MainActivity, i: Int = 0) = tab(a, i).mRecyclerView.let { rv ->
		(0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(ViewIds.tvSubject).text.toString() }
	}

	private fun pick(a: MainActivity, year: Int, month: Int, day: Int) {
		menu(a, R.id.button_add)
		val picker = (a.supportFragmentManager.findFragmentByTag("DatePickerFragment") as DialogFragment).dialog as DatePickerDialog
		picker.updateDate(year, month, day)
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		idle()
	}

	private fun fill(subject: String, text: String) {
		val dialog = ShadowDialog.getLatestDialog() as HomeworkDialog2
		dialog.mInputSubject.setText(subject)
		dialog.mInputText.setText(text)
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		idle()
	}

	private fun contextItem(a: MainActivity, row: Int, title: Int) {
		tab(a, 0).mRecyclerView.getChildAt(row).performLongClick()
		idle()
		val items = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
		TODO()
	}

	@Test
	fun addRefusesPastDateAndEmptyTextThenListsEntriesByDate() {
		val a = open()
		val now = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
		pick(a, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
		assertEquals(a.getString(R.string.adding_homework_to_the_past), ShadowToast.getTextOfLatestToast())
		assertFalse(ShadowDialog.getLatestDialog() is HomeworkDialog2)

		val next = now[Calendar.YEAR] + 1
		pick(a, next, Calendar.APRIL, 1)
		fill("Math", " ")
		assertEquals(a.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())
		pick(a, next, Calendar.APRIL, 1)
		fill("Math", "p. 12")
		pick(a, next, Calendar.MARCH, 31)
		fill("Physics", "ex. 3")

		assertEquals(listOf("Physics", "Math"), rows(a))
		assertEquals(listOf("Math:0", "Physics:0"), stored())
	}
}
