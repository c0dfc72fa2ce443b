/*
 * Robolectric tests of the online homework screens against a real HTTP server. Before each test a
 * free port is found, the server from stubs/homework-server is run as a separate Java process with
 * the admin token, and setup waits until the port accepts connections. The tests drive the real
 * activities and dialogs, check the tab lists and the toasts, and read the server's stored list
 * back over plain POSTs to compare. Asynchronous loads are awaited by idling the main looper in a
 * polling loop. The process is killed after every test.
 */
package app.homework

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.homework.dialog.HomeworkDialog
import app.ui.ViewIds
import app.ui.fragments.OnlineHomeworkTabsFragment
import app.ui.homework.HomeworkOnlineFragment
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.HomeworkSettingsActivity
import com.galvilor.lightschool.ui.activities.MainActivity
import com.galvilor.lightschool.ui.activities.QrViewerActivity
import com.galvilor.lightschool.ui.activities.TextViewerActivity
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.Calendar

/** Online homework in user and admin modes against the stand-in server in stubs/homework-server, on a free port. */
@RunWith(RobolectricTestRunner::class)
class HomeworkOnlineTest {
    private val token = "s3cret"
    private var port = 0
    private lateinit var server: Process
    /**
     * A getter, so it always uses the current port. It ends in a slash, and the settings assertion
     * shows that the app stores the URL in that form.
     */
    private val url get() = "http://127.0.0.1:$port/"
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LightSchool.getPreferences()
    /**
     * Today's local midnight in Unix seconds, taken once per test instance. Homework dates are
     * whole days from it; for example, 7 days is midnight + 604800.
     */
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    @Before
    fun startServer() {
        // Binding port 0 lets the OS choose a free port. The socket is closed at once so the
        // server process can bind it.
        port = ServerSocket(0).use { it.localPort }
        // Runs the server's single .java file in source-file mode with the same JVM that runs the
        // tests.
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, File("stubs/homework-server/HomeworkServer.java").absolutePath, "$port", token)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start()
        val end = System.currentTimeMillis() + 60_000
        // Polls every 100 ms until a connection succeeds. It fails early if the process has exited
        // or 60 s have passed.
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(server.isAlive && System.currentTimeMillis() < end) { "stand-in server did not start" }
            Thread.sleep(100)
        }
        // Drops the cached view model, so no state or URL carries over from an earlier test.
        HomeworkViewModel.current = null
        // Past the first visit, so no welcome dialog.
        prefs.edit().putInt("LiteSchoolVisitQuantity", 1).commit()
    }

    @After
    fun stopServer() {
        server.destroy()
        // Waits for the process to exit, so its port is released before the next test.
        server.waitFor()
    }

    @Test
    fun userModeShowsActiveAndArchiveTabsRefreshesAndReportsLostConnection() {
        // Seeds two entries dated today or later and two in the past.
        for ((days, subject) in listOf(7 to "Week", -1 to "Yesterday", 0 to "Today", -10 to "Old")) addOnServer(days, subject)
        // Homework settings: user mode with the server's URL, then apply.
        val settings = Robolectric.buildActivity(HomeworkSettingsActivity::class.java).setup().get()
        settings.findViewById<RadioButton>(R.id.rb_online_user).performClick()
        // Entered without the trailing slash; the assertion below shows the stored URL gains one.
        settings.findViewById<TextView>(R.id.tv_server_link).text = url.removeSuffix("/")
        // Applying the settings stores ApiMode 1, which is user mode.
        shadowOf(settings).clickMenuItem(R.id.toolbar_button)
        assertEquals(1, prefs.getInt("ApiMode", 0))
        assertEquals(url, prefs.getString("HomeworkApiUrl", ""))

        val (main, screen) = openHomework()
        val active = tab(screen, 0)
        val archive = tab(screen, 1)
        // The list fills asynchronously, so the test waits for the first load before comparing.
        waitFor { subjects(active).isNotEmpty() }
        // Active shows today and later, earliest first (0, 7). Archive shows past days, latest
        // first (-1, -10).
        assertEquals(listOf("Today", "Week"), subjects(active))
        assertEquals(listOf("Yesterday", "Old"), subjects(archive))

        // After a refresh, an entry two days out must land between today and the entry a week out.
        addOnServer(2, "Soon")
        shadowOf(main).clickMenuItem(R.id.button_refresh)
        waitFor { subjects(active).size == 3 }
        assertEquals(listOf("Today", "Soon", "Week"), subjects(active))

        // With the server gone, the refresh fails: the connection error toast appears and the
        // three rows already loaded stay.
        server.destroy()
        server.waitFor()
        shadowOf(main).clickMenuItem(R.id.button_refresh)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.message_error_connection), ShadowToast.getTextOfLatestToast())
        assertEquals(3, subjects(active).size)
    }

    @Test
    fun adminAddsEditsAndRemovesAndAWrongTokenIsRefused() {
        // Admin mode is ApiMode 2 with the token the server was started with.
        adminMode()
        val (main, screen) = openHomework()
        val active = tab(screen, 0)

        // Adding begins with a date picker. The day set three days ahead becomes the homework
        // date.
        shadowOf(main).clickMenuItem(R.id.button_add)
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        submit("Maths", "p. 12")
        waitFor { subjects(active) == listOf("Maths") }
        // The server keeps the picked day at local midnight in Unix seconds, so the expected JSON
        // is computed the same way. On an empty server the first task id is 1.
        val date = day.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis / 1000
        assertEquals("[{\"task_id\":1,\"date\":$date,\"subject\":\"Maths\",\"hometask\":\"p. 12\"}]", serverList())
        // No toast means the request went through.
        assertNull(ShadowToast.getLatestToast())

        pickFromItemMenu(active, R.string.edit)
        submit("Maths", "p. 13")
        waitFor { rows(active, ViewIds.tvText) == listOf("p. 13") }
        assertEquals(true, serverList().contains("\"hometask\":\"p. 13\""))
        assertNull(ShadowToast.getLatestToast())

        // With a wrong token the server refuses the removal: the generic error toast is shown and
        // the row stays.
        prefs.edit().putString("AdminToken", "wrong").commit()
        pickFromItemMenu(active, R.string.remove)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.message_error_undefined), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Maths"), subjects(active))

        prefs.edit().putString("AdminToken", token).commit()
        pickFromItemMenu(active, R.string.remove)
        waitFor { subjects(active).isEmpty() }
        assertEquals("[]", serverList())
        // Once the last entry is gone, the empty placeholder is visible.
        assertEquals(View.VISIBLE, active.mEmptyView.visibility)
    }

    @Test
    fun shareTokenShowsTheQrOfTokenAndUrlInBothModes() {
        // In admin mode the QR holds the token, a newline and the URL. In user mode the token part
        // is empty.
        adminMode()
        val (main, _) = openHomework()
        shadowOf(main).clickMenuItem(R.id.button_share_api_token)
        assertEquals("$token\n$url", qrText(main))

        // Only the stored mode changes; the share action still produces the user-mode text.
        prefs.edit().putInt("ApiMode", 1).commit()
        shadowOf(main).clickMenuItem(R.id.button_share_api_token)
        assertEquals("\n$url", qrText(main))
    }

    @Test
    fun debugModeOpensEachServerResponse() {
        addOnServer(1, "Art")
        // With IsDebugApi on, the server's response opens in TextViewerActivity, and the viewer
        // must show exactly the raw list the server returns.
        prefs.edit().putInt("ApiMode", 1).putString("HomeworkApiUrl", url).putBoolean("IsDebugApi", true).commit()
        val (main, _) = openHomework()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TextViewerActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(TextViewerActivity::class.java, intent).setup().get()
        assertEquals(serverList(), viewer.findViewById<TextView>(ViewIds.textView).text.toString())
    }

    @Test
    fun httpErrorCodesBecomeTheirMessages() {
        // A separate JDK HTTP server answers every request with the status taken from the first
        // path segment; for example, /404/ answers 404. The length -1 sends no body.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { it.sendResponseHeaders(it.requestURI.path.split("/")[1].toInt(), -1); it.close() }
        http.start()
        try {
            // A code without its own message, such as 502, falls back to the generic error.
            val expected = mapOf(404 to R.string.message_404, 500 to R.string.message_500,
                503 to R.string.message_503, 502 to R.string.message_error_undefined)
            for ((code, message) in expected) {
                prefs.edit().putString("HomeworkApiUrl", "http://127.0.0.1:${http.address.port}/$code/").commit()
                // Clearing current makes getInstance build a new model, which reads the URL just
                // stored.
                HomeworkViewModel.current = null
                val model = HomeworkViewModel.getInstance()
                model.loadHomework()
                // loading turns false once the request has ended, whether it succeeded or failed.
                waitFor { model.loading.value == false }
                assertEquals(message, model.errorMessage.value)
            }
        } finally {
            http.stop(0)
        }
    }

    private fun adminMode() {
        prefs.edit().putInt("ApiMode", 2).putString("HomeworkApiUrl", url).putString("AdminToken", token).commit()
    }

    /** Starts the app and picks Homework in the drawer. */
    private fun openHomework(): Pair<MainActivity, OnlineHomeworkTabsFragment> {
        // setup() takes the activity through create, start and resume, so the drawer and its menu
        // exist.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<NavigationView>(ViewIds.navigationView)
        // Calls the drawer handler directly, then idles so the fragment transaction completes
        // before the fragment is looked up.
        main.onNavigationItemSelected(nav.menu.findItem(R.id.nav_homework))
        idle()
        return main to main.supportFragmentManager.findFragmentById(R.id.containerLayout) as OnlineHomeworkTabsFragment
    }

    private fun tab(screen: OnlineHomeworkTabsFragment, i: Int) = screen.mPagerAdapter.getItem(i) as HomeworkOnlineFragment

    /** The texts the tab's list shows in the given view of each row. */
    private fun rows(tab: HomeworkOnlineFragment, id: Int) = tab.mRecyclerView.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun subjects(tab: HomeworkOnlineFragment) = rows(tab, ViewIds.tvSubject)

    /** Long-clicks the first row and picks the context menu item with that title. */
    private fun pickFromItemMenu(tab: HomeworkOnlineFragment, title: Int) {
        tab.mRecyclerView.getChildAt(0).performLongClick()
        idle()
        val menu = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val items = menu.listView.adapter
        // Finds the item by its text rather than its position, so a change in menu order does not
        // break the test.
        shadowOf(menu).clickOnItem((0 until items.count).first { items.getItem(it).toString() == app.getString(title) })
        idle()
    }

    private fun submit(subject: String, text: String) {
        // Relies on the previous step having opened the homework editor as the latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as HomeworkDialog
        dialog.subjectInput.setText(subject)
        dialog.textInput.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun qrText(main: MainActivity): String {
        val intent = shadowOf(main).nextStartedActivity
        val qr = Robolectric.buildActivity(QrViewerActivity::class.java, intent).setup().get()
        val bitmap: Bitmap = (qr.findViewById<ImageView>(ViewIds.imageViewQr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /**
     * Posts straight to the server, bypassing the app. The timestamp is midnight plus whole days;
     * for example, -1 gives midnight - 86400.
     */
    private fun addOnServer(days: Int, subject: String) =
        post("addHomework.php", "admin_token=$token&timestamp=${midnight + days * 86400L}&subject=$subject&hometask=x")

    /**
     * Reads the full list without an admin token.
     */
    private fun serverList() = post("getHomework.php", "admin_token=")

    /**
     * doOutput turns the request into a POST with the form as its body. Reading inputStream sends
     * the request and throws on an error status.
     */
    private fun post(path: String, form: String): String {
        val connection = URL(url + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Runs every task queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The view model's coroutines resume on the main looper, which Robolectric runs only when idled. */
    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms for up to 20 s. The looper is idled before each check so results
        // delivered from network threads are processed.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
