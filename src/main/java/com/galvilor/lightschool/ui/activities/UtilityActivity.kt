/*
 * Hosts one of three calculators in an empty container, chosen by the "fragment_type" extra: 0 or
 * no extra gives trigonometry, 1 quadratic equations and 2 number-system conversion. The toolbar
 * Up button and system back share one path. If the activity was started with "from_launcher", it
 * opens MainActivity and clears this task's activities; otherwise it goes back normally. Both
 * cases play the same exit transition.
 */
package com.galvilor.lightschool.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.fragments.NumberSystemsFragment
import app.ui.fragments.QuadraticEquationFragment
import app.ui.fragments.TrigonometryFragment
import com.galvilor.lightschool.R
import app.extensions.applyColorTheme

class UtilityActivity : AppCompatActivity() {
    fun showFragment(fragment: Fragment, savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the earlier fragment, so the new instance
        // passed in is left unused.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.containerLayout, fragment).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.empty_container)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fragmentType = intent.getIntExtra("fragment_type", 0)
        when (fragmentType) {
            0 -> {
                setTitle(R.string.trigonometry)
                showFragment(TrigonometryFragment(), savedInstanceState)
            }
            1 -> {
                setTitle(R.string.quadratic_equation)
                showFragment(QuadraticEquationFragment(), savedInstanceState)
            }
            2 -> {
                setTitle(R.string.number_systems_conversion)
                showFragment(NumberSystemsFragment(), savedInstanceState)
            }
        }
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra("from_launcher", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            // Finishes this activity and the ones below it in the task that share its affinity, so
            // MainActivity becomes the screen that back returns to.
            finishAffinity()
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes through onBackPressed so it gets the same launcher handling and transition
            // as back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
