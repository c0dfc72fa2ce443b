/*
 * Works out where the current moment falls in today's school timetable. Each check first tests the
 * study-day setting, then reads the bells and today's lesson count from the database, clamps the
 * count to the number of bells, rejects any bell whose start is not before its end, and compares
 * the time since midnight against the bells. getStatus judges the whole school day, and
 * getLessonStatus the single lesson in progress or coming next.
 */
package app.schedule

import android.content.Context
import android.database.DatabaseUtils
import app.homework.SchoolDbHelper
import com.galvilor.lightschool.LightSchool
import app.extensions.millisFromMidnight
import app.extensions.studyDays
import app.extensions.todayIndex

/**
 * Positive codes come with a remaining time in millis; the negative ones are built without a time,
 * leaving millis at -1.
 */
const val BEFORE_START = 1
const val LESSONS = 2
const val NOT_SCHOOL_DAY = -2
const val NO_BELLS = -3
const val NO_LESSONS_TODAY = -4
const val ERROR_BELLS = -5
const val LESSONS_FINISHED = -6

class BellStatusChecker(context: Context) : BaseDao(context) {

    fun getStatus(): StatusResult {
        if (!isSchoolDay()) {
            return StatusResult(NOT_SCHOOL_DAY)
        }
        open()
        val bells = super.getBells()
        if (bells.size == 0) {
            database.close()
            return StatusResult(NO_BELLS)
        }
        val day = todayIndex()
        var lessonCount = DatabaseUtils.queryNumEntries(database, SchoolDbHelper.weekDays[day]).toInt()
        database.close()
        if (lessonCount == 0) {
            return StatusResult(NO_LESSONS_TODAY)
        }
        // Only the first lessonCount bells belong to today, so the day ends at that bell; e.g. 5
        // lessons with 7 bells ends at the fifth bell's end.
        if (lessonCount > bells.size) lessonCount = bells.size
        for (bell in bells) {
            if (bell.startMillis >= bell.endMillis) {
                return StatusResult(ERROR_BELLS)
            }
        }
        val current = millisFromMidnight()
        val startOfSchoolDay = bells.first().startMillis
        val endOfSchoolDay = bells[lessonCount - 1].endMillis
        return when {
            // E.g. first bell at 28,800,000 ms (8:00) and now 27,000,000 ms gives BEFORE_START
            // with 1,800,000 ms to wait; a time after the last lesson's end falls into the next
            // branch.
            current < startOfSchoolDay -> StatusResult(BEFORE_START, startOfSchoolDay - current)
            current !in startOfSchoolDay..endOfSchoolDay -> StatusResult(LESSONS_FINISHED)
            else -> StatusResult(LESSONS, endOfSchoolDay - current)
        }
    }

    fun getLessonStatus(): LessonStatus {
        if (!isSchoolDay()) {
            return LessonStatus(NOT_SCHOOL_DAY)
        }
        open()
        val bells = super.getBells()
        if (bells.isEmpty()) {
            database.close()
            return LessonStatus(NO_BELLS)
        }
        val day = todayIndex()
        var lessonCount = DatabaseUtils.queryNumEntries(database, SchoolDbHelper.weekDays[day]).toInt()
        if (lessonCount == 0) {
            database.close()
            return LessonStatus(NO_LESSONS_TODAY)
        }
        if (lessonCount > bells.size) lessonCount = bells.size
        for (bell in bells) {
            if (bell.startMillis >= bell.endMillis) {
                database.close()
                return LessonStatus(ERROR_BELLS)
            }
        }
        val current = millisFromMidnight()
        if (bells[lessonCount - 1].endMillis < current) {
            database.close()
            return LessonStatus(LESSONS_FINISHED)
        }
        // A moment between two bells lands in the next bell's start branch, so a break reports the
        // coming lesson with its 1-based number and the time until it starts.
        for (i in bells.indices) {
            val bell = bells[i]
            if (current < bell.startMillis) {
                var name = getLessons(todayIndex())[i].name
                // Lowercase the name unless it has capitals after the first letter
                if (!name.substring(1).any { it.isUpperCase() }) name = name.toLowerCase()
                database.close()
                return LessonStatus(BEFORE_START, bell.startMillis - current, i + 1, name)
            } else if (bell.startMillis <= current && bell.endMillis > current) {
                var name = getLessons(todayIndex())[i].name
                if (!name.substring(1).any { it.isUpperCase() }) name = name.toLowerCase()
                database.close()
                return LessonStatus(LESSONS, bell.endMillis - current, i + 1, name)
            }
        }
        database.close()
        return LessonStatus(ERROR_BELLS)
    }

    fun isSchoolDay(): Boolean {
        return studyDays(LightSchool.getPreferences()).contains(todayIndex())
    }

    open class StatusResult(val code: Int = -1, val millis: Long = -1) {
        val isFinished: Boolean
            get() = code == LESSONS_FINISHED
    }

    /**
     * lessonIndex is the 1-based lesson number, or -1 when no lesson applies.
     */
    class LessonStatus(code: Int = -1, millis: Long = -1, val lessonIndex: Int = -1, val lessonName: String = "") : StatusResult(code, millis)
}
