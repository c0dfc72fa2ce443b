/*
 * Shows one row per bell: its number, start and end time buttons, and a remove button. All three
 * buttons in a row share the holder's click listener. That listener looks up the bell at the row's
 * current position and reports either a time pick or a removal. Assigning bells refreshes the list
 * and always reports whether it is now empty.
 */
package app.ui.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.Bell
import app.ui.ViewIds
import com.galvilor.lightschool.R
import com.google.android.material.button.MaterialButton
import app.extensions.timeOfDayText

class BellAdapter
(val listener: BellActionListener)
:
	RecyclerView.Adapter<BellAdapter.BellViewHolder>() {

	var isClickLocked = false
	var bells: ArrayList<Bell>? = null
		set(value) {
			val oldValue = field
			field = value
			// The first assignment from null skips notifyDataSetChanged but still reports the
			// empty state; for example, a first empty list reports true.
			if (oldValue != null) {
				notifyDataSetChanged()
			}
			listener.onEmptyStateChanged(itemCount == 0)
		}
	// Last bell whose start or end time was tapped; its remove button is ignored while it stays
	// here.
	var lastClicked: Bell? = null
	// Anything posted here is dropped when the adapter leaves its RecyclerView.
	val handler = Handler()

	override fun onBindViewHolder(holder: BellViewHolder, position: Int) {
		val bell = bells!![position]
		// Numbering is 1-based, so the row at position 0 shows "1.".
		val number = "${holder.adapterPosition + 1}."
		val itemView = holder.containerView

		val tvNumberView = itemView.findViewById<TextView>(ViewIds.tvNumber)
		tvNumberView.text = number

		val btnStartLesson = itemView.findViewById<Button>(ViewIds.btnStartLesson)
		btnStartLesson.text = timeOfDayText(bell.startMillis)
		btnStartLesson.setOnClickListener(holder.clickListener)

		val btnEndLesson = itemView.findViewById<MaterialButton>(ViewIds.btnEndLesson)
		btnEndLesson.text = timeOfDayText(bell.endMillis)
		btnEndLesson.setOnClickListener(holder.clickListener)

		val btnRemove = itemView.findViewById<MaterialButton>(ViewIds.btnRemove)
		btnRemove.setOnClickListener(holder.clickListener)
	}

	override fun getItemCount(): Int {
		return if (bells != null) bells!!.size else 0
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BellViewHolder {
		val layoutInflater = LayoutInflater.from(viewGroup.context)
		val view = layoutInflater.inflate(R.layout.item_bell, viewGroup, false)
		return BellViewHolder(view)
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		handler.removeCallbacksAndMessages(null)
	}


	inner class BellViewHolder(
			val containerView: View
	) : RecyclerView.ViewHolder(containerView) {

		val clickListener = View.OnClickListener { view ->
			val adapterPosition = adapterPosition
			if (adapterPosition != RecyclerView.NO_POSITION) {
				val bell = bells!![adapterPosition]
				when (view.id) {
					R.id.btnStartLesson -> {
						listener.onTimeSelected(bell, BellActionListener.START)
						lastClicked = bell
					}
					R.id.btnEndLesson -> {
						listener.onTimeSelected(bell, BellActionListener.END)
						lastClicked = bell
					}
					// Prevent removing picked
					R.id.btnRemove -> if (bell != lastClicked) {
						listener.onBellRemoved(bell)
					}
				}
			}
		}
	}
}
