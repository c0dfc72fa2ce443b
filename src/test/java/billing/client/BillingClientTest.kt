/*
 * Tests the billing client against StoreBillingService under Robolectric. connect builds a
 * BillingClientImpl and attaches a BillingServiceConnection whose listener appends every setup
 * response code to setupCodes. It then hands that connection the service binder directly, with no
 * bindService round trip. The client's workers post their results to the main looper, so awaitMain
 * pumps that looper until a condition holds. StoreBillingService.skuDetailsJson is a shared list,
 * and it is cleared after each test so one test's products do not appear in the next.
 */
package billing.client

import android.os.IBinder
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import billing.service.StoreBillingService
import com.galvilor.lightschool.installStore
import com.galvilor.lightschool.ui.activities.SettingsActivity
import com.google.common.util.concurrent.Uninterruptibles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class BillingClientTest {
    /**
     * JUnit builds a new instance for each test, so this list only ever holds the codes of the
     * current test, in the order they arrived.
     */
    private val setupCodes = ArrayList<Int>()

    @After
    fun clearStore() = StoreBillingService.skuDetailsJson.clear()

    /** Runs the main looper until [done] holds; the client's workers post their results to it. */
    private fun awaitMain(done: () -> Boolean) {
        // The 5000 ms limit is wall-clock time. Each round idles the main looper and then sleeps 5
        // ms, giving the background workers real time to post.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The condition is checked once more after the loop, so a timeout ends in a failure with
        // this message instead of passing silently.
        assertTrue("no result reached the main thread", done())
    }

    private fun connect(service: IBinder): BillingClientImpl {
        val client = BillingClientImpl("app", true, 0, ApplicationProvider.getApplicationContext(), PurchasesUpdatedListener { _, _ -> }, 0)
        client.serviceConnection = client.BillingServiceConnection(object : BillingServiceListener {
            override fun onResult(result: BillingResult) { setupCodes += result.responseCode }
            override fun onDisconnected() {}
        }, client.serviceResultReceiver as ServiceResultReceiver)
        // The component name is null, and the given binder is used as the connected service.
        client.serviceConnection.onServiceConnected(null, service)
        return client
    }

    @Test
    fun skuDetailsOfTheStoreReachSettingsScreen() {
        StoreBillingService.skuDetailsJson += """{"productId":"remove_ads","type":"inapp","price":"1.00"}"""
        installStore(ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        awaitMain { activity.skuDetailsById.isNotEmpty() }
        assertEquals(setOf("remove_ads"), activity.skuDetailsById.keys)
        assertEquals("1.00", activity.skuDetailsById["remove_ads"]!!.json.getString("price"))
    }

    @Test
    fun setupWithoutAnswerTimesOutDisconnected() {
        val release = CountDownLatch(1)
        // A service call that ignores interrupts, as a blocked binder call does.
        val client = connect(object : StoreBillingService() {
            override fun isBillingSupported(apiVersion: Int, packageName: String, type: String): Int {
                Uninterruptibles.awaitUninterruptibly(release)
                return 0
            }
        })
        // After 28,499 ms of main-looper time no setup code has been reported yet. One more
        // millisecond (28,500 in total) delivers exactly one SERVICE_TIMEOUT, and the client is
        // left not ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(28_499))
        assertTrue(setupCodes.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(BillingResponseCode.SERVICE_TIMEOUT.responseCode), setupCodes)
        assertFalse(client.isReady)
        // Opening the latch lets the worker blocked inside isBillingSupported return, so it does
        // not stay parked after the test.
        release.countDown()
    }

    @Test
    fun acknowledgingIsRefusedAsNotOwned() {
        val client = connect(StoreBillingService())
        // Setup has to report a code before the purchase task is queued.
        awaitMain { setupCodes.isNotEmpty() }
        val results = ArrayList<Int>()
        val listener = PurchaseResultListener { results += it.responseCode }
        val params = StringPair(null).apply { second = "purchase-token" }
        // The task is queued with a 30,000 ms timeout, and a ServiceDisconnectedTask that shares
        // the same listener is passed as the third argument.
        client.executeAsync(PurchaseHistoryTask(client, params, listener), 30_000L, ServiceDisconnectedTask(listener))
        awaitMain { results.isNotEmpty() }
        // Exactly one result reaches the listener, and its code is 8.
        assertEquals(listOf(8), results)
    }
}
