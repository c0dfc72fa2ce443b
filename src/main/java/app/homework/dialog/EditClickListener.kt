/*
 * Handles OK in edit mode by comparing the dialog's current subject and text with the entry being
 * edited.
 */
package app.homework.dialog

import android.content.DialogInterface
import app.homework.model.HomeworkEntry
import app.extensions.textString

class EditClickListener(val dialog: HomeworkDialog) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        val item = dialog.editingItem!!
        val newSubject = dialog.subjectInput.textString()!!
        val newText = dialog.textInput.textString()!!

        // The edit callback fires only on a change, and the new entry keeps the old id and date.
        if (newSubject != item.subject || newText != item.hometask) {
            dialog.onEdit?.invoke(HomeworkEntry(item.taskId, item.date, newSubject, newText))
        }
    }
}
