/*
 * Runs the local homework screen. On a fresh start it loads every homework row in date order,
 * deletes rows past the retention setting, and splits the rest between an active page and an
 * archive page of the inherited two-tab pager. The options menu saves the sort type to preferences
 * and applies it to both pages. A new task flows from the inherited date picker through
 * onDateSelected to a LocalHomeworkDialog, whose confirm callback inserts the row and adds it to
 * the active page. Whether the dialog is open, and its contents, are kept across recreation in a
 * HomeworkFragmentLocalState.
 */
package app.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.schedule.HomeworkDao
import app.homework.model.HomeworkItem
import app.homework.dialog.DatePickerFragment
import app.homework.dialog.LocalHomeworkDialog
import app.ui.homework.LocalHomeworkFragment
import app.state.HomeworkFragmentLocalState
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R

class HomeworkFragment : HomeworkTabsFragment() {

    lateinit var mHomeworkDao: HomeworkDao

    var homeworkDialog: LocalHomeworkDialog? = null

    lateinit var mCurrentState: HomeworkFragmentLocalState

    /**
     * Page 0 is the active-homework page because onViewCreated adds it first.
     */
    fun getChildFragment(): LocalHomeworkFragment {
        return mPagerAdapter.getItem(0) as LocalHomeworkFragment
    }

