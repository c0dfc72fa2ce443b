/*
 * Creates a new note in the shared note editor. Back saves through NoteAddActivityState and
 * returns the note as a result, and isBusy keeps a later onStop from saving again.
 */
package com.galvilor.lightschool.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import app.ui.ViewIds
import app.ui.activity.NoteEditorActivity
import app.state.NoteAddActivityState
import com.galvilor.lightschool.R

class NoteAddActivity : NoteEditorActivity () {

    private lateinit var state: NoteAddActivityState

    private fun saveState() {
        // isBusy blocks a repeat save; once one save has run, every later call is skipped.
        if (!isBusy) {
            state.saveNote(this)
        }
        isBusy = true
    }

    override fun onBackPressed() {
        saveState()
        if (currentNote != null) {
            val result = Intent()
            result.putExtra("NewNote", currentNote)
            // Result code 1, with the note under NewNote, is sent only when a note exists.
            setResult(1, result)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRemoveButton = false
        title = getString(R.string.new_note)
        findViewById<EditText>(
            ViewIds.noteTitle
        ).requestFocus()
        if (savedInstanceState == null) {
            state = NoteAddActivityState()
        } else {
            // On recreation the editor's note comes from the saved state.
            state = savedInstanceState.getParcelable("NoteAddActivityState")!!
            currentNote = state.currentNote
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves even when isBusy is already set, then marks it so the following onStop skips.
        state.saveNote(this)
        outState.putParcelable("NoteAddActivityState", state)
        isBusy = true
    }

    override fun onStop() {
        super.onStop()
        saveState()
    }
}
