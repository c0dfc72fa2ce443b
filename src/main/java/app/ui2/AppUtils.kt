/*
 * Shared helpers for toasts, widget refresh, date numbering, string hashing, word splitting,
 * argument checks, futures and stream copying. The four toast methods share the `lastToast` field,
 * so each new toast cancels the one shown before it. `lenientFormat` builds every message for the
 * index checks and for `checkNotNullMessage` and `getDone`. The future helpers wrap Guava futures
 * and executors, and several of them delegate to the `th1`, `vh1`, `eh1`, `bh1`, `xh1` and `fh1`
 * classes. `toJulianDay` gives day numbers whose differences count the days between dates, and
 * `todayJulianDay` feeds it the current date.
 */
package app.ui2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import c.c.b.a.f.a.bh1
import c.c.b.a.f.a.eh1
import c.c.b.a.f.a.fh1
import c.c.b.a.f.a.th1
import c.c.b.a.f.a.vh1
import c.c.b.a.f.a.xh1
import c.c.b.a.f.f.e2
import c.c.b.a.f.f.g2
import com.galvilor.lightschool.R
import com.galvilor.lightschool.widget.CustomWidgetProvider
import com.google.common.base.Supplier
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.AsyncCallable
import com.google.common.util.concurrent.ExecutionError
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.UncheckedExecutionException
import com.google.common.util.concurrent.Uninterruptibles
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger

object AppUtils {
    fun getColorCompat(c: Context, id: Int): Int = ContextCompat.getColor(c, id)

    /**
     * The last toast shown by any of the four toast methods; each one cancels it before showing
     * its own, so only the newest toast stays on screen.
     */
    var lastToast: Toast? = null

    /**
     * True only when the `language` string resource of the current configuration is exactly "ru".
     */
    fun isCisLocalization(c: Context) = c.getString(R.string.language) == "ru"

    /**
     * Builds the toast from the application context, so it does not hold a reference to the
     * caller's context.
     */
    fun showToast(c: Context, id: Int) {
        lastToast?.cancel()
        val toast = Toast.makeText(c.applicationContext, id, Toast.LENGTH_SHORT)
        toast.show()
        lastToast = toast
    }
    /**
     * Same cancel-then-show order as `showToast`, but the toast comes from `i.a.a.d.a` with the
     * resolved string text.
     */
    fun showInfoToast(context: Context, id: Int) {
        lastToast?.cancel()
        val toast = i.a.a.d.a(context.applicationContext, context.getString(id), Toast.LENGTH_SHORT)
        toast.show()
        lastToast = toast
    }
    /**
     * Builds a generic http VIEW intent and checks two things: the activity the system resolves
     * for it must also appear among the default-capable handlers, and it must belong to this app.
     * If the resolved activity is not in that list, the method returns false.
     */
    fun isDefaultBrowser(context: Context): Boolean {
        val packageManager = context.getPackageManager() ?: return false
        val browserIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
        val resolveInfo =
            packageManager.resolveActivity(browserIntent, 0)
        val list =
            packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (list != null && resolveInfo != null) {
            for (i in list.indices) {
                val currentInfo = list[i]
                if (resolveInfo.activityInfo.name == currentInfo.activityInfo.name) {
                    // The first entry with the same activity class name decides, and the resolved
                    // package must be this app's.
                    return resolveInfo.activityInfo.packageName == context.packageName
                }
            }
        }
        return false
    }
    /**
     * Same cancel-then-show order, with the toast built by `i.a.a.d.c`.
     */
    fun showAlternateToast(context: Context, id: Int) {
        lastToast?.cancel()
        val toast = i.a.a.d.c(context.applicationContext, context.getString(id), Toast.LENGTH_SHORT)
        toast.show()
        lastToast = toast
    }


