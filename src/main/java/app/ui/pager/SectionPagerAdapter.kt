package app.ui.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ui.fragments.LessonsDayFragment

class SectionPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Day indexes and titles are parallel lists, filled in addSection order, so position n maps to
     * the nth section added.
     */
    val ids = arrayListOf<Int>()
    private val mTitles = arrayListOf<String>()

    fun addSection(dayIndex: Int, title: String) {
        ids.add(dayIndex)
        mTitles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

    override fun getCount(): Int {
        return ids.size
    }

    override fun getItem(position: Int): Fragment {
        // Each call creates a new LessonsDayFragment whose day index is stored under "dayBundle";
        // the state adapter can call this again for a page it destroyed earlier.
        return LessonsDayFragment().apply { arguments = Bundle().apply { putInt("dayBundle", ids[position]) } }
    }
}
