/*
 * Keeps notes sorted newest first and reports each insert and removal to an optional listener, in
 * the shape a list view adapter can follow. After every add the whole list is re-sorted and the
 * note's new position is looked up, while a parcel stores the count followed by each note in list
 * order.
 */
package app.homework.model

import android.os.Parcel
import android.os.Parcelable

class NoteList(val innerList: ArrayList<Note> = arrayListOf()) : Parcelable {

    var listener: NoteListListener? = null

    /**
     * The reported position comes from indexOf after the sort, which matches by data class
     * equality, so an identical note already present yields its index; onFirstItemAdded follows
     * the insert event only when the list went from empty to one item.
     */
    fun addNote(element: Note) {
        innerList.add(element)
        innerList.sort()
        listener?.onItemInserted(innerList.indexOf(element))
        if (innerList.size == 1) listener?.onFirstItemAdded()
    }

    fun removeNote(id: Int) {
        var pos = -1
        for (index in innerList.indices) {
            if (innerList[index].id == id) {
                pos = index
                break
            }
        }
        innerList.removeAt(pos)
        listener?.onItemRemoved(pos)
        if (innerList.isEmpty()) listener?.onListEmptied()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(innerList.size)
        for (note in innerList) {
            parcel.writeParcelable(note, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NoteList> {
        override fun createFromParcel(`in`: Parcel): NoteList {
            val size = `in`.readInt()
            val list = ArrayList<Note>(size)
            for (index in 0 until size) {
                list.add(`in`.readParcelable(NoteList::class.java.classLoader))
            }
            return NoteList(list)
        }

        override fun newArray(size: Int): Array<NoteList?> {
            return arrayOfNulls(size)
        }
    }

    interface NoteListListener {
        fun onItemInserted(position: Int)
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemRemoved(position: Int)
        fun onItemChanged(position: Int)
        fun onListEmptied()
        fun onFirstItemAdded()
    }
}
