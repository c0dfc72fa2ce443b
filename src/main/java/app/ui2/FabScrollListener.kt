package app.ui2

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import h.u.a0

class FabScrollListener(
    val condition: () -> Boolean,
    val fab: FloatingActionButton): RecyclerView.OnScrollListener() {

   override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // Nothing happens while condition() is false.
      if (condition()) {
         // Positive dy scrolls toward the list end and must exceed a0.a(2). Any upward scroll
         // counts.
         if (dy > a0.a(2) && fab.isShown) {
            fab.a(null, true)
         }
         else if (dy < 0 && !fab.isShown) {
            fab.e()
         }
      }
   }
}
