/*
 * Edits the note passed in through the intent and tells the caller what happened: result code 2
 * with the changed note, or code 3 with the id of the deleted note. Its state lives in
 * currentState, which holds the title, the note, the original id and whether the delete dialog is
 * open. onSaveInstanceState saves the note and stores this state, and onCreate restores it. onStop
 * hides the dialog without clearing that flag, so onStart or a recreated activity opens it again.
 */
package com.galvilor.lightschool.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.ViewIds
import app.state.NoteEditActivityState
import com.galvilor.lightschool.R
import app.extensions.getDialogTheme
import app.ui.activity.NoteEditorActivity

class NoteEditActivity: NoteEditorActivity() {

    override fun onBackPressed() {
        // Skips the save when onSaveInstanceState has already saved the note and set isBusy, so
        // the note is not saved twice.
        if (!isBusy) currentState.saveNote(this)
        isBusy = true
        // A null currentNote is reported as a deletion, under the id the editor started with, not
        // under the current note's id.
        if (currentNote != null) {
            val intent = Intent()
            intent.putExtra("ChangedNote", currentNote)
            setResult(2, intent)
        } else {
            val intent = Intent()
            intent.putExtra("DeletedNoteId", currentState.originalNoteId)
            setResult(3, intent)
        }

        finish()
    }

    /**
     * Non-null only while this instance is showing the dialog; onStart uses null to decide whether
     * the dialog must be reopened.
     */
    var deleteDialog: AlertDialog? = null
    lateinit var currentState: NoteEditActivityState


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRemoveButton = true

        // On a fresh launch the "NoteForEditing" extra must be present, because of the !! that
        // follows.
        if (savedInstanceState == null) {
            currentNote = intent.getParcelableExtra("NoteForEditing")
            title = currentNote!!.dateString

            findViewById<EditText>(ViewIds.noteTitle).setText(currentNote!!.title)
            findViewById<EditText>(ViewIds.noteText).setText(currentNote!!.text)
            currentState = NoteEditActivityState(
                currentNote!!.dateString,
                currentNote!!,
                currentNote!!.id,
                false
            ) 
        } else {
            currentState = savedInstanceState.getParcelable("NoteEditActivityState")!!
            title = currentState.title
            currentNote = currentState.currentNote
            // After recreation the dialog is rebuilt here, which sets deleteDialog, so the onStart
            // that follows does not open a second one.
            if (currentState.isNoteDeleteDialogShowed) {
                showDeleteDialog()
            }
        }
    }

    fun showDeleteDialog() {
        val deleteDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
        // Not cancelable, so only Yes or No can close it.
        deleteDialogBuilder.setCancelable(false)
        deleteDialogBuilder.setMessage(R.string.note_deleting_message)
        // Yes deletes the note, returns code 3 and finishes directly, without the save in
        // onBackPressed.
        deleteDialogBuilder.setPositiveButton(android.R.string.yes) { _, _ ->
            currentNote?.let { deleteNote(it) }
            val intent = Intent()
            intent.putExtra("DeletedNoteId", currentState.originalNoteId)
            setResult(3, intent)
            finish()
        }
        deleteDialogBuilder.setNegativeButton(android.R.string.no, null)
        // Any dismiss, including No, clears the flag; onStop removes this listener first so the
        // flag survives there.
        deleteDialogBuilder.setOnDismissListener {
            currentState.isNoteDeleteDialogShowed = false
        }
        deleteDialog = deleteDialogBuilder.show()
        currentState.isNoteDeleteDialogShowed = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.toolbar_button) {
            showDeleteDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves the note before storing the state, and sets isBusy so onBackPressed won't save
     * it again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentState.saveNote(this)
        outState.putParcelable("NoteEditActivityState", currentState)
        isBusy = true
    }

    override fun onStart() {
        super.onStart()
        // Reopen the delete dialog if it was open when the activity was stopped
        if (deleteDialog == null) {
            if (currentState.isNoteDeleteDialogShowed) {
                showDeleteDialog()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Detach the listener first so the "dialog shown" flag survives the dismiss
        deleteDialog?.setOnDismissListener(null)
        deleteDialog?.dismiss()
        deleteDialog = null
    }
}
