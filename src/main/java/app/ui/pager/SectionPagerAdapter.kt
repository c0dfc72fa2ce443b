package app.ui.pager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class SectionPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * addSection appends to ids and mTitles together, so index i in both lists describes page i.
     */
    private val ids = arrayListOf<Int>()
    private val mTitles = arrayListOf<String>()

    fun addSection(frgId: Int, title: String) {
        ids.add(frgId)
        mTitles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

    override fun getCount(): Int {
        return ids.size
    }
}
