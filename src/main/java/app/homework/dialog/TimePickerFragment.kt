/*
 * Shows a 24-hour `TimePickerDialog` that starts at `initialHour`:`initialMinute` and hands the
 * picked time to the hosting activity through `TimePickerListener`. `pinnedData` is an opaque
 * bundle returned with the result, and it is the only field kept in the saved state across
 * recreation.
 */
package app.homework.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import app.extensions.getDialogTheme

class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    var initialHour = 0
    var initialMinute = 0
    var pinnedData: Bundle? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        bundle?.let { pinnedData = it.getBundle("pinnedData") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("pinnedData", pinnedData)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // The themed constructor is used only on API 21 and above.
        val dialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            TimePickerDialog(requireContext(), getDialogTheme(), this, initialHour, initialMinute, true)
        else TimePickerDialog(requireContext(), this, initialHour, initialMinute, true)
        return dialog
    }

    /**
     * The host activity must implement `TimePickerListener`, otherwise the cast throws.
     */
    override fun onTimeSet(picker: TimePicker?, hour: Int, minute: Int) {
        (activity!! as TimePickerListener).onTimePicked(hour, minute, pinnedData)
    }

    /**
     * A safe cast here means a host without the listener is simply not told of the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? TimePickerListener)?.onPickerDismissed()
    }

    interface TimePickerListener {
        fun onTimePicked(hour: Int, minute: Int, data: Bundle?)

        fun onPickerDismissed()
    }
}
