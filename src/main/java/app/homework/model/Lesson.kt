/*
 * Parcelable lesson record; @JvmField exposes id, name, teacher and cabinet as plain Java fields.
 */
package app.homework.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Lesson(
        @JvmField val id: Long,
        @JvmField val name: String,
        @JvmField val teacher: String,
        @JvmField val cabinet: String
) : Parcelable
