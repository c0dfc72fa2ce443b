package app.homework.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Lesson(
        private val id: Long,
        private val name: String,
        private val teacher: String,
        private val cabinet: String
) : Parcelable
