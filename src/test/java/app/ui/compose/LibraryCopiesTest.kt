/*
 * Compares the app's own versions of library helpers with the libraries they follow. The math and
 * precondition helpers are checked against Guava over grids of edge values, createChannel against
 * kotlinx Channel in every capacity and overflow mode, and drawableToBitmap for when it reuses the
 * source bitmap and when it copies. outcome makes a thrown exception comparable, so errors must
 * match as well as results.
 */
package app.ui.compose

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import coil.size.Scale
import coil.size.Size
import com.google.common.base.Preconditions
import com.google.common.math.LongMath
import java.math.RoundingMode
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LibraryCopiesTest {
    /**
     * Yields the value or the exception's class and message, so a throw must match in both type
     * and text.
     */
    private fun outcome(f: () -> Any?): Any? = try {
        f()
    } catch (e: Exception) {
        e.javaClass to e.message
    }

    @Test
    fun mathAndChecksGiveGuavasAnswers() {
        // 3037000499 squared still fits in a Long but 3037000500 squared does not, so products of
        // these values sit right on the overflow edge.
        val values = longArrayOf(0, 1, -1, 2, -7, 5, 12, 18, 1L shl 32, 3037000499L, -3037000500L, Long.MAX_VALUE, Long.MIN_VALUE)
        // Every ordered pair is tried, including zero divisors and negative gcd inputs, on which
        // Guava throws.
        for (a in values) for (b in values) {
            assertEquals(LongMath.saturatedMultiply(a, b), saturatedMultiply(a, b))
            assertEquals(outcome { LongMath.checkedAdd(a, b) }, outcome { checkedAdd(a, b) })
            assertEquals(outcome { LongMath.gcd(a, b) }, outcome { gcd(a, b) })
            // UNNECESSARY throws ArithmeticException for an inexact quotient, which the copy has
            // to reproduce too.
            for (mode in RoundingMode.values()) {
                assertEquals(outcome { LongMath.divide(a, b, mode) }, outcome { divide(a, b, mode) })
            }
        }
        // Indexes from -1 to 3 against sizes -1, 0 and 2 cover a negative size, an index equal to
        // the size, and indexes beyond it.
        for (i in -1..3) for (n in intArrayOf(-1, 0, 2)) {
            // The trailing Unit drops Guava's returned index, so only whether and how the check
            // throws is compared.
            assertEquals(outcome { Preconditions.checkElementIndex(i, n); Unit }, outcome { checkElementIndex(i, n) })
            assertEquals(outcome { Preconditions.checkPositionIndex(i, n); Unit }, outcome { checkPositionIndex(i, n) })
            for (end in -1..3) {
                assertEquals(outcome { Preconditions.checkPositionIndexes(i, end, n) }, outcome { checkPositionIndexes(i, end, n) })
            }
        }
        // The %s template must be filled in the same way in the exception message.
        assertEquals(outcome { Preconditions.checkArgument(false, "bad %s", 7L) }, outcome { checkArgument(false, "bad %s", 7L) })
        assertEquals(outcome { Preconditions.checkNotNull(null, "gone"); Unit }, outcome { checkNotNull(null, "gone") })
    }

    @Test
    fun createChannelHonoursEachCapacityAndOverflow() {
        // Sends 0 through 69 without suspending and notes which sends succeed, then closes the
        // channel and drains what it buffered.
        fun trace(channel: Channel<Any?>): List<Any?> {
            val sent = (0 until 70).map { channel.trySend(it).isSuccess }
            channel.close()
            return sent + generateSequence { channel.tryReceive().getOrNull() }.toList()
        }
        // 70 sends exceed BUFFERED's default capacity of 64, so every mode reaches overflow.
        for (capacity in intArrayOf(Channel.BUFFERED, Channel.CONFLATED, Channel.RENDEZVOUS, 1, 3, Channel.UNLIMITED)) {
            for (overflow in BufferOverflow.values()) {
                // Channel itself rejects CONFLATED with an overflow mode other than SUSPEND, and
                // outcome compares that exception as well.
                assertEquals(outcome { trace(Channel(capacity, overflow)) }, outcome { trace(createChannel(capacity, overflow)) })
            }
        }
    }

    @Test
    fun drawableToBitmapCopiesOnlyWhenNeeded() {
        val bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        val drawable = BitmapDrawable(null, bitmap)
        val half = Size(50, 25)
        // At the original size with no config asked for, the drawable's own bitmap is returned.
        assertSame(bitmap, drawableToBitmap(drawable, null, Size.ORIGINAL, Scale.FIT, false))
        // When the last argument is true and the config matches, the 100 by 50 bitmap comes back
        // as is even though the target is 50 by 25.
        assertSame(bitmap, drawableToBitmap(drawable, Bitmap.Config.ARGB_8888, half, Scale.FIT, true))
        // When it is false, a bitmap larger than the target is scaled: 100 by 50 fit into 50 by 25
        // gives 50 by 25.
        val copy = drawableToBitmap(drawable, null, half, Scale.FIT, false)
        assertNotSame(bitmap, copy)
        assertEquals(50 to 25, copy.width to copy.height)
        // Asking for a different config forces a copy at the original width.
        val rgb565 = drawableToBitmap(drawable, Bitmap.Config.RGB_565, Size.ORIGINAL, Scale.FIT, true)
        assertEquals(Bitmap.Config.RGB_565 to 100, rgb565.config to rgb565.width)
        // A ColorDrawable has no size of its own, so at ORIGINAL size the result falls back to 512
        // by 512.
        val colour = drawableToBitmap(ColorDrawable(0), null, Size.ORIGINAL, Scale.FILL, false)
        assertEquals(512 to 512, colour.width to colour.height)
    }
}
