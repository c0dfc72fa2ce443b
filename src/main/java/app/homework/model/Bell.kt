/*
 * Parcelable bell period: an id plus start and end times in milliseconds.
 */
package app.homework.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Bell(
        val bellId: Long,
        val startMillis: Long,
        val endMillis: Long
) : Parcelable
