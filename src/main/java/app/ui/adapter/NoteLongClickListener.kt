/*
 * Forwards a long press on a note row to the NoteListener with the menu flag false and consumes
 * the event.
 */
package app.ui.adapter

import android.view.View
import app.homework.model.Note

class NoteLongClickListener(private val viewHolder: NoteAdapter.NoteViewHolder,
                            private val item: Note) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        viewHolder.adapter.view.onNoteLongClick(item, false)
        return true
    }
}
