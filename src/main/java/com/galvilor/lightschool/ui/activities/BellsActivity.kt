/*
 * Shows and edits the school bell timetable: a RecyclerView fed by BellAdapter lists the rows of
 * the bells table, and each add, delete or time change is written to that table through
 * BellLoader's database before the adapter list is changed to match and widgets are refreshed.
 * Deletes and time taps arrive from the adapter through BellActionListener, and TimePickerFragment
 * sends its result back to onTimePicked. A toolbar button starts a three-step dialog chain (first
 * lesson start, lesson length, break length) that replaces the whole table with a generated
 * schedule. dialogType, the chosen durations and the adapter list go into the instance state, so
 * the list and an unfinished chain survive re-creation.
 */
package com.galvilor.lightschool.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.extensions.applyColorTheme
import app.extensions.getDialogTheme
import app.extensions.hide
import app.extensions.setupFabScroll
import app.extensions.setupRecyclerView
import app.extensions.show
import app.schedule.BellLoader
import app.homework.model.Bell
import app.ui.activity.BaseActivity
import app.homework.dialog.TimePickerFragment
import app.ui.adapter.BellActionListener
import app.ui.adapter.BellAdapter
import app.ui.adapter.ClickLockReleaser
import app.state.BellsActivityState
import app.ui2.AppUtils
import com.galvilor.lightschool.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class BellsActivity :
    BaseActivity(),
    BellActionListener,
    TimePickerFragment.TimePickerListener {
    /**
     * Which dialog of the chain is open: 1 is the first lesson start, 2 the lesson duration, 3 the
     * break duration and -1 none. restoreDialog turns this number back into a dialog.
     */
    private var dialogType: Int = -1
    /**
     * The dialog on screen, or null once onStop has dismissed it. onStart checks for null before
     * showing a dialog again.
     */
    private var dialog: AlertDialog? = null

    /**
     * These three hold the answers picked so far in the chain, as milliseconds since midnight
     * (08:30 is 30,600,000), and are saved with the instance state.
     */
    private var firstLessonStart: Long = 0
    private var lessonDuration: Long = 0
    private var breakDuration: Long = 0

    private lateinit var bellsDao: BellLoader
    lateinit var bellsAdapter: BellAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        applyColorTheme()
        super.onCreate(savedInstanceState)
        title = getString(R.string.title_bells)
        setContentView(R.layout.recycler_view_adding)

        bellsAdapter = BellAdapter(this)
        bellsDao = BellLoader(applicationContext)
        // On a fresh start the list is read from the database. After re-creation the saved list
        // and chain state are used, and the open dialog is shown again here.
        if (savedInstanceState == null) {
            bellsAdapter.bells = bellsDao.getBells()
        } else {
            // The `!!` relies on onSaveInstanceState, which stores this key on every save.
            val data = savedInstanceState.getParcelable<BellsActivityState>("BellsActivityState")!!
            bellsAdapter.bells = data.adapterData
            dialogType = data.showedDialogNumber
            firstLessonStart = data.startOfFirstLesson
            lessonDuration = data.lessonDuration
            breakDuration = data.breakDuration
            restoreDialog(dialogType)
        }
        val recyclerView: RecyclerView = findViewById(ViewIds.recyclerView)
        recyclerView.setupRecyclerView(
            adapter = bellsAdapter,
        )
        val fab: FloatingActionButton = findViewById(ViewIds.fabAdd)
        recyclerView.setupFabScroll(fab) { true }
        findViewById<FloatingActionButton>(ViewIds.fabAdd)
            .setOnClickListener {
                // The list is capped at 20 bells, and a null list counts as empty.
                if ((bellsAdapter.bells?.count() ?: 0) < 20) {
                    bellsDao.open()
                    bellsDao.database.beginTransaction() // "INSERT INTO bells" equals to 0 / 0 start and end
                    try {
                        // The new row is written with start and end 0 in its own transaction, and
                        // the database is closed before the list is touched.
                        bellsDao.database
                            .compileStatement("INSERT INTO bells(start, end) VALUES(?, ?);")
                            .apply {
                                clearBindings()
                                bindLong(1, 0)
                                bindLong(2, 0)
                                execute()
                            }
                        bellsDao.database.setTransactionSuccessful()
                    } finally {
                        bellsDao.database.endTransaction()
                    }

                    bellsDao.database.close()
                    // The list item's id is one more than the largest id already in the list, so
                    // ids 3 and 7 give 8 and an empty list gives 1.
                    val newBell =
                        Bell(
                            (bellsAdapter.bells?.maxByOrNull { it.bellId }?.bellId ?: 0L) + 1,
                            0,
                            0,
                        )
                    bellsAdapter.bells!!.add(newBell)
                    bellsAdapter.notifyItemInserted(bellsAdapter.bells!!.size - 1)
                    // Blocks clicks on the list until the animation is over
                    bellsAdapter.isClickLocked = true
                    bellsAdapter.handler.postDelayed(ClickLockReleaser(bellsAdapter), 180L)
                    // Only the bell that fills an empty list hides the empty view.
                    if (bellsAdapter.bells!!.size == 1) {
                        bellsAdapter.listener.onEmptyStateChanged(false)
                    }
                    recyclerView.smoothScrollToPosition((bellsAdapter.bells!!.count() - 1))
                    AppUtils.updateWidgets(this@BellsActivity)
                } else {
                    AppUtils.showInfoToast(this, R.string.bells_limit_exhausted)
                }
            }
        findViewById<TextView>(ViewIds.emptyView).text = getString(R.string.empty_bells)
    }

    /**
     * Reached through the adapter's listener from both the add and the remove paths, and toggles
     * the empty-list text.
     */
    override fun onEmptyStateChanged(isEmpty: Boolean) {
        val emptyView = findViewById<TextView>(ViewIds.emptyView)
        if (isEmpty) {
            emptyView.show()
        } else {
            emptyView.hide()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_button, menu)
        menu
            .findItem(R.id.toolbar_button)
            .setIcon(R.drawable.ic_details)
            .setTitle(R.string.automatic_schedule)
        return true
    }

    /**
     * The toolbar button only starts the chain at step 1. Each later step is opened by the one
     * before it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.toolbar_button) {
            showFirstLessonDialog()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(
            "BellsActivityState",
            BellsActivityState(
                adapterData = bellsAdapter.bells,
                showedDialogNumber = dialogType,
                startOfFirstLesson = firstLessonStart,
                lessonDuration = lessonDuration,
                breakDuration = breakDuration,
            ),
        )
    }

    /**
     * After onStop the dialog is null, so returning to the activity shows the step recorded in
     * dialogType again. After re-creation onCreate has already shown it, so dialog is non-null and
     * this call is skipped.
     */
    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            restoreDialog(dialogType)
        }
    }

    /**
     * The dismiss listener is removed first so the break dialog's listener cannot reset dialogType
     * to -1. That keeps the step for onStart or for the saved state.
     */
    override fun onStop() {
        super.onStop()
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
    }

    private fun restoreDialog(dialogNumber: Int) =
        when (dialogNumber) {
            1 -> showFirstLessonDialog()
            2 -> showLessonDurationDialog()
            3 -> showBreakDurationDialog()
            else -> {}
        }

    /**
     * Picking an item stores the time and opens the lesson-duration step, which sets dialogType to
     * 2. Only a cancel, from back or an outside tap, resets it to -1. Indices outside 0–2 keep the
     * previous value.
     */
    private fun showFirstLessonDialog() {
        val alert = AlertDialog.Builder(this, getDialogTheme())
        alert.setTitle(R.string.start_of_1st_lesson_title)
        alert
            .setItems(R.array.start_of_1st_lesson_array) { _, i ->
                firstLessonStart =
                    when (i) {
                        0 -> 8 * 60 * 60 * 1000L // 08:00:00
                        1 -> 8 * 60 * 60 * 1000L + 30 * 60 * 1000L // 08:30:00
                        2 -> 9 * 60 * 60 * 1000L // 09:00:00
                        else -> firstLessonStart
                    }
                showLessonDurationDialog()
            }.setOnCancelListener {
                dialogType = -1
            }
        // The field is replaced before the list dialog closes itself, so `dialog` always points to
        // the newest step.
        dialog = alert.create()
        dialog!!.show()
        dialogType = 1
    }

    /**
     * Same pattern as the first step. Picking an item stores the length and opens the break step,
     * and a cancel clears dialogType.
     */
    private fun showLessonDurationDialog() {
        val alert = AlertDialog.Builder(this, getDialogTheme())
        alert.setTitle(R.string.lesson_duration_title)
        alert
            .setItems(R.array.lesson_duration_array) { _, i ->
                lessonDuration =
                    when (i) {
                        0 -> 30 * 60 * 1000L // 30 minutes
                        1 -> 35 * 60 * 1000L // 35 minutes
                        2 -> 40 * 60 * 1000L // 40 minutes
                        3 -> 45 * 60 * 1000L // 45 minutes
                        else -> lessonDuration
                    }
                showBreakDurationDialog()
            }.setOnCancelListener {
                dialogType = -1
            }
        dialog = alert.create()
        dialog!!.show()
        dialogType = 2
    }

    /**
     * The last step turns the three answers into a new table of eight lessons, each lesson
     * followed by a break.
     */
    private fun showBreakDurationDialog() {
        val alert = AlertDialog.Builder(this, getDialogTheme())
        alert.setTitle(R.string.break_duration_title)
        alert
            .setItems(R.array.break_duration_array) { _, i ->
                breakDuration =
                    when (i) {
                        0 -> 10 * 60 * 1000L // 10 minutes
                        1 -> 15 * 60 * 1000L // 15 minutes
                        else -> breakDuration
                    }
                bellsDao.open()
                // A null where clause deletes every row, so any earlier bells, including
                // hand-edited ones, are replaced.
                bellsDao.database.delete("bells", null, null)
                var lessonStart = firstLessonStart
                // Each pass inserts one lesson, then moves the start forward by the lesson and the
                // break. With 08:00, 45 and 10 minutes, the second lesson runs 08:55–09:40 and the
                // eighth runs 14:25–15:10.
                for (i in 0..7) {
                    bellsDao.database.beginTransaction()
                    try {
                        bellsDao.database
                            .compileStatement("INSERT INTO bells(start, end) VALUES(?, ?);")
                            .apply {
                                clearBindings()
                                bindLong(1, lessonStart)
                                bindLong(2, lessonStart + lessonDuration)
                                execute()
                            }
                        bellsDao.database.setTransactionSuccessful()
                    } finally {
                        bellsDao.database.endTransaction()
                    }
                    lessonStart += lessonDuration
                    lessonStart += breakDuration
                }
                bellsDao.database.close()
                // The list is reloaded from the database, so the adapter ids are the ones the rows
                // were given.
                bellsAdapter.bells = bellsDao.getBells()
                AppUtils.updateWidgets(this)
            }.setOnDismissListener {
                dialogType = -1
            }
        dialog = alert.create()
        dialog!!.show()
        dialogType = 3
    }
    /**
     * Ignored while the click lock from a previous add or remove is set. Otherwise the row is
     * deleted by id and the list item with the same id is removed.
     */
    override fun onBellRemoved(bell: Bell) {
        if (!bellsAdapter.isClickLocked) {
            bellsDao.open()
            bellsDao.database.beginTransaction()
            try {
                bellsDao.database
                    .compileStatement("DELETE FROM bells WHERE _id = ?")
                    .apply {
                        clearBindings()
                        bindLong(1, bell.bellId)
                        execute()
                    }
                bellsDao.database.setTransactionSuccessful()
            } finally {
                bellsDao.database.endTransaction()
            }
            bellsDao.database.close()
            // indexOfFirst gives -1 if no item has this id, and removeAt would then throw.
            val position = bellsAdapter.bells!!.indexOfFirst { it.bellId == bell.bellId }
            bellsAdapter.bells!!.removeAt(position)
            bellsAdapter.notifyItemRemoved(position)
            bellsAdapter.notifyItemRangeChanged(position, bellsAdapter.bells!!.size - 1)
            // Blocks clicks on the list until the animation is over
            bellsAdapter.isClickLocked = true
            bellsAdapter.handler.postDelayed(ClickLockReleaser(bellsAdapter), 180L)
            if (bellsAdapter.bells!!.isEmpty()) {
                bellsAdapter.listener.onEmptyStateChanged(true)
            }
            findViewById<FloatingActionButton>(ViewIds.fabAdd).show()

            AppUtils.updateWidgets(this)
        }
    }

    /**
     * Opens a picker preset to the bell's current start or end. The bell and the change type
     * travel in pinnedData and come back in onTimePicked.
     */
    override fun onTimeSelected(
        bell: Bell,
        typeOfChange: Int,
    ) {
        val timePicker = TimePickerFragment()
        val data = Bundle()
        data.putParcelable("bell", bell)
        data.putInt("changeType", typeOfChange)
        timePicker.pinnedData = data
        // A typeOfChange of START edits the start and END edits the end. Any other value throws.
        val initialTime =
            when (typeOfChange) {
                BellActionListener.START -> bell.startMillis
                BellActionListener.END -> bell.endMillis
                else -> throw IllegalArgumentException("changeType was incorrect")
            }
        // For 30,600,000 ms the hour is 8 and the remainder of 1,800,000 ms gives a minute of 30.
        val hour = (initialTime / (60 * 60 * 1000)).toInt()
        val minute = (initialTime % (60 * 60 * 1000) / (60 * 1000)).toInt()
        timePicker.initialHour = hour
        timePicker.initialMinute = minute
        timePicker.show(supportFragmentManager, "TimePickerFragment")
    }

    /**
     * Rebuilds milliseconds from the picker, so 14:05 becomes 50,700,000. The database and list
     * are only touched when the copy differs from the bell that was opened.
     */
    override fun onTimePicked(
        hour: Int,
        minute: Int,
        pinnedData: Bundle?,
    ) {
        val bell = pinnedData!!.getParcelable<Bell>("bell")!!
        val typeOfChange = pinnedData.getInt("changeType")
        val newTime = hour * 60 * 60 * 1000L + minute * 60 * 1000L
        val newBell =
            when (typeOfChange) {
                BellActionListener.START -> bell.copy(startMillis = newTime)
                BellActionListener.END -> bell.copy(endMillis = newTime)
                else -> throw IllegalArgumentException("typeOfChange was incorrect")
            }
        if (newBell != bell) {
            bellsDao.open()
            bellsDao.database.beginTransaction()
            try {
                bellsDao.database
                    .compileStatement("UPDATE bells SET start = ?, end = ? WHERE _id = ?;")
                    .apply {
                        clearBindings()
                        bindLong(1, newBell.startMillis)
                        bindLong(2, newBell.endMillis)
                        bindLong(3, newBell.bellId)
                        execute()
                    }
                bellsDao.database.setTransactionSuccessful()
            } finally {
                bellsDao.database.endTransaction()
            }
            bellsDao.database.close()
            // The row is found by the id carried in pinnedData, and the changed bell takes its
            // place in the list.
            val position = bellsAdapter.bells!!.indexOfFirst { it.bellId == newBell.bellId }
            bellsAdapter.bells!![position] = newBell
            bellsAdapter.notifyItemChanged(position)

            AppUtils.updateWidgets(this)
        }
        // lastClicked is cleared whether or not anything changed, the same as when the picker is
        // dismissed.
        bellsAdapter.lastClicked = null
    }

    override fun onPickerDismissed() {
        bellsAdapter.lastClicked = null
    }
}
