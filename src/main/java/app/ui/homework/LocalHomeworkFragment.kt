/*
 * Shows locally stored homework. On first creation the list comes from the arguments; after
 * recreation the list and the edit-dialog state come from the saved ChildHomeworkFragmentState.
 * Adapter callbacks write edits, done flags and deletions to the homework table through the
 * parent's mHomeworkDao, then patch the adapter's HomeworkList and notify its listener.
 * onSaveInstanceState copies the live list and dialog state back into currentState before saving
 * it.
 */
package app.ui.homework

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.homework.model.HomeworkItem
import app.homework.model.HomeworkList
import app.ui.adapter.HomeworkAdapter
import app.homework.dialog.DismissListener
import app.homework.dialog.LocalHomeworkDialog
import app.ui.fragments.HomeworkFragment
import app.state.ChildHomeworkFragmentState
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import app.extensions.hide
import app.extensions.setupRecyclerView
import app.extensions.show

/**
 * Homework read from the local database. Type 0 is the active list and any other type the archive.
 * It must be a child of HomeworkFragment, because homeworkFragment casts parentFragment.
 */
class LocalHomeworkFragment : BaseHomeworkFragment(), HomeworkAdapter.HomeworkListener {

    val homeworkFragment: HomeworkFragment
        get() = parentFragment as HomeworkFragment

    lateinit var mHomeworkLocalAdapter: HomeworkAdapter
    /**
     * Read from the "HomeworkFragmentType" argument. Type 1 sorts descending, and only type 0 gets
     * the active empty text.
     */
    var fragmentType = 0

    /**
     * Kept so onSaveInstanceState can save the open dialog's state.
     */
    var editDialog: LocalHomeworkDialog? = null

    // We must keep the state of the local homework
    lateinit var currentState: ChildHomeworkFragmentState

    override fun onViewCreated(homeworkView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(homeworkView, savedInstanceState)
        // The fragment must be created with arguments; without them this line throws.
        val arguments = arguments!!

        fragmentType = arguments.getInt("HomeworkFragmentType")
        mHomeworkLocalAdapter = HomeworkAdapter(this, fragmentType)
        mRecyclerView.setupRecyclerView(adapter = mHomeworkLocalAdapter)
        // On first creation the sort mode comes from the "SortingType" preference, defaulting to
        // 1, and the archive type (1) sorts descending.
        if (savedInstanceState == null) {
            val homeworkItems = arguments.getParcelableArrayList<HomeworkItem>("HomeworkListExtra")!!
            mHomeworkLocalAdapter.homeworkList = HomeworkList(homeworkItems, LightSchool.getPreferences().getInt("SortingType", 1), fragmentType == 1)

            currentState = ChildHomeworkFragmentState(fragmentType)
        } else {
            // After recreation the saved state overrides both the type taken from the arguments
            // and the list.
            val savedState = savedInstanceState.getParcelable<ChildHomeworkFragmentState>("ChildHomeworkFragmentLocalState")!!
            currentState = savedState
            fragmentType = currentState.type
            mHomeworkLocalAdapter.homeworkList = savedState.homeworkLocalList!!
            // Reopens the edit dialog from its saved state
            if (savedState.isDialogEditShowed)
                onHomeworkEdit(pendingState = savedState.dialogEditState)
        }
        mEmptyView.setText(if (fragmentType == 0) R.string.active_empty_text_default
        else R.string.archive_empty_text_default)
    }

