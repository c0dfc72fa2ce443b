/*
 * Adds a homework entry when the dialog's OK button is pressed. It turns the picked date into
 * seconds at local midnight and hands it to the submit callback, together with the trimmed subject
 * and text.
 */
package app.homework.dialog

import android.content.DialogInterface
import app.extensions.trimmedText
import app.ui2.AppUtils.setDayOfMonth
import java.util.Calendar

class AddClickListener(val dialog: HomeworkDialog) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // The time fields are zeroed before the date is set, so each picked day gives one fixed
        // value, and dividing by 1000 leaves whole seconds.
        val date: Long = Calendar.getInstance().also {
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            dialog.pickedDate!!.let { picked ->
                it.set(Calendar.YEAR, picked.year)
                it.set(Calendar.MONTH, picked.month)
                it.setDayOfMonth(picked.day)
            }
        }.timeInMillis / 1000 // seconds

        val subject = dialog.subjectInput.trimmedText()
        val text = dialog.textInput.trimmedText()

        dialog.onSubmit?.invoke(HomeworkDialog.Output(date, subject, text))

    }
}
