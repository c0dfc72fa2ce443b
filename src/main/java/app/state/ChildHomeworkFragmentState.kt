/*
 * Carries a homework fragment's state through a Parcel: its type, its homework list, whether the
 * edit dialog is open and that dialog's saved Bundle. The four fields are written and read in one
 * fixed order.
 */
package app.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.homework.model.HomeworkList

data class ChildHomeworkFragmentState(
        val type: Int,
        var homeworkLocalList: HomeworkList? = null,
        var isDialogEditShowed: Boolean = false,
        var dialogEditState: Bundle? = null
) : ViewState {
    companion object {
        @JvmField
        val CREATOR = ChildHomeworkFragmentStateCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // The list goes as a nested Parcelable with its class name, so it may be null; reading it
        // back needs this class's class loader.
        parcel.writeParcelable(homeworkLocalList, flags)
        parcel.writeInt(if (isDialogEditShowed) 1 else 0)
        parcel.writeBundle(dialogEditState)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ChildHomeworkFragmentLocalState(type=$type, homeworkLocalList=$homeworkLocalList, " +
                "isDialogEditShowed=$isDialogEditShowed, dialogEditState=$dialogEditState)"
    }

    class ChildHomeworkFragmentStateCreator : Parcelable.Creator<ChildHomeworkFragmentState> {
        override fun createFromParcel(parcel: Parcel): ChildHomeworkFragmentState {
            // Kotlin evaluates constructor arguments left to right, so the reads happen in the
            // same order that writeToParcel wrote them.
            return ChildHomeworkFragmentState(parcel.readInt(), parcel.readParcelable(ChildHomeworkFragmentState::class.java.classLoader),
                    parcel.readInt() != 0, parcel.readBundle())
        }

        override fun newArray(size: Int): Array<ChildHomeworkFragmentState?> {
            return arrayOfNulls(size)
        }

    }
}
