/*
 * Shows the user's notes in a list and lets them add, edit, share or delete them. On first
 * creation the notes are parsed from the text returned by NoteStore.readNotes; after recreation
 * they come back from a parcelable NotesFragmentState instead. Adding and editing run in separate
 * activities started for result, and onActivityResult applies each returned change to the
 * adapter's NoteList. A long click opens a share/delete dialog whose open state is kept in
 * currentState, so onCreateView can reopen it after recreation. onDestroyView closes the dialog
 * without its dismiss listener so that state survives.
 */
package app.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.extensions.getDialogTheme
import app.extensions.hide
import app.extensions.setupFabScroll
import app.extensions.setupRecyclerView
import app.extensions.show
import app.homework.NoteStore
import app.homework.model.Note
import app.homework.model.NoteList
import app.ui3.SnackbarListener
import app.ui.adapter.NoteAdapter
import app.ui.adapter.NoteListener
import app.state.NotesFragmentState
import app.ui2.FabAnimations
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.NoteAddActivity
import com.galvilor.lightschool.ui.activities.NoteEditActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.IOException

class NotesFragment : Fragment(), NoteListener, SnackbarListener {

    /**
     * The dialog that is currently open, or null; its dismiss listener clears it, and
     * onNoteLongClick checks it so a second dialog is never stacked on a showing one.
     */
    private var noteDialog: AlertDialog? = null

    private lateinit var notesAdapter: NoteAdapter
    private lateinit var notesRecyclerView: RecyclerView
    private lateinit var fabAdd: FloatingActionButton
    private lateinit var emptyView: TextView
    private lateinit var notesRepo: NoteStore

