/*
 * Backs a two-page pager whose titles and fragments come from addFragment, which must be called
 * once per page before the pager queries it. instantiateItem overwrites each slot with the
 * fragment the FragmentManager actually attached, which may be a restored instance rather than the
 * one that was added.
 */
package app.ui.pager

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.homework.BaseHomeworkFragment

class ContentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles: ArrayList<String> = ArrayList(2)
    private val fragments: ArrayList<BaseHomeworkFragment?> = ArrayList(2)

    /**
     * The count is fixed at 2 whatever addFragment received, so fewer than two calls make the list
     * lookups fail.
     */
    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * This throws if the slot still holds null.
     */
    override fun getItem(position: Int): BaseHomeworkFragment = fragments[position]!!

    fun addFragment(title: String, fragment: BaseHomeworkFragment?) {
        titles.add(title)
        fragments.add(fragment)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        fragments[position] = fragment as BaseHomeworkFragment
        return fragment
    }
}
