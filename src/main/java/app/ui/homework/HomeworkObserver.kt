/*
 * Keeps one tab's adapter list in step with single-entry changes from the view model. It then
 * tells the adapter's listener whether the list is now empty.
 */
package app.ui.homework

import androidx.lifecycle.Observer
import app.homework.model.HomeworkEntry
import app.util.AscendingDateComparator
import app.util.DescendingDateComparator
import app.util.DoneFilter
import app.util.NotDoneFilter

/**
 * Item events of the view model for one tab: type 0 a removed entry, 1 an edited one, 2 an added
 * one. The entry takes the place of any with its task id; an edited or added one is kept only if
 * it belongs to the tab. A null value is ignored.
 */
class HomeworkObserver(val type: Int, val fragment: HomeworkOnlineFragment) : Observer<HomeworkEntry?> {

    override fun onChanged(entry: HomeworkEntry?) { entry?.let {
        val active = fragment.homeworkFragmentType == 0
        fragment.mHomeworkOnlineAdapter.run {
            // Removing first means an edited or re-added entry never leaves a duplicate taskId.
            items.removeAll { item -> item.taskId == it.taskId }
            if (type != 0 && (if (active) NotDoneFilter(it) else DoneFilter(it))) {
                items.add(it)
                // Re-sorting after each add keeps active entries oldest first and archived ones
                // newest first.
                items.sortWith(if (active) AscendingDateComparator() else DescendingDateComparator())
            }
            // The whole list is redrawn, since positions can shift after the sort.
            notifyDataSetChanged()
            if (items.size > 0)
                listener.onDataChanged()
            else listener.onEmpty()
        }
    } }
}
