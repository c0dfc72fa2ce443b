/*
 * Shows one day's lessons in a reorderable list and lets the user add, edit and delete them
 * through an editor dialog and an action menu. Each add, edit, delete or reorder is sent to the
 * parent fragment, cast to LessonsMainView, and add, edit and delete are also mirrored in the
 * adapter's own list. Which dialog is open, the editor's input and the lesson the menu targets are
 * kept in a parcelable LessonsDayFragmentState, so open dialogs survive recreation. onStart
 * registers the fragment by weak reference with the shared FabManager and onStop removes it, while
 * the adapter reports empty and non-empty transitions back through onEmpty and onNotEmpty.
 */
package app.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import app.extensions.getDialogTheme
import app.extensions.hide
import app.extensions.setupFabScroll
import app.extensions.setupRecyclerView
import app.extensions.show
import app.homework.model.Lesson
import app.ui3.DragCallback
import app.ui3.FabManager
import app.ui3.SnackbarListener
import app.homework.dialog.LessonDialog
import app.ui.adapter.LessonAdapter
import app.state.LessonsDayFragmentState
import app.ui2.AppUtils
import app.ui2.FabAnimations
import com.galvilor.lightschool.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.lang.ref.WeakReference

class LessonsDayFragment : Fragment(), LessonAdapter.LessonListener, SnackbarListener {

    private lateinit var hintsLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    lateinit var fabAdd: FloatingActionButton

    lateinit var lessonsAdapter: LessonAdapter
    private var lessonDialog: LessonDialog? = null
    private var lessonActionsDialog: AlertDialog? = null
    /**
     * Stays -1 until onViewCreated reads the "dayBundle" argument, and is the day key passed to
     * every LessonsMainView call.
     */
    var dayIndex = -1

    private lateinit var dayState: LessonsDayFragmentState

    /**
     * The parent fragment is cast again on every access, so the cast throws if the fragment is not
     * hosted inside a parent implementing LessonsMainView.
     */
    val mainView: LessonsMainView
        get() = parentFragment as LessonsMainView

    private lateinit var fabManager: FabManager

    override fun onDestroy() {
        super.onDestroy()
        // Closed without its dismiss listener, so the saved state still reopens it after
        // recreation.
        lessonActionsDialog?.setOnDismissListener(null)
        lessonActionsDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()

        // Editor state is captured before dismiss so onResume can reopen it with the same input.
        if (dayState.isLessonDialogShowed)
            dayState.lessonDialogState = lessonDialog?.onSaveInstanceState()
        // The listener is detached before dismiss, so any onDismissed call this dismiss triggers
        // cannot clear the flag and editor state that onResume relies on.
        lessonDialog?.listener = null
        lessonDialog?.dismiss()
        lessonDialog = null
        Log.d("TAG", "$this paused")
    }

    override fun onResume() {
        super.onResume()
        mainView.loadDay(dayIndex)
        // After recreation onViewCreated has already reopened the editor, so the null check keeps
        // a second editor from opening on the same pass.
        if (dayState.isLessonDialogShowed && lessonDialog == null) {
            showLessonEditor(bundle = dayState.lessonDialogState)
        }
        Log.d("TAG", "$this resumed")
    }

    override fun onStart() {
        super.onStart()
        // A day listed in selectedDays is reloaded as soon as it becomes visible again.
        fabManager.fragments.add(WeakReference(this))
        if (fabManager.selectedDays.contains(dayIndex))
            fabManager.reloadDay(this)
        Log.d("TAG", "$this started")
    }

    override fun onStop() {
        super.onStop()
        Log.d("TAG", "$this stoped")
        // The iterator allows removal while traversing, and only entries pointing to this fragment
        // are removed, so cleared references stay in the list.
        val iterator = fabManager.fragments.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (this == next.get())
                iterator.remove()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lessons_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hintsLayout = view.findViewById(ViewIds.hintsLayout)
        recyclerView = view.findViewById(ViewIds.recyclerView)

        emptyView = view.findViewById(ViewIds.emptyView)
        emptyView.setText(R.string.empty_lessons_text)

        fabAdd = view.findViewById(ViewIds.fabAdd)
        fabAdd.setOnClickListener {
            // Clicks are ignored while an editor is open, and a new one opens only while the
            // adapter holds fewer than 20 lessons.
            if (lessonDialog == null) {
                if (lessonsAdapter.lessons.size < 20) showLessonEditor()
                else AppUtils.showStyledToast(context!!, R.string.lessons_limit_exhausted)
            }
        }

        // The non-null assertion throws if the fragment was created without arguments.
        dayIndex = arguments!!.getInt("dayBundle")

        lessonsAdapter= LessonAdapter(this)
        // The adapter starts from the parent's list for this day, and its empty-state callbacks
        // come back to this fragment.
        lessonsAdapter.setLessons(mainView.getLessons(dayIndex))
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setupFabScroll(fabAdd, { true })
        recyclerView.setupRecyclerView(adapter = lessonsAdapter,
            touchCallback = DragCallback(lessonsAdapter)
        )

        fabManager = FabManager.getInstance()

        // dayState must be set before onResume and onPause read it. Only one dialog is reopened,
        // and the editor wins.
        if (savedInstanceState != null) {
            // The non-null assertion relies on onSaveInstanceState always writing this key.
            val state =
                savedInstanceState.getParcelable<LessonsDayFragmentState>("LessonsDayFragmentState")!!
            dayState = state
            if (state.isLessonDialogShowed) {
                showLessonEditor(bundle = state.lessonDialogState)
            } else if (state.isLessonActionsDialogShowed) {
                showLessonActions(state.lessonForActions!!)
            }
        } else {
            dayState = LessonsDayFragmentState()
        }
    }

