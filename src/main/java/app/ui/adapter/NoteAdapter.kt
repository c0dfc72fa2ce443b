/*
 * Displays a NoteList as note cards with a title, shortened text and a date, and forwards taps and
 * long presses to a NoteListener. The list pushes its changes through a private NoteListListener,
 * which maps item events to RecyclerView notifications and emptiness events to the NoteListener.
 * setNotes moves that listener onto each new list. Click handling lives in separate listener
 * classes, which reach the NoteListener through the view holder's adapter property.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.NoteList
import app.ui.ViewIds
import app.extensions.hide
import app.extensions.show
import com.galvilor.lightschool.R

class NoteAdapter(
    val view: NoteListener
) : RecyclerView.Adapter<NoteAdapter.NoteViewHolder>() {

    // The adapter's listener below is not initialized yet at this point
    var notes: NoteList = NoteList().apply { listener = this@NoteAdapter.listener }
        private set

    inner class NoteViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        /**
         * Exposes the outer adapter so NoteClickListener and NoteLongClickListener can reach its
         * view.
         */
        val adapter: NoteAdapter
            get() = this@NoteAdapter
    }

    fun setNotes(value: NoteList) {
        value.listener = listener
        notes = value

        // Only emptiness is reported here; a non-empty list triggers no NoteListener call.
        if (value.innerList.isEmpty()) {
            listener.onListEmptied()
        }

        notifyDataSetChanged()
    }

    private val listener = object : NoteList.NoteListListener {
        override fun onItemChanged(position: Int) {
            notifyItemRangeChanged(position, 1)
        }

        override fun onItemInserted(position: Int) {
            notifyItemRangeInserted(position, 1)
        }

        override fun onItemMoved(startPosition: Int, endPosition: Int) {
            notifyItemMoved(startPosition, endPosition)
        }

        override fun onListEmptied() {
            view.onNotesEmpty()
        }

        // The first item ending the empty state is reported as a change.
        override fun onFirstItemAdded() {
            view.onNotesChanged()
        }
        override fun onItemRemoved(position: Int) {
            notifyItemRangeRemoved(position, 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        return NoteViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_note, parent, false)
        )
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val item = notes.innerList[position]
        val noteTitle = item.title.trim()
        val titleView = holder.containerView.findViewById<TextView>(ViewIds.tvTitle)
        // A title made only of whitespace counts as empty and hides the view.
        if (noteTitle.isEmpty()) {
            titleView.hide()
        } else {
            titleView.show()
        }
        var noteText = item.text.trim()
        val textView = holder.containerView.findViewById<TextView>(ViewIds.tvText)
        noteText = when {
            noteText.isEmpty() -> textView.context.getString(R.string.no_text)
            // Text longer than 60 characters keeps its first 60 plus "...", so a 75-character note
            // shows 63 characters; text of exactly 60 stays whole.
            noteText.length > 60 -> "${noteText.substring(0, 60)}..."
            else -> noteText
        }
        val noteDate = item.dateString
        val dateView = holder.containerView.findViewById<TextView>(ViewIds.tvDate)
        dateView.text = noteDate
        titleView.text = noteTitle
        textView.text = noteText
        holder.containerView.run {
            // New listeners are made on each bind and hold the note bound at that time.
            setOnClickListener(NoteClickListener(holder, item))
            setOnLongClickListener(NoteLongClickListener(holder, item))
        }
    }

    override fun getItemCount(): Int {
        return notes.innerList.size
    }

}
