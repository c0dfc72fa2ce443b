/*
 * Process-wide singleton that holds lesson-day fragments through weak references, so they are not
 * kept alive. It acts on every live one at once: raising or lowering their add buttons, or
 * reloading lessons for selected days. reloadDay removes the day from selectedDays, so only days
 * without a live fragment stay pending.
 */
package app.ui3

import app.ui.fragments.LessonsDayFragment
import app.ui.fragments.LessonsFragment
import app.ui2.FabAnimations
import java.lang.ref.WeakReference

class FabManager private constructor() {

    val fragments: MutableList<WeakReference<LessonsDayFragment>> = ArrayList()
    val selectedDays = ArrayList<Int>()

    fun syncDays(parent: LessonsFragment) {
        // Ids are appended to any already pending. For example, tab ids [1, 2] with only day 1's
        // fragment alive leave [2] after the loop.
        selectedDays.addAll(parent.daysTabsAdapter.ids)
        for (fragment in fragments) {
            val dayFragment = fragment.get()
            if (dayFragment != null && selectedDays.contains(dayFragment.dayIndex)) {
                reloadDay(dayFragment)
            }
        }
    }

    fun showFabs() {
        for (fragment in fragments) {
            val dayFragment = fragment.get()
            if (dayFragment != null) {
                FabAnimations.raiseUp(dayFragment.fabAdd)
            }
        }
    }

    fun reloadDay(fragment: LessonsDayFragment) {
        val lessons = fragment.mainView.getLessons(fragment.dayIndex)
        fragment.lessonsAdapter.setLessons(lessons)
        selectedDays.remove(fragment.dayIndex)
    }

    fun hideFabs() {
        for (fragment in fragments) {
            val dayFragment = fragment.get()
            if (dayFragment != null) {
                FabAnimations.returnToInitialPosition(dayFragment.fabAdd)
            }
        }
    }

    companion object {
        private var instance: FabManager? = null

        fun getInstance(): FabManager {
            if (instance == null) {
                instance = FabManager()
            }
            return instance!!
        }
    }
}
