/*
 * Robolectric tests of the notes list reached through the drawer, and of NoteStore. NoteStore
 * keeps notes in the app file notes.txt as records ended by !!!>>>, each split by >< into fields:
 * the first is the id, the fourth the title and the fifth the text. The screen tests take the add
 * or edit activity the list started, drive it, press back and feed its result to MainActivity,
 * then read the rows and the file. They cover dropping empty notes, replacing separators,
 * reordering after an edit, deleting and sharing.
 */
package app.ui.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.homework.NoteStore
import app.ui.ViewIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.MainActivity
import com.galvilor.lightschool.ui.activities.NoteAddActivity
import com.galvilor.lightschool.ui.activities.NoteEditActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Drawer > Notes: add, edit, delete and share through the screens, and NoteStore's record rules. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {
	private val app get() = RuntimeEnvironment.getApplication()
	private val store get() = NoteStore(app)

	@Before
	fun secondVisit() {
		// Past the first visit and with drawer position 0 stored, so every test starts from the
		// same state.
		LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", 1).putInt("NavDrawerSavedPosition", 0).apply()
	}

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	private fun open(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup().also {
		// Fires the Notes menu item through the menu's own dispatch, then idles so the fragment is
		// shown.
		it.get().findViewById<NavigationView>(ViewIds.navigationView).menu.performIdentifierAction(R.id.nav_notes, 0)
		idle()
	}

	/**
	 * A 4000 px tall layout binds every row these tests create.
	 */
	private fun list(a: Activity) = a.findViewById<RecyclerView>(ViewIds.recyclerView).also { it.measure(0, 0); it.layout(0, 0, 1000, 4000) }

	/** Each row as "title|text|date", the title left out when hidden. */
	private fun rows(a: Activity) = list(a).let { rv ->
		(0 until rv.childCount).map { i ->
			val row = rv.getChildAt(i)
			val t = row.findViewById<TextView>(ViewIds.tvTitle)
			// A hidden title gives an empty first field; for example, a note without a title reads
			// "|text".
			listOf(if (t.visibility == View.VISIBLE) t.text else "", row.findViewById<TextView>(ViewIds.tvText).text).joinToString("|")
		}
	}

	/** Starts the editor the list asked for, lets [edit] drive it, presses back and hands the result back. */
	private fun <T : Activity> editor(a: MainActivity, type: Class<T>, edit: ActivityController<T>.() -> Unit) {
		// Takes the activity the list started for result and checks that it is the expected
		// editor.
		val started = shadowOf(a).nextStartedActivityForResult
		assertEquals(type.name, started.intent.component!!.className)
		val c = Robolectric.buildActivity(type, started.intent).setup()
		c.edit()
		// Back is pressed only if the editor has not already finished itself, for example after a
		// confirmed delete.
		if (!c.get().isFinishing) c.get().onBackPressed()
		// Delivers the editor's result code and data to MainActivity as if the editor had
		// returned.
		shadowOf(a).receiveResult(started.intent, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent)
		idle()
	}

	private fun ActivityController<out Activity>.type(title: String, text: String) {
		get().findViewById<EditText>(ViewIds.noteTitle).setText(title)
		get().findViewById<EditText>(ViewIds.noteText).setText(text)
	}

	private fun add(a: MainActivity, title: String, text: String) {
		a.findViewById<View>(ViewIds.fabAdd).performClick()
		editor(a, NoteAddActivity::class.java) { type(title, text) }
	}

	@Test
	fun addKeepsFilledNotesOnly() {
		val a = open().get()
		val empty = a.findViewById<TextView>(ViewIds.emptyView)
		assertTrue(empty.isShown)
		assertEquals(a.getString(R.string.empty_notes), empty.text.toString())
		a.findViewById<View>(ViewIds.fabAdd).performClick()
		// Recreating between the two inputs checks that the editor survives it. In the text, both
		// "><" and "!!!>>>" become "?".
		editor(a, NoteAddActivity::class.java) { type("Shop", "milk"); recreate(); type("Shop", "milk ><eggs!!!>>>") }
		// A text of 75 characters shows as its first 60 plus "...".
		add(a, "", "x".repeat(75))
		// Blank title and text count as empty and are not stored, so the file holds two records.
		add(a, " ", " ")
		assertEquals(listOf("Shop|milk ?eggs?", "|" + "x".repeat(60) + "..."), rows(a))
		assertEquals(2, store.readNotes().split("!!!>>>").filter { it.isNotEmpty() }.size)
	}

	@Test
	fun editSavesAndMovesTheNoteAndClearingOrToolbarDeletes() {
		// Raw records 1 and 2 are written, then C gets id 3. The list starts as C, A, B, so row 2
		// is B.
		app.openFileOutput("notes.txt", 0).use { it.write("1><100><d1><A><one!!!>>>2><50><d2><B><two!!!>>>".toByteArray()) }
		store.addNote("C", "three")
		val a = open().get()
		list(a).getChildAt(2).performClick()
		// The empty text is saved and shown as the no_text placeholder, and the edited note moves
		// above A.
		editor(a, NoteEditActivity::class.java) { type("B2", "") }
		assertEquals(listOf("C|three", "B2|" + a.getString(R.string.no_text), "A|one"), rows(a))
		list(a).getChildAt(2).performClick()
		// Clearing both fields of row 2, now A, deletes it.
		editor(a, NoteEditActivity::class.java) { type("", "") }
		list(a).getChildAt(0).performClick()
		editor(a, NoteEditActivity::class.java) {
			// The toolbar button asks for confirmation. That dialog must survive recreate before
			// it is confirmed.
			shadowOf(get()).clickMenuItem(R.id.toolbar_button)
			recreate()
			(ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
			idle()
		}
		assertEquals(listOf("B2|" + a.getString(R.string.no_text)), rows(a))
		// Only record 2 is left in the file.
		assertTrue(store.readNotes().startsWith("2><"))
	}

	@Test
	fun longPressSharesAndDeletesAndItsDialogSurvivesRecreation() {
		store.addNote("A", "one"); store.addNote("B", "two")
		val c = open()
		list(c.get()).getChildAt(0).performLongClick()
		// Recreating right after the long press checks that the action dialog is shown again.
		c.recreate(); idle()
		val dialog = ShadowDialog.getLatestDialog() as AlertDialog
		assertTrue(dialog.isShowing)
		// Item 0 starts a chooser that wraps a send intent. Its text ends with a newline, the
		// title, another newline and the text.
		dialog.listView.performItemClick(null, 0, 0)
		val send = shadowOf(c.get()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\nA\none"))

		list(c.get()).getChildAt(1).performLongClick()
		val second = ShadowDialog.getLatestDialog() as AlertDialog
		// The new long press builds a new dialog rather than reusing the first.
		assertNotSame(dialog, second)
		// Item 1 deletes row 1, B, leaving only A with id 1.
		second.listView.performItemClick(null, 1, 1)
		idle()
		assertEquals(listOf("A|one"), rows(c.get()))
		assertEquals(listOf("1"), store.readNotes().split("!!!>>>").filter { it.isNotEmpty() }.map { it.split("><")[0] })
	}

	@Test
	fun storeGivesNextIdAndRewritesOnlyTheMatchingRecord() {
		// Ids 1, 2 and 3 are given. After deleting 2, the next id is 4; after deleting 4, it is 4
		// again. So a new id is the highest id present plus one.
		store.addNote("a", "1"); store.addNote("b", "2"); store.addNote("c", "3")
		store.deleteNote(2)
		assertEquals(4, store.addNote("d", "4").id)
		store.deleteNote(4)
		assertEquals(4, store.addNote("e", "5").id)
		// Only record 3 is rewritten, and separators are replaced: "c><2" is stored as "c?2" and
		// "!!!>>>" as "?".
		store.updateNote(3, "c><2", "!!!>>>")
		// Even the shorter "!!!>>" is replaced, so the title is stored as "f?" with id 5.
		store.addNote("f!!!>>", "6")
		val records = store.readNotes().split("!!!>>>").filter { it.isNotEmpty() }.map { it.split("><").let { f -> f[0] + f[3] + f[4] } }
		assertEquals(listOf("1a1", "3c?2?", "4e5", "5f?6"), records)
	}
}
