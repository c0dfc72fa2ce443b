/*
 * Saves two dialog flags, adding and editing, plus one shared dialog Bundle through a Parcel. The
 * two flags are written and read in the same order, so swapping either pair would restore them
 * crossed.
 */
package app.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class HomeworkFragmentOnlineState(
        var isHomeworkAddingShowed: Boolean = false,
        var isHomeworkEditingShowed: Boolean = false,
        var homeworkDialogState: Bundle? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = HomeworkFragmentOnlineStateCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isHomeworkAddingShowed) 1 else 0)
        parcel.writeInt(if (isHomeworkEditingShowed) 1 else 0)
        parcel.writeBundle(homeworkDialogState)
    }

    override fun describeContents(): Int {
        return 0
    }

    class HomeworkFragmentOnlineStateCreator : Parcelable.Creator<HomeworkFragmentOnlineState> {
        override fun createFromParcel(parcel: Parcel): HomeworkFragmentOnlineState {
            // Arguments evaluate left to right, so the first readInt is the adding flag and the
            // second is the editing flag.
            return HomeworkFragmentOnlineState(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readBundle())
        }

        override fun newArray(size: Int): Array<HomeworkFragmentOnlineState?> {
            return arrayOfNulls(size)
        }

    }
}
