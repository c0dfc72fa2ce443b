/*
 * Tests the homework settings screen. A new activity is built for each test. apply() picks a mode,
 * fills the URL and token fields, clears earlier toasts, taps the Apply menu item and returns the
 * text of the toast that results. Invalid URLs and an empty admin token are refused before ApiMode
 * changes, and a valid user URL is saved and closes the screen. The archive dialog stores both the
 * chosen position and its keeping time. QR scan results fill the mode and the fields depending on
 * how many lines they have.
 */
package com.galvilor.lightschool.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeworkSettingsActivityTest {
    private val prefs get() = LightSchool.getPreferences()
    /**
     * This initializer runs when JUnit creates the instance, so every test gets its own resumed
     * activity.
     */
    private val activity = Robolectric.buildActivity(HomeworkSettingsActivity::class.java).setup().get()

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    /** Picks the mode, types the URL and token and taps Apply; returns the toast shown, if any. */
    private fun apply(mode: Int, url: String, token: String = ""): String? {
        activity.findViewById<RadioButton>(mode).performClick()
        field(R.id.tv_server_link).setText(url)
        field(R.id.tv_admin_token).setText(token)
        // Resetting here ensures the returned text comes from this tap only, and null means no
        // toast was shown.
        ShadowToast.reset()
        shadowOf(activity).clickMenuItem(R.id.toolbar_button)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun urlRulesAndAdminTokenRefuseBeforeUserModeIsSaved() {
        val invalid = activity.getString(R.string.invalid_url)
        // Each of these is refused: an empty URL, a non-http scheme, a query, a fragment, an
        // ampersand and a space. The URL itself is the assert message, so a failure names the
        // case.
        for (url in listOf("", "ftp://x", "http://a.b/?q=1", "http://a.b/#top", "http://a.b/x&y", "http://not a url")) {
            assertEquals(url, invalid, apply(R.id.rb_online_user, url))
        }
        assertEquals(activity.getString(R.string.empty_token), apply(R.id.rb_online_admin, "http://127.0.0.1:8080"))
        // After all the refusals, ApiMode is still at its default of 0, and the activity is still
        // open.
        assertEquals(0, prefs.getInt("ApiMode", 0))
        assertFalse(activity.isFinishing)

        assertEquals(null, apply(R.id.rb_online_user, "http://127.0.0.1:8080"))
        assertEquals(1, prefs.getInt("ApiMode", 0))
        assertEquals("http://127.0.0.1:8080/", prefs.getString("HomeworkApiUrl", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun archiveDialogSetsTheKeepingTime() {
        activity.findViewById<View>(R.id.archive_settings_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertTrue(list.isShown)
        shadowOf(list).performItemClick(3)
        // Choosing item 3 stores the keeping time 10 under one key and the position 3 under
        // another.
        assertEquals(10, prefs.getInt("HomeTaskDeletingAfter", 0))
        assertEquals(3, prefs.getInt("HomeTaskSelectedPos", 0))
    }

    @Test
    fun qrScanResultsFillTheFieldsAndTheMode() {
        activity.findViewById<View>(R.id.qr_layout).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode)
        // The extra's default here is true, so reading false shows that the scan was launched with
        // beep turned off.
        assertFalse(scan.intent.getBooleanExtra("BEEP_ENABLED", true))

        // Each result is delivered against the same intent that was started, so it matches the
        // request code of the pending scan.
        fun deliver(contents: String) = shadowOf(activity).receiveResult(
            scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
        val admin = activity.findViewById<RadioButton>(R.id.rb_online_admin)
        val user = activity.findViewById<RadioButton>(R.id.rb_online_user)

        // Two lines, a token and then a URL, select admin mode and fill both fields.
        deliver("tok1\nhttp://10.0.0.2:8080/")
        assertTrue(admin.isChecked)
        assertEquals("tok1", field(R.id.tv_admin_token).text.toString())
        assertEquals("http://10.0.0.2:8080/", field(R.id.tv_server_link).text.toString())

        // When the first line is empty, user mode is selected and only the URL is filled.
        deliver("\nhttp://10.0.0.3/")
        assertTrue(user.isChecked)
        assertEquals("http://10.0.0.3/", field(R.id.tv_server_link).text.toString())

        // A single line with no newline is taken as a token: admin mode is selected and the URL
        // field goes back to hw_online_url.
        deliver("tok2")
        assertTrue(admin.isChecked)
        assertEquals("tok2", field(R.id.tv_admin_token).text.toString())
        assertEquals(activity.getString(R.string.hw_online_url), field(R.id.tv_server_link).text.toString())
    }
}
