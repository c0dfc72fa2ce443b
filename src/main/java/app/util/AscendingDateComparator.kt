package app.util

import app.homework.model.HomeworkEntry

class AscendingDateComparator<T> : Comparator<T> {
    /**
     * Casts to HomeworkEntry, so other types throw; null dates sort first.
     */
    override fun compare(p0: T, p1: T): Int = compareValues((p0 as HomeworkEntry).date, (p1 as HomeworkEntry).date)
}
