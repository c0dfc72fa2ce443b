/*
 * A homework add or edit dialog whose whole layout is assembled in onCreate before AlertDialog's
 * own onCreate runs. With no itemForEditing, the positive button gets SaveClickListener and the
 * date comes from datePickerData. With an itemForEditing, it gets UpdateClickListener and the
 * fields are prefilled from the item. Across recreation, onSaveInstanceState stores the field
 * text, focus, selection and both parcelables; the host hands that bundle back as pendingState,
 * and onCreate restores it before choosing a branch. Output carries a new entry's values as a
 * Parcelable.
 */
package app.homework.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.ViewIds
import app.homework.model.HomeworkItem
import com.galvilor.lightschool.R
import app.extensions.focusNextOnIme
import app.extensions.getDialogTheme
import app.extensions.textString

/**
 * Dialog for adding a homework entry or, when itemForEditing is set, editing one. Callers set
 * pendingState, itemForEditing and datePickerData before onCreate runs.
 */
class LocalHomeworkDialog(
    context: Context
) : AlertDialog(context, getDialogTheme()) {
    /**
     * A bundle from an earlier onSaveInstanceState; when it is non-null, onCreate also leaves
     * focus and field text as restored instead of resetting them.
     */
    var pendingState: Bundle? = null
    lateinit var mTvHomeworkDate: TextView
    lateinit var mInputSubject: AutoCompleteTextView
    lateinit var mInputText: EditText

    var onConfirm: ((Output) -> Unit)? = null
    var onUpdate: ((HomeworkItem) -> Unit)? = null
    var itemForEditing: HomeworkItem? = null
    var datePickerData: DatePickerFragment.DateOutput? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // No parent is passed, since setView below attaches the view to the dialog.
        val content = layoutInflater.inflate(R.layout.dialog_homework, null)

        mTvHomeworkDate = content.findViewById(ViewIds.tvHomeworkDate)
        mInputSubject = content.findViewById(ViewIds.inputSubject)
        mInputText = content.findViewById(ViewIds.inputText)

        // Runs after the views are found, since restoring writes into them, and before the branch
        // below, so a restored itemForEditing decides between add and edit.
        pendingState?.let { onRestoreInstanceState(it) }

        setView(content)

        // Suggestions come from the subjects_list string array, but the field still accepts any
        // typed subject.
        mInputSubject.setAdapter(
            ArrayAdapter(
                mInputSubject.context,
                android.R.layout.simple_dropdown_item_1line,
                mInputSubject.context.resources.getStringArray(R.array.subjects_list)
            )
        )

        // The keyboard's next action on the subject field moves focus to the text field.
        mInputSubject.focusNextOnIme(mInputText)

        // A new entry needs datePickerData; the non-null assertion throws otherwise.
        if (itemForEditing == null) {
            mTvHomeworkDate.text = datePickerData!!.formattedDate

            // Only on a fresh open; after a restore the saved focus is kept.
            if (pendingState == null)
                mInputSubject.requestFocus()

            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), SaveClickListener(this))
        } else {
            // The editing label goes on a second line, in parentheses, under the date.
            val dateText = "${itemForEditing?.dateString}\n(${context.getString(R.string.editing)})"
            mTvHomeworkDate.text = dateText

            // On a restore the saved field contents are kept instead of the item's values.
            if (pendingState == null) {
                mInputSubject.setText(itemForEditing?.subject)
                mInputText.setText(itemForEditing?.text)

                mInputText.requestFocus()
            }

            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), UpdateClickListener(this))
        }

        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), NoOpClickListener)

        // Asks for the soft keyboard to be shown whenever the dialog window takes input focus.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Called last because AlertDialog builds its layout here from the view and buttons set
        // above.
        super.onCreate(savedInstanceState)
    }

    // Cancel does nothing beyond the dialog's own dismissal
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Lets the Bundle unparcel the app's own Parcelable classes
        savedInstanceState.classLoader = LocalHomeworkDialog::class.java.classLoader

        // A missing key reads as null, which leaves the field empty.
        mInputSubject.setText(savedInstanceState.getString("text:mInputSubject"))
        mInputText.setText(savedInstanceState.getString("text:mInputText"))

        // Both are -1 when no field had focus; the focus check below then matches neither field
        // and no selection is applied.
        val selectionStart = savedInstanceState.getInt("textSelectionStart")
        val selectionEnd = savedInstanceState.getInt("textSelectionEnd")

        datePickerData = savedInstanceState.getParcelable("datePickerData")
        itemForEditing = savedInstanceState.getParcelable("itemForEditing")

        when (savedInstanceState.getInt("focusedFieldId")) {
            R.id.inputSubject -> {
                mInputSubject.requestFocus()
                mInputSubject.setSelection(selectionStart, selectionEnd)
            }

            R.id.inputText -> {
                mInputText.requestFocus()
                mInputText.setSelection(selectionStart, selectionEnd)
            }
        }
    }

    override fun onSaveInstanceState(): Bundle {
        val outState = Bundle()

        // Saving state of mInputSubject:
        outState.putString("text:mInputSubject", mInputSubject.textString())

        // Saving state of mInputText:
        outState.putString("text:mInputText", mInputText.textString())

        // Only the two input fields are tracked; focus anywhere else is saved as none.
        val hasFocus = when {
            mInputSubject.isFocused -> mInputSubject
            mInputText.isFocused -> mInputText
            else -> null
        }

        // -1 marks that neither input field had focus.
        outState.putInt("focusedFieldId", hasFocus?.id ?: -1)
        outState.putInt("textSelectionStart", hasFocus?.selectionStart ?: -1)
        outState.putInt("textSelectionEnd", hasFocus?.selectionEnd ?: -1)

        // Either may be null; putParcelable stores the null and getParcelable reads it back as
        // null.
        outState.putParcelable("datePickerData", datePickerData)
        outState.putParcelable("itemForEditing", itemForEditing)

        return outState
    }

    /**
     * date holds the Julian day number computed by SaveClickListener.
     */
    data class Output(
        val date: Long,
        val dateString: String,
        val subject: String,
        val text: String
    ) : Parcelable {
        /**
         * Fields are read in the order writeToParcel writes them; changing one order without the
         * other mixes them up.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(date)
            parcel.writeString(dateString)
            parcel.writeString(subject)
            parcel.writeString(text)
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that, as a companion, it is exposed as the static CREATOR field that
         * Android's unparcelling looks up.
         */
        companion object CREATOR : Parcelable.Creator<Output> {
            override fun createFromParcel(parcel: Parcel): Output {
                return Output(parcel)
            }

            /**
             * The slots start null and are filled by the caller.
             */
            override fun newArray(size: Int): Array<Output?> {
                return arrayOfNulls(size)
            }
        }
    }
}
