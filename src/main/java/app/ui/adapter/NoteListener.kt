/*
 * Callbacks from NoteAdapter rows and list emptiness to the hosting screen.
 */
package app.ui.adapter

import app.homework.model.Note

interface NoteListener {
    fun onNoteClick(note: Note)
    fun onNoteLongClick(note: Note, menu: Boolean)
    fun onNotesEmpty()
    fun onNotesChanged()
}
