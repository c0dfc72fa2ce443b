/*
 * A Runnable that, when run, closes the start-edge drawer of the DrawerLayout found in the given
 * MainActivity.
 */
package app.ui.activity

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.ViewIds
import com.galvilor.lightschool.ui.activities.MainActivity

class DrawerCloser
(private val activity: MainActivity)
: Runnable {

	// Looks the drawer up when run, so the view must exist by then.
	override fun run() {
		val drawer = activity.findViewById<DrawerLayout>(ViewIds.mDrawerLayout)
		// START follows the layout direction, so a right-to-left layout closes the right-hand
		// drawer.
		drawer.closeDrawer(GravityCompat.START)
	}
}
