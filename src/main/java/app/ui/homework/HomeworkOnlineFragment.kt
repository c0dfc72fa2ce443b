/*
 * Shows online homework in a list fed by the shared HomeworkViewModel instance. The fragment
 * argument HomeworkFragmentType picks the mode: 1 is a read-only archive, while 0 also follows
 * changed items. Observers registered in onViewCreated receive list, loading and single-item
 * updates. The listener callbacks share an entry, edit it through the parent tab fragment, or
 * remove it through the view model's scope.
 */
package app.ui.homework

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.homework.HomeworkViewModel
import app.homework.RemoveHomeworkAction
import app.homework.model.HomeworkEntry
import app.ui.adapter.SimpleHomeworkAdapter
import app.ui.adapter.SimpleHomeworkAdapter.SimpleHomeworkListener
import app.extensions.hide
import app.extensions.setupRecyclerView
import app.extensions.show
import app.ui.fragments.OnlineHomeworkTabsFragment
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import kotlinx.coroutines.launch

class HomeworkOnlineFragment : BaseHomeworkFragment(), SimpleHomeworkListener {
    var homeworkFragmentType: Int = 0
    lateinit var mHomeworkOnlineAdapter: SimpleHomeworkAdapter
    lateinit var mProgressBar: ProgressBar
    private lateinit var interactor: HomeworkViewModel


    override fun onViewCreated(homeworkView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(homeworkView, savedInstanceState)
        mProgressBar = homeworkView.findViewById(R.id.progressBar)
        // Throws if the fragment was created without arguments; a missing key reads as 0.
        homeworkFragmentType = arguments!!.getInt("HomeworkFragmentType")
        if (homeworkFragmentType == 1) {
            mEmptyView.text = getString(R.string.archive_empty_text_online)
        } else {
            // In the non-archive mode, an ApiMode preference value of 2 picks the default empty
            // text, and any other value picks the online-user text.
            if (LightSchool.getPreferences().getInt("ApiMode", 0) == 2) {
                mEmptyView.text = getString(R.string.active_empty_text_default)
            } else {
                mEmptyView.text = getString(R.string.active_empty_text_online_user)
            }
        }
        interactor = HomeworkViewModel.getInstance()
        mHomeworkOnlineAdapter = SimpleHomeworkAdapter(this)
        mRecyclerView.setupRecyclerView(adapter = mHomeworkOnlineAdapter)
        // Observed under the view's lifecycle, so the observers end with this view.
        interactor.homeworkList.observe(viewLifecycleOwner, OnlineHomeworkObserver(this))
        interactor.loading.observe(viewLifecycleOwner, LoadingObserver(this))
        // The first argument tells each HomeworkObserver which stream it serves: 0 for
        // homeworkItem, 1 for changedItem, 2 for savedItem.
        interactor.homeworkItem.observe(viewLifecycleOwner, HomeworkObserver(0, this))
        if (homeworkFragmentType == 0) {
            interactor.changedItem.observe(viewLifecycleOwner, HomeworkObserver(1, this))
        }
        interactor.savedItem.observe(viewLifecycleOwner, HomeworkObserver(2, this))
    }

    override fun onShare(item: HomeworkEntry) {
        val context = context!!
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, item.toString())
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_this_homework)))
    }

    /**
     * Casts the parent, so this fragment must sit inside OnlineHomeworkTabsFragment; the bundle is
     * ignored.
     */
    override fun onEdit(item: HomeworkEntry, bundle: Bundle?) {
        (parentFragment as OnlineHomeworkTabsFragment).showEditDialog(item)
    }

    override fun onRemove(item: HomeworkEntry) {
        // Runs in the view model's scope rather than the fragment's, and passes that coroutine
        // scope to the action.
        interactor.scope.launch { RemoveHomeworkAction(this, interactor, item).invokeSuspend() }
    }

    override fun isReadOnly(): Boolean = homeworkFragmentType == 1

    override fun onDataChanged() {
        mEmptyView.hide()
    }

    override fun onEmpty() {
        // Only an explicit false shows the empty view; a null loading value keeps it hidden, as
        // does true.
        if (interactor.loading.value == false) {
            mEmptyView.show()
        }
    }

}
