/*
 * Holds one homework task read from JSON, with its date in epoch seconds. Its helpers format that
 * date for display and compare it against the start of today.
 */
package app.homework.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Parcelize
data class HomeworkEntry(
        @SerializedName("task_id")
        val taskId: Long,
        @SerializedName("date")
        val date: Long,
        @SerializedName("subject")
        val subject: String,
        @SerializedName("hometask")
        val hometask: String
): Parcelable {
    fun formatDate(): String {
        val calendar = Calendar.getInstance()
        // The date is stored in seconds, so it is scaled to milliseconds; for example, 86400
        // becomes 86400000.
        calendar.timeInMillis = 1000L * date
        val date = calendar.time
        val formatter = SimpleDateFormat("EEEE, dd.MM", Locale.getDefault())

        // The weekday name follows the default locale, and capitalize raises its first letter, so
        // "monday, 05.02" becomes "Monday, 05.02".
        return formatter.format(date).capitalize()
    }

    fun isPast(): Boolean {
        val calendar = Calendar.getInstance()
        // Truncated to local midnight, so an entry dated at any time today is not past; only dates
        // before today's start count.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val currentTimeMillis = calendar.timeInMillis
        return currentTimeMillis / 1000L > date
    }

    override fun toString(): String {
        return formatDate() + ", \n" + subject + ", \n" + hometask
    }
}
