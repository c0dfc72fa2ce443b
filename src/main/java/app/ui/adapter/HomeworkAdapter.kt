/*
 * Binds a HomeworkList to rows of homework cards and routes user actions back to a
 * HomeworkListener. The list reports its own changes through a private HomeworkListListener. That
 * listener turns single-position events into RecyclerView notifications and passes sort and clear
 * events on to the observer, and the homeworkList setter moves it onto each newly assigned list.
 * The view holders look items up by adapterPosition when a click happens, so checkbox toggles and
 * menu actions act on whatever item fills that row at that moment. The mode value gates editing:
 * only mode 0 enables the checkbox and offers Edit.
 */
package app.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.HomeworkItem
import app.homework.model.HomeworkList
import app.ui.ViewIds
import com.galvilor.lightschool.R

class HomeworkAdapter(
    private val observer: HomeworkListener,
    private val mode: Int
) : RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder>() {

    // The adapter's listener below is not initialized yet at this point
    var homeworkList = HomeworkList().apply { listener = this@HomeworkAdapter.listener }

    /**
     * Every new list triggers a full refresh. An empty list is then reported to the observer as
     * empty through onCleared, a non-empty one through onDataChanged.
     */
    set(value) {
        // Attached before storing so that later inserts, removals and updates on the new list
        // reach this adapter's callbacks.
        value.listener = listener
        field = value
        notifyDataSetChanged()
        if (value.innerList.isEmpty()) {
            // Goes through the private listener, which forwards it to observer.onEmpty.
            listener.onCleared()
        } else {
            observer.onDataChanged()
        }

    }

    inner class HomeworkViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {
        /**
         * Builds a copy with the new done flag, reports it to the observer, then writes it back
         * into the same slot; no notify call follows because the checkbox already shows the new
         * state.
         */
        val checkedListener =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                val item = homeworkList.getItem(adapterPosition)
                    .copy(isDone = isChecked)
                observer.onHomeworkChecked(item)
                homeworkList.innerList[adapterPosition] = item
            }

        /**
         * Ids 1, 2 and 3 match those assigned in contextMenuListener; returning true marks the
         * click as handled.
         */
        val menuItemListener = MenuItem.OnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                1 -> observer.onHomeworkShare(homeworkList.getItem(adapterPosition))
                2 -> observer.onHomeworkEdit(homeworkList.getItem(adapterPosition))
                3 -> observer.onHomeworkRemove(homeworkList.getItem(adapterPosition))
            }
            true
        }

        val contextMenuListener: View.OnCreateContextMenuListener =
            View.OnCreateContextMenuListener { menu, _, _ ->
                menu.add(0, 1, 0, R.string.share).setOnMenuItemClickListener(menuItemListener)
                // Only mode 0 offers Edit; Share and Remove appear in every mode.
                if (mode == 0)
                    menu.add(0, 2, 0, R.string.edit).setOnMenuItemClickListener(menuItemListener)
                menu.add(0, 3, 0, R.string.remove).setOnMenuItemClickListener(menuItemListener)
            }

    }

    /**
     * Each position event covers exactly one row, hence a range count of 1.
     */
    private val listener = object : HomeworkList.HomeworkListListener {
        override fun onRefreshed() {
            notifyDataSetChanged()
        }

        override fun onItemUpdated(position: Int) {
            notifyItemRangeChanged(position, 1)
        }

        override fun onItemInserted(position: Int) {
            notifyItemRangeInserted(position, 1)
        }

        // Sorting is only passed on to the observer; no redraw is requested here.
        override fun onSorted() {
            observer.onDataChanged()
        }

        override fun onCleared() {
            observer.onEmpty()
        }

        override fun onItemRemoved(position: Int) {
            notifyItemRangeRemoved(position, 1)
        }

    }

    interface HomeworkListener {
        fun onHomeworkChecked(item: HomeworkItem)
        fun onHomeworkEdit(item: HomeworkItem? = null, editThis: Bundle? = null)
        fun onHomeworkShare(item: HomeworkItem)
        fun onHomeworkRemove(item: HomeworkItem)
        fun onEmpty()
        fun onDataChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkViewHolder {
        return HomeworkViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.item_homework, parent, false)
        )
    }

    /**
     * The context menu listener is reassigned on every bind, so a recycled view always uses this
     * holder's listener.
     */
    override fun onBindViewHolder(holder: HomeworkViewHolder, position: Int) {
        val item = homeworkList.innerList[position]

        holder.containerView.setOnCreateContextMenuListener(holder.contextMenuListener)
        holder.containerView.findViewById<TextView>(ViewIds.tvHomeworkDate).text = item.dateString
        holder.containerView.findViewById<TextView>(ViewIds.tvSubject).text = item.subject
        holder.containerView.findViewById<TextView>(ViewIds.tvText).text = item.text
        holder.containerView.findViewById<CheckBox>(ViewIds.checkBoxIsDone).run {
            isChecked = item.isDone
            setOnCheckedChangeListener(holder.checkedListener)
            // Outside mode 0 the box still shows the done state but cannot be toggled.
            isEnabled = mode == 0
        }
    }

    override fun getItemCount(): Int {
        return homeworkList.innerList.size
    }

}
