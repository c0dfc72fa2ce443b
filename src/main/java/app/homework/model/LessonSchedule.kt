/*
 * Maps day numbers to each day's lessons in a TreeMap, so days iterate in ascending key order, and
 * writes the whole map to a Parcel.
 */
package app.homework.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.TreeMap

class LessonSchedule() : Parcelable {

    companion object CREATOR : Parcelable.Creator<LessonSchedule> {
        override fun createFromParcel(parcel: Parcel): LessonSchedule {
            return LessonSchedule(parcel)
        }

        override fun newArray(size: Int): Array<LessonSchedule?> {
            return arrayOfNulls(size)
        }
    }

    @JvmField
    var lessonsByDay = TreeMap<Int, ArrayList<Lesson>>()

    constructor(parcel: Parcel) : this() {
        // readMap fills the existing map, and Lesson's class loader lets the lesson lists inside
        // be unparcelled.
        parcel.readMap(lessonsByDay as MutableMap<Any?, Any?>, Lesson::class.java.classLoader)
    }

    /**
     * The !! throws when the requested day has no entry in the map.
     */
    fun getLessons(day: Int): ArrayList<Lesson> = lessonsByDay[day]!!

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(lessonsByDay as Map<Any?, Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }
}
