/*
 * Opens a theory page chosen by the "FragmentNumber" extra, which is also the index into
 * theory_array used for the title. Page 0 hosts AlgebraFragment in the container, and pages 2 and
 * 3 inflate fixed layouts into it.
 */
package com.galvilor.lightschool.ui.activities

import android.os.Bundle
import android.widget.FrameLayout
import app.ui.ViewIds
import app.ui.activity.BaseActivity
import app.ui.fragments.AlgebraFragment
import com.galvilor.lightschool.R
import app.extensions.applyColorTheme

class TheoryActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)

        val fragmentNumber = intent.getIntExtra("FragmentNumber", -1)
        title = resources.getStringArray(R.array.theory_array)[fragmentNumber]
        setContentView(R.layout.empty_container)
        when (fragmentNumber) {
            0 -> {
            // The fragment manager restores the fragment after recreation, so it is added only on
            // first creation.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().replace(R.id.containerLayout, AlgebraFragment()).commit()
            }
            }
            2 -> {
                // Inflating with the container as root attaches the layout directly. It runs on
                // every creation because plain views are not restored.
                layoutInflater.inflate(R.layout.theory_informatics, findViewById<FrameLayout>(ViewIds.containerLayout))
            }
            3 -> {
                layoutInflater.inflate(R.layout.theory_rus_lang, findViewById<FrameLayout>(ViewIds.containerLayout))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the left-in/right-out transition after the activity closes.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
