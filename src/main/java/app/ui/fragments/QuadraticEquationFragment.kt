/*
 * Solves a·x² + b·x + c = 0 as the user types, showing the discriminant and any real roots in a
 * text view. One shared watcher listens to all three coefficient inputs. Any edit re-reads and
 * re-parses all three and hands them to solveQuadratic, which builds the whole result text. If any
 * input does not parse, the result is cleared. The IME action moves focus from A to B to C, and A
 * takes focus on the first resume.
 */
package app.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.ui.ViewIds
import com.galvilor.lightschool.R
import app.extensions.focusNextOnIme
import kotlin.math.pow
import kotlin.math.sqrt

class QuadraticEquationFragment : FocusFragment() {

    private lateinit var coefficientAView: EditText
    private lateinit var coefficientBView: EditText
    private lateinit var coefficientCView: EditText
    private lateinit var resultView: TextView

    override fun onFirstResume() {
        coefficientAView.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // inflating layout
        val view = inflater.inflate(R.layout.fragment_quadratic_equation, container, false)

        // initializing views
        coefficientAView = view.findViewById(ViewIds.inputA)
        coefficientBView = view.findViewById(ViewIds.inputB)
        coefficientCView = view.findViewById(ViewIds.inputC)
        resultView = view.findViewById(ViewIds.tvResult)

        // setting focus logic
        coefficientAView.addTextChangedListener(coefficientWatcher)
        coefficientAView.focusNextOnIme(coefficientBView)
        coefficientBView.addTextChangedListener(coefficientWatcher)
        coefficientBView.focusNextOnIme(coefficientCView)
        coefficientCView.addTextChangedListener(coefficientWatcher)

        return view
    }

    private val coefficientWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                val a = coefficientAView.text.toString().toDouble()
                val b = coefficientBView.text.toString().toDouble()
                val c = coefficientCView.text.toString().toDouble()
                solveQuadratic(a, b, c)
            } catch (e: NumberFormatException) {
                resultView.text = ""
            }
        }
    }

    private fun solveQuadratic(a: Double, b: Double, c: Double) {
        // If a = 0: it's linear equation [not quadratic]
        if (a == 0.0) {
            // With a = 0 the formulas below would divide by zero, so a message replaces the
            // solution.
            resultView.text = getString(R.string.a_not_0)
            // Else: solving discriminant
        } else {
            // Worked case: a = 1, b = -3, c = 2 gives D = 9 - 8 = 1.0, which takes the two-root
            // branch.
            val d = b.pow(2) - 4.0.times(a).times(c) //D = b^2 - 4ac

            // D < 0: no roots
            if (d < 0.0) {
                val resultText = "D = $d" + "\n" + getString(R.string.no_real_roots)
                resultView.text = resultText

                // D = 0: one root
            } else if (d == 0.0) {
                val resultText = "D = $d" + "\n" +
                        getString(R.string.single_root) + "\n" +
                        -b / (2.0 * a) // x = -b / 2a

                resultView.text = resultText

                // D > 0: 2 roots
            } else {
                // For the worked case, sqrt(1.0) = 1.0, so root1 = (3 + 1) / 2 = 2.0 and root2 =
                // (3 - 1) / 2 = 1.0.
                val root1 = (-b + sqrt(d)) / (2.0 * a) // x1 = (-b + sqrt(D)) / 2a
                val root2 = (-b - sqrt(d)) / (2.0 * a) // x2 = (-b - sqrt(D)) / 2a
                val resultText = "D = $d" + "\n" +
                        getString(R.string.two_roots) + "\n" +
                        "$root1" + "\n" + "$root2"
                resultView.text = resultText
            }
        }
    }

}
