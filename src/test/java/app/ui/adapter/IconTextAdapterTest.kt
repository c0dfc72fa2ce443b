/*
 * Binds two icon and label pairs into a RecyclerView under a plain activity. Checks that the rows
 * show the labels in order with an icon drawable set, and that clicks reach the listener as
 * adapter positions in the order they happen.
 */
package app.ui.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.IntStringPair
import com.galvilor.lightschool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** IconTextAdapter: an icon and a label per pair, clicks reported by position. */
@RunWith(RobolectricTestRunner::class)
class IconTextAdapterTest {
	@Test
	fun showsIconAndLabelAndReportsClickedPosition() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		val clicked = mutableListOf<Int>()
		val pairs = listOf(IntStringPair(R.drawable.ic_trigonometry, "Sin"), IntStringPair(R.drawable.ic_number_systems, "Bases"))
		val rv = RecyclerView(activity).apply {
			layoutManager = LinearLayoutManager(activity)
			adapter = IconTextAdapter(IconTextAdapter.ItemClickListener { clicked += it }, pairs)
			// Measuring and laying out by hand makes the RecyclerView create and bind its rows
			// without a real window; 1000 by 2000 px fits both rows.
			measure(0, 0); layout(0, 0, 1000, 2000)
		}
		assertEquals(listOf("Sin", "Bases"), (0..1).map { rv.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() })
		assertNotNull(rv.getChildAt(0).findViewById<ImageView>(R.id.iconImage).drawable)
		// Clicking the second row first shows that each row reports its own position.
		rv.getChildAt(1).performClick()
		rv.getChildAt(0).performClick()
		assertEquals(listOf(1, 0), clicked)
	}
}
