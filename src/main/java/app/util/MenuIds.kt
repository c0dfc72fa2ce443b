/*
 * Maps positions 0 to 5 onto menu item ids in the fixed order lessons, time, homework, utilities,
 * theory, notes; any other position throws.
 */
package app.util

import com.galvilor.lightschool.R

object MenuIds {
    @JvmStatic
    fun menuIdForPosition(position: Int): Int =
            when (position) {
                0 -> R.id.nav_lessons
                1 -> R.id.nav_time
                2 -> R.id.nav_homework
                3 -> R.id.nav_utilities
                4 -> R.id.nav_theory
                5 -> R.id.nav_notes
                else -> throw IllegalArgumentException("Position must be from 0 to 5 but was $position")
            }
}
