/*
 * Sorts homework entries by date in rising order; HomeworkObserver uses it for the active tab.
 */
package app.util

import app.homework.model.HomeworkEntry

class AscendingDateComparator : Comparator<HomeworkEntry> {
    /**
     * Oldest first.
     */
    override fun compare(first: HomeworkEntry, second: HomeworkEntry): Int = compareValues(first.date, second.date)
}
