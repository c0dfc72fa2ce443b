/*
 * Keeps a mutable list of homework items together with a sort mode and a direction, and can be
 * written to and read from a Parcel. sort() picks a comparator from sortMode and descending: mode
 * 1 sorts by date only, and mode 2 sorts by done flag and then by date. The optional listener is
 * told after each sort. The listener is not written to the parcel, so it must be set again after
 * restoring.
 */
package app.homework.model

import android.os.Parcel
import android.os.Parcelable

class HomeworkList(val innerList: MutableList<HomeworkItem> = mutableListOf(), var sortMode: Int = 1,
                   var descending: Boolean = false) : Parcelable {

    companion object CREATOR : Parcelable.Creator<HomeworkList> {
        override fun createFromParcel(parcel: Parcel): HomeworkList {
            return HomeworkList(parcel)
        }

        override fun newArray(size: Int): Array<HomeworkList?> {
            return arrayOfNulls(size)
        }
    }

    var listener: HomeworkListListener? = null

    interface HomeworkListListener {
        fun onItemRemoved(index: Int)
        fun onItemUpdated(index: Int)
        fun onItemInserted(index: Int)
        fun onCleared()
        fun onSorted()
        fun onRefreshed()
    }

    // Mode 0 orders by the done flag, 1 by date ascending, 2 by date descending
    class HomeworkComparator(private val mode: Int) : Comparator<HomeworkItem> {
        /**
         * Any mode other than 0, 1 or 2 throws NullPointerException on the first comparison.
         */
        override fun compare(o1: HomeworkItem, o2: HomeworkItem): Int {
            return when (mode) {
                // Booleans compare false before true, so items that are not done come first.
                0 -> compareValues(o1.isDone, o2.isDone)
                1 -> compareValues(o1.date, o2.date)
                2 -> compareValues(o2.date, o1.date)
                else -> throw NullPointerException()
            }
        }
    }

    // Breaks ties of the wrapped comparator by date, newest first
    class FallbackComparator(private val comparator: Comparator<HomeworkItem>) : Comparator<HomeworkItem> {
        override fun compare(o1: HomeworkItem, o2: HomeworkItem): Int {
            val c = comparator.compare(o1, o2)

            return if (c == 0) {
                compareValues(o2.date, o1.date)
            } else {
                c
            }
        }
    }

    /**
     * The default of mode 1 ascending is treated as already in order, so only other settings sort
     * on construction; the listener is still null at this point, so no callback fires.
     */
    init {
        if (sortMode != 1 || descending)
            sort()
    }

    /**
     * Delegates to this() first, so init runs with the defaults and an empty list; restored items
     * keep their parcelled order and are not re-sorted.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readTypedList(innerList, HomeworkItem)
        sortMode = parcel.readInt()
        descending = parcel.readByte() != 0.toByte()
    }

    fun getItem(index: Int) = innerList[index]

    fun sort() {
        // Any sortMode other than 1 or 2 leaves the order unchanged but still notifies the
        // listener.
        when (sortMode) {
            1 -> {
                if (descending) {
                    // Lists with fewer than two items are left as they are.
                    if (innerList.size > 1)
                        innerList.sortWith(HomeworkComparator(2))
                } else {
                    if (innerList.size > 1)
                        innerList.sortWith(HomeworkComparator(1))
                }
            }

            2 -> {
                if (descending) {
                    // Both branches put items that are not done first; only the date order within
                    // each group flips. Given (done,5), (not done,3), (not done,7), descending
                    // gives 7, 3, 5 and ascending gives 3, 7, 5.
                    innerList.sortWith(FallbackComparator(HomeworkComparator(0)))
                } else {
                    innerList.sortWith(compareBy(HomeworkItem::isDone, HomeworkItem::date))
                }
            }
        }

        listener?.onRefreshed()
    }

    /**
     * Written as the items, then the mode, then the direction byte, matching the order the parcel
     * constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(innerList)
        parcel.writeInt(sortMode)
        parcel.writeByte(if (descending) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }


}
