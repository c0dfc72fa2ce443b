/*
 * Shows a dialog for adding or editing homework, with a date label, a subject field that suggests
 * from a fixed list, and a text field. Callers set the callbacks and either pickedDate for add
 * mode or editingItem for edit mode. onCreate then chooses the mode and wires AddClickListener or
 * EditClickListener to OK. Input text, focus, selection and both mode objects go into a Bundle,
 * and a Bundle put in savedState is restored during onCreate.
 */
package app.homework.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.homework.model.HomeworkEntry
import com.galvilor.lightschool.R
import app.extensions.focusNextOnIme
import app.extensions.getDialogTheme
import app.extensions.textString

class HomeworkDialog(ctx: Context) : AlertDialog(ctx, getDialogTheme()) {

    /**
     * Receives the new entry when OK is pressed in add mode; while null, the press does nothing.
     */
    var onSubmit: ((HomeworkDialog.Output) -> Unit)? = null

    /**
     * Receives the updated entry in edit mode, and only when the subject or text changed.
     */
    var onEdit: ((HomeworkEntry) -> Unit)? = null

    var pickedDate: DatePickerFragment.DateOutput? = null

    /**
     * A non-null value puts the dialog into edit mode when onCreate runs.
     */
    var editingItem: HomeworkEntry? = null

    /**
     * Bundle from onSaveInstanceState to reapply in onCreate; while it is non-null, the default
     * focus and prefill do not overwrite the restored input.
     */
    var savedState: Bundle? = null

    lateinit var dateView: TextView
    lateinit var subjectInput: AutoCompleteTextView
    lateinit var textInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        val customLayout: View = layoutInflater.inflate(R.layout.dialog_homework, null)

        dateView = customLayout.findViewById(R.id.tvHomeworkDate)
        subjectInput = customLayout.findViewById(R.id.inputSubject)
        textInput = customLayout.findViewById(R.id.inputText)

        // Restore must run after the views are found, because it writes into them, and it may
        // replace pickedDate and editingItem before the mode is chosen below.
        savedState?.let { onRestoreInstanceState(it) }

        setView(customLayout)

        subjectInput.let {
            it.setAdapter(
                ArrayAdapter(
                    it.context,
                    android.R.layout.simple_dropdown_item_1line,
                    it.context.resources.getStringArray(R.array.subjects_list)
                )
            )
            it.focusNextOnIme(textInput)
        }

        if (editingItem == null) {
            // Add mode needs pickedDate to be set, or this line throws.
            dateView.text = pickedDate!!.formattedDate
            if (savedState == null)
                subjectInput.requestFocus()
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), AddClickListener(this))
        } else {
            dateView.text = "${editingItem?.formatDate()}\n(${context.getString(R.string.editing)})"
            if (savedState == null) {
                subjectInput.setText(editingItem?.subject)
                textInput.setText(editingItem?.hometask)
                textInput.requestFocus()
            }
            setButton(
                DialogInterface.BUTTON_POSITIVE,
                context.getString(android.R.string.ok),
                EditClickListener(this)
            )
        }
        setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.cancel),
            NoOpClickListener
        )

        // Keeps the soft keyboard open while the dialog is shown.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // super.onCreate builds the alert layout from the view and buttons set above, so those
        // calls must come first.
        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Lets the parcelable date and entry be read back using this app's classes.
        savedInstanceState.classLoader = HomeworkDialog::class.java.classLoader

        subjectInput.setText(savedInstanceState.getString("text:mInputSubject"))
        textInput.setText(savedInstanceState.getString("text:mInputText"))

        val selectionStart = savedInstanceState.getInt("textSelectionStart")
        val selectionEnd = savedInstanceState.getInt("textSelectionEnd")

        pickedDate = savedInstanceState.getParcelable("datePickerData")
        editingItem = savedInstanceState.getParcelable("itemForEditing")

        // A missing key reads as 0 and the saved -1 matches neither field, so in both cases focus
        // and selection stay unchanged.
        when (savedInstanceState.getInt("focusedFieldId")) {
            R.id.inputSubject -> {
                subjectInput.requestFocus()
                subjectInput.setSelection(selectionStart, selectionEnd)
            }
            R.id.inputText -> {
                textInput.requestFocus()
                textInput.setSelection(selectionStart, selectionEnd)
            }
        }
    }

    override fun onSaveInstanceState(): Bundle {
        val state: Bundle = Bundle()

        state.putString("text:mInputSubject", subjectInput.textString())
        state.putString("text:mInputText", textInput.textString())

        val focusedField = when {
            subjectInput.isFocused -> subjectInput
            textInput.isFocused -> textInput
            else -> null
        }

        // -1 marks that neither input had focus; the selection values are then -1 as well and are
        // never applied.
        state.putInt("focusedFieldId", focusedField?.id ?: -1)
        state.putInt("textSelectionStart", focusedField?.selectionStart ?: -1)
        state.putInt("textSelectionEnd", focusedField?.selectionEnd ?: -1)

        state.putParcelable("datePickerData", pickedDate)
        state.putParcelable("itemForEditing", editingItem)

        return state
    }

    /**
     * Cancel only has to close the dialog, which AlertDialog does after any button click.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * Parcelable add-mode result holding the date in epoch seconds at local midnight, then the
     * subject and the text.
     */
    data class Output(var date: Long, var subject: String, var text: String) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(date)
            parcel.writeString(subject)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Output> {
            override fun createFromParcel(parcel: Parcel): Output {
                // Reads the fields in the same order writeToParcel writes them; a null string
                // throws here.
                return Output(parcel.readLong(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Output?> {
                return arrayOfNulls(size)
            }
        }

    }
}
