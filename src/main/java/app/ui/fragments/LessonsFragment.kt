/*
 * Shows the week's lessons as one ViewPager tab per study day, keeping an in-memory LessonSchedule
 * (allLessons) alongside the database rows reached through LessonsDao. Per-day views call back
 * through the LessonsMainView methods to add, update, remove or refresh lessons; each writes the
 * database and then refreshes the widgets. loadDay sets selectedDay, which the copy, paste and
 * clear menu actions act on, while isActive, toggled by the undo snackbar callbacks, decides
 * whether FABs show after a page change. Import runs menu item, then permission check, then
 * pickImportFile, then onActivityResult, and finally a full reload.
 */
package app.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.ViewIds
import app.extensions.dpToPx
import app.extensions.nextDayIndex
import app.extensions.studyDays
import app.extensions.todayIndex
import app.homework.SchoolDbHelper
import app.schedule.BellStatusChecker
import app.schedule.LessonsDao
import app.homework.model.Lesson
import app.homework.model.LessonSchedule
import app.ui3.FabManager
import app.ui3.SnackbarListener
import app.ui.pager.SectionPagerAdapter
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.material.tabs.TabLayout
import java.io.IOException

class LessonsFragment : Fragment(), LessonsMainView, SnackbarListener {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    lateinit var daysTabsAdapter: SectionPagerAdapter
    private lateinit var allLessons: LessonSchedule
    private lateinit var dao: LessonsDao
    /**
     * Null means nothing has been copied, which hides the paste item; it is saved and restored
     * with the instance state.
     */
    private var lessonsToCopy: ArrayList<Lesson>? = null
    private lateinit var fabManager: FabManager
    /**
     * True between onUndoShown and onUndoDismissed; the page change listener reads it to decide
     * whether FABs stay visible on the new page.
     */
    private var isActive = false
    /**
     * Stays -1 until loadDay is first called; copy, paste and clear use whatever value it holds at
     * that moment.
     */
    private var selectedDay = -1

