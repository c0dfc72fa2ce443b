/*
 * The online homework screen, with active and archive tabs built on HomeworkTabsFragment's pager
 * and tab layout. It shares the HomeworkViewModel singleton and loads homework only when no
 * instance existed yet. It observes the singleton's error and response values for the life of this
 * fragment's view. At most one add or edit dialog is open, held in currentDialog; the parcelled
 * currentState records which one is open and its saved bundle, so onViewCreated can reopen it
 * after recreation. The singleton is cancelled and cleared in onDestroyView only when the activity
 * is not changing configuration.
 */
package app.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.homework.HomeworkViewModel
import app.homework.model.HomeworkEntry
import app.homework.dialog.DatePickerFragment
import app.homework.dialog.DismissCallbackListener
import app.homework.dialog.HomeworkDialog
import app.ui.homework.HomeworkOnlineFragment
import app.state.HomeworkFragmentOnlineState
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.QrViewerActivity

class OnlineHomeworkTabsFragment : HomeworkTabsFragment() {
    lateinit var interactor: HomeworkViewModel
    /**
     * Null whenever no dialog is open; each dismiss listener clears it.
     */
    var currentDialog: HomeworkDialog? = null
    /**
     * Set in onViewCreated, either fresh or from the saved bundle, so it must not be read before
     * then.
     */
    lateinit var currentState: HomeworkFragmentOnlineState

