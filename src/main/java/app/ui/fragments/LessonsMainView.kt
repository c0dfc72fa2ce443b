/*
 * The day fragment calls these methods on its parent fragment to read and change lessons, each
 * keyed by day index.
 */
package app.ui.fragments

import app.homework.model.Lesson

interface LessonsMainView {
    fun addLesson(day: Int, lessonName: String, teacher: String, cabinet: String, weeks: Int)
    fun removeLesson(day: Int, lesson: Lesson)
    fun updateLesson(day: Int, lesson: Lesson)
    fun loadDay(day: Int)
    fun getLessons(day: Int): ArrayList<Lesson>
    fun refreshDay(day: Int)
}
