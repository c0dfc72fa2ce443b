/*
 * ItemTouchHelper callback that allows vertical drag reordering only, with no swiping. Each step
 * of a drag is reported as a move from the source to the target position. When the row is
 * released, the listener is told once that the drag ended.
 */
package app.ui3

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragCallback
(private val listener: ItemMovementListener)
: ItemTouchHelper.Callback() {

	// Position where the current drag began, or -1 when no drag is in progress.
	private var dragFromPosition = -1

	// Dragging up and down only, no swiping
	override fun getMovementFlags(recyclerView: RecyclerView,
								  holder: RecyclerView.ViewHolder): Int {
		return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
	}

	override fun onMove(recyclerView: RecyclerView,
						source: RecyclerView.ViewHolder,
						target: RecyclerView.ViewHolder): Boolean {
		if (dragFromPosition == -1) dragFromPosition = source.adapterPosition
		listener.onItemMoved(source.adapterPosition, target.adapterPosition)
		return true
	}

	override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}

	override fun clearView(recyclerView: RecyclerView,
						   destinationHolder: RecyclerView.ViewHolder) {
		super.clearView(recyclerView, destinationHolder)
		listener.onDragFinished()
		dragFromPosition = -1
	}

	interface ItemMovementListener {

		fun onItemMoved(fromPosition: Int, toPosition: Int)

		fun onDragFinished()
	}
}
