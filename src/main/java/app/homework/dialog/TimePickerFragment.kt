package app.homework.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.widget.TimePicker
import h.l.a.c_2
import h.u.a0

class TimePickerFragment : c_2(), TimePickerDialog.OnTimeSetListener {
    /**
     * These must be set before the dialog is built, because they seed its initial time.
     */
    var hour = 0
    var minute = 0
    var pinnedData: Bundle? = null

    override fun b(bundle: Bundle?) {
        super.b(bundle)
        // pinnedData survives recreation and is handed back unchanged with the picked time.
        bundle?.let { pinnedData = it.getBundle("pinnedData") }
    }

    override fun d(outState: Bundle) {
        super.d(outState)
        outState.putBundle("pinnedData", pinnedData)
    }

    override fun g(bundle: Bundle?): Dialog {
        val dialog = if (a0.c(Build.VERSION_CODES.LOLLIPOP))
            // The last argument selects the 24-hour view.
            TimePickerDialog(w(), a0.g(), this, hour, minute, true)
        else TimePickerDialog(w(), this, hour, minute, true)
        return dialog
    }

    override fun onTimeSet(picker: TimePicker?, hour: Int, minute: Int) {
        (s()!! as TimePickerListener).onTimePicked(hour, minute, pinnedData)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (s() as? TimePickerListener)?.onPickerDismissed()
    }

    interface TimePickerListener {
        fun onTimePicked(hour: Int, minute: Int, data: Bundle?)

        fun onPickerDismissed()
    }
}
