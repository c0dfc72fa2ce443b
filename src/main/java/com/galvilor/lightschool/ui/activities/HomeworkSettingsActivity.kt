/*
 * Settings screen for choosing where homework is kept: locally (mode 0), online as a user (1) or
 * online as an admin (2). onCreate reads "ApiMode" and related keys from the shared preferences,
 * checks the matching radio button and hides fields that mode does not use; later radio changes
 * only update apiMode and visibility. Nothing is stored until the toolbar apply button validates
 * the URL and token, writes the preferences and asks HomeworkViewModel to reload its API. A QR
 * scan can fill the URL and token, and a single-choice dialog stores how long homework is kept;
 * whether that dialog is open survives activity recreation through the saved state.
 */
package com.galvilor.lightschool.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.applyColorTheme
import app.extensions.getDialogTheme
import app.extensions.hide
import app.extensions.show
import app.extensions.trimmedText
import app.homework.HomeworkViewModel
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity

class HomeworkSettingsActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var prefs: SharedPreferences
    /**
     * Current mode (0 local, 1 online user, 2 online admin), kept in step with the checked radio
     * button and read when the apply button is pressed.
     */
    private var apiMode: Int = 0
    /**
     * True while the archive dialog is open; written to the saved state so onCreate can reopen the
     * dialog after recreation.
     */
    private var dialogShowing: Boolean = false
    private lateinit var rbLocal: RadioButton
    private lateinit var rbOnlineUser: RadioButton
    private lateinit var rbOnlineAdmin: RadioButton
    private lateinit var tvApiUrl: AppCompatEditText
    private lateinit var tvApiToken: AppCompatEditText

    public override fun onCreate(savedInstanceState: Bundle?) {
        setTitle(R.string.nav_homework)
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_settings)

        rbLocal = findViewById(R.id.rb_offline_mode)
        rbOnlineUser = findViewById(R.id.rb_online_user)
        rbOnlineAdmin = findViewById(R.id.rb_online_admin)
        tvApiUrl = findViewById(R.id.tv_server_link)
        tvApiToken = findViewById(R.id.tv_admin_token)

        // The bot info text is shown only when AppUtils.isCisLocalization returns true.
        if (!AppUtils.isCisLocalization(this)) {
            findViewById<TextView>(R.id.tv_bot_info).hide()
        }

        prefs = LightSchool.getPreferences()
        apiMode = prefs.getInt("ApiMode", 0)
        // Sets up the checked button and visibility for the stored mode. Mode 0 keeps the archive
        // row visible, while modes 1 and 2 hide it. For any other stored value no button is
        // checked and every field stays visible.
        when(apiMode) {
            0 -> {
                rbLocal.isChecked = true
                findViewById<TextInputLayout>(R.id.textInputLayout1).hide()
                findViewById<TextInputLayout>(R.id.textInputLayout2).hide()
                findViewById<CheckBox>(R.id.checkBoxDebugMode).hide()
            }
            1 -> {
                rbOnlineUser.isChecked = true
                findViewById<TextInputLayout>(R.id.textInputLayout2).hide()
                findViewById<ConstraintLayout>(R.id.archive_settings_layout).hide()
                tvApiUrl.setText(prefs.getString("HomeworkApiUrl", ""))
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.archive_settings_layout).hide()
                rbOnlineAdmin.isChecked = true
                tvApiUrl.setText(prefs.getString("HomeworkApiUrl", ""))
                tvApiToken.setText(prefs.getString("AdminToken", ""))
            }
        }

        val archiveButton = findViewById<ConstraintLayout>(R.id.archive_settings_layout)
        // The archive row and the QR row share SettingsClickListener, told apart by the Value
        // constants.
        archiveButton.setOnClickListener(SettingsClickListener(Value.ARCHIVE, this))

        val qrButton = findViewById<ConstraintLayout>(R.id.qr_layout)
        qrButton.setOnClickListener(SettingsClickListener(Value.QR, this))

        val radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        // The listener is attached only after the isChecked calls above, so those calls do not run
        // onCheckedChanged during setup. The checks made later in onActivityResult do run it.
        radioGroup.setOnCheckedChangeListener(this)

        val debugCheckBox = findViewById<CheckBox>(R.id.checkBoxDebugMode)
        // The debug checkbox is restored from preferences in every mode, even when mode 0 hides
        // it.
        debugCheckBox.isChecked = prefs.getBoolean("IsDebugApi", false)

        // Reopens the archive dialog if it was open when the previous instance saved its state.
        if(savedInstanceState!=null) {
            dialogShowing = savedInstanceState.getBoolean("isDialogArchiveSettingsShowed",
                dialogShowing)
            if(dialogShowing) showArchiveDialog()
        }
    }

    /**
     * Only changes apiMode and which inputs are visible; the preferences are written when apply is
     * pressed.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_offline_mode -> {
                apiMode = 0
                findViewById<TextInputLayout>(R.id.textInputLayout1).hide()
                findViewById<TextInputLayout>(R.id.textInputLayout2).hide()
                findViewById<CheckBox>(R.id.checkBoxDebugMode).hide()
                findViewById<ConstraintLayout>(R.id.archive_settings_layout).show()
            }
            R.id.rb_online_user -> {
                apiMode = 1
                findViewById<TextInputLayout>(R.id.textInputLayout1).show()
                findViewById<TextInputLayout>(R.id.textInputLayout2).hide()
                findViewById<CheckBox>(R.id.checkBoxDebugMode).show()
                findViewById<ConstraintLayout>(R.id.archive_settings_layout).hide()
            }
            R.id.rb_online_admin -> {
                apiMode = 2
                findViewById<TextInputLayout>(R.id.textInputLayout1).show()
                findViewById<TextInputLayout>(R.id.textInputLayout2).show()
                findViewById<CheckBox>(R.id.checkBoxDebugMode).show()
                findViewById<ConstraintLayout>(R.id.archive_settings_layout).hide()
            }
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_button, menu)
        val button = menu.findItem(R.id.toolbar_button)
        button.setIcon(R.drawable.ic_action_apply)
        button.setTitle(R.string.apply)
        return true
    }


    /**
     * Apply button: saves the selected mode and leaves the screen only if validation passed.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId== R.id.toolbar_button) {
            var success = true
            // Local mode clears the stored URL, token and debug flag, so the online settings are
            // not kept.
            if(apiMode==0) {
                prefs.edit()
                    .putInt("ApiMode", 0)
                    .putString("HomeworkApiUrl", "")
                    .putString("AdminToken", "")
                    .putBoolean("IsDebugApi", false)
                    .apply()
            }
            else {
                var apiUrl = tvApiUrl.trimmedText()
                val adminToken = tvApiToken.trimmedText()
                if(apiUrl.isEmpty() || (!apiUrl.startsWith("http://") && !apiUrl.startsWith("https://")) || apiUrl.contains(
                        Regex("[#&=?]")) || !Patterns.WEB_URL.matcher(apiUrl).matches()) {
                    AppUtils.showStyledToast(this, R.string.invalid_url)
                    success = false
                }
                else {
                    // The URL is normalized so the stored value always ends with '/'.
                    if(!apiUrl.endsWith("/")) apiUrl+="/"
                    when(apiMode) {
                            1 -> {
                            prefs.edit()
                                .putInt("ApiMode", 1)
                                .putString("HomeworkApiUrl", apiUrl)
                                .putString("AdminToken", "")
                                .putBoolean("IsDebugApi",
                                    findViewById<CheckBox>(R.id.checkBoxDebugMode).isChecked)
                                .apply()
                            // SharedPreferences.apply updates the in-memory values at once, so the
                            // reload sees the new settings even before they reach disk.
                            HomeworkViewModel.reloadApi()
                        }
                            2 -> {
                            // Admin mode also requires a non-empty token. This check runs only
                            // after the URL has passed.
                            if(adminToken.isEmpty()) {
                                AppUtils.showStyledToast(this, R.string.empty_token)
                                success = false
                            }
                            else {
                                prefs.edit()
                                    .putInt("ApiMode", 2)
                                    .putString("HomeworkApiUrl", apiUrl)
                                    .putString("AdminToken", adminToken)
                                    .putBoolean("IsDebugApi",
                                        findViewById<CheckBox>(R.id.checkBoxDebugMode).isChecked)
                                    .apply()
                                HomeworkViewModel.reloadApi()
                            }
                        }
                            else -> success = false
                    }
                }
            }
            // When opened with the "is_fromOfflineTab" extra, a successful save starts
            // MainActivity and finishes this screen; otherwise it goes back. After a failed save
            // the screen stays open with the toast.
            val isOfflineTab = intent.getBooleanExtra("is_fromOfflineTab", false)
            if(isOfflineTab && success) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else if(success) onBackPressedDispatcher.onBackPressed()
        }
        // The superclass result is returned for every item, including the apply button.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs one of two actions chosen by value: opening the archive dialog or starting the QR
     * scanner on the owning activity.
     */
    private class SettingsClickListener internal constructor(private val value:Int,
                                                             private val callingActivity: HomeworkSettingsActivity) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (value) {
                Value.ARCHIVE -> {
                    callingActivity.showArchiveDialog()
                }
                Value.QR -> {
                    // The scanner intent is built by hand from the integrator's settings. The
                    // image and beep extras are switched off, and CaptureActivity is used when no
                    // capture activity is set.
                    val integrator = IntentIntegrator(callingActivity)
                    integrator.addExtra("BARCODE_IMAGE_ENABLED", false)
                    integrator.addExtra("BEEP_ENABLED", false)
                    val intent: Intent
                    if (integrator.captureActivity == null) {
                        integrator.captureActivity = CaptureActivity::class.java
                    }
                    intent = Intent(callingActivity, integrator.captureActivity)
                    intent.action = "com.google.zxing.client.android.SCAN"
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
                    // Each stored extra is copied with the matching typed putExtra; values of
                    // other types are passed as strings.
                    for ((key, value) in integrator.moreExtras) {
                        when (value) {
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            else -> intent.putExtra(key, value.toString())
                        }
                    }
                    // The result comes back through onActivityResult with IntentIntegrator.REQUEST_CODE.
                    callingActivity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE)
                }
            }
        }
    }

    /**
     * Constants that select the action of SettingsClickListener.
     */
    private class Value {
        companion object {
            const val ARCHIVE: Int = 0
            const val QR: Int = 1
        }
    }


    /**
     * Shows the retention choice with "HomeTaskSelectedPos" preselected (index 2 by default). A
     * choice stores the day count and the index, so the same item is checked the next time the
     * dialog opens.
     */
    private fun showArchiveDialog() {
        val dialog: AlertDialog
        val alertDialogBuilder = AlertDialog.Builder(this, getDialogTheme())
        alertDialogBuilder.setTitle(R.string.archive_dialog_message)
        alertDialogBuilder.setNegativeButton(R.string.cancel, null)
        alertDialogBuilder.setSingleChoiceItems(R.array.homework_storage_time,
            prefs.getInt("HomeTaskSelectedPos", 2)) { dialog: DialogInterface, which: Int ->
            val day = when(which) {
                0 -> 1
                1 -> 3
                2 -> 7
                3 -> 10
                4 -> 15
                5 -> 30
                else -> 7
            }
            prefs.edit().putInt("HomeTaskDeletingAfter", day).putInt("HomeTaskSelectedPos",
                which).apply()
            dialog.dismiss()
            dialogShowing = false
        }
        // Cancel, back or a touch outside also clear the flag, so a closed dialog is not restored.
        alertDialogBuilder.setOnDismissListener { dialogShowing = false }
        dialog = alertDialogBuilder.create()
        dialog.show()
        // Set after show() so the flag is true while the dialog is open.
        dialogShowing = true
    }

    //Получение результата с qr-сканнера
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for request codes that do not belong to the integrator;
        // those results are handled by the superclass.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if(result!=null) {
            // A null result, such as a cancelled scan, changes nothing.
            result.contents?.let {
                // The scanned text is split at the first newline only. One line is treated as an
                // admin token with the default URL from R.string.hw_online_url. With two lines,
                // the first is the token and the second is the URL; an empty first line selects
                // user mode. Checking a radio button runs onCheckedChanged, so apiMode follows,
                // but nothing is saved until apply.
                val output = it.split("\n", limit = 2)
                if(output.size==1) {
                    rbOnlineAdmin.isChecked = true
                    tvApiToken.setText(output[0])
                    tvApiUrl.setText(getString(R.string.hw_online_url))
                }
                else if(output.size==2) {
                    if(output[0].isNotEmpty()) {
                        rbOnlineAdmin.isChecked = true
                        tvApiToken.setText(output[0])
                    } else {
                        rbOnlineUser.isChecked = true
                    }
                    tvApiUrl.setText(output[1])
                }
                else AppUtils.showStyledToast(this,R.string.message_error_undefined)
                // The success toast is shown for every non-null scan result.
                AppUtils.showToast(this, R.string.successfully)
            }
        }
        else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the dialog flag under the key that onCreate reads back.
        outState.putBoolean("isDialogArchiveSettingsShowed", dialogShowing)
    }

}
