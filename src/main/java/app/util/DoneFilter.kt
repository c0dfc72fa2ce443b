/*
 * Keeps only homework entries whose isPast() is true.
 */
package app.util

import app.homework.model.HomeworkEntry

object DoneFilter : (HomeworkEntry) -> Boolean {
    override fun invoke(entry: HomeworkEntry): Boolean = entry.isPast()
}
