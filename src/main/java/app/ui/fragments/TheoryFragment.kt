/*
 * Lists theory subjects read from a string array resource and reacts when one is picked. The
 * fragment passes itself to SubjectsAdapter as the SubjectListener, so taps come back through
 * onSubjectSelected. Index 1 opens a web page in a Custom Tab, choosing one of two addresses by
 * AppUtils.isCisLocalization. Any other index starts TheoryActivity with that index. Taps are
 * acted on only while the fragment is at least RESUMED.
 */
package app.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.extensions.setupRecyclerView
import app.ui.adapter.SubjectListener
import app.ui.adapter.SubjectsAdapter
import app.ui2.AppUtils
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.TheoryActivity

class TheoryFragment : Fragment(), SubjectListener {



    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // inflating layout
        val view = inflater.inflate(R.layout.recycler_view, container, false)

        // initializing views
        recyclerView = view.findViewById(ViewIds.recyclerView)

        // on-click menu
        setHasOptionsMenu(true)

        // setting recyclerView
        val subjects = context!!.resources.getStringArray(R.array.theory_array)
        // Declares that adapter changes do not alter the list's own size, letting RecyclerView
        // skip relaying itself out when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.setupRecyclerView(adapter = SubjectsAdapter(this, subjects))

        // return
        return view
    }

    /**
     * Taps that arrive while the fragment is paused or stopped start nothing.
     */
    override fun onSubjectSelected(index: Int) {

        // checking lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {

            // custom tabs build
            if (index == 1) {
                val builder = CustomTabsIntent.Builder()
                builder.addDefaultShareMenuItem()
                builder.setShowTitle(true)
                val customTabsIntent = builder.build()

                // check locality
                val url = if (AppUtils.isCisLocalization(context!!))
                    "https://www.webmath.ru/poleznoe/formules_main2.php"
                else
                    "https://www.math24.net/basic-geometry-formulas/"

                // launch tabs
                customTabsIntent.launchUrl(context!!, Uri.parse(url))
                // return
                return
            }

            // Index 1 has already returned above, so every other index, 0 included, is forwarded
            // unchanged under the FragmentNumber extra.
            val intent = Intent(context, TheoryActivity::class.java).apply {
                putExtra("FragmentNumber", index)
            }

            startActivity(intent)
            // Applies the slide transition for the new screen; it is skipped when activity is
            // null.
            activity?.overridePendingTransition(R.anim.right_in, R.anim.left_out)
        }
    }
}
