/*
 * Wraps a plain function so it runs each time the dialog is dismissed.
 */
package app.homework.dialog

import android.content.DialogInterface

class DismissListener(private val f: () -> Unit) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        f.invoke()
    }
}
