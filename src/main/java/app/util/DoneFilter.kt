package app.util

import app.homework.model.HomeworkEntry

object DoneFilter : (HomeworkEntry) -> Boolean {
    /**
     * An entry counts as done exactly when isPast is true.
     */
    override fun invoke(p1: HomeworkEntry): Boolean = p1.isPast()
}
