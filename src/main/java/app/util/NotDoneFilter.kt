/*
 * Keeps only homework entries whose isPast() is false, the complement of DoneFilter.
 */
package app.util

import app.homework.model.HomeworkEntry

object NotDoneFilter : (HomeworkEntry) -> Boolean {
    override fun invoke(entry: HomeworkEntry): Boolean = !entry.isPast()
}