    /**
     * Same cancel-then-show order, with the toast built by `i.a.a.d.b`.
     */
    fun showStyledToast(context: Context, id: Int) {
        lastToast?.cancel()
        val toast = i.a.a.d.b(context.applicationContext, context.getString(id), Toast.LENGTH_SHORT)
        toast.show()
        lastToast = toast
    }
    /**
     * Returns null when there is no context and Unit otherwise. It calls `onUpdate` directly on a
     * fresh provider instance, and only when at least one custom widget is placed.
     */
    fun updateWidgets(context: Context?): Unit? {
        if (context == null) {
            return null
        }
        val manager = AppWidgetManager.getInstance(context.applicationContext)
        val customWidgetsIds = manager.getAppWidgetIds(ComponentName(context, CustomWidgetProvider::class.java))
        if (customWidgetsIds.isNotEmpty())
            CustomWidgetProvider().onUpdate(context, manager, customWidgetsIds)
        return Unit
    }

    /**
     * `Calendar` is lenient by default, so a value past the month's end rolls over into the next
     * month when the fields are recomputed.
     */
    fun  Calendar.setDayOfMonth(dayOfMonth : Int) {
        this.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    }

    fun  Calendar.dayOfWeek() : Int {
        return this.get(Calendar.DAY_OF_WEEK)
    }

    fun  Calendar.hourOfDay() : Int {
        return this.get(Calendar.HOUR_OF_DAY)
    }


    /**
     * Hashes the UTF-8 bytes with seed 0. Each full 4-byte block is read little-endian,
     * multiplied, rotated and mixed into `h1`. Then 1 to 3 leftover bytes are folded in, and the
     * byte length and a final avalanche are applied. Equal strings always give equal results.
     */
    fun murmur3Hash32(str: String): Int {
        var bytes: ByteArray
        try {
            bytes = str.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            bytes = str.toByteArray()
        }
        val c1 = -0x3361d2af
        val c2 = 0x1b873593
        var h1 = 0
        // Clearing the low two bits rounds down to a multiple of 4; for 7 bytes, `roundedEnd` is 4
        // and one full block is processed.
        val roundedEnd = bytes.size and -4
        var i = 0
        while (i < roundedEnd) {
            val k1 = bytes[i].toInt() and 0xff or ((bytes[i + 1].toInt() and 0xff) shl 8) or ((bytes[i + 2].toInt() and 0xff) shl 16) or (bytes[i + 3].toInt() shl 24)
            var k2 = k1 * c1
            k2 = k2 shl 15 or (k2 ushr 17) // ROTL32(k2, 15);
            k2 *= c2
            h1 = h1 xor k2
            h1 = h1 shl 13 or (h1 ushr 19) // ROTL32(h1, 13);
            h1 = h1 * 5 + -0x19ab949c
            i += 4
        }

        // The leftover count decides which tail branch runs; for 7 bytes it is 3, so bytes 4, 5
        // and 6 form one last partial block. That block is mixed into `h1` without the
        // rotate-and-add step that full blocks get.
        val shift = bytes.size and 3
        when (shift) {
            3 -> {
                val k1 = (bytes[roundedEnd + 2].toInt() and 0xff shl 16
                        or (bytes[roundedEnd + 1].toInt() and 0xff shl 8) or (bytes[roundedEnd].toInt() and 0xff))
                val k2 = k1 * c1
                val k3 = k2 shl 15 or (k2 ushr 17) // ROTL32(k2, 15);
                h1 = h1 xor k3 * c2
            }
            2 -> {
                val k1 = (bytes[roundedEnd + 1].toInt() and 0xff shl 8
                        or (bytes[roundedEnd].toInt() and 0xff))
                val k2 = k1 * c1
                val k3 = k2 shl 15 or (k2 ushr 17) // ROTL32(k2, 15);
                h1 = h1 xor k3 * c2
            }
            1 -> {
                val k1 = bytes[roundedEnd].toInt() and 0xff
                val k2 = k1 * c1
                val k3 = k2 shl 15 or (k2 ushr 17) // ROTL32(k2, 15);
                h1 = h1 xor k3 * c2
            }
        }
        // Mixing in the byte length keeps inputs that differ only by trailing zero bytes apart.
        h1 = h1 xor bytes.size
        h1 = h1 xor (h1 ushr 16)
        h1 *= -0x7a143595
        h1 = h1 xor (h1 ushr 13)
        h1 *= -0x3d4d51cb
        h1 = h1 xor (h1 ushr 16)
        return h1
    }