    /**
     * Request code 1 is the one onActivityResult checks. If no app can handle the text/plain
     * GET_CONTENT intent, a toast is shown and nothing is launched.
     */
    private fun pickImportFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "text/plain"
        with(context!!) {
            if (intent.resolveActivity(packageManager) != null)
                startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.import_from_file))
                    , 1)
            else
                AppUtils.showStyledToast(this, R.string.no_file_manager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tabs_pages, container, false)
    }

    override fun loadDay(day: Int) {
        selectedDay = day
    }

    /**
     * onViewCreated reads back the same three keys. The toast flag is also kept in the companion
     * object, so it is saved here only to survive process recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ALL_LESSONS_MAP, allLessons)
        outState.putBoolean(TOAST_STATUS, nonStudyDayToastShown)
        outState.putParcelableArrayList(SELECTED_LESSONS, lessonsToCopy)
    }

    override fun getLessons(day: Int): ArrayList<Lesson> {
        return allLessons.getLessons(day)
    }

    override fun onUndoDismissed() {
        isActive = false
        fabManager.hideFabs()
    }

    override fun onUndoShown() {
        isActive = true
        fabManager.showFabs()
    }

    /**
     * Deletes only the database row whose _id matches the lesson; the cached list in allLessons is
     * left for the caller to update.
     */
    override fun removeLesson(day: Int, lesson: Lesson) {
        dao.open()
        val tableName = SchoolDbHelper.weekDays[day]
        dao.database.delete(tableName, "_id = " + lesson.id, null)
        dao.database.close()
        AppUtils.updateWidgets(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        tabLayout = view.findViewById(ViewIds.tabLayout)
        viewPager = view.findViewById<ViewPager>(ViewIds.viewPager).also { it.pageMargin = dpToPx(16) }

        val sectionPagerAdapter = SectionPagerAdapter(childFragmentManager).also { daysTabsAdapter = it }

        val days = studyDays(LightSchool.getPreferences())

        val context = context!!.applicationContext

        dao = LessonsDao(context)
        // A saved schedule takes priority, so a configuration change does not reload from the
        // database; otherwise only the current study days are loaded.
        allLessons = savedInstanceState?.getParcelable<LessonSchedule>(ALL_LESSONS_MAP) ?: dao.loadLessons(days)

        // Without a bundle, the value already held by the shared companion flag is kept.
        nonStudyDayToastShown = savedInstanceState?.getBoolean(TOAST_STATUS) ?: nonStudyDayToastShown
        lessonsToCopy = savedInstanceState?.getParcelableArrayList<Lesson>(SELECTED_LESSONS)

        val daysNames = resources.getStringArray(R.array.days_of_week)

        val today = todayIndex()
        val nextDay = nextDayIndex()

        // In this branch the names array is read one position lower than the day id, and day 0 is
        // named by the seventh entry and added last. For example, days [0, 1, 2] give tabs 1, 2, 0
        // using names 0, 1 and 6.
        if (AppUtils.isCisLocalization(this.context!!)) {
            for (i in days) when (i) {
                0 -> continue
                else -> sectionPagerAdapter.addSection(i, daysNames[i - 1])
            }
            // day 0 goes to the last tab
            if (days.contains(0))
                sectionPagerAdapter.addSection(0, daysNames[6])
        } else
            for (item in days)
                // Here day ids index the names array directly, and tab order follows the order of
                // days.
                sectionPagerAdapter.addSection(item, daysNames[item])

        viewPager.adapter = sectionPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        // With three or fewer tabs, fixed mode spreads them across the width instead of scrolling.
        if (tabLayout.tabCount <= 3)
            tabLayout.tabMode = TabLayout.MODE_FIXED

        // As in the widget, the next study day's tab (nextDay) opens once today's lessons are
        // finished; otherwise today's tab (today) opens, and the toast is the last resort.
        when {
            // Tab position is found through ids.indexOf because tab order can differ from day-id
            // order. With the CIS layout above, nextDay 0 opens position 2.
            days.contains(nextDay) && BellStatusChecker(this.context!!.applicationContext).getStatus().isFinished ->
                viewPager.currentItem = sectionPagerAdapter.ids.indexOf(nextDay)
            days.contains(today) ->
                viewPager.currentItem = sectionPagerAdapter.ids.indexOf(today)
            // The flag lives in the companion object, so the non-study-day toast appears at most
            // once per process, not once per fragment.
            nonStudyDayToastShown -> Unit
            else -> {
                nonStudyDayToastShown = true
                AppUtils.showToast(this.context!!, R.string.non_school_day)
            }
        }

        fabManager = FabManager.getInstance()

        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    if (isActive)
                        fabManager.showFabs()
                    else
                        fabManager.hideFabs()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
        )
    }

    /**
     * Writes the cached day to the database, then reloads it into the same list instance instead
     * of replacing it, so any holder of the reference from getLessons sees the stored rows.
     */
    override fun refreshDay(day: Int) {
        dao.open()
        dao.replaceLessons(day, allLessons.getLessons(day))
        allLessons.getLessons(day).clear()
        allLessons.getLessons(day).addAll(dao.getLessons(day))
        dao.database.close()
        AppUtils.updateWidgets(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_lessons, menu)
    }

    /**
     * Paste is offered only after a successful copy.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val itemPasteDay = menu.findItem(R.id.item_paste_day)
        itemPasteDay.isVisible = lessonsToCopy != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // An empty day cannot be copied and resets any earlier copy. A non-empty day is copied
            // into a new list, so later edits to the day do not change what will be pasted,
            // although the Lesson objects themselves are shared.
            R.id.item_copy_day -> if (allLessons.getLessons(selectedDay).isEmpty()) {
                lessonsToCopy = null
                AppUtils.showStyledToast(context!!, R.string.unable_to_copy_empty_lessons)
            } else
                lessonsToCopy = ArrayList(allLessons.getLessons(selectedDay))
            // Replaces the selected day's rows with the copied lessons, rereads them from the
            // database into the cached list, marks the day in selectedDays, and reloads every
            // sub-fragment still reachable through its weak reference.
            R.id.item_paste_day -> {
                val dayToPaste = selectedDay
                dao.open()
                dao.replaceLessons(dayToPaste, lessonsToCopy)
                val cachedDay = dao.getLessons(dayToPaste)
                dao.database.close()
                val lessonsFromAdapter = allLessons.getLessons(dayToPaste)
                lessonsFromAdapter.clear()
                lessonsFromAdapter.addAll(cachedDay)
                AppUtils.updateWidgets(context)
                fabManager.selectedDays.add(selectedDay)
                for (f in fabManager.fragments) {
                    val sub = f.get() ?: continue
                    fabManager.reloadDay(sub)
                }
            }
            // Deletes every row in the selected day's table. Only sub-fragments whose dayIndex
            // matches have their adapters emptied; for those, the day is removed again from
            // selectedDays just after being added.
            R.id.item_clear_day -> {
                dao.open()
                dao.database.delete(SchoolDbHelper.weekDays[selectedDay], null, null)
                dao.database.close()
                allLessons.lessonsByDay[selectedDay]?.clear()
                AppUtils.updateWidgets(context)
                fabManager.selectedDays.add(selectedDay)
                for (f in fabManager.fragments) {
                    val sub = f.get() ?: continue
                    if (sub.dayIndex == selectedDay) {
                        val adapter = sub.lessonsAdapter
                        adapter.lessons.clear()
                        adapter.listener?.onEmpty()
                        adapter.notifyDataSetChanged()
                        fabManager.selectedDays.remove(sub.dayIndex)
                    }

                }
            }
            // Empties every cached day in place before clearing the database, then lets FabManager
            // resync its views against this fragment.
            R.id.item_clear_schedule -> {
                for (entry in allLessons.lessonsByDay.entries) {
                    entry.value.clear()
                }
                dao.clearAll()
                fabManager.syncDays(this)
                AppUtils.updateWidgets(context)
            }
            // On Q and later the storage state is not checked. Request code 0 is the one matched
            // in onRequestPermissionsResult.
            R.id.item_import ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val permissionCheck = ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED)
                        pickImportFile()
                    else
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                } else
                    AppUtils.showStyledToast(context!!, R.string.bad_storage_state_message)
            else -> return false
        }

        // Returning true marks the item as handled; unmatched ids return false above.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled picker, is ignored without a message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
            try {
                val uri = data?.data
                if (uri == null) {
                    AppUtils.showStyledToast(context!!, R.string.failed_to_import_message)
                    return
                }
                val inputStream = activity!!.contentResolver.openInputStream(uri)
                dao.importLessons(inputStream)
                // allLessons is replaced by a new object rather than refilled, so syncDays is
                // needed to bring the views onto the new data.
                allLessons = dao.loadLessons(studyDays(LightSchool.getPreferences()))
                fabManager.syncDays(this)
                AppUtils.updateWidgets(context)
            } catch (ex: IOException) {
                ex.printStackTrace()
                AppUtils.showStyledToast(context!!, R.string.failed_to_import_message)
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
                AppUtils.showStyledToast(context!!, R.string.failed_to_import_message)
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 0)
            // An empty result, which happens when the request is interrupted, is treated as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                pickImportFile()
            else
                AppUtils.showStyledToast(context!!, R.string.need_files_permission)
    }

    /**
     * The teacher is recorded as a hint after the insert and widget refresh.
     */
    override fun addLesson(day: Int, lessonName: String, teacher: String, cabinet: String, weeks: Int) {
        dao.insertLessons(day, lessonName, teacher, cabinet, weeks)
        AppUtils.updateWidgets(context)
        rememberTeacher(teacher)
    }

    override fun updateLesson(day: Int, updatedLesson: Lesson) {
        dao.open()
        // The lesson column stores name and cabinet joined by "><"; a name Math with cabinet 12 is
        // stored as Math><12. Parameter 1 is that joined value, parameter 2 is the teacher, and
        // the id is placed directly into the SQL text.
        val statement = "UPDATE ${SchoolDbHelper.weekDays[day]} SET lesson=?, teacher=?WHERE _id = ${updatedLesson.id};"

        // The update commits only if execute finishes; endTransaction runs in finally either way
        // and rolls back when the transaction was not marked successful.
        dao.database.beginTransaction()
        try {
            val compiledStatement = dao.database.compileStatement(statement).apply {
                clearBindings()
                bindString(1, "${updatedLesson.name}><${updatedLesson.cabinet}")
                bindString(2, updatedLesson.teacher)
            }
            compiledStatement.execute()
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }

        dao.database.close()
        AppUtils.updateWidgets(context)
        rememberTeacher(updatedLesson.teacher)
    }

    /**
     * Hints are stored as one semicolon-separated string under TeachersHints, holding at most 40
     * entries. When the list is full, the oldest entry is dropped before the new one is appended:
     * 40 entries plus a new teacher X gives 39 old entries plus X. Semicolons are removed from the
     * stored name so the separator stays unambiguous.
     */
    private fun rememberTeacher(teacher: String) {
        val preferences = LightSchool.getPreferences()

        val lastTeachers = preferences.getString("TeachersHints",
            //noinspection HardCodedStringLiteral
            "")!!
        val teachers = lastTeachers.split(';').toMutableList()
        if (teachers.contains(teacher))
            return  // teacher is in the list
        if (teachers.size == 40)
            teachers.removeAt(0) // remove first teacher in the list
        val newTeacher = teacher.replace(";", "")
        teachers.add(newTeacher)
        preferences.edit().putString("TeachersHints", teachers.joinToString(";")).apply()
    }

    companion object {
        private const val ALL_LESSONS_MAP = "allLessonsMap"
        private const val TOAST_STATUS = "isToastNonStudyDayAlreadyShowed"
        private const val SELECTED_LESSONS = "selectedForCopyingLessons"
        /**
         * Shared by all instances of this fragment and kept for the life of the process.
         */
        private var nonStudyDayToastShown = false
    }
}
