/*
 * Shows a date picker preselected to the next day, or two days ahead from a Saturday, and hands
 * the chosen date to targetFragment as a DateOutput. A DateOutput carries the year, the zero-based
 * month, the day and a localized weekday label. Every dismissal also notifies targetFragment. On
 * API 21 and up the fragment itself is the dialog's date listener; on older APIs explicit OK and
 * Cancel buttons route the choice into the same onDateSet.
 */
package app.homework.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.extensions.getDialogTheme
import app.ui2.AppUtils
import app.ui2.AppUtils.setDayOfMonth
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * targetFragment must implement DatePickerListener, or the casts in onDateSet and onDismiss throw.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cal = Calendar.getInstance().apply {
            // Lenient mode lets a day past the month's end, such as 31 + 1, normalize into the
            // next month instead of being rejected.
            isLenient = true
        }
        val day = cal[Calendar.DAY_OF_WEEK]

        // From Saturday the preselected date skips Sunday
        if (day == Calendar.SATURDAY) {
            cal.setDayOfMonth(cal[Calendar.DAY_OF_MONTH] + 2)
        } else {
            // Every other weekday, Friday included, preselects the following day.
            cal.setDayOfMonth(cal[Calendar.DAY_OF_MONTH] + 1)
        }

        // These are read back after the shift, so they hold the normalized date, with MONTH
        // zero-based as DatePickerDialog expects.
        val yearDate = cal[Calendar.YEAR]
        val monthDate = cal[Calendar.MONTH]
        val dayDate = cal[Calendar.DAY_OF_MONTH]

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val theme = getDialogTheme()

            DatePickerDialog(context!!, theme, this, yearDate, monthDate, dayDate)
        } else {
            // No date listener is passed here, so the positive button set below is what carries
            // the date to onDateSet.
            DatePickerDialog(context!!, null, yearDate, monthDate, dayDate)
                .apply {
                    setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        activity!!.getString(android.R.string.ok),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // The values are read from the picker at click time, so they
                                // reflect the user's last change.
                                val picker = datePicker
                                val year = picker.year
                                val month = picker.month
                                val day = picker.dayOfMonth

                                this@DatePickerFragment.onDateSet(picker, year, month, day)
                            }
                        }
                    )
                    setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        activity!!.getString(android.R.string.cancel),
                        NoOpClickListener
                    )
                }
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // Builds a label of weekday name, day and month in the default locale, with its first
        // letter uppercased for locales that write weekday names in lowercase.
        val weekday =
            Calendar
                .getInstance()
                .apply { set(year, month, day) }
                .let { SimpleDateFormat("EEEE, dd.MM", Locale.getDefault()).format(it.time) }
                .let { it.capitalize() }


        val args = DateOutput(year, month, day, weekday)
        // This throws ClassCastException if targetFragment is null or does not implement
        // DatePickerListener.
        val listener = targetFragment as DatePickerListener

        listener.onDateSelected(args)
    }

    /**
     * Runs on every dismissal, whether by Cancel, back press or after a date was set, so
     * onDismissed can follow onDateSelected.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val listener = targetFragment as DatePickerListener
        listener.onDismissed()

        super.onDismiss(dialog)
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            /* no-op */
        }
    }


    interface DatePickerListener {
        fun onDateSelected(output: DateOutput)
        fun onDismissed()
    }

    class DateOutput(
        val year: Int,
        val month: Int,
        val day: Int,
        val formattedDate: String
    ) : Parcelable {
        /**
         * Computed on each read from today's Julian day, with month shifted to 1-based for
         * toJulianDay; a date equal to today does not count as past.
         */
        val isPast: Boolean
            get() {
                val today = AppUtils.todayJulianDay()
                val target = AppUtils.toJulianDay(day, month + 1, year)

                return today > target
            }

        override fun describeContents() = 0

        /**
         * The field order here must match the read order in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(year)
            dest.writeInt(month)
            dest.writeInt(day)
            dest.writeString(formattedDate)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is DateOutput) {
                return false
            }

            // Two outputs match only when all four fields match, including the label.
            return year == other.year &&
                month == other.month &&
                day == other.day &&
                formattedDate == other.formattedDate
        }

        /**
         * Combines the same four fields as equals with the usual 31 multiplier, so equal objects
         * get equal hashes.
         */
        override fun hashCode(): Int {
            var result = year
            result = result * 31 + month
            result = result * 31 + day
            result = result * 31 + formattedDate.hashCode()

            return result
        }

        override fun toString(): String {
            return "Output(year=$year" +
                ", month=$month" +
                ", day=$day" +
                ", formattedDate=$formattedDate)"
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where the Android Parcel
             * machinery looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DateOutput> = object : Parcelable.Creator<DateOutput> {
                override fun createFromParcel(parcel: Parcel): DateOutput {
                    return DateOutput(
                        year = parcel.readInt(),
                        month = parcel.readInt(),
                        day = parcel.readInt(),
                        formattedDate = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int) = arrayOfNulls<DateOutput?>(size)
            }
        }
    }
}
