/*
 * Keeps the edit screen's title, current note, starting note id and whether the delete dialog is
 * showing, so they survive being written to and rebuilt from a Parcel. saveNote follows the add
 * screen's logic with the branches swapped. Non-blank fields update the activity's note, or create
 * one if it has none. Blank fields delete the existing note. The outcome is stored in both this
 * state and the activity.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable
import android.widget.EditText
import app.homework.model.Note
import app.extensions.trimmedText
import app.ui.ViewIds
import com.galvilor.lightschool.ui.activities.NoteEditActivity

data class NoteEditActivityState(val title : String,
                                 var currentNote : Note?,
                                 val originalNoteId : Int,
                                 var isNoteDeleteDialogShowed : Boolean) : Parcelable {
    fun saveNote(activity : NoteEditActivity) {
        if (!activity.isNoteBlank()) {
            currentNote = if (activity.currentNote != null) {
                activity.currentNote!!.title = activity.findViewById<EditText>(ViewIds.noteTitle).trimmedText()
                activity.currentNote!!.text = activity.findViewById<EditText>(ViewIds.noteText).trimmedText()
                activity.updateNote(activity.currentNote!!)
            } else {
                activity.createNote(activity.findViewById<EditText>(ViewIds.noteTitle).trimmedText(),
                        activity.findViewById<EditText>(ViewIds.noteText).trimmedText())
            }
            activity.currentNote = currentNote
        } else {
            if (activity.isNoteBlank()) {
                activity.currentNote?.let {
                    activity.deleteNote(it)
                    currentNote = null
                }
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(currentNote, flags)
        parcel.writeInt(originalNoteId)
        // The Boolean is stored as an int, 1 or 0; createFromParcel turns any nonzero value back
        // into true.
        parcel.writeInt(if (isNoteDeleteDialogShowed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class NoteEditActivityStateCreator : Parcelable.Creator<NoteEditActivityState> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them. Swapping the two ints
         * would put the delete-dialog flag into originalNoteId, for example.
         */
        override fun createFromParcel(parcel: Parcel): NoteEditActivityState =
                NoteEditActivityState(parcel.readString(), parcel.readParcelable(NoteEditActivityState::class.java.classLoader),
                        parcel.readInt(), parcel.readInt() != 0)
        override fun newArray(size: Int): Array<NoteEditActivityState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteEditActivityState> = NoteEditActivityStateCreator()
    }
}
