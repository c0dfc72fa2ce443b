/*
 * A runnable entry point that shows one screen of the app on a desktop JVM. AppLauncher.main turns
 * off preinstrumented jars, runs the LaunchApp class through JUnitCore, prints the trace of each
 * failure and exits with 0 or 1. launch() picks the activity class, registers the billing service,
 * drives the activity to resumed and prints the title, every visible non-blank text and the latest
 * dialog if it is showing. installStore is also used by BillingClientTest, so that bind requests
 * for the store's billing intent reach a StoreBillingService.
 */
package com.galvilor.lightschool

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import billing.service.StoreBillingService
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/**
 * The start: runs the manifest's launcher activity (or -Dlaunch.activity=class) under Robolectric, the host,
 * brings it to the resumed state and prints the screen: the title, every shown text and any open dialog.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // An unset property and an empty one both fall back to the launcher activity in the
        // manifest.
        val name = System.getProperty("launch.activity").orEmpty()
            .ifEmpty { app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className }
        // The store is registered before the activity is built, so a billing bind made during
        // onCreate finds the service.
        installStore(app)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // If the activity is not an AppCompatActivity, or has no action bar or action bar title,
        // the window title of the activity is printed instead.
        println("launched ${activity.javaClass.name}, title: ${(activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title}")
        printTexts(activity.window.decorView)
        // The latest dialog may already have been dismissed, so only one that is still showing
        // gets printed.
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("open dialog:")
            printTexts(dialog.window!!.decorView)
        }
    }

    private fun printTexts(v: View) {
        // isShown is false for any view with a hidden ancestor, so this check prunes whole hidden
        // subtrees.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) println("  [${v.javaClass.simpleName}] ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}

/** The device's store app: its billing service (the stand-in) answers the store's bind intent. */
fun installStore(app: Application) = shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
    Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
    ComponentName("com.android.vending", StoreBillingService::class.java.name), StoreBillingService())

/** A plain main: JUnitCore runs the Robolectric class above (Robolectric needs its JUnit runner's sandbox). */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        // The property is set before runClasses, so it is already in place when the Robolectric
        // runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore.runClasses(LaunchApp::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
