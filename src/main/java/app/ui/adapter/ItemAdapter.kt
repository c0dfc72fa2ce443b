/*
 * Shows each string of a fixed array as a clickable row. Taps are reported by position only, so
 * the receiver maps the position back to its own data.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.galvilor.lightschool.R

class ItemAdapter(
        private val items: Array<String>, // string array of items to display
        private val listener: ItemClickListener
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.item_with_right_arrow, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.containerView

        val nameView = itemView.findViewById<TextView>(ViewIds.tvName)
        nameView.text = item

        // The whole row is clickable, and the holder's one listener is reused on every rebind.
        itemView.setOnClickListener(holder.clickListener)
    }

    override fun getItemCount(): Int = items.size


    inner class ItemViewHolder(
            val containerView: View
    ) : RecyclerView.ViewHolder(containerView) {

        val clickListener = View.OnClickListener {
            // The position is read at tap time, so a tap on a row being removed is ignored.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition)
            }
        }
    }


    interface ItemClickListener {

        fun onItemClick(position: Int)
    }
}
