/*
 * Callbacks a bell list uses to report time picks, removals and emptiness.
 */
package app.ui.adapter

import app.homework.model.Bell

interface BellActionListener {

	fun onTimeSelected(bell: Bell, timeType: Int)

	fun onBellRemoved(bell: Bell)

	fun onEmptyStateChanged(isEmpty: Boolean)

	companion object {

		const val START = 1

		const val END = 2
	}
}