    /**
     * `Calendar.MONTH` is zero-based, hence the +1. The date comes from the default time zone and
     * locale.
     */
    fun todayJulianDay() :Long {
        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get(Calendar.MONTH) + 1
        val year = cal.get(Calendar.YEAR)
        return toJulianDay(day, month, year)
    }

    // Day number of a date; January and February count as months 13 and 14 of the previous year
    fun toJulianDay(day: Int, month: Int, year: Int): Long {
        var month = month
        var year = year
        if (month < 3) {
            month += 12
            year--
        }
        // Integer division throughout. Worked example: 1 Jan 2000 becomes month 13 of 1999, giving
        // 1 + 306 + 729635 + 499 - 19 + 4 - 306 - 693596 = 36524. 1 Mar 2000 gives 36584, and the
        // difference of 60 is exactly January plus leap February.
        return (day
                + (153 * month - 457) / 5
                + 365 * year
                + year / 4 - year / 100
                + year / 400
                - 306 - 693596).toLong()
    }

    /**
     * A null `message` yields the text "null".
     */
    fun <T : Any> checkNotNull(obj: T?, message: Any?): T {
        if (obj == null) {
            throw NullPointerException(message.toString())
        }
        return obj
    }

    /**
     * The message is built only on failure, by substituting `arg` into the first `%s` of
     * `message`.
     */
    fun <T : Any> checkNotNullMessage(obj: T?, message: String?, arg: Any?): T {
        if (obj == null) {
            throw NullPointerException(lenientFormat(message, arg))
        }
        return obj
    }

    /**
     * Replaces each `%s` in order with the next argument's string form. A null template becomes
     * "null", and an argument whose toString throws is shown as a marker naming its class and the
     * exception. Unused placeholders stay in the text, and extra arguments are appended in
     * brackets.
     */
    fun lenientFormat(template: String?, vararg args: Any?): String {
        var template: String? = template
        template = template?.toString() ?: "null"

        fun lenientToString(o: Any?): String {
            if (o == null) {
                return "null"
            }
            try {
                return o.toString()
            } catch (t: Exception) {
                // Default toString() behavior - see Object.toString()
                val objectToString = o.javaClass.name +
                        '@' + Integer.toHexString(System.identityHashCode(o))
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                        "Exception during lenientFormat for $objectToString", t)
                return ("<" + objectToString + " threw "
                        + t.javaClass.name + ">")
            }
        }

        // every argument is replaced in place by its string form first
        @Suppress("UNCHECKED_CAST")
        val values = args as Array<Any?>
        for (index in values.indices) {
            values[index] = lenientToString(values[index])
        }

        // start substituting the arguments into the '%s' placeholders
        var builder = StringBuilder(template.length + 16 * args.size)
        var templateStart = 0
        var i = 0
        // Stops when either the arguments or the placeholders run out; `templateStart` skips the
        // two placeholder characters each time.
        while (i < args.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(args[i++])
            templateStart = placeholderStart + 2
        }
        // Copies the rest of the template, including any `%s` left without an argument.
        builder.append(template, templateStart, template.length)

        // if we used all the placeholders, we're done
        if (i >= args.size) {
            return builder.toString()
        }

