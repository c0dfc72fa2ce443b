/*
 * Holds the bells screen's saved state and moves it through a Parcel by hand. That state is a
 * nullable list of bells, the number of the shown dialog and three timing values. writeToParcel
 * and BellsActivityStateCreator.createFromParcel must keep the same field order, because a Parcel
 * carries no field names.
 */
package app.state

import android.os.Parcel
import app.homework.model.Bell
import android.os.Parcelable

data class BellsActivityState(
        val adapterData: ArrayList<Bell>?,
        val showedDialogNumber: Int,
        var startOfFirstLesson: Long,
        var lessonDuration: Long,
        var breakDuration: Long
) : ViewState {
    companion object {
        /**
         * EMPTY is simply null, typed as a nullable state.
         */
        val EMPTY: BellsActivityState? = null

        @JvmField
        val CREATOR = BellsActivityStateCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is framed as a presence flag, then a count, then each bell: two bells give 1, 2
        // and two bell records; a null list gives only 0.
        adapterData.let {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { e ->
                    e.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }
        parcel.writeInt(showedDialogNumber)
        parcel.writeLong(startOfFirstLesson)
        parcel.writeLong(lessonDuration)
        parcel.writeLong(breakDuration)
    }

    override fun describeContents(): Int {
        return 0
    }

    class BellsActivityStateCreator : Parcelable.Creator<BellsActivityState> {
        override fun createFromParcel(parcel: Parcel): BellsActivityState {
            // Any nonzero flag means a list follows. The count then sizes the ArrayList, so the
            // bells come back in the order they were written.
            val adapterData: ArrayList<Bell>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Bell>(size).apply {
                    repeat(size) {
                        // Parcelize generates CREATOR, which Kotlin source reaches only by reflection.
                        this.add((Bell::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Bell>).createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val showedDialogNumber = parcel.readInt()
            val startOfFirstLesson = parcel.readLong()
            val lessonDuration = parcel.readLong()
            val breakDuration = parcel.readLong()
            return BellsActivityState(adapterData, showedDialogNumber, startOfFirstLesson, lessonDuration, breakDuration)
        }

        override fun newArray(size: Int): Array<BellsActivityState?> {
            return arrayOfNulls(size)
        }

    }
}
