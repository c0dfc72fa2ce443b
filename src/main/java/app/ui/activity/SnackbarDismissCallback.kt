/*
 * On any snackbar dismissal, clears MainActivity's exitRequested flag and, if the current fragment
 * implements SnackbarListener, tells it the undo offer has ended.
 */
package app.ui.activity

import app.ui3.SnackbarListener
import com.galvilor.lightschool.ui.activities.MainActivity
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissCallback
(private val activity: MainActivity)
: Snackbar.Callback() {

	override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
		activity.exitRequested = false
		val fragment = activity.currentFragment
		if (fragment is SnackbarListener) {
			fragment.onUndoDismissed()
		}
	}
}
