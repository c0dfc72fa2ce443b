/*
 * Shows a dialog for adding a new lesson or editing the one in `lesson`, and reports the result
 * through `listener`. `onCreate` inflates the form, fills the subject suggestions from a string
 * array and the teacher suggestions from a preference. It then fills the fields either from
 * `savedState` or from `lesson`, and wires the buttons. `lesson` and `savedState` must be set
 * before the dialog is shown, because `onCreate` reads them. `onSaveInstanceState` and
 * `onRestoreInstanceState` carry the typed text, the focus, the selection and the spinner position
 * across recreation.
 */
package app.homework.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.extensions.focusNextOnIme
import app.extensions.getDialogTheme
import app.extensions.hide
import app.homework.model.Lesson
import app.ui.ViewIds
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R

class LessonDialog(context: Context) : AlertDialog(context, getDialogTheme()) {
    lateinit var subjectEdit: AutoCompleteTextView
    lateinit var teacherEdit: AutoCompleteTextView
    lateinit var cabinetEdit: EditText
    lateinit var countLabel: TextView
    lateinit var countSpinner: Spinner

    var lesson: Lesson? = null
    var savedState: Bundle? = null

    var listener: LessonListener? = null

    interface LessonListener {
        fun onLessonAdded(name: String, teacher: String, cabinet: String, repetitions: Int)

        fun onLessonUpdated(lesson: Lesson)

        fun onDismissed()
    }

    /**
     * Any focus other than the subject field, including the teacher field, yields `cabinetEdit`,
     * so saved focus and selection only ever describe one of these two fields.
     */
    fun getFocusedEditText(): EditText {
        return if (subjectEdit.isFocused) subjectEdit else cabinetEdit
    }

    @SuppressLint("InflateParams")
    override fun onCreate(bundle: Bundle?) {
        val view = layoutInflater.inflate(R.layout.dialog_lesson, null)
        setView(view)

        subjectEdit = view.findViewById(ViewIds.actvSubject)
        teacherEdit = view.findViewById(ViewIds.actvTeacherName)
        cabinetEdit = view.findViewById(ViewIds.editTextCabinet)
        countLabel = view.findViewById(ViewIds.textViewN)
        countSpinner = view.findViewById(ViewIds.spinnerCount)

        val subjects = context.resources.getStringArray(R.array.subjects_list)
        val subjectsAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, subjects)
        subjectEdit.focusNextOnIme(teacherEdit)
        subjectEdit.setAdapter(subjectsAdapter)

        // Teacher hints are kept as one ';'-separated string, so for example "A;B" becomes the two
        // suggestions "A" and "B".
        val savedTeachersString = LightSchool.getPreferences().getString("TeachersHints", "")!!
        val teachers = savedTeachersString.split(';')
        val teachersAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, teachers)
        teacherEdit.focusNextOnIme(cabinetEdit)
        teacherEdit.setAdapter(teachersAdapter)

        // A saved state takes priority over `lesson`: the block ends in an assignment, so it
        // yields Unit rather than null and the prefill below is skipped. Restoring also reloads
        // `lesson` from the bundle.
        savedState?.let {
            // restore the saved state only once and then clear it
            onRestoreInstanceState(it)
            savedState = null
        }
                ?: lesson?.let {
                    subjectEdit.setText(it.name)
                    teacherEdit.setText(it.teacher)
                    cabinetEdit.setText(it.cabinet)
                    cabinetEdit.requestFocus()
                }

        // The title and button text are chosen after the restore step, because restoring may have
        // set `lesson`. A null `lesson` means adding, so only then do the count label and spinner
        // stay visible.
        val (title, textOnBtn) = if (lesson == null) {
            R.string.lesson_adding to context.getString(R.string.add)
        } else {
            val editing = R.string.editing to context.getString(R.string.apply)
            // hide the lesson count views when editing an existing lesson
            countLabel.hide()
            countSpinner.hide()
            editing
        }

        setTitle(title)

        // Name and cabinet are trimmed and have "><" replaced by "?", while the teacher is only
        // trimmed. An empty name shows a toast and skips the listener call.
        setButton(DialogInterface.BUTTON_POSITIVE, textOnBtn) { _, _ ->
            val name =
                    subjectEdit.text.toString().trim().replace("><", "?")
            val teacher =
                    teacherEdit.text.toString().trim()
            val cabinet =
                    cabinetEdit.text.toString().trim().replace("><", "?")
            if (name.isEmpty()) {
                AppUtils.showToast(context, R.string.need_input_lesson)
                return@setButton
            }
            // An empty cabinet is saved as "-" rather than as an empty string.
            val cabinetToSave = if (cabinet.isEmpty()) "-" else cabinet
            if (lesson == null)
                // Spinner positions are zero-based, so position 2 sends 3 repetitions.
                listener?.onLessonAdded(name, teacher, cabinetToSave, countSpinner.selectedItemPosition + 1)
            else
                listener?.onLessonUpdated(lesson!!.copy(name = name, teacher = teacher, cabinet = cabinetToSave))
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), CancelListener)
        // The soft keyboard is kept visible while the dialog is open.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // The view and buttons are set before the superclass call, because `AlertDialog` builds
        // its content in `onCreate`.
        super.onCreate(bundle)
    }

    /**
     * `onDismissed` fires only after the dialog has closed, for both buttons as well as any other
     * dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismissed()
    }

    override fun onSaveInstanceState(): Bundle? {
        val bundle = Bundle()
        bundle.putParcelable("lessonForEditing", lesson)
        bundle.putString("subjectText", subjectEdit.text.toString())
        bundle.putString("teacher", teacherEdit.text.toString())
        bundle.putString("cabinet", cabinetEdit.text.toString())

        // Focus is stored as 1 for the subject field and 2 for every other case.
        bundle.putInt("focusedEditText", if (subjectEdit.isFocused) 1 else 2)
        bundle.putInt("focusedEditTextSelectionStart", getFocusedEditText().selectionStart)
        bundle.putInt("focusedEditTextSelectionEnd", getFocusedEditText().selectionEnd)

        bundle.putInt("spinnerCountSelectedPos", countSpinner.selectedItemPosition)
        return bundle
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        // The class loader is set so that the parcelable `Lesson` can be unmarshalled from the
        // bundle.
        bundle.classLoader = javaClass.classLoader
        lesson = bundle.getParcelable("lessonForEditing")
        subjectEdit.setText(bundle.getString("subjectText"))
        teacherEdit.setText(bundle.getString("teacher"))
        cabinetEdit.setText(bundle.getString("cabinet"))

        // Only codes 1 and 2 request focus, and a missing key reads as 0, which requests neither.
        when (bundle.getInt("focusedEditText")) {
            1 -> subjectEdit.requestFocus()
            2 -> cabinetEdit.requestFocus()
        }
        val selectionStart = bundle.getInt("focusedEditTextSelectionStart")
        val selectionEnd = bundle.getInt("focusedEditTextSelectionEnd")
        getFocusedEditText().setSelection(selectionStart, selectionEnd)

        countSpinner.setSelection(bundle.getInt("spinnerCountSelectedPos"))
    }

    // the cancel button only relies on the dialog's own dismissal
    private object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            return
        }
    }
}
