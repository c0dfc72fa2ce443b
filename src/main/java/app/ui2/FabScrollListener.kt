package app.ui2

import androidx.recyclerview.widget.RecyclerView
import app.extensions.dpToPx
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabScrollListener(
    val condition: () -> Boolean,
    val fab: FloatingActionButton): RecyclerView.OnScrollListener() {

   override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // Nothing happens while condition() is false.
      if (condition()) {
         // Positive dy scrolls toward the list end and must exceed dpToPx(2). Any upward scroll
         // counts.
         if (dy > dpToPx(2) && fab.isShown) {
            fab.hide()
         }
         else if (dy < 0 && !fab.isShown) {
            fab.show()
         }
      }
   }
}
