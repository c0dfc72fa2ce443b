/*
 * Rebuilds the online homework list on each LiveData update and ignores null values. Type 0 keeps
 * entries passing NotDoneFilter, sorted with AscendingDateComparator. Any other type keeps entries
 * passing DoneFilter, sorted with DescendingDateComparator. The result replaces the adapter's
 * items, then the listener gets onDataChanged, or onEmpty when nothing is left.
 */
package app.ui.homework

import androidx.lifecycle.Observer
import app.homework.model.HomeworkEntry
import app.util.AscendingDateComparator
import app.util.DescendingDateComparator
import app.util.DoneFilter
import app.util.NotDoneFilter

class OnlineHomeworkObserver(val fragment: HomeworkOnlineFragment) : Observer<ArrayList<HomeworkEntry>?> {

    override fun onChanged(value: ArrayList<HomeworkEntry>?) { value?.let {
        val sortedList = when (fragment.homeworkFragmentType) {
            0 ->
                it.asSequence().filter(NotDoneFilter).sortedWith(AscendingDateComparator()).toMutableList()
            else ->
                it.asSequence().filter(DoneFilter).sortedWith(DescendingDateComparator()).toMutableList()
        }
        fragment.mHomeworkOnlineAdapter.run {
            items.clear()
            items.addAll(sortedList)
            notifyDataSetChanged()
            if (items.size > 0)
                listener.onDataChanged()
            else listener.onEmpty()
        }
    } }
}
