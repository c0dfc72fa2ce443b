/*
 * Listener that sends focus to the given field when the keyboard's Next action fires, and marks
 * that action handled; other actions pass on.
 */
package app.ui2

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class EditorActionFocus(val editText: EditText) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            editText.requestFocus()
            return true
        }
        return false
    }

}
