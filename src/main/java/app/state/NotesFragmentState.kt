/*
 * Carries a notes fragment's adapter list, the note picked for actions and whether the actions are
 * showing across a Parcel round trip.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable
import app.homework.model.Note
import app.homework.model.NoteList

data class NotesFragmentState(
        var adapterData: NoteList,
        var noteForActions: Note?,
        var isNoteActionsShowed: Boolean)
    : ViewState {

    constructor(): this(NoteList(), null, false)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list writes itself inline rather than as a nested Parcelable, so createFromParcel
        // must read it through NoteList.CREATOR first, before the note and the flag.
        adapterData.writeToParcel(dest, 0)
        dest.writeParcelable(noteForActions, flags)
        dest.writeInt(if (isNoteActionsShowed) 1 else 0)
    }

    override fun describeContents() = 0

    class NotesFragmentStateCreator : Parcelable.Creator<NotesFragmentState> {
        override fun createFromParcel(parcel: Parcel) = NotesFragmentState(
                NoteList.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(NotesFragmentState::class.java.classLoader),
                parcel.readInt() != 0)

        override fun newArray(size: Int): Array<NotesFragmentState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotesFragmentState> = NotesFragmentStateCreator()
    }
}