    /**
     * Reopens the dialog from pendingState when one is given; otherwise homeworkItem must be
     * non-null. Marking currentState as showing lets the dialog survive recreation.
     */
    override fun onHomeworkEdit(homeworkItem: HomeworkItem?, pendingState: Bundle?) { context!!.let {
        val dialog = LocalHomeworkDialog(it)
        dialog.onUpdate = { changedHomework ->
            if (changedHomework.subject.isNotEmpty() && changedHomework.text.isNotEmpty()) {
                val homeworkDao = homeworkFragment.mHomeworkDao
                val taskId = changedHomework.taskId
                val subject = changedHomework.subject
                val text = changedHomework.text
                homeworkDao.open()
                val statement = homeworkDao.database.compileStatement("UPDATE homework SET lesson =?, homework=? WHERE _id=?;")
                // endTransaction commits only if setTransactionSuccessful was reached; if execute
                // throws, the update is rolled back.
                homeworkDao.database.beginTransaction()
                try {
                    statement.bindString(1, subject.trim())
                    statement.bindString(2, text.trim())
                    statement.bindLong(3, taskId)
                    statement.execute()
                    homeworkDao.database.setTransactionSuccessful()
                } finally {
                    homeworkDao.database.endTransaction()
                }
                homeworkDao.database.close()
                val homeworkList = mHomeworkLocalAdapter.homeworkList
                // The edited item is found by taskId and replaced in place, and the listener is
                // told only that position changed.
                val position = homeworkList.innerList.indexOfFirst { item -> item.taskId == changedHomework.taskId }
                homeworkList.innerList[position] = changedHomework
                homeworkList.listener?.onItemUpdated(position)
            } else AppUtils.showAlternateToast(it, R.string.fill_all_fields)
        }
        // Clearing the flag on dismiss keeps a closed dialog from being reopened when the fragment
        // is recreated.
        dialog.setOnDismissListener(DismissListener {
            currentState.isDialogEditShowed = false
            currentState.dialogEditState = null
        })
        when {
            pendingState != null -> dialog.pendingState = pendingState
            else  -> dialog.itemForEditing = homeworkItem!!
        }
        dialog.show()
        editDialog = dialog
        currentState.isDialogEditShowed = true
    }
    }

    /**
     * Shares the item's toString text as plain text through a system chooser.
     */
    override fun onHomeworkShare(item: HomeworkItem) {
        context?.let {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.toString())
            it.startActivity(Intent.createChooser(shareIntent, it.getString(R.string.share_this_homework)))
        }
    }

    /**
     * Stores isDone as 1 or 0 in ishomeworkdone. The adapter list is not changed here.
     */
    override fun onHomeworkChecked(item: HomeworkItem) {
        val homeworkDao = homeworkFragment.mHomeworkDao
        val taskId = item.taskId
        val done = if (item.isDone) 1 else 0
        homeworkDao.open()
        val statement = homeworkDao.database.compileStatement("UPDATE homework SET ishomeworkdone =? WHERE _id=?;")
        homeworkDao.database.beginTransaction()
        try {
            statement.bindLong(1, done.toLong())
            statement.bindLong(2, taskId)
            statement.execute()
            homeworkDao.database.setTransactionSuccessful()
        } finally {
            homeworkDao.database.endTransaction()
        }
        homeworkDao.database.close()
    }

    /**
     * The row is deleted first, then removed from the list. Removing the last item also sends
     * onCleared.
     */
    override fun onHomeworkRemove(item: HomeworkItem) {
        homeworkFragment.mHomeworkDao.deleteHomework(item.taskId)
        val homeworkList = mHomeworkLocalAdapter.homeworkList
        val position = homeworkList.innerList.indexOfFirst { it.taskId == item.taskId }
        homeworkList.innerList.removeAt(position)
        homeworkList.listener?.onItemRemoved(position)
        if (homeworkList.innerList.isEmpty()) {
            homeworkList.listener?.onCleared()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The live adapter list is saved. The dialog state is captured only while the dialog is
        // marked as showing.
        currentState.homeworkLocalList = mHomeworkLocalAdapter.homeworkList
        when {
            currentState.isDialogEditShowed -> currentState.dialogEditState = editDialog!!.onSaveInstanceState()
        }
        outState.putParcelable("ChildHomeworkFragmentLocalState", currentState)
    }

    /**
     * Called when the list gains items; onEmpty below shows the empty view again.
     */
    override fun onDataChanged() {
        mEmptyView.hide()
    }

    /**
     * The descending flag and mode are reset only when the mode changes, but the list is re-sorted
     * every time. For example, switching an archive tab to mode 2 sets descending to true and mode
     * to 2, then sorts.
     */
    fun updateSortOrder(sortMode: Int) {
        mHomeworkLocalAdapter.homeworkList.run {
            val descending = fragmentType == 1
            if (this@run.sortMode != sortMode) {
                this@run.descending = descending
                this@run.sortMode = sortMode
            }
            sort()
        }
    }

    override fun onEmpty() {
        mEmptyView.show()
    }
}
