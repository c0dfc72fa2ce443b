/*
 * Settings screen. Its rows open the homework settings or a single-choice dialog that writes the
 * picked index into the app preferences. On creation it also builds a billing client and binds it
 * to the Play Store billing service. When the binding reports a result and the client is ready, an
 * asynchronous query runs, with SkuDetailsListener handed to both the worker and
 * NotifyListenerTask.
 */
package com.galvilor.lightschool.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.extensions.applyColorTheme
import app.extensions.getDialogTheme
import app.ui.activity.BaseActivity
import app.ui.activity.SkuDetailsListener
import billing.client.BillingClientImpl
import billing.client.BillingClientWrapper
import billing.client.BillingResult
import billing.client.BillingServiceListener
import billing.client.NotifyListenerTask
import billing.client.PurchasesUpdatedListener
import billing.client.ServiceResultReceiver
import billing.client.SkuDetails
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R

/**
 * Leads to the homework settings and picks the start screen (START_SCREEN) and the colour theme
 * (ThemeNumber). MainActivity finishes itself when it opens this screen, so back starts it again.
 */
class SettingsActivity : BaseActivity() {
    /** SKU details by SKU id, filled by SkuDetailsListener. */
    val skuDetailsById = HashMap<String, SkuDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, so the views inflated by setContentView
        // already use it.
        setTitle(R.string.title_settings)
        applyColorTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<View>(R.id.settings_homework).setOnClickListener {
            startActivity(Intent(this, HomeworkSettingsActivity::class.java))
        }
        findViewById<View>(R.id.settings_start_screen).setOnClickListener {
            // The last argument is only the index the dialog checks while nothing is stored under
            // the key yet: 6 for the start screen, 0 for the theme.
            choose(R.string.settings_start_screen, R.array.settings_start_screens, "START_SCREEN", 6)
        }
        findViewById<View>(R.id.settings_theme).setOnClickListener {
            choose(R.string.settings_color_theme, R.array.settings_themes, "ThemeNumber", 0)
        }

        // Billing: the client over the billing service, with SkuDetailsListener(this) as the
        // receiver of SKU details results.
        val billingClient = BillingClientImpl(packageName, true, 0, this, PurchasesUpdatedListener { _, _ -> }, 0)
        val skuDetailsListener = SkuDetailsListener(this)
        // The connection is assigned to the client before bindService, so the object the system
        // calls back is the one the client holds.
        billingClient.serviceConnection = billingClient.BillingServiceConnection(object : BillingServiceListener {
            override fun onResult(result: BillingResult) {
                // If the client is not ready, the result is dropped and no query is made.
                if (billingClient.isReady) billingClient.executeAsync(BillingClientWrapper(billingClient, skuDetailsListener), 30000L, NotifyListenerTask(skuDetailsListener))
            }
            override fun onDisconnected() {}
        }, billingClient.serviceResultReceiver as ServiceResultReceiver)
        // Android requires service intents to be explicit, so setPackage limits it to the store
        // package. BIND_AUTO_CREATE creates the service if needed for as long as the binding
        // lasts.
        bindService(Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
            billingClient.serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /** Stores the picked position under [key]; a new colour theme is applied at once. */
    private fun choose(titleId: Int, itemsId: Int, key: String, defaultValue: Int) {
        val prefs = LightSchool.getPreferences()
        AlertDialog.Builder(this, getDialogTheme())
            .setTitle(titleId)
            .setSingleChoiceItems(itemsId, prefs.getInt(key, defaultValue)) { dialog, which ->
                prefs.edit().putInt(key, which).apply()
                dialog.dismiss()
                if (key == "ThemeNumber") recreate()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
