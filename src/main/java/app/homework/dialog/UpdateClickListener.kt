/*
 * Sends onUpdate a copy of the edited item with the current subject and text, but only when either
 * value differs from the original.
 */
package app.homework.dialog

import android.content.DialogInterface
import app.extensions.textString

class UpdateClickListener(
    private val dialog: LocalHomeworkDialog
    ) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val input = dialog.itemForEditing!!
        val subject = dialog.mInputSubject.textString()!!
        val text = dialog.mInputText.textString()!!

        // If both values are unchanged, the callback is skipped.
        if (subject != input.subject || text != input.text) {
            dialog.onUpdate?.invoke(input.copy(
                subject = subject,
                text = text
            ))
        }
    }
}
