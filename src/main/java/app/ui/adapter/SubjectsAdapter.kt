/*
 * Shows each string of subjectsList as a row with a right arrow and reports taps to theoryView.
 * Each tap reports the row's position in subjectsList. Each holder caches its child lookups, so a
 * rebound row reuses the name TextView it already found.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.galvilor.lightschool.R

class SubjectsAdapter(
    val theoryView: SubjectListener,
    val subjectsList: Array<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.item_with_right_arrow, parent, false)
        return SubjectHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SubjectHolder
        val item = subjectsList[position]

        val containerView = holder.containerView
        // adapterPosition is read when the tap happens, not at bind time, so the reported index
        // follows the row if items shift.
        containerView.setOnClickListener { theoryView.onSubjectSelected(holder.adapterPosition) }
        (holder.findCachedView(ViewIds.tvName) as TextView).text = item
    }

    override fun getItemCount(): Int {
        return subjectsList.size
    }

    inner class SubjectHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        private var viewCache: HashMap<Int, View?>? = null

        // Looks a child view up once and keeps it by id
        fun findCachedView(id: Int): View? {
            // The cache map is created lazily on the first lookup.
            val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
            var view = cache[id]
            // A null result is stored but still counts as a miss, so an id absent from the layout
            // is searched again on each call.
            if (view == null) {
                view = containerView.findViewById(id)
                cache[id] = view
            }
            return view
        }
    }
}
