/*
 * Tests the Theory and Utilities drawer entries of MainActivity under Robolectric, along with the
 * three calculator screens. The navigation tests open a drawer item and lay the RecyclerView out
 * by hand so that its rows exist. They then click a row and read the intent that activity started,
 * and build the next activity from that same intent. The preferences are written before any
 * activity is built, so every test starts with a visit count of 1 and saved drawer position 0. The
 * calculator tests skip the drawer. They start UtilityActivity with a fragment_type extra, change
 * an input and read the result view straight away.
 */
package app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.MainActivity
import com.galvilor.lightschool.ui.activities.TheoryActivity
import com.galvilor.lightschool.ui.activities.UtilityActivity
import com.google.android.material.navigation.NavigationView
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

/** Drawer > Theory and drawer > Utilities, and the three utilities' rules. */
@RunWith(RobolectricTestRunner::class)
class TheoryUtilitiesTest {
	/**
	 * A getter rather than a stored value, so each read returns the application of the test that
	 * is running.
	 */
	private val app get() = RuntimeEnvironment.getApplication()

	@Before
	fun secondVisit() {
		// apply() is enough here because SharedPreferences updates its in-memory values at once,
		// and the activity that reads them is only built later.
		LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).putInt("NavDrawerSavedPosition", 0).apply()
	}

	/**
	 * Robolectric's main looper is paused, so posted work such as fragment transactions and menu
	 * handlers runs only when this is called after each UI action.
	 */
	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	/**
	 * setup() takes the activity through create, start and resume. The drawer item is then fired
	 * as if it had been tapped, and the idle call lets the fragment swap finish.
	 */
	private fun open(navId: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
		it.findViewById<NavigationView>(ViewIds.navigationView).menu.performIdentifierAction(navId, 0)
		idle()
	}

	/**
	 * Robolectric views have no size until they are measured and laid out. The 1000×4000 layout
	 * makes the RecyclerView bind its children, so child i is row i only while every row fits
	 * within that height.
	 */
	private fun row(a: Activity, i: Int) =
		a.findViewById<RecyclerView>(ViewIds.recyclerView).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }.getChildAt(i)

	/**
	 * nextStartedActivity removes the intent it returns from Robolectric's queue, so each call
	 * sees the next start. The new activity is built from that exact intent so it gets the same
	 * extras.
	 */
	private fun <T : Activity> next(a: Activity, type: Class<T>): T {
		val intent = shadowOf(a).nextStartedActivity
		assertEquals(type.name, intent.component!!.className)
		return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
	}

	private fun content(a: AppCompatActivity) = a.findViewById<ViewGroup>(R.id.containerLayout)

	@Test
	fun theorySubjectsAndAlgebraTopicsOpenTheirPages() {
		val a = open(R.id.nav_theory)
		row(a, 0).performClick()
		val algebra = next(a, TheoryActivity::class.java)
		// Each of the first four algebra topics replaces the container with a LayoutFragment. Back
		// must pop it and restore AlgebraFragment before the next topic is clicked.
		for (topic in 0..3) {
			row(algebra, topic).performClick(); idle()
			assertTrue(algebra.supportFragmentManager.findFragmentById(R.id.containerLayout) is LayoutFragment)
			algebra.onBackPressed(); idle()
			assertTrue(algebra.supportFragmentManager.findFragmentById(R.id.containerLayout) is AlgebraFragment)
		}
		// The second subject starts no activity of this app. It fires an ACTION_VIEW intent whose
		// data is a web page.
		row(a, 1).performClick()
		val browser = shadowOf(a).nextStartedActivity
		assertEquals(Intent.ACTION_VIEW, browser.action)
		assertEquals("https://www.math24.net/basic-geometry-formulas/", browser.dataString)
		// Subjects 2 and 3 open TheoryActivity with the title at the same index of theory_array,
		// and the container holds exactly one view.
		for (subject in 2..3) {
			row(a, subject).performClick()
			val page = next(a, TheoryActivity::class.java)
			assertEquals(app.resources.getStringArray(R.array.theory_array)[subject], page.title)
			assertEquals(1, content(page).childCount)
		}
	}

	@Test
	fun utilitiesOpenTheirScreensAndPinShortcuts() {
		val a = open(R.id.nav_utilities)
		// Listed in row order, so row i must open fragments[i].
		val fragments = listOf(TrigonometryFragment::class.java, QuadraticEquationFragment::class.java, NumberSystemsFragment::class.java)
		for (i in 0..2) {
			row(a, i).performClick()
			val u = next(a, UtilityActivity::class.java)
			assertTrue(fragments[i].isInstance(u.supportFragmentManager.findFragmentById(R.id.containerLayout)))
		}
		val manager = app.getSystemService(ShortcutManager::class.java)
		// A long press opens a list dialog, and its first item pins a shortcut. The shortcut
		// pinned for row 1 gets the id "1".
		row(a, 1).performLongClick(); idle()
		(ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
		idle()
		assertEquals("1", manager.pinnedShortcuts.single().id)
		assertEquals(app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast())
		// With pin support switched off, the same long-press path ends in the not-supported toast
		// and pins nothing new.
		shadowOf(manager).setIsRequestPinShortcutSupported(false)
		row(a, 2).performLongClick(); idle()
		(ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
		idle()
		assertEquals(app.getString(R.string.shortcut_creating_not_supported), ShadowToast.getTextOfLatestToast())
	}

	/**
	 * fragment_type picks the utility: 0 trigonometry, 1 quadratic equation and 2 number systems,
	 * as the tests below use them.
	 */
	private fun utility(type: Int) =
		Robolectric.buildActivity(UtilityActivity::class.java, Intent(app, UtilityActivity::class.java).putExtra("fragment_type", type)).setup().get()

	@Test
	fun trigonometryComputesAndFindsAngles() {
		val u = utility(0)
		val input = u.findViewById<EditText>(ViewIds.etAngleDegrees)
		val mode = u.findViewById<Spinner>(ViewIds.spTrigonometryMode)
		val result = u.findViewById<TextView>(ViewIds.tvResult)
		// The result is read right after setText with no idle, so the screen computes
		// synchronously inside its text listener.
		fun calc(fn: Int, value: String): String { mode.setSelection(fn); input.setText(""); input.setText(value); return result.text.toString() }
		val none = u.getString(R.string.does_not_exist)
		// The values match sine for mode 0 (sin 30° = 0.5), cosine for mode 1 and tangent for mode
		// 2 (tan 45° = 1, tan 90° none). Mode 3 has no value at 180° or 360°.
		assertEquals(listOf("0.5", "0.5", none, none, none, "1"), listOf(calc(0, "30"), calc(1, "60"), calc(2, "90"), calc(3, "180"), calc(3, "360"), calc(2, "45")))
		// Checking the switch turns the input into a ratio and the output into an angle. For
		// example, arctan 0.5 = 26.565°, which is 26° plus 0.565×60 = 33.9′, giving 33′ and 0.9×60
		// ≈ 54″.
		u.findViewById<Switch>(ViewIds.switcher).isChecked = true
		assertEquals(listOf("30°", "60°", "26° 33′ 54″"), listOf(calc(0, "0.5"), calc(1, "0.5"), calc(2, "0.5")))
		// Ratios outside [-1, 1] have no arcsine or arccosine.
		assertEquals(listOf(none, none), listOf(calc(0, "2"), calc(1, "-1.5")))
	}

	@Test
	fun quadraticEquationRefusesZeroAndCountsRoots() {
		val u = utility(1)
		val fields = listOf(ViewIds.inputA, ViewIds.inputB, ViewIds.inputC).map { u.findViewById<EditText>(it) }
		// Each field is set in turn, and the last set leaves the result for all three
		// coefficients.
		fun solve(vararg k: String): String { fields.zip(k).forEach { (f, v) -> f.setText(v) }; return u.findViewById<TextView>(ViewIds.tvResult).text.toString() }
		// For 1, -3, 2: D = 9 − 8 = 1, and the roots (3 ± 1)/2 are listed larger first as 2.0 then
		// 1.0.
		assertEquals("D = 1.0\n${u.getString(R.string.two_roots)}\n2.0\n1.0", solve("1", "-3", "2"))
		assertEquals("D = 0.0\n${u.getString(R.string.single_root)}\n-1.0", solve("1", "2", "1"))
		assertEquals("D = -4.0\n${u.getString(R.string.no_real_roots)}", solve("1", "0", "1"))
		// When a = 0 the output is only the refusal message, with no discriminant line.
		assertEquals(u.getString(R.string.a_not_0), solve("0", "0", "1"))
	}

	@Test
	fun numberSystemsConvertAndRefuseForeignDigits() {
		val u = utility(2)
		val input = u.findViewById<EditText>(ViewIds.inputNum)
		val result = u.findViewById<TextView>(ViewIds.textViewResult)
		// Both spinners list bases starting from 2, so base b is at position b − 2. The idle call
		// lets the selection listeners run before the input change triggers conversion.
		fun convert(from: Int, to: Int, number: String): String {
			u.findViewById<Spinner>(ViewIds.chooserFrom).setSelection(from - 2)
			u.findViewById<Spinner>(ViewIds.chooserTo).setSelection(to - 2)
			idle(); input.setText(number); return result.text.toString()
		}
		// Hex ff is 255, which is eight ones in binary.
		assertEquals("11111111", convert(16, 2, "ff"))
		assertEquals("255", convert(2, 10, "11111111"))
		// The digit 2 does not exist in base 2, so conversion gives the error message instead of a
		// number.
		assertEquals(u.getString(R.string.incorrect_number_message), convert(2, 10, "2"))
	}
}
