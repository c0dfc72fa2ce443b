/*
 * Lists the algebra subsections from the algebra_items string array in a RecyclerView. The
 * fragment is its own ItemAdapter click listener, so a row tap goes through onItemClick to
 * showLayoutFragment, which replaces the containerLayout content with a LayoutFragment for the
 * layout tied to that row.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.ui.adapter.ItemAdapter
import com.galvilor.lightschool.R
import app.extensions.setupRecyclerView

/**
 * Фрагмент с подразделами алгебры
 */
class AlgebraFragment : Fragment(), ItemAdapter.ItemClickListener {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAlgebraAdapter: ItemAdapter

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_view, viewGroup, false)
    }

    /**
     * Заменяет фрагмент и добавляет его в "возвращающийся" стек по разделам
     * @param layoutId - id макета элемента, который будет выбран
     */
    fun showLayoutFragment(layoutId: Int): Int? {
        // Returns the result of commit(), or null when the fragment has no activity. The four
        // animations cover enter and exit, and the same pair again when the back stack pops.
        return activity?.supportFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(R.anim.anim_zoom_to_in, R.anim.anim_zoom_to_out,
                    R.anim.anim_zoom_to_in, R.anim.anim_zoom_to_out)
            val layoutFragment = LayoutFragment()
            layoutFragment.arguments = Bundle().apply {
                putInt("LayoutId", layoutId)
            }
            replace(R.id.containerLayout, layoutFragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Заменяет фрагмент по id элемента
     * @param position - позиция элемента
     */
    override fun onItemClick(position: Int) {
        // Positions must follow the order of algebra_items. Any position above 3 does nothing.
        when (position) {
            0 -> showLayoutFragment(R.layout.theory_algebra_quadratic_eq)
            1 -> showLayoutFragment(R.layout.theory_algebra_formulas_of_redc_mltp)
            2 -> showLayoutFragment(R.layout.theory_algebra_trigonometry)
            3 -> showLayoutFragment(R.layout.theory_algebra_derivative)
        }
    }

    override fun onViewCreated(fragmentView: View, savedInstanceState: Bundle?) {
        val algebraData = resources.getStringArray(R.array.algebra_items)
        // Both lateinit fields are first assigned here, so reading them before the view is created
        // throws.
        mAlgebraAdapter = ItemAdapter(algebraData, this)
        mRecyclerView = fragmentView.findViewById(ViewIds.recyclerView)
        mRecyclerView.setupRecyclerView(adapter = mAlgebraAdapter)
        mRecyclerView.setHasFixedSize(true)
    }
}
