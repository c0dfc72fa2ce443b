/*
 * Sorts homework entries by date with the latest first; HomeworkObserver uses it for the archive
 * tab.
 */
package app.util

import app.homework.model.HomeworkEntry

class DescendingDateComparator : Comparator<HomeworkEntry> {
    /**
     * Arguments are swapped for newest first.
     */
    override fun compare(first: HomeworkEntry, second: HomeworkEntry): Int = compareValues(second.date, first.date)
}