    override fun onDestroyView() {
        super.onDestroyView()

        // Teardown runs only on a real exit: during a configuration change the shared view model
        // and its running job survive for the recreated fragment.
        activity?.let {
            if (!it.isChangingConfigurations) {
                HomeworkViewModel.current?.apply {
                    // Cancels the view model's running work before its values are cleared.
                    job.cancel()
                    homeworkList.value = null
                    homeworkItem.value = null
                    changedItem.value = null
                    savedItem.value = null
                    errorMessage.value = -1
                }
                // Clearing the singleton makes the next onViewCreated see no instance and load
                // again.
                HomeworkViewModel.current = null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both flags are true only while currentDialog is set, since each dismiss listener clears
        // its flag and the dialog together, so the dereference cannot hit null.
        if (currentState.isHomeworkAddingShowed || currentState.isHomeworkEditingShowed) {
            currentState.homeworkDialogState = currentDialog!!.onSaveInstanceState()
        }

        outState.apply {
            // Saved even with no dialog open, since onViewCreated reads it with a non-null
            // assertion on every restore.
            putParcelable("HomeworkFragmentOnlineState", currentState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page fragments are only created on a fresh start
        var activeHomeworkFragment: HomeworkOnlineFragment? = null
        var archiveHomeworkFragment: HomeworkOnlineFragment? = null
        if (savedInstanceState == null) {
            activeHomeworkFragment = HomeworkOnlineFragment().apply {
                arguments = Bundle().apply {
                    // Tab order is active (0) then archive (1), matching the titles added below.
                    putInt("HomeworkFragmentType", 0)
                }
            }

            archiveHomeworkFragment = HomeworkOnlineFragment().apply {
                arguments = Bundle().apply {
                    putInt("HomeworkFragmentType", 1)
                }
            }
        }

        mPagerAdapter.apply {
            // On a restore both fragments are null here, but the titles are still added in the
            // same order.
            addFragment(getString(R.string.title_active_homework), activeHomeworkFragment)
            addFragment(getString(R.string.title_archive_homework), archiveHomeworkFragment)
        }
        // Builds the tabs from the pager adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager)

        if (savedInstanceState == null) {
            // A fresh start has no dialog open.
            currentState = HomeworkFragmentOnlineState()
        } else {
            // Restoring reopens whichever dialog was open, rebuilt from its saved bundle instead
            // of a date or entry.
            currentState = savedInstanceState.getParcelable<HomeworkFragmentOnlineState>("HomeworkFragmentOnlineState")!!

            if (currentState.isHomeworkAddingShowed) {
                showAddDialog(savedState = currentState.homeworkDialogState)
            } else if (currentState.isHomeworkEditingShowed) {
                showEditDialog(savedState = currentState.homeworkDialogState)
            }
        }

        // Read before getInstance so a load starts only when no shared instance existed; after a
        // rotation the kept instance already holds the data.
        val needLoad = HomeworkViewModel.current == null
        interactor = HomeworkViewModel.getInstance()
        interactor.apply {
            // Observers are tied to viewLifecycleOwner, so they stop with this view and are added
            // again for a recreated one.
            errorMessage.observe(viewLifecycleOwner, ToastObserver(this@OnlineHomeworkTabsFragment))
            lastResponse.observe(viewLifecycleOwner, TextViewerObserver(this@OnlineHomeworkTabsFragment))
        }
        if (needLoad) {
            interactor.loadHomework()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_homework_online, menu)

        // The add button is shown only in ApiMode 2; every other mode hides it.
        if (LightSchool.getPreferences().getInt("ApiMode", 0) != 2) {
            val addButton = menu.findItem(R.id.button_add)
            addButton.isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val returnValue: Boolean
        when (item.itemId) {
            R.id.button_refresh -> {
                // Reloads on every tap, unlike onViewCreated, which loads only when no shared
                // instance existed.
                interactor.loadHomework()
                returnValue = true
            }

            R.id.button_share_api_token -> {
                val intent = Intent(context!!, QrViewerActivity::class.java)
                // The shared text is always two lines: in ApiMode 2 the admin token, then the URL;
                // otherwise an empty first line, so the URL stays on line two.
                val url =
                    if (LightSchool.getPreferences().getInt("ApiMode", 0) == 2) {
                        "${LightSchool.getPreferences().getString("AdminToken", "")!!}\n" +
                                LightSchool.getPreferences().getString("HomeworkApiUrl", "")!!
                    } else {
                        "\n" + LightSchool.getPreferences().getString("HomeworkApiUrl", "")!!
                    }
                // The text goes to QrViewerActivity under the TextExtra key.
                intent.putExtra("TextExtra", url)
                startActivity(intent)

                returnValue = true
            }

            else -> returnValue = super.onOptionsItemSelected(item)
        }

        return returnValue
    }

    /**
     * Nothing is started here; loading happens in onViewCreated.
     */
    override fun onStartContent() {}

    override fun onDateSelected(output: DatePickerFragment.DateOutput) {
        // A detached fragment has no context, so the pick is dropped.
        val ctx = this.context ?: return

        // Date picks are ignored while a dialog is open, and past dates are rejected before any
        // dialog appears.
        if (!(currentDialog?.isShowing ?: false)) {
            if (output.isPast) {
                AppUtils.showStyledToast(ctx, R.string.adding_homework_to_the_past)
                return
            }

            showAddDialog(output)
        }
    }

    private fun showAddDialog(output: DatePickerFragment.DateOutput? = null, savedState: Bundle? = null) {
        currentDialog = HomeworkDialog(activity!!).apply {
            onSubmit = {
                if (it.subject.isEmpty() || it.text.isEmpty()) {
                    AppUtils.showStyledToast(context, R.string.fill_all_fields)
                } else {
                    interactor.addHomework(it)
                }
            }
            setOnDismissListener(DismissCallbackListener {
                currentState.isHomeworkAddingShowed = false
                currentDialog = null
            })

            if (savedState == null) {
                // With no saved state, the caller must pass a picked date or this throws.
                pickedDate = output!!
            } else {
                // A saved bundle takes precedence, and output is then ignored even if given.
                this.savedState = savedState
            }

            show()
        }
        // The flag is set after show so a later onSaveInstanceState captures this dialog.
        currentState.isHomeworkAddingShowed = true
    }

    fun showEditDialog(entry: HomeworkEntry? = null, savedState: Bundle? = null) {
        // Unlike showAddDialog, this builds the dialog with the fragment's context and shows it
        // after the apply block.
        currentDialog = HomeworkDialog(context!!).apply {
            onEdit = {
                if (it.subject.isEmpty() || it.hometask.isEmpty()) {
                    AppUtils.showStyledToast(this@OnlineHomeworkTabsFragment.context!!, R.string.fill_all_fields)
                } else {
                    interactor.saveHomework(it)
                }
            }
            setOnDismissListener(DismissCallbackListener {
                currentState.isHomeworkEditingShowed = false
                currentDialog = null
            })

            if (savedState != null) {
                this.savedState = savedState
            } else {
                // With no saved state, the caller must pass the entry being edited.
                editingItem = entry!!
            }
        }
        // Shown before the flag is set, as in showAddDialog.
        currentDialog!!.show()
        currentState.isHomeworkEditingShowed = true
    }
}
