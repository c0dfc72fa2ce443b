/*
 * Builds an Output from the picked date and the trimmed subject and text, then hands it to
 * onConfirm if that callback is set.
 */
package app.homework.dialog

import android.content.DialogInterface
import app.ui2.AppUtils
import app.extensions.trimmedText

class SaveClickListener(
    private val dialog: LocalHomeworkDialog
    ) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val date = dialog.datePickerData!!
        // One is added to the month first, so a picker month of 0 reaches toJulianDay as 1.
        val julianDay = AppUtils.toJulianDay(date.day, date.month + 1, date.year)

        val output = LocalHomeworkDialog.Output(
            julianDay,
            dialog.datePickerData!!.formattedDate,
            dialog.mInputSubject.trimmedText(),
            dialog.mInputText.trimmedText()
        )

        dialog.onConfirm?.invoke(output)
    }
}
