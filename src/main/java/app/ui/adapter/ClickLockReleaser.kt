/*
 * Runnable that clears the bell adapter's click lock when it runs.
 */
package app.ui.adapter

class ClickLockReleaser
(private val adapter: BellAdapter)
: Runnable {

	override fun run() {
		adapter.isClickLocked = false
	}
}
