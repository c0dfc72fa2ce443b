package app.util

import app.homework.model.HomeworkEntry

class DescendingDateComparator<T> : Comparator<T> {
    /**
     * Arguments are swapped for newest first; null dates sort last.
     */
    override fun compare(p0: T, p1: T): Int = compareValues((p1 as HomeworkEntry).date, (p0 as HomeworkEntry).date)
}
