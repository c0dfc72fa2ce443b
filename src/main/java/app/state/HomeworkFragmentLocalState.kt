/*
 * Saves whether the homework dialog is open and the dialog's Bundle through a Parcel. Unlike the
 * other screen states, it implements Parcelable directly rather than ViewState.
 */
package app.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class HomeworkFragmentLocalState(
        var isHomeworkDialogShowed: Boolean = false,
        var homeworkDialogState: Bundle? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = HomeworkFragmentLocalStateCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as 1 or 0 and read back as nonzero, so any nonzero int restores true.
        parcel.writeInt(if (isHomeworkDialogShowed) 1 else 0)
        parcel.writeBundle(homeworkDialogState)
    }

    override fun describeContents(): Int {
        return 0
    }

    class HomeworkFragmentLocalStateCreator : Parcelable.Creator<HomeworkFragmentLocalState> {
        override fun createFromParcel(parcel: Parcel): HomeworkFragmentLocalState {
            return HomeworkFragmentLocalState(parcel.readInt() != 0, parcel.readBundle())
        }

        override fun newArray(size: Int): Array<HomeworkFragmentLocalState?> {
            return arrayOfNulls(size)
        }

    }
}
