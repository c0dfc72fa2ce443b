/*
 * Shows HomeworkEntry items as homework cards with a context menu for sharing and, in one API
 * mode, for editing and removing. Callers fill the public items list directly and must notify the
 * adapter themselves, since nothing here does. The API mode and the read-only flag are both read
 * once at construction. Later changes to the preference or to the listener's answer therefore do
 * not affect an adapter that already exists.
 */
package app.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.HomeworkEntry
import app.ui.ViewIds
import app.extensions.hide
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import java.util.ArrayList

class SimpleHomeworkAdapter(
        val listener: SimpleHomeworkListener
) : RecyclerView.Adapter<SimpleHomeworkAdapter.SimpleHomeworkViewHolder>() {

    val items = ArrayList<HomeworkEntry>()
    /**
     * True only when the "ApiMode" preference holds 2; when the key is absent it defaults to 0,
     * which gives false.
     */
    private val apiMode: Boolean = LightSchool.getPreferences().getInt("ApiMode", 0) == 2
    private val readOnly = listener.isReadOnly()

    inner class SimpleHomeworkViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        val menuItemListener = MenuItem.OnMenuItemClickListener { item ->
            if (adapterPosition != RecyclerView.NO_POSITION) {
                when (item.itemId) {
                    1 -> listener.onShare(items[adapterPosition])
                    2 -> listener.onEdit(items[adapterPosition])
                    3 -> listener.onRemove(items[adapterPosition])
                }
            }
            true
        }

        val contextMenuListener: View.OnCreateContextMenuListener =
                View.OnCreateContextMenuListener { menu, _, _ ->
                    menu.add(0, 1, 0, R.string.share).setOnMenuItemClickListener(menuItemListener)
                    // Outside that API mode only Share is offered; Edit also requires the listener
                    // not to be read-only.
                    if (apiMode) {
                        if (!readOnly) menu.add(0, 2, 0, R.string.edit).setOnMenuItemClickListener(menuItemListener)
                        menu.add(0, 3, 0, R.string.remove).setOnMenuItemClickListener(menuItemListener)
                    }
                }

    }


    interface SimpleHomeworkListener {
        fun onShare(entry: HomeworkEntry)
        fun onEdit(entry: HomeworkEntry, editThis: Bundle? = null)
        fun onRemove(entry: HomeworkEntry)
        fun onEmpty()
        fun isReadOnly(): Boolean
        fun onDataChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHomeworkViewHolder {
        return SimpleHomeworkViewHolder(
                LayoutInflater.from(
                        parent.context
                ).inflate(R.layout.item_homework, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SimpleHomeworkViewHolder, position: Int) {
        val item = items[position]

        holder.containerView.setOnCreateContextMenuListener(holder.contextMenuListener)
        holder.containerView.findViewById<TextView>(ViewIds.tvHomeworkDate).text = item.formatDate()
        holder.containerView.findViewById<TextView>(ViewIds.tvSubject).text = item.subject
        holder.containerView.findViewById<TextView>(ViewIds.tvText).text = item.hometask
        // No done state is bound here, so the checkbox from the shared item_homework layout is
        // hidden.
        holder.containerView.findViewById<CheckBox>(ViewIds.checkBoxIsDone).hide()
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
