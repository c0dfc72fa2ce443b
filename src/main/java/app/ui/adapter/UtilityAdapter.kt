/*
 * Lists three fixed utilities, each with an icon and a label, and forwards clicks to
 * actionsListener. A context-menu "create shortcut" action is forwarded the same way. Both
 * callbacks pass the row's adapter position, which the listener can use to index utilities. Each
 * holder caches its child view lookups by id across rebinds.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.galvilor.lightschool.R

class UtilityAdapter(
    val actionsListener: UtilityActionsListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The array order defines the positions reported to the listener: 0 is trigonometry, 1 is
     * quadratic equation and 2 is number systems conversion.
     */
    val utilities = arrayOf(
        Utility(
            R.drawable.ic_trigonometry,
            R.string.trigonometry
        ),
        Utility(
            R.drawable.ic_quadratic_equation,
            R.string.quadratic_equation
        ),
        Utility(
            R.drawable.ic_number_systems,
            R.string.number_systems_conversion
        )
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val utilityView = layoutInflater.inflate(R.layout.item_utility, parent, false)
        return UtilityHolder(utilityView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as UtilityHolder
        val item = utilities[position]

        val imgResId = item.imgResId
        val nameResId = item.textResId

        val imageView = holder.findCachedView(ViewIds.iconImage) as ImageView
        imageView.setImageResource(imgResId)

        val textView = holder.findCachedView(ViewIds.textName) as TextView
        // The label is resolved through the row view's context at bind time, so it follows that
        // context's current locale.
        textView.text = holder.containerView.context.getString(nameResId)

        val containerView = holder.containerView
        // adapterPosition is read at click time, so the reported index stays correct if rows shift
        // after binding.
        containerView.setOnClickListener { actionsListener.onUtilityClick(holder.adapterPosition) }
        // The menu is rebuilt each time it opens and holds a single entry.
        containerView.setOnCreateContextMenuListener { menu, _, _ ->
            menu
                .add(R.string.create_shortcut)
                .apply {
                    setOnMenuItemClickListener {
                        actionsListener.onCreateShortcut(holder.adapterPosition)
                        // Returning true marks the menu click as handled.
                        true
                    }
                }
        }
    }

    override fun getItemCount(): Int {
        return utilities.size
    }

    interface UtilityActionsListener {
        fun onUtilityClick(position: Int)
        fun onCreateShortcut(position: Int)
    }

    inner class UtilityHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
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
