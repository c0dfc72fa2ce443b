package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.ViewIds
import app.ui.pager.ContentPagerAdapter
import app.homework.dialog.DatePickerFragment
import com.galvilor.lightschool.R
import com.google.android.material.tabs.TabLayout

/**
 * Base for tabbed homework screens. It inflates a pager with tabs and attaches a
 * ContentPagerAdapter on the child fragment manager. Subclasses fill the pages and call
 * setupWithViewPager after super.onViewCreated. The add button opens a DatePickerFragment targeted
 * at this fragment, so picked dates come back through DatePickerListener, and onStart forwards to
 * onStartContent for per-screen work.
 */
abstract class HomeworkTabsFragment : Fragment(), DatePickerFragment.DatePickerListener {

    lateinit var mViewPager: ViewPager

    lateinit var mPagerAdapter: ContentPagerAdapter

    /**
     * This is non-null while a picker is open. onDismissed clears it so the next press of the add
     * button can open a new picker.
     */
    var datePickerFragment: DatePickerFragment? = null

    lateinit var mTabLayout: TabLayout

    override fun onStart() {
        super.onStart()
        onStartContent()
    }

    abstract fun onStartContent()

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tabs_pages, viewGroup, false)
    }

    override fun onDismissed() {
        datePickerFragment = null
    }

    override fun onViewCreated(homeworkView: View, savedInstanceState: Bundle?) {
        // Enables the options menu so that the add button reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        //fragments initializing
        mPagerAdapter = ContentPagerAdapter(childFragmentManager)
        //viewPager initializing
        mViewPager = homeworkView.findViewById<ViewPager>(ViewIds.viewPager).apply {
            adapter = mPagerAdapter
        }
        //tabLayout initializing
        mTabLayout = homeworkView.findViewById<TabLayout>(ViewIds.tabLayout).apply {
            tabMode = TabLayout.MODE_FIXED
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.button_add -> {
                // The null check stops repeated taps from stacking pickers. Request code 1 is
                // passed along with the target.
                if (datePickerFragment == null) {
                    datePickerFragment = DatePickerFragment().apply {
                        setTargetFragment(this@HomeworkTabsFragment, 1)
                    }
                    datePickerFragment?.show(activity!!.supportFragmentManager, "DatePickerFragment")

                }
                true
            }
            else -> false
        }
    }
}