    override fun onViewCreated(homeworkView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(homeworkView, savedInstanceState)
        //create dao
        mHomeworkDao = HomeworkDao(context)

        var activeHomeworkFragment: LocalHomeworkFragment? = null
        var archiveHomeworkFragment: LocalHomeworkFragment? = null

        // Loading, pruning and page creation run only when there is no saved state.
        if (savedInstanceState == null) {
            //homework sorting
            mHomeworkDao.open()
            val homeworkList = mutableListOf<HomeworkItem>()
            val cursor = mHomeworkDao.database.query("homework",
                    null, null, null,
                    null, null, "longdate ASC")
            if (cursor.moveToFirst())
                while (!cursor.isAfterLast) {
                    val id = cursor.getLong(cursor.getColumnIndex("_id"))
                    val longDate = cursor.getLong(cursor.getColumnIndex("longdate"))
                    val dateString = cursor.getString(cursor.getColumnIndex("stringdate"))
                    val subject = cursor.getString(cursor.getColumnIndex("lesson"))
                    val homework = cursor.getString(cursor.getColumnIndex("homework"))
                    // The done flag is stored as an integer, and only 1 counts as done.
                    val isDone = cursor.getInt(cursor.getColumnIndex("ishomeworkdone")) == 1
                    homeworkList.add(HomeworkItem(id, longDate, dateString, subject, homework, isDone))
                    cursor.moveToNext()
                }
            cursor.close()
            val iterator = homeworkList.iterator()
            var todayLongDate: Long
            var tempLongDate: Long
            while (iterator.hasNext()) {
                val homeworkItem = iterator.next()
                todayLongDate = AppUtils.todayJulianDay()
                // A row is kept for HomeTaskDeletingAfter days past its date, 7 by default. For
                // example, a date of 100 with the default gives 107, so the row is deleted from
                // the database and from the list once today reaches 108.
                tempLongDate = homeworkItem.date + LightSchool.getPreferences().getInt("HomeTaskDeletingAfter", 7)
                if (todayLongDate > tempLongDate) {
                    mHomeworkDao.deleteHomework(homeworkItem.taskId)
                    iterator.remove()
                }
            }
            mHomeworkDao.database.close()

            val activeHomeworkItems = ArrayList<HomeworkItem>()
            homeworkList.forEach {
                // A task due today counts as active, and only earlier dates go to the archive.
                // Both lists keep the ascending date order of the query.
                if (it.date >= AppUtils.todayJulianDay()) {
                    activeHomeworkItems.add(it)
                }
            }
            val archiveHomeworkItems = ArrayList<HomeworkItem>()
            homeworkList.forEach {
                if (it.date < AppUtils.todayJulianDay()) {
                    archiveHomeworkItems.add(it)
                }
            }

            activeHomeworkFragment = LocalHomeworkFragment().apply {
                arguments = Bundle().apply {
                    // HomeworkFragmentType 0 goes with the active list and 1 goes with the archive
                    // list.
                    putInt("HomeworkFragmentType", 0)
                    putParcelableArrayList("HomeworkListExtra", activeHomeworkItems)
                }
            }
            archiveHomeworkFragment = LocalHomeworkFragment().apply {
                arguments = Bundle().apply {
                    putInt("HomeworkFragmentType", 1)
                    putParcelableArrayList("HomeworkListExtra", archiveHomeworkItems)
                }
            }
        }

        //fragments initializing
        mPagerAdapter.apply {
            // The order of adding fixes the page indices: 0 is active and 1 is archive.
            // getChildFragment and applySortOrder rely on this.
            addFragment(getString(R.string.title_active_homework), activeHomeworkFragment)
            addFragment(getString(R.string.title_archive_homework), archiveHomeworkFragment)
        }

        mTabLayout.setupWithViewPager(mViewPager)

        if (savedInstanceState == null) {
            mCurrentState = HomeworkFragmentLocalState()
        } else {
            val state = savedInstanceState.getParcelable<HomeworkFragmentLocalState>("HomeworkFragmentLocalState")!!
            mCurrentState = state
            // A dialog that was open before recreation is rebuilt from its saved Bundle instead of
            // from a date.
            if (state.isHomeworkDialogShowed) {
                showHomeworkDialog(state = state.homeworkDialogState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When the flag is true, homeworkDialog is set, because showHomeworkDialog assigns it
        // before raising the flag.
        if (mCurrentState.isHomeworkDialogShowed) {
            mCurrentState.homeworkDialogState = homeworkDialog!!.onSaveInstanceState()
        }
        outState.putParcelable("HomeworkFragmentLocalState", mCurrentState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_homework_local, menu)

        val sortingMenu = arrayOf(
                menu.findItem(R.id.item_sorting_by_date),
                menu.findItem(R.id.item_sorting_by_done)
        )

        // SortingType holds 1 (by date) or 2 (by done), so subtracting 1 gives the menu index. The
        // default of 1 checks item 0.
        val checkedPosition = LightSchool.getPreferences().getInt("SortingType", 1) - 1
        sortingMenu[checkedPosition].isChecked = true

        // Each choice writes the preference, checks its item and re-sorts both pages. Returning
        // true marks the click as handled.
        val onSortingListener = MenuItem.OnMenuItemClickListener {
            when (it.itemId) {
                R.id.item_sorting_by_date -> {
                    LightSchool.getPreferences().edit().putInt("SortingType", 1).apply()
                    sortingMenu[0].isChecked = true
                    applySortOrder(1)
                }
                R.id.item_sorting_by_done -> {
                    LightSchool.getPreferences().edit().putInt("SortingType", 2).apply()
                    sortingMenu[1].isChecked = true
                    applySortOrder(2)
                }
            }
            true
        }
        sortingMenu.forEach { it.setOnMenuItemClickListener(onSortingListener) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The sorting items are handled by their own listeners, so here they are only consumed.
        // Other items, such as the add button, go to the base class.
        return when (item.itemId) {
            R.id.item_sorting_by_date,
            R.id.item_sorting_by_done -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun applySortOrder(sortType: Int) {
        getChildFragment().updateSortOrder(sortType)
        ((mPagerAdapter.getItem(1)) as LocalHomeworkFragment).updateSortOrder(sortType)
    }

    override fun onDateSelected(output: DatePickerFragment.DateOutput) {
        if (context != null) {
            // A date picked while the dialog is already open is ignored, and a past date is
            // refused with a toast.
            if (homeworkDialog?.isShowing != true) {
                if (output.isPast) {
                    AppUtils.showStyledToast(context!!, R.string.adding_homework_to_the_past)
                    return
                }
                Log.d("TAG", "Date picked")
                showHomeworkDialog(dateOutput = output)
            }
        }
    }

    /**
     * Pass dateOutput to open a new dialog, or state to restore one. When state is null,
     * dateOutput must be non-null.
     */
    private fun showHomeworkDialog(dateOutput: DatePickerFragment.DateOutput? = null, state: Bundle? = null) {
        val callback: (LocalHomeworkDialog.Output) -> Unit = {
            if (it.subject.isEmpty() || it.text.isEmpty()) {
                AppUtils.showStyledToast(context!!, R.string.fill_all_fields)
            } else {
                //new task
                mHomeworkDao.open()
                // If a bind or the insert throws, endTransaction rolls back without
                // setTransactionSuccessful and the exception propagates before the list is
                // touched. executeInsert returns the new row id, which becomes the item's taskId.
                val statement = mHomeworkDao.database
                        .compileStatement("INSERT INTO homework (longdate, stringdate, lesson, homework) VALUES(?,?,?,?);")
                mHomeworkDao.database.beginTransaction()
                val newTaskId: Long
                try {
                    statement.bindString(1, it.date.toString())
                    statement.bindString(2, it.dateString)
                    statement.bindString(3, it.subject.trim())
                    statement.bindString(4, it.text.trim())
                    newTaskId = statement.executeInsert()
                    mHomeworkDao.database.setTransactionSuccessful()
                } finally {
                    mHomeworkDao.database.endTransaction()
                }
                mHomeworkDao.database.close()

                val fragment = getChildFragment()

                val homeworkList = fragment.mHomeworkLocalAdapter.homeworkList

                val addedTask = HomeworkItem(newTaskId, it.date, it.dateString, it.subject, it.text, false)

                //switch viewPager to active fragment if it's no active
                if (mViewPager.currentItem != 0) mViewPager.setCurrentItem(0, true)

                homeworkList.innerList.add(addedTask)

                // A single item needs no sorting, so the listener is told directly. Otherwise
                // sort() places the task, and its resulting index is used for the update and the
                // scroll.
                if (homeworkList.innerList.size == 1) {
                    homeworkList.listener?.onSorted()
                } else {
                    homeworkList.sort()
                }
                val index = homeworkList.innerList.indexOf(addedTask)
                homeworkList.listener?.onItemUpdated(index)
                fragment.mRecyclerView.smoothScrollToPosition(index)
            }
        }
        homeworkDialog = LocalHomeworkDialog(activity!!).apply {
            setOnDismissListener {
                mCurrentState.isHomeworkDialogShowed = false
            }
            onConfirm = callback
            if (state == null) {
                datePickerData = dateOutput!!
            } else {
                pendingState = state
            }
        }
        homeworkDialog!!.show()
        // The flag is raised after show() and cleared by the dismiss listener. onSaveInstanceState
        // reads it.
        mCurrentState.isHomeworkDialogShowed = true
    }

    /**
     * The base class calls this from onStart, and this screen does nothing there.
     */
    override fun onStartContent() {}
}
