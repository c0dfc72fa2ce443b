/*
 * Forwards a tap on a note row to the adapter's NoteListener with the note captured at bind time.
 */
package app.ui.adapter

import android.view.View
import app.homework.model.Note

class NoteClickListener(private val viewHolder: NoteAdapter.NoteViewHolder,
                        private val item: Note) : View.OnClickListener {
    override fun onClick(v: View?) {
        viewHolder.adapter.view.onNoteClick(item)
    }
}
