/*
 * Converts a typed number from one base between 2 and 16 to another. Two spinners choose the
 * source and target base, and the input field is limited to 16 upper-case characters. Each text
 * change or spinner selection calls updateResult. It checks the input against the digits allowed
 * in the source base, then converts with BigInteger. The converter object holds the chosen bases
 * and the allowed digit set between calls.
 */
package app.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.ui.ViewIds
import app.extensions.textString
import app.util.NumberConverter
import com.galvilor.lightschool.R
import java.math.BigInteger

class NumberSystemsFragment : FocusFragment(), AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Spinner position p stands for base p + 2, so position 8 is base 10.
     */
    private val numberSystems = (2..16).toList()
    private val converter = NumberConverter()

    private lateinit var inputNum: EditText
    private lateinit var chooserFrom: Spinner
    private lateinit var chooserTo: Spinner
    private lateinit var textViewResult: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_number_systems,
            container, false
        )

        inputNum = view.findViewById(ViewIds.inputNum)
        chooserFrom = view.findViewById(ViewIds.chooserFrom)
        chooserTo = view.findViewById(ViewIds.chooserTo)
        textViewResult = view.findViewById(ViewIds.textViewResult)

        inputNum.addTextChangedListener(this)

        // AllCaps lets lowercase input match the upper-case digit set.
        inputNum.filters = arrayOf<InputFilter>(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(16)
        )

        val adapter = ArrayAdapter(
            context!!,
            android.R.layout.simple_dropdown_item_1line, numberSystems
        )

        chooserFrom.adapter = adapter

        if (savedInstanceState == null) {
            // Base 10 is the default source only on first creation; on recreation the spinner
            // keeps its restored position.
            chooserFrom.setSelection(8)
        }

        chooserFrom.onItemSelectedListener = this

        chooserTo.adapter = adapter
        chooserTo.onItemSelectedListener = this


        // The converter is filled from the current positions here, so it is ready before any
        // selection callback runs.
        converter.from = numberSystems[chooserFrom.selectedItemPosition]
        // The allowed digits are the first `from` entries of digits, for example ten entries for
        // base 10.
        converter.allowedChars = converter.digits.subList(0, converter.from)

        converter.to = numberSystems[chooserTo.selectedItemPosition]

        return view
    }

    override fun onFirstResume() {
        inputNum.requestFocus()
    }

    override fun onItemSelected(
        parent: AdapterView<*>?, view: View?,
        position: Int, id: Long
    )
    {
        // The spinner is identified by the parent of the selected item view. A null view matches
        // neither branch, but the result is still recomputed.
        val parentId = view?.let { (it.parent as View).id }

        when (parentId) {
            R.id.chooserFrom -> {
                converter.from = numberSystems[position]
                converter.allowedChars = converter.digits.subList(0, converter.from)

            }
            R.id.chooserTo -> {
                converter.to = numberSystems[position]
            }
        }

        updateResult()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    fun updateResult() {
        // Throws if textString returns null.
        val input = inputNum.textString()!!

        if (input.isEmpty()) {
            textViewResult.text = ""
            return
        }

        converter.inputNumberString = input

        var isInputCorrect = true

        // Any character outside the source base rejects the input; for example, "1A" in base 10
        // shows the error message.
        for (char in converter.inputNumberString)
            if (char !in converter.allowedChars) {
                isInputCorrect = false
                break
            }

        if (!isInputCorrect) {
            textViewResult.text = getString(R.string.incorrect_number_message)
            return
        }

        // BigInteger handles all 16 digits beyond the Long range. Its toString emits lowercase
        // letters, hence uppercase(); "FF" from base 16 to base 2 gives "11111111".
        textViewResult.text = BigInteger(converter.inputNumberString, converter.from)
            .toString(converter.to).uppercase()

    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        updateResult()
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable?) {}
}
