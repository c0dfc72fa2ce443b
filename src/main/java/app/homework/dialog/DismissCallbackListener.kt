/*
 * Adapts a plain Kotlin callback into a dialog dismiss listener that invokes it on each dismissal.
 */
package app.homework.dialog

import android.content.DialogInterface

internal class DismissCallbackListener(private val callback: () -> Unit) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        callback.invoke()
    }
}
