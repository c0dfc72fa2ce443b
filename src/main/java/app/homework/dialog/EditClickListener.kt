package app.homework.dialog

import android.content.DialogInterface
import app.homework.model.HomeworkEntry
import h.u.a0

class EditClickListener(val dialog: HomeworkDialog) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // Only attached in edit mode, where editingItem is set.
        val item = dialog.editingItem!!
        val newSubject = a0.a(dialog.subjectInput)!!
        val newText = a0.a(dialog.textInput)!!

        // Calls onEdit only when something changed. The entry keeps its taskId and date.
        if (newSubject != item.subject || newText != item.text) {
            dialog.onEdit?.invoke(HomeworkEntry(item.taskId, item.date, newSubject, newText))
        }
    }
}