        // we have left-over arguments; append them all as [c1, c2, ...]
        builder.append(" [")
        // Example: lenientFormat("a %s", 1, 2) yields "a 1 [2]".
        builder.append(args.get(i++))
        while (i < args.size) {
            builder.append(", ")
            builder.append(args.get(i++))
        }
        builder.append(']')
        return builder.toString()
    }

    /**
     * Accepts a position index, so `index == size` passes; for size 3, the values 0 to 3 are
     * valid.
     */
    fun checkIndex(index: Int, size: Int): Int {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
        }
        return index
    }

    /**
     * Accepts only 0 until size; for size 3, index 3 fails with "index (3) must be less than size
     * (3)". A negative index is reported without checking size.
     */
    fun checkElementIndex(index: Int, size: Int): Int {
        if (index >= 0 && index < size) {
            return index
        }
        val message = if (index >= 0) {
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            lenientFormat("%s (%s) must not be negative", "index", index)
        }
        throw IndexOutOfBoundsException(message)
    }

    /**
     * Requires 0 <= start <= end <= size. The message picks the first failing reason: start out of
     * range, then end out of range, then end before start, as in (2, 1, 5).
     */
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start < 0 || start > size) {
                    badPositionIndex(start, size, "start index")
                } else if (end < 0 || end > size) {
                    badPositionIndex(end, size, "end index")
                } else {
                    lenientFormat(
                        "end index (%s) must not be less than start index (%s)",
                        end, start
                    )
                }
            )
        }
    }


    /**
     * A negative index takes precedence over a negative size; otherwise the index is reported as
     * greater than size.
     */
    fun badPositionIndex(index: Int, size: Int, desc: String?): String {
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, index)
        } else if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        } else { // index > size
            return lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
        }
    }

    /**
     * Sums the element hash codes with Int wraparound, so iteration order does not matter and a
     * null element adds 0. The double `inv()` returns the sum unchanged.
     */
    fun Set<*>.setHashcode(): Int {
        var hash = 0
        forEach { hash += it.hashCode() }
        return hash.inv().inv()
    }

    /**
     * An already finished future is returned as is. Otherwise `fire` is scheduled on `service`
     * after the timeout and also registered on `future` itself, so it runs on completion or
     * expiry, whichever comes first; the scheduled handle is stored in `timeoutFuture.m`.
     */
    fun <V> withTimeout(future: ListenableFuture<V>, timeout: Long, unit: TimeUnit, service: ScheduledExecutorService): ListenableFuture<V> {
        if (future.isDone) {
            return future
        }
        val timeoutFuture = th1(future)
        val fire = vh1(timeoutFuture)
        timeoutFuture.m = service.schedule(fire, timeout, unit)
        future.addListener(fire, MoreExecutors.directExecutor())
        return timeoutFuture
    }

    /**
     * The futures are copied into an immutable list first, so later changes to the iterable have
     * no effect.
     */
    fun <V> allAsList(futures: Iterable<ListenableFuture<out V>>): eh1<V> {
        return eh1<V>(true, ImmutableList.copyOf(futures), null)
    }

    /**
     * The listener built from the future and the callback runs on `executor` once `future`
     * completes.
     */
    fun <V> addCallback(future: ListenableFuture<V>, callback: FutureCallback<in V>, executor: Executor) {
        future.addListener(bh1(future, callback), executor)
    }

    /**
     * Waits without giving up on interrupts, so a blocking call here cannot end early with
     * InterruptedException.
     */
    fun <V> getUnchecked(future: Future<V>): V {
        return try {
               Uninterruptibles.getUninterruptibly(future)
        } catch (ex: ExecutionException) {
            val cause = ex.cause
            // An Error cause is rethrown in ExecutionError; any other cause, null included, is
            // rethrown in UncheckedExecutionException.
            if (cause is Error) {
                throw ExecutionError(cause)
            }
            throw UncheckedExecutionException(cause)
        }
    }

    /**
     * `e2` and `g2` inputs are returned unchanged, so they are never wrapped twice; other
     * Serializable suppliers go to `e2` and the rest to `g2`.
     */
    fun <V> wrapFuture(future: Supplier<V>): Supplier<V> {
        return if (future is g2<*> || future is e2<*>) { // The clearly safe cases.
            future
        } else if (future is Serializable) {
            e2<V>(future)
        } else {
            g2<V>(future)
        }
    }

    /**
     * A null future fails with NullPointerException and an unfinished one with
     * IllegalStateException. A done future returns its value or throws its ExecutionException.
     */
    fun <V> getDone(future: Future<V>?): V {
        return if (!future!!.isDone) {
            throw IllegalStateException(lenientFormat("Future was expected to be done: %s", future))
        } else {
            Uninterruptibles.getUninterruptibly(future)
        }
    }

    /**
     * The `xh1` task is both handed to the executor as the work item and returned as the caller's
     * future.
     */
    fun <O> executeAsync(callable: AsyncCallable<O>, executor: Executor) :ListenableFuture<O> {
        val task = xh1(callable)
        executor.execute(task)
        return task
    }

    /**
     * Every null value shares the single `fh1.f` instance; non-null values get a new `fh1`.
     */
    fun <V> immediateFuture(value: V?): ListenableFuture<V>{
        return if(value == null) fh1.f as ListenableFuture<V> else fh1(value) }

    fun <V> immediateFailedFuture(throwable: Throwable): ListenableFuture<V> = fh1.a(throwable)

    /**
     * True when both are null, are the same reference or are equal by `equals`.
     */
    fun nullSafeEquals(left: Any?, right: Any?): Boolean {
        return left === right || left != null && left == right
    }


    /**
     * Splits text into words made of letters, digits and combining marks. Each CJK character
     * becomes a word of its own, and surrogate pairs are stepped over as one code point. Example:
     * "ab漢字c" gives ["ab", "漢", "字", "c"]. An empty string gives an empty array, and null gives
     * null.
     */
    fun splitWords(str: String?, isSearchString: Boolean): Array<String>? {
        if (str == null) {
            return null
        }

        val len = str.length
        val list = ArrayList<String>()
        val arr = str.toCharArray()
        var i: Int  = 0
        var charCount: Int = 0


        var firstLetter = -1
        while (i < len) {
            val codePoint = Character.codePointAt(arr, i);
            charCount = Character.charCount(codePoint)
            val isCjk =  Character.isLetter(codePoint) && when(Character.UnicodeBlock.of(codePoint)){
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
                Character.UnicodeBlock.CJK_COMPATIBILITY,
                Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
                Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT,
                Character.UnicodeBlock.HIRAGANA,
                Character.UnicodeBlock.KATAKANA,
                Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS,
                Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS,
                Character.UnicodeBlock.BOPOMOFO,
                Character.UnicodeBlock.BOPOMOFO_EXTENDED,
                Character.UnicodeBlock.HANGUL_JAMO,
                Character.UnicodeBlock.HANGUL_SYLLABLES -> true
                else -> codePoint in 0xff66..0xff9d || codePoint in 0xffa1..0xffdc
            }
            // An apostrophe stays inside a word only in search strings: "don't" stays whole when
            // `isSearchString` is true and otherwise becomes ["don", "t"].
            val isSpecialChar = !(!isSearchString || charCount != 1 || arr[i] != '\'')

            // CJK characters are words of their own; other characters outside words end the current word
            if (isCjk || !(isSpecialChar || Character.isLetterOrDigit(codePoint) || Character.getType(codePoint).toByte() == Character.NON_SPACING_MARK || Character.getType(codePoint)
                    .toByte() == Character.COMBINING_SPACING_MARK)
            ) {
                if (firstLetter != -1) {
                    list.add(String(arr, firstLetter, i - firstLetter))
                    firstLetter = -1
                }

                if (isCjk) {
                    list.add(String(arr, i, charCount))
                }
            } else if (firstLetter == -1) {
                firstLetter = i
            }

            // Advancing by `charCount` keeps `i` on code-point boundaries, so a surrogate pair is
            // never split.
            i += charCount
        }

        // Flushes a word that runs to the end of the text.
        if (firstLetter != -1) {
            list.add(String(arr, firstLetter, i - firstLetter))
        }

        return list.toTypedArray()
    }

    fun <T> arrayToList(arr: Array<T>): List<T> = arr.asList()

    @Deprecated("")
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream, closeStreams: Boolean): Long {
        // Copies in 1024-byte chunks and returns the total byte count. A read or write failure
        // still propagates after the streams are closed.
        val buffer = ByteArray(1 shl 10)

        var n = 0L
        try {
            var read = input.read(buffer, 0, buffer.size)
            while (read != -1) {
                n += read
                output.write(buffer, 0, read)
                read = input.read(buffer, 0, buffer.size)
            }
        } finally {
            // When asked, input and then output are closed even after a failure, and errors from
            // closing are ignored.
            if (closeStreams) {
                try {
                    input.close()
                } catch (ignored: IOException) {
                }
                try {
                    output.close()
                } catch (ignored: IOException) {
                }
            }
        }
        return n
    }
}
