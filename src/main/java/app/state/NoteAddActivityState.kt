/*
 * Holds the note being added so it survives a Parcel round trip, and turns the activity's title
 * and text fields into a note through the activity's create, update and delete calls. saveNote
 * writes its result back into the activity, so both sides then refer to the same note. The parcel
 * carries only that note, written by writeToParcel and read back by the nested creator.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable
import android.widget.EditText
import app.homework.model.Note
import app.extensions.trimmedText
import app.ui.ViewIds
import com.galvilor.lightschool.ui.activities.NoteAddActivity

data class NoteAddActivityState(var currentNote: Note? = null) : Parcelable {
    fun saveNote(activity: NoteAddActivity) {
        // When isNoteBlank() returns false, the fields are saved: a new note is created if the
        // activity has none, otherwise the existing one is updated in place.
        if (!activity.isNoteBlank()) {
            currentNote = if (activity.currentNote == null) {
                activity.createNote(activity.findViewById<EditText>(ViewIds.noteTitle).trimmedText(),
                        activity.findViewById<EditText>(ViewIds.noteText).trimmedText())
            } else {
                activity.currentNote!!.title = activity.findViewById<EditText>(ViewIds.noteTitle).trimmedText()
                activity.currentNote!!.text = activity.findViewById<EditText>(ViewIds.noteText).trimmedText()
                activity.updateNote(activity.currentNote!!)
            }
            // Keeps the activity's note in step with this state, so a later save updates that note
            // instead of creating a second one.
            activity.currentNote = currentNote
        } else {
            if (activity.isNoteBlank()) {
                // A blank form with an existing note deletes that note; with no note, nothing
                // happens.
                activity.currentNote?.let {
                    activity.deleteNote(it)
                    currentNote = null
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(currentNote, flags)
    }

    override fun describeContents(): Int = 0

    class NoteAddActivityStateCreator : Parcelable.Creator<NoteAddActivityState> {
        override fun createFromParcel(parcel: Parcel): NoteAddActivityState =
                NoteAddActivityState(parcel.readParcelable(NoteAddActivityState::class.java.classLoader))
        override fun newArray(size: Int): Array<NoteAddActivityState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteAddActivityState> = NoteAddActivityStateCreator()
    }
}
