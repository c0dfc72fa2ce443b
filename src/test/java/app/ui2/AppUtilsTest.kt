/*
 * Calls AppUtils helpers directly and checks their results, mostly without a screen. The tests
 * cover day numbering, hashing, lenient formatting and index preconditions, then word splitting,
 * small collection and Calendar helpers, stream copying, toasts and the default-browser check. The
 * last two tests cover the future helpers, which are built on the xh1 and fh1 types as they are
 * used here. failure() captures whatever a block throws, so a test can check the exception type,
 * message or cause.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.ui2.AppUtils.dayOfWeek
import app.ui2.AppUtils.hourOfDay
import app.ui2.AppUtils.setDayOfMonth
import app.ui2.AppUtils.setHashcode
import c.c.b.a.f.a.fh1
import c.c.b.a.f.a.xh1
import com.galvilor.lightschool.R
import com.google.common.base.Supplier
import com.google.common.util.concurrent.AsyncCallable
import com.google.common.util.concurrent.ExecutionError
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.UncheckedExecutionException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    /**
     * It catches Throwable, so Errors are returned too. The AssertionError is thrown outside the
     * try, so a block that throws nothing fails the test.
     */
    private fun failure(block: () -> Unit): Throwable {
        try { block() } catch (t: Throwable) { return t }
        throw AssertionError("nothing thrown")
    }

    @Test
    fun julianDaysCountWholeDaysWithOneBasedMonths() {
        // The arguments are day, one-based month and year. 1 January 2000 maps to 36524, 29
        // February to 1 March is one day, and a leap year spans 366 days.
        assertEquals(36524L, AppUtils.toJulianDay(1, 1, 2000))
        assertEquals(1L, AppUtils.toJulianDay(1, 3, 2000) - AppUtils.toJulianDay(29, 2, 2000))
        assertEquals(366L, AppUtils.toJulianDay(1, 1, 2001) - AppUtils.toJulianDay(1, 1, 2000))
        val now = Calendar.getInstance()
        // Calendar months are zero-based, hence the + 1 when comparing with todayJulianDay().
        assertEquals(AppUtils.toJulianDay(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), AppUtils.todayJulianDay())
    }

    @Test
    fun murmur3HashesUtf8WithSeedZero() {
        // The empty string hashes to 0 with seed 0. The other two values are fixed expected
        // outputs.
        assertEquals(listOf(0, 0x3c2569b2, 0x248bfa47), listOf("", "a", "hello").map { AppUtils.murmur3Hash32(it) })
    }

    @Test
    fun lenientFormatFillsPlaceholdersAndKeepsExtras() {
        // Placeholders without an argument stay as literal "%s", and surplus arguments are
        // appended in brackets, with null shown as "null".
        assertEquals("1-%s", AppUtils.lenientFormat("%s-%s", 1))
        assertEquals("1 [2, null]", AppUtils.lenientFormat("%s", 1, 2, null))
        assertEquals("null [x]", AppUtils.lenientFormat(null, "x"))
        val bad = object { override fun toString(): String = throw IllegalStateException() }
        // A toString that throws is replaced by the object's class name, '@', a hex hash and the
        // exception class, wrapped in double angle brackets.
        assertTrue(AppUtils.lenientFormat("<%s>", bad).matches(Regex("<<.+@[0-9a-f]+ threw java.lang.IllegalStateException>>")))
    }

    @Test
    fun indexChecksReportTheirRule() {
        // checkIndex accepts an index equal to the size and returns it, while checkElementIndex
        // needs it to be strictly smaller.
        assertEquals(3, AppUtils.checkIndex(3, 3))
        assertEquals("index (4) must not be greater than size (3)", failure { AppUtils.checkIndex(4, 3) }.message)
        assertEquals("index (3) must be less than size (3)", failure { AppUtils.checkElementIndex(3, 3) }.message)
        assertEquals("index (-1) must not be negative", failure { AppUtils.checkElementIndex(-1, 3) }.message)
        // A negative size is reported before the index is looked at.
        assertEquals("negative size: -2", failure { AppUtils.checkElementIndex(0, -2) }.message)
        assertEquals("start index (-1) must not be negative", failure { AppUtils.checkPositionIndexes(-1, 2, 3) }.message)
        assertEquals("end index (4) must not be greater than size (3)", failure { AppUtils.checkPositionIndexes(1, 4, 3) }.message)
        assertEquals("end index (1) must not be less than start index (2)", failure { AppUtils.checkPositionIndexes(2, 1, 3) }.message)
        // The message comes from formatting the template with the extra arguments.
        assertEquals("missing", failure { AppUtils.checkNotNullMessage(null, "%s", "missing") }.message)
    }

    @Test
    fun splitWordsKeepsApostrophesOnlyForSearchAndSplitsCjk() {
        // true keeps an inner apostrophe as part of the word, and false splits there.
        assertArrayEquals(arrayOf("it's", "ok"), AppUtils.splitWords("it's ok", true))
        assertArrayEquals(arrayOf("it", "s", "ok"), AppUtils.splitWords("it's ok", false))
        // Each CJK character becomes its own word and the ideographic comma is dropped, while the
        // Latin run stays whole.
        assertArrayEquals(arrayOf("東", "京", "abc", "タ"), AppUtils.splitWords("東京abc、タ", false))
        assertArrayEquals(arrayOf<String>(), AppUtils.splitWords("", false))
        assertNull(AppUtils.splitWords(null, true))
    }

    @Test
    fun smallHelpersKeepTheirContracts() {
        assertTrue(AppUtils.nullSafeEquals(null, null))
        assertFalse(AppUtils.nullSafeEquals("a", null))
        val array = arrayOf(1, 2)
        // The list is a view backed by the array, so a later write to the array shows through it.
        val list = AppUtils.arrayToList(array)
        array[0] = 9
        assertEquals(listOf(9, 2), list)
        assertEquals(setOf(3, 4).hashCode(), setOf(3, 4).setHashcode())
        val cal = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 1, 14, 0) }
        // Moving from the 1st to the 5th of that month lands on a Tuesday and keeps the hour at
        // 14.
        cal.setDayOfMonth(5)
        assertEquals(Calendar.TUESDAY to 14, cal.dayOfWeek() to cal.hourOfDay())
        val out = ByteArrayOutputStream()
        // The return value is the number of bytes copied.
        assertEquals(2000L, AppUtils.copyStream(ByteArrayInputStream(ByteArray(2000) { 7 }), out, true))
        assertEquals(2000, out.size())
        // A null context gives null, and a real one returns Unit.
        assertNull(AppUtils.updateWidgets(null))
        assertEquals(Unit, AppUtils.updateWidgets(app))
    }

    @Test
    fun toastsShowTheTextAndDefaultBrowserIsThisApp() {
        AppUtils.showStyledToast(app, R.string.language)
        assertEquals(app.getString(R.string.language), ShadowToast.getTextOfLatestToast())
        // With nothing registered for web intents the check is false. It becomes true once this
        // app's package is the default handler.
        assertFalse(AppUtils.isDefaultBrowser(app))
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = app.packageName; name = "Browser" }
            isDefault = true
        })
        assertTrue(AppUtils.isDefaultBrowser(app))
    }

    @Test
    fun withTimeoutFailsOnlyWhenTheInputIsLate() {
        val timer = Executors.newSingleThreadScheduledExecutor()
        // This task is never run, so after 50 ms get() throws an exception whose cause is
        // TimeoutException.
        val late = xh1<String>(AsyncCallable { fh1("late") })
        val cause = failure { AppUtils.withTimeout(late, 50, TimeUnit.MILLISECONDS, timer).get() }.cause
        assertTrue(cause is TimeoutException)
        val onTime = xh1<String>(AsyncCallable { fh1("on time") })
        val timed = AppUtils.withTimeout(onTime, 10, TimeUnit.SECONDS, timer)
        // Running the task well before the 10-second limit lets its value pass through unchanged.
        onTime.run()
        assertEquals("on time", timed.get())
        timer.shutdownNow()
    }

    @Test
    fun futureHelpersCollectAndWrapOutcomes() {
        // Values keep their input order, and a single failed input fails the whole list with that
        // input's cause.
        assertEquals(listOf(1, 2), AppUtils.allAsList(listOf(AppUtils.immediateFuture(1), AppUtils.immediateFuture(2))).get())
        val failed: ListenableFuture<Int> = AppUtils.immediateFailedFuture(IllegalStateException("boom"))
        assertEquals("boom", failure { AppUtils.allAsList(listOf(AppUtils.immediateFuture(1), failed)).get() }.cause!!.message)
        // A null value always yields the same shared instance, fh1.f.
        assertSame(fh1.f, AppUtils.immediateFuture<Any>(null))
        val seen = ArrayList<String>()
        val callback = object : FutureCallback<Int> {
            override fun onSuccess(result: Int?) { seen += "value $result" }
            override fun onFailure(t: Throwable) { seen += "failure ${t.message}" }
        }
        // The direct executor runs the callback inside addCallback, so seen is filled before the
        // assertion.
        AppUtils.addCallback(AppUtils.immediateFuture(5), callback, MoreExecutors.directExecutor())
        AppUtils.addCallback(failed, callback, MoreExecutors.directExecutor())
        assertEquals(listOf("value 5", "failure boom"), seen)
        // A failure cause that is an exception is wrapped in UncheckedExecutionException, while an
        // Error cause gives ExecutionError.
        assertTrue(failure { AppUtils.getUnchecked(failed) } is UncheckedExecutionException)
        assertTrue(failure { AppUtils.getUnchecked(AppUtils.immediateFailedFuture<Int>(StackOverflowError())) } is ExecutionError)
        // getDone throws on a future that has not finished rather than blocking.
        assertTrue(failure { AppUtils.getDone(xh1<Int>(AsyncCallable { fh1(1) })) } is IllegalStateException)
        val pool = Executors.newSingleThreadExecutor()
        assertEquals(42, AppUtils.executeAsync(AsyncCallable { fh1(42) }, pool).get())
        pool.shutdown()
        var calls = 0
        // The supplier runs once and later gets return the cached 1. Wrapping an already wrapped
        // supplier returns the same object.
        val memo = AppUtils.wrapFuture(Supplier { ++calls })
        assertEquals(1, memo.get()); assertEquals(1, memo.get())
        assertSame(memo, AppUtils.wrapFuture(memo))
    }
}