    /**
     * Created or restored in onCreateView, so it must be set before onSaveInstanceState reads it.
     */
    private lateinit var currentState: NotesFragmentState

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.recycler_view_adding, container, false)

        notesAdapter = NoteAdapter(this)

        fabAdd = view.findViewById(ViewIds.fabAdd)
        // A null note makes startNoteEditor open the add screen instead of the edit screen.
        fabAdd.setOnClickListener { startNoteEditor(null) }

        notesRecyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            setupRecyclerView(
                adapter = notesAdapter
            )
            setupFabScroll(
                fabAdd,
                { true }
            )
        }

        emptyView = view.findViewById(ViewIds.emptyView)

        // Throws if the fragment is not attached to a context.
        notesRepo = NoteStore(context!!.applicationContext)

        // The store is read only on first creation; a recreated fragment uses the parceled adapter
        // list instead.
        if (savedInstanceState == null) {
            val notes = NoteList()
            try {
                // Records are separated by "!!!>>>"; a trailing separator yields an empty last
                // piece, so "a!!!>>>b!!!>>>" gives ["a", "b", ""] and the check below skips the
                // "".
                val notesStrings = notesRepo.readNotes().split("!!!>>>")
                for (noteString in notesStrings) {
                    if (noteString != null && !noteString.isEmpty()) {
                        // Fields are positional: an Int, a Long, then three strings. Fewer than
                        // five fields or non-numeric first fields throw exceptions that the
                        // IOException catch does not handle.
                        val attributes = noteString.split("><")
                        notes.addNote(
                            Note(
                                Integer.parseInt(attributes[0]),
                                attributes[1].toLong(),
                                attributes[2], attributes[3], attributes[4]
                            )
                        )
                    }
                }
            } catch (e: IOException) {
                // Notes parsed before the failure are still passed to the adapter below.
                e.printStackTrace()
            }
            notesAdapter.setNotes(notes)
            currentState = NotesFragmentState()
        } else {
            // Throws if the bundle has no state under STATE_KEY.
            currentState = savedInstanceState.getParcelable(STATE_KEY)!!
            notesAdapter.setNotes(currentState.adapterData)
            if (currentState.isNoteActionsShowed) {
                // isRestoring is true so the restored state is not written again.
                onNoteLongClick(currentState.noteForActions!!, true)
            }
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Refreshed just before saving so the parcel holds the adapter's current list, including
        // edits made since creation.
        currentState.adapterData = notesAdapter.notes
        outState.putParcelable(STATE_KEY, currentState)
    }

    override fun onNotesEmpty() {
        emptyView.show()
    }

    override fun onUndoDismissed() {
        FabAnimations.returnToInitialPosition(fabAdd)
    }

    override fun onUndoShown() {
        FabAnimations.raiseUp(fabAdd)
    }

    override fun onNotesChanged() {
        emptyView.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other result codes and a null intent change nothing.
        if (requestCode == REQUEST_CODE) {
            data?.let {
                // 1: note added, 2: note changed, 3: note deleted
                when (resultCode) {
                    1 -> {
                        val addedNote: Note = it.getParcelableExtra("NewNote")
                        notesAdapter.notes.addNote(addedNote)
                    }

                    2 -> {
                        val editedNote: Note = it.getParcelableExtra("ChangedNote")

                        val notes = notesAdapter.notes
                        // Stays -1 if no note has the edited id, and the assignment below then
                        // throws.
                        var editedPos = -1
                        for ((i, note) in notes.innerList.withIndex()) {
                            if (note.id == editedNote.id) {
                                editedPos = i
                                break
                            }
                        }

                        notes.innerList[editedPos] = editedNote
                        // The change is reported at the old position before sorting, then as a
                        // move if sorting relocates it.
                        notes.listener?.onItemChanged(editedPos)

                        var targetPos = editedPos

                        // Sorting uses Note's own ordering. For example, a note edited at index 0
                        // of three that sorts to index 2 gives onItemMoved(0, 2); a single note
                        // cannot move.
                        if (notesAdapter.notes.innerList.size > 1) {
                            notesAdapter.notes.innerList.sort()
                            for ((i, note) in notes.innerList.withIndex()) {
                                if (note.id == editedNote.id) {
                                    targetPos = i
                                    break
                                }
                            }
                        }

                        if (targetPos != editedPos)
                            notes.listener?.onItemMoved(editedPos, targetPos)
                    }

                    3 -> {
                        // -1 is passed to removeNote when the extra is missing.
                        val deletedNoteId = it.getIntExtra("DeletedNoteId", -1)
                        notesAdapter.notes.removeNote(deletedNoteId)
                    }
                }
            }
        }
    }

    override fun onNoteLongClick(note: Note, isRestoring: Boolean) {
        // Returns early while a dialog is showing, so repeated long clicks open only one.
        noteDialog?.let {
            if (it.isShowing)
                return
        }

        val dialog = AlertDialog.Builder(context!!, getDialogTheme()).apply {
            // Item 0 shares "date\ntitle\ntext" as plain text through a chooser; item 1 deletes
            // the note; other indexes do nothing.
            setItems(R.array.notes_context_menu) { _, which ->
                when (which) {
                    0 -> {
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "${note.dateString}\n${note.title}\n${note.text}"
                            )
                        }
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_this_note)))
                    }

                    1 -> {
                        try {
                            // The store is updated first; if it throws, the adapter is left
                            // untouched, so the list and the store do not diverge.
                            notesRepo.deleteNote(note.id)
                            notesAdapter.notes.removeNote(note.id)
                            fabAdd.show()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Clearing the state here means a recreation after the dialog closed does not reopen
            // it.
            setOnDismissListener {
                currentState.isNoteActionsShowed = false
                currentState.noteForActions = null
                noteDialog = null
            }
        }.create()

        dialog.show()

        noteDialog = dialog

        // When restoring, the state already holds these values.
        if (!isRestoring) {
            currentState.isNoteActionsShowed = true
            currentState.noteForActions = note
        }

    }

    override fun onNoteClick(note: Note) {
        startNoteEditor(note)
    }

    private fun startNoteEditor(noteForEditing: Note?) {
        // Clicks that arrive while the fragment is not resumed, such as after an editor has begun
        // to open, are ignored.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val startIntent = if (noteForEditing != null) {
                Intent(activity, NoteEditActivity::class.java).apply {
                    putExtra("NoteForEditing", noteForEditing)
                }
            } else {
                Intent(activity, NoteAddActivity::class.java)
            }

            startActivityForResult(startIntent, REQUEST_CODE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closed without its dismiss listener, so the saved state still reopens it in the new view.
        noteDialog?.setOnDismissListener(null)
        noteDialog?.dismiss()
    }

    companion object {
        private const val STATE_KEY = "NotesFragmentState"
        /**
         * Adding and editing share one request code; the result code tells the outcomes apart.
         */
        private const val REQUEST_CODE = 0
    }
}
