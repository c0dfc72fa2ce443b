/*
 * Serializes one day's lesson table from a SQLite database into a single delimited string. It also
 * formats today's date as day-month-two-digit-year text in the default locale. ExportResult pairs
 * a success flag with a file path and an optional error message.
 */
package app.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScheduleExporter(val context: Context, val database: SQLiteDatabase) {

    data class ExportResult(val isSuccessfullyExported : Boolean,
                            val scheduleFilePath: String,
                            val errorMsg: String?)

    companion object {
        @JvmStatic
        fun getCurrentDate() : String {
            val c = Calendar.getInstance().time
            val df = SimpleDateFormat("dd-MM-yy", Locale.getDefault())
            return df.format(c)
        }
    }

    // Serializes one day table as "<day><!>lesson><teacher...<<!>>", prefixed with "empty_" when the day has no lessons
    fun readDaySchedule(database: SQLiteDatabase, day : String) : String {
        var dayWithLessons = day
        // Reads every row and column of the table named by the day string.
        val cur = database.query(day, null, null, null, null, null, null)

        if (cur.moveToFirst()) {
            while (!cur.isAfterLast) {
                dayWithLessons += "<!>" +
                        cur.getString(cur.getColumnIndex("lesson")) + "><" +
                        cur.getString(cur.getColumnIndex("teacher")).replace("<<!>>", "").replace("<!>", "").trim { it <= ' ' }
                cur.moveToNext()
            }
        }
        cur.close()
        dayWithLessons += "<<!>>"
        // Only a table with no rows leaves just the day and the terminator: Monday becomes
        // Monday<<!>>, then empty_Monday<<!>>.
        if (dayWithLessons == "$day<<!>>") {
            dayWithLessons = "empty_${dayWithLessons}"
        }
        return dayWithLessons
    }
}
