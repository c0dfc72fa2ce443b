/*
 * Holds one dated note and lets it travel inside an Android Parcel and be sorted. Fields are
 * written to and read from the parcel in the same order, and notes compare only by their date
 * value, so sorting puts the newest first.
 */
package app.homework.model

import android.os.Parcel
import android.os.Parcelable

data class Note(
    var id: Int,
    var date: Long,
    val dateString: String,
    var title: String,
    var text: String) : Parcelable, Comparable<Note> {
    /**
     * The order is reversed: a note with a larger date ranks earlier, e.g. date 200 sorts before
     * date 100, and equal dates tie whatever their title or id.
     */
    override fun compareTo(other: Note): Int {
        if (other.date < this.date) return -1
        return if (other.date == this.date) 0 else 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeLong(date)
            writeString(dateString)
            writeString(title)
            writeString(text)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Note> {
        override fun createFromParcel(parcel: Parcel): Note {
            with(parcel) {
                val id = readInt()
                val date = readLong()
                val dateString = readString()!!
                val title = readString()!!
                val text = readString()!!
                return Note(id, date, dateString, title, text)
            }
        }

        override fun newArray(size: Int): Array<Note?> {
            return arrayOfNulls(size)
        }
    }
}
