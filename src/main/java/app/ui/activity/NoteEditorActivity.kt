/*
 * Shared base for note screens. onCreate builds the note layout, the note store and the keyboard
 * service. The add, update and delete helpers wrap the store so that an IOException becomes a null
 * result or a printed stack trace. Subclasses set showRemoveButton before the options menu is
 * built to decide whether the remove button appears.
 */
package app.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import app.homework.NoteStore
import app.homework.model.Note
import app.ui.ViewIds
import com.galvilor.lightschool.R
import app.extensions.applyColorTheme
import java.io.IOException

abstract class NoteEditorActivity : BaseActivity() {

    /**
     * Set in onCreate, so the store helpers below throw if called earlier.
     */
    lateinit var notesRepo: NoteStore
    lateinit var inputMethod: InputMethodManager
    var currentNote: Note? = null
    
    var showRemoveButton: Boolean = false
    /**
     * Cleared on every onStart; nothing in this class sets it to true.
     */
    var isBusy: Boolean = false

    /**
     * Returns the stored note, or null when the store throws IOException, so a null result means
     * the save failed.
     */
    fun createNote(title: String, text: String): Note? {
        return try {
            notesRepo.addNote(title, text)
        } catch (e: IOException) {
            null
        }
    }


    fun updateNote(note: Note): Note? {
        return try {
            notesRepo.updateNote(note.id, note.title, note.text)
        } catch (e: IOException) {
            null
        }
    }


    fun deleteNote(note: Note) {
        try {
            notesRepo.deleteNote(note.id)
            // Cleared only after the store succeeds; on IOException currentNote keeps the note.
            currentNote = null
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * True only when both the title and the text are blank; the text is checked only after the
     * title passes.
     */
    fun isNoteBlank(): Boolean {
        val title = findViewById<EditText>(ViewIds.noteTitle)
        if (title.text.isBlank()) {
            val text = findViewById<EditText>(ViewIds.noteText)
            if (text.text.isBlank()) {
                return true
            }
        }
        return false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        this.notesRepo = NoteStore(this)
        this.inputMethod = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        val textBottomContainer = findViewById<LinearLayout>(ViewIds.textBottomContainer)
        // Tapping the area below the text focuses the note text, puts the cursor at its end and
        // forces the soft keyboard open.
        textBottomContainer.setOnClickListener {
            findViewById<EditText>(ViewIds.noteText).requestFocus()
            val noteText = findViewById<EditText>(ViewIds.noteText)
            noteText.setSelection(noteText.text.length)
            inputMethod.showSoftInput(
                findViewById<EditText>(ViewIds.noteText),
                InputMethodManager.SHOW_FORCED
            )
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning false means no options menu is shown at all.
        if (showRemoveButton) {
            menuInflater.inflate(R.menu.toolbar_button, menu)
            val item = menu.findItem(R.id.toolbar_button)
            item.title = getString(R.string.remove)
            item.setIcon(R.drawable.ic_action_remove)
            return true
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        isBusy = false
    }
}
