/*
 * Saves a lessons day fragment's state through a Parcel: two dialog flags, the lesson dialog's
 * Bundle and the lesson chosen for actions. The lesson is written inline behind a presence flag
 * and rebuilt by its own CREATOR, so write order and read order must stay aligned field by field.
 */
package app.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.homework.model.Lesson

data class LessonsDayFragmentState(
        var isLessonDialogShowed: Boolean = false,
        var lessonDialogState: Bundle? = null,
        var isLessonActionsDialogShowed: Boolean = false,
        var lessonForActions: Lesson? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = LessonsDayFragmentStateCreator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLessonDialogShowed) 1 else 0)
        parcel.writeBundle(lessonDialogState)
        parcel.writeInt(if (isLessonActionsDialogShowed) 1 else 0)
        // A 1 marker precedes the lesson's own fields. A null lesson leaves only 0, which the
        // reader takes as no lesson.
        if (lessonForActions != null) {
            parcel.writeInt(1)
            lessonForActions?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class LessonsDayFragmentStateCreator : Parcelable.Creator<LessonsDayFragmentState> {
        override fun createFromParcel(parcel: Parcel): LessonsDayFragmentState {
            // Reads follow argument order: dialog flag, Bundle, actions flag, then the lesson
            // marker and the lesson.
            return LessonsDayFragmentState(parcel.readInt() != 0, parcel.readBundle(), parcel.readInt() != 0,
                    if (parcel.readInt() != 0) {
                        // Parcelize generates CREATOR, which Kotlin source reaches only by reflection.
                        (Lesson::class.java.getField("CREATOR").get(null) as Parcelable.Creator<Lesson>).createFromParcel(parcel)
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<LessonsDayFragmentState?> {
            return arrayOfNulls(size)
        }

    }
}