    override fun onEmpty() {
        emptyView.show()
        hintsLayout.hide()
    }

    override fun onNotEmpty() {
        emptyView.hide()
        hintsLayout.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The stored state is read back under the same key in onViewCreated.
        outState.putParcelable("LessonsDayFragmentState", dayState)
    }

    override fun onLessonClick(lesson: Lesson) {
        // This guard keeps a second action menu from stacking over an open one.
        if (!dayState.isLessonActionsDialogShowed)
            showLessonActions(lesson)
    }

    private fun showLessonEditor(lesson: Lesson? = null, bundle: Bundle? = null) {
        // Passing a lesson edits it, passing a bundle restores earlier input, and passing neither
        // opens an empty editor.
        lessonDialog = LessonDialog(context!!).apply {
            listener = object : LessonDialog.LessonListener {
                override fun onLessonAdded(
                    lessonName: String,
                    teacher: String,
                    cabinet: String,
                    weeks: Int
                ) {
                    mainView.addLesson(dayIndex, lessonName, teacher, cabinet, weeks)
                    // The next id is one above the largest id in the adapter, or 1 when it is
                    // empty; with ids 3 and 7 present the new id is 8.
                    val lessonId = (
                        lessonsAdapter.lessons.maxByOrNull { it.id }?.id
                            ?: 0L
                        ) + 1
                    var forInsert = Lesson(lessonId, lessonName, teacher, cabinet)
                    lessonsAdapter.run {
                        val oldSize = lessons.size
                        // Each week adds one row with a consecutive id, so weeks = 3 starting at 8
                        // inserts ids 8, 9 and 10, and weeks = 0 inserts nothing.
                        repeat(weeks) {
                            lessons.add(forInsert)
                            forInsert = forInsert.copy(id = forInsert.id + 1)
                        }
                        notifyItemRangeInserted(oldSize, weeks)
                        // Only the change from zero rows to some rows toggles the empty view.
                        if (oldSize == 0) listener?.onNotEmpty()
                    }
                    recyclerView.scrollToPosition(lessonsAdapter.lessonCount - 1)
                }

                override fun onLessonUpdated(updatedLesson: Lesson) {
                    mainView.updateLesson(dayIndex, updatedLesson)
                    lessonsAdapter.run {
                        // The lesson is found by id, and an id missing from the adapter leaves the
                        // list unchanged.
                        val itemPosition = lessons.indexOfFirst { it.id == updatedLesson.id }
                        if (itemPosition != -1) {
                            lessons[itemPosition] = updatedLesson
                            notifyItemChanged(itemPosition)
                        }
                    }
                }

                override fun onDismissed() {
                    // All editor state is cleared here, so neither onResume nor a restore reopens
                    // the editor.
                    dayState.isLessonDialogShowed = false
                    dayState.lessonDialogState = null
                    lessonDialog = null
                }
            }
            // When both arguments are given, the lesson wins and the bundle is ignored.
            if (lesson != null)
                this.lesson = lesson
            else if (bundle != null)
                this.savedState = bundle
        }.apply {
            show()
            // The flag is set only once the dialog is shown, and onPause then saves its input.
            dayState.isLessonDialogShowed = true
        }
    }

    private fun showLessonActions(lesson: Lesson) {
        val dialogItemClickListener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                0 -> {
                    showLessonEditor(lesson)
                }
                1 -> {
                    mainView.removeLesson(dayIndex, lesson)
                    lessonsAdapter.run {
                        val itemPosition = lessons.indexOfFirst { it.id == lesson.id }
                        if (itemPosition != -1) {
                            lessons.removeAt(itemPosition)
                            notifyItemRemoved(itemPosition)
                            // Rows from the removed position to the end are rebound, so their
                            // displayed content follows the new positions.
                            notifyItemRangeChanged(itemPosition, itemCount)
                            if (lessons.isEmpty())
                                listener?.onEmpty()
                        }
                    }
                    // The add button is shown again after a delete in case scrolling had hidden
                    // it.
                    fabAdd.show()
                }
            }
        }

        // onDestroy detaches this listener, so these fields survive recreation and the menu
        // reopens.
        val onDismissListener = DialogInterface.OnDismissListener {
            dayState.isLessonActionsDialogShowed = false
            dayState.lessonForActions = null
        }

        lessonActionsDialog = AlertDialog.Builder(context!!, getDialogTheme()).run {
            setItems(R.array.lesson_actions_menu, dialogItemClickListener)
            setOnDismissListener(onDismissListener)
            create()
        }.apply { show() }
        dayState.isLessonActionsDialogShowed = true
        // The target lesson is stored so that onViewCreated can reopen the menu for it after
        // recreation.
        dayState.lessonForActions = lesson
    }

    override fun onReorderFinished() {
        // After a drag the parent reloads the day, and the adapter takes the parent's list instead
        // of its own reordered copy.
        mainView.refreshDay(dayIndex)
        lessonsAdapter
            .setLessons(mainView.getLessons(dayIndex))
    }

    override fun onUndoDismissed() {
        // This lowers the add button again once the undo snackbar is gone, matching the lift in
        // onUndoShown.
        FabAnimations.returnToInitialPosition(fabAdd)
    }

    override fun onUndoShown() {
        FabAnimations.raiseUp(fabAdd)
    }

}
