package app.homework.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Bell(
        private val id: Long,
        private val startMillis: Long,
        private val endMillis: Long
) : Parcelable
