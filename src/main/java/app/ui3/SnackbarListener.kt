/*
 * Lets a fragment hear when an undo snackbar is shown and dismissed.
 */
package app.ui3

interface SnackbarListener {

    fun onUndoShown()

    fun onUndoDismissed()
}
