package app.homework.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A display-ready homework item with a preformatted date string and a done flag, written to and
 * read from a Parcel by hand.
 */
data class HomeworkItem(val taskId: Long, val date: Long, val dateString: String, val subject: String,
                   val text: String, val isDone: Boolean) : Parcelable {

    /**
     * Creator that rebuilds single items and arrays of them from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HomeworkItem> {
        override fun createFromParcel(parcel: Parcel): HomeworkItem {
            return HomeworkItem(parcel)
        }

        override fun newArray(size: Int): Array<HomeworkItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each !! throws if a string
     * comes back null.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(),
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readByte() != 0.toByte()) {
    }

    override fun toString(): String {
        return "$dateString, \n$subject, \n$text"
    }

    /**
     * The order must match the parcel constructor: two longs, three strings, then isDone as a byte
     * of 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(taskId)
        dest.writeLong(date)
        dest.writeString(dateString)
        dest.writeString(subject)
        dest.writeString(text)
        dest.writeByte(if (isDone) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
