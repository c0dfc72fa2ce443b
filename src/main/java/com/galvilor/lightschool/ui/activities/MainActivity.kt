/*
 * Runs the main screen, where a navigation drawer swaps one content fragment at a time and a few
 * one-off dialogs appear on certain fresh launches. Drawer choices go through
 * onNavigationItemSelected to showFragment and updateTitle, and selectedNavId holds the active
 * screen. MainActivityState carries the dialog record (showedDialogInt) and the ad flag across
 * recreation. onPause dismisses the live dialog but keeps that record, and onStart hands the state
 * back to applyToMainActivity. currentState must be assigned in onCreate before any dialog method
 * runs, because each one writes to it.
 */
package com.galvilor.lightschool.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.extensions.currentThemeNumber
import app.extensions.getDialogTheme
import app.ui.ViewIds
import app.ui2.AppUtils
import app.ui3.SnackbarListener
import app.ui.activity.AdDismissCallback
import app.ui.activity.DrawerCloser
import app.ui.activity.SnackbarDismissCallback
import app.ui.fragments.HomeworkFragment
import app.ui.fragments.OnlineHomeworkTabsFragment
import app.ui.fragments.LessonsFragment
import app.ui.fragments.NotesFragment
import app.ui.fragments.TheoryFragment
import app.ui.fragments.TimerFragment
import app.ui.fragments.UtilitiesFragment
import app.state.MainActivityState
import app.util.MenuIds
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Fragment currently in the container; onBackPressed checks it for SnackbarListener.
     */
    var currentFragment: Fragment? = null
    /**
     * The one dialog this activity tracks; null once it is dismissed through dismissDialog or
     * onPause.
     */
    private var currentDialog: AlertDialog? = null
    private lateinit var mHandler: Handler
    private lateinit var currentState: MainActivityState
    /**
     * Starts at 0, which matches no menu id, so it must be set before updateTitle runs or that
     * call throws.
     */
    private var selectedNavId = 0
    /**
     * Set by the first back press; while it is true, the next back press exits.
     */
    var exitRequested = false

    /**
     * Replaces the container's fragment for a drawer id and stores that screen's drawer position
     * in preferences; any id outside the six screens throws.
     */
    private fun showFragment(navId: Int) {
        val fragment: Fragment = when (navId) {
            R.id.nav_homework ->
                if (LightSchool.getPreferences().getInt("ApiMode", 0) == 0) {
                    HomeworkFragment()
                } else {
                    OnlineHomeworkTabsFragment()
                }
            R.id.nav_lessons -> LessonsFragment()
            R.id.nav_time -> TimerFragment()
            R.id.nav_notes -> NotesFragment()
            R.id.nav_theory -> TheoryFragment()
            R.id.nav_utilities -> UtilitiesFragment()
            else -> throw IllegalArgumentException("navId was incorrect")
        }
        currentFragment = fragment
        val fragmentManager = supportFragmentManager
        // The transaction is not added to the back stack, so back never returns to the previous
        // screen.
        fragmentManager.beginTransaction().replace(R.id.containerLayout, fragment).commit()

        // Position of the screen in the navigation drawer
        val saveValue: Int = when (navId) {
            R.id.nav_lessons -> 0
            R.id.nav_time -> 1
            R.id.nav_homework -> 2
            R.id.nav_utilities -> 3
            R.id.nav_theory -> 4
            R.id.nav_notes -> 5
            else -> throw IllegalArgumentException("Incorrect navigation id")
        }

        LightSchool.getPreferences().edit().putInt("NavDrawerSavedPosition", saveValue).apply()
    }

    /**
     * First-launch dialog; it cannot be cancelled, and OK clears the record before chaining
     * straight into the study-days dialog.
     */
    fun showWelcomeDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setTitle(R.string.first_message)
        alertDialogBuilder.setMessage(R.string.greeting_message)
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
            dismissDialog()
            showStudyDaysDialog()
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        currentDialog = alertDialog
        // Each dialog writes its own code (welcome 0, study days 1, group 2, rate 3) so the record
        // survives onPause.
        currentState.showedDialogInt = 0
    }

    fun showRateDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
        alertDialogBuilder.setTitle(R.string.rate_app)
        alertDialogBuilder.setMessage(R.string.rate_app_text)
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()))
        }
        alertDialogBuilder.setNegativeButton(android.R.string.no, null)
        // Every way this dialog closes, including both buttons, runs dismissDialog through this
        // listener, since neither button calls it directly.
        val dialogInterface =
            DialogInterface.OnDismissListener { dismissDialog() }
        alertDialogBuilder.setOnDismissListener(dialogInterface)
        alertDialogBuilder.setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        currentDialog =
            alertDialog
        currentState.showedDialogInt = 3
    }

    /**
     * Lets the user tick study days; each toggle is written to preferences at once rather than
     * when the dialog closes.
     */
    fun showStudyDaysDialog() {
        val DAYS_PREFERENCE_KEYS: Array<String>
        val DAYS_VALUES : BooleanArray

        // Russian ordering starts the week on Monday, other languages start on Sunday; keys and
        // values must stay index-aligned with the order of days_of_week items.
        if (getString(R.string.language) == "ru") {
            DAYS_PREFERENCE_KEYS = arrayOf(
                "MondayPreference",
                "TuesdayPreference",
                "WednesdayPreference",
                "ThursdayPreference",
                "FridayPreference",
                "SaturdayPreference",
                "SundayPreference"
            )
            // Unset days default to Monday–Friday on and the weekend off.
            DAYS_VALUES = booleanArrayOf(
                LightSchool.getPreferences().getBoolean("MondayPreference", true),
                LightSchool.getPreferences().getBoolean("TuesdayPreference", true),
                LightSchool.getPreferences().getBoolean("WednesdayPreference", true),
                LightSchool.getPreferences().getBoolean("ThursdayPreference", true),
                LightSchool.getPreferences().getBoolean("FridayPreference", true),
                LightSchool.getPreferences().getBoolean("SaturdayPreference", false),
                LightSchool.getPreferences().getBoolean("SundayPreference", false)
            )
        } else {
            DAYS_PREFERENCE_KEYS = arrayOf(
                "SundayPreference",
                "MondayPreference",
                "TuesdayPreference",
                "WednesdayPreference",
                "ThursdayPreference",
                "FridayPreference",
                "SaturdayPreference"
            )
            DAYS_VALUES = booleanArrayOf(
                LightSchool.getPreferences().getBoolean("SundayPreference", false),
                LightSchool.getPreferences().getBoolean("MondayPreference", true),
                LightSchool.getPreferences().getBoolean("TuesdayPreference", true),
                LightSchool.getPreferences().getBoolean("WednesdayPreference", true),
                LightSchool.getPreferences().getBoolean("ThursdayPreference", true),
                LightSchool.getPreferences().getBoolean("FridayPreference", true),
                LightSchool.getPreferences().getBoolean("SaturdayPreference", false)
            )
        }

        val alertDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setTitle(R.string.study_days)
        alertDialogBuilder.setMultiChoiceItems(
            R.array.days_of_week,
            DAYS_VALUES
        ) { _: DialogInterface, which: Int, isChecked: Boolean ->
            LightSchool.getPreferences().edit()
                .putBoolean(DAYS_PREFERENCE_KEYS[which], isChecked).apply()
        }
        alertDialogBuilder.setPositiveButton(R.string.close) { _, _ ->
            showFragment(
                R.id.nav_lessons
            )
            dismissDialog()
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        currentDialog =
            alertDialog
        currentState.showedDialogInt = 1
    }

    /**
     * Double-press exit: the first press shows a short snackbar and arms exitRequested, and a
     * second press while it is armed finishes the activity.
     */
    override fun onBackPressed() {
        // With the drawer open, back only closes it and never starts the exit flow.
        if (findViewById<DrawerLayout>(
                ViewIds.mDrawerLayout
            ).isDrawerOpen(
                GravityCompat.START
            )
        ) {
            findViewById<DrawerLayout>(
                ViewIds.mDrawerLayout
            ).closeDrawer(GravityCompat.START)
        } else {
            if (exitRequested) {
                super.onBackPressed() //Exit
            } else {
                exitRequested = true
                // Lets the current fragment react before the exit snackbar appears.
                if (currentFragment is SnackbarListener) {
                    (currentFragment as SnackbarListener).onUndoShown()
                }
                val snackbar =
                    Snackbar.make(
                        findViewById<DrawerLayout>(ViewIds.mDrawerLayout),
                        R.string.exit_msg,
                        Snackbar.LENGTH_SHORT
                    )
                val sbCallback =
                    SnackbarDismissCallback(this)
                snackbar.addCallback(sbCallback)
                val snackBarBack = ColorStateList.valueOf(
                    AppUtils.getColorCompat(
                        this,
                        R.color.exitSnackBarColor
                    )
                )
                snackbar.view.backgroundTintList = snackBarBack
                val textColor =
                    AppUtils.getColorCompat(this, android.R.color.white)
                ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(
                    textColor
                )
                snackbar.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so it applies to the inflated
        // layout; values outside 0–6 throw.
        when (currentThemeNumber()) {
            0 -> setTheme(R.style.ActivityBlueTheme_NoActionBar)
            1 -> setTheme(R.style.ActivitySeaWaveTheme_NoActionBar)
            2 -> setTheme(R.style.ActivityGreenTheme_NoActionBar)
            3 -> setTheme(R.style.ActivityRedTheme_NoActionBar)
            4 -> setTheme(R.style.ActivityOrangeTheme_NoActionBar)
            5 -> setTheme(R.style.ActivityPinkTheme_NoActionBar)
            6 -> setTheme(R.style.ActivityBlackTheme_NoActionBar)
            else -> throw Exception("currentThemeNumber must be from 0 to 6 but was " + currentThemeNumber())
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Making statusBar transparent
            window.statusBarColor = Color.TRANSPARENT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById(ViewIds.mToolbar))

        val toggle = ActionBarDrawerToggle(
            this, findViewById(
                ViewIds.mDrawerLayout
            ), findViewById(
                ViewIds.mToolbar
            ), R.string.drawer_open, R.string.drawer_close
        )
        findViewById<DrawerLayout>(
            ViewIds.mDrawerLayout
        ).addDrawerListener(toggle)

        // Syncs the toggle icon with the drawer's current open or closed state.
        toggle.syncState()
        val navigationView = findViewById<NavigationView>(
            ViewIds.navigationView
        )
        navigationView.itemIconTintList = null //Will use original icons
        navigationView.setNavigationItemSelectedListener(this)

        // After recreation the fragment manager has already restored the fragment, so this finds
        // it rather than leaving null.
        currentFragment = supportFragmentManager.findFragmentById(R.id.containerLayout)
        if (savedInstanceState == null) {
            // START_SCREEN 6 means resume the last saved drawer position; any other value is used
            // as a fixed position.
            val startScreen = LightSchool.getPreferences().getInt("START_SCREEN", 6)
            val lastLocation = LightSchool.getPreferences().getInt("NavDrawerSavedPosition", 0)
            val currentScreen = if (startScreen == 6) {MenuIds.menuIdForPosition(lastLocation)
            } else {MenuIds.menuIdForPosition(startScreen)}

            selectedNavId = currentScreen
            showFragment(selectedNavId)
            findViewById<NavigationView>(
                ViewIds.navigationView
            ).setCheckedItem(selectedNavId)
            currentState = MainActivityState()

            // Counts fresh launches; for example, a stored 4 becomes 5, and the group dialog is
            // offered.
            val visitQuantity = LightSchool.getPreferences().getInt("LiteSchoolVisitQuantity", 0)
            LightSchool.getPreferences().edit().putInt("LiteSchoolVisitQuantity", visitQuantity + 1)
                .apply()
            when (visitQuantity + 1) {
                1 -> showWelcomeDialog()
                5 -> showVkGroupDialog()
                10 -> showRateDialog()
            }
        } else {
            // Restoring requires the parcel saved in onSaveInstanceState; if it is absent, !!
            // throws.
            currentState = savedInstanceState.getParcelable("MainActivityState")!!
            selectedNavId = currentState.activeNavigationId
            currentState.applyToMainActivity(this)
        }

        updateTitle()
        // Created after both branches so onPause and navigation can use it.
        mHandler = Handler()

        if (LightSchool.adsEnabled) {
            if (savedInstanceState == null) {
                // The SDK is initialised only on fresh creation, not on recreation.
                MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
            }
            // The flag travels in MainActivityState, so one interstitial load is attempted per
            // state and not again after rotation.
            if (!currentState.isAdAlreadyTriedToShow) {
                //Ad is not showing or was not showed
                val loader = InterstitialAd(this)

                loader.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                loader.loadAd(AdRequest.Builder().build())
                loader.adListener = AdDismissCallback(loader)
                currentState.isAdAlreadyTriedToShow = true
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (currentDialog != null) {
            // The listener is removed first so dismissing here does not run dismissDialog and
            // erase showedDialogInt, which onStart relies on.
            currentDialog!!.setOnDismissListener(null)
            currentDialog!!.dismiss()
            currentDialog = null
        }
        // Drops a pending DrawerCloser so it cannot run while paused.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the active screen into the state just before it is parceled.
        currentState.activeNavigationId = selectedNavId
        outState.putParcelable("MainActivityState", currentState)
    }

    override fun onStart() {
        super.onStart()
        // Runs only when no dialog is live but the record says one was showing, as after onPause
        // dismissed it.
        if (currentDialog == null && currentState.showedDialogInt != -1) {
            currentState.applyToMainActivity ( this )
        }
    }

    /**
     * Shown only for CIS localization; otherwise nothing appears and the record is left as it was.
     */
    fun showVkGroupDialog() {
        if (AppUtils.isCisLocalization(this)) {
            val alertDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
            alertDialogBuilder.setMessage("Ты всё ещё не вступил в официальную группу нашего приложения ВКонтакте? Предлагаем исправить это прямо сейчас :)")
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setTitle("Наше сообщество ВКонтакте")
            alertDialogBuilder.setPositiveButton("Вступить", DialogInterface.OnClickListener { _, _ ->
                val address = "https://community.example/app-group"
                val openIntent = Intent(
                    Intent.ACTION_VIEW,
                    address.toUri()
                )
                startActivity(openIntent)
                dismissDialog()
            })
            alertDialogBuilder.setNegativeButton(R.string.cancel) { _, _ -> dismissDialog() }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            currentDialog = alertDialog
            currentState.showedDialogInt = 2
        }
    }

    /**
     * Maps selectedNavId to the screen's title string; unknown ids throw.
     */
    private fun updateTitle() {
        val titleId = when (selectedNavId) {
            R.id.nav_homework -> R.string.title_homework
            R.id.nav_lessons -> R.string.title_lessons
            R.id.nav_time -> R.string.title_time
            R.id.nav_notes -> R.string.title_notes
            R.id.nav_theory -> R.string.title_theory
            R.id.nav_utilities -> R.string.title_utilities
            else -> throw IllegalArgumentException("Incorrect navigation id")
        }

        val actionBar = supportActionBar
        actionBar?.setTitle(getString(titleId))
    }

    /**
     * Marks that no dialog is pending, so onStart will not hand the state back.
     */
    private fun dismissDialog() {
        currentDialog = null
        currentState.showedDialogInt = -1
    }

    /**
     * Returns false for the item already selected, after closing the drawer.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val newNavId = menuItem.itemId
        if (newNavId == R.id.nav_settings) {
            val sIntent =
                Intent(this, SettingsActivity::class.java)
            startActivity(sIntent)
            // Settings replaces this activity instead of stacking on top of it.
            finish()
        } else if (selectedNavId == newNavId) {
            findViewById<DrawerLayout>(
                ViewIds.mDrawerLayout
            ).closeDrawer(GravityCompat.START)
            return false
        } else {
            showFragment(newNavId)
            // Set before updateTitle, which reads it.
            selectedNavId = newNavId
            updateTitle()
            // The short delay posts DrawerCloser to the handler; onPause drops it if it is still
            // pending.
            mHandler.postDelayed(DrawerCloser(this), 20)
        }
        return true
    }
}
