// Host driver (not app code): starts the app under Robolectric as Android would (the manifest's application,
// with its startup provider, then the launcher activity), optionally installs a stand-in WeChat package, taps
// the texts given on the command line, prints the texts on screen and saves a PNG screenshot (NATIVE graphics).
// A tap that opens another app (WeChat) prints what it was sent, and the user stays there past the watch
// policy's minimum stay and comes back. Also the tests' helper.
// Run: stubs/host/run [--wechat] [--out shot.png] [text to tap ...]
@file:OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package host

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import com.belrovex.app.BelroVexApp
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import android.view.ViewGroup
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** Reads and taps what a Compose activity shows. */
class Screen(val controller: ActivityController<out Activity>) {
    val activity: Activity get() = controller.get()

    private fun roots(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(v: View) {
            if (v is ViewRootForTest) out.add(v.also { it.measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        (listOf(activity.window.decorView) + rootViews()).distinct().forEach(::walk)
        return out
    }

    /**
     * Other windows come from Android's hidden WindowManagerGlobal list; if that reflection fails,
     * only the decor view is read.
     */
    private fun rootViews(): List<View> = runCatching {
        val g = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        (g.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(g) as List<View>)
    }.getOrDefault(emptyList())

    private fun nodes(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out.add(n); n.children.forEach(::walk) }
        roots().forEach(::walk)
        return out
    }

    private fun textOf(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
        ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("")

    /** Every text and content description on screen, in tree order. */
    fun texts(): List<String> = nodes().mapNotNull(::textOf)

    /** Waits (idling the main looper) until [check] holds or about 5 s passed; returns whether it held. */
    fun waitFor(check: () -> Boolean): Boolean {
        repeat(500) {
            idle()
            if (check()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs what is due on the main looper and lays out every Compose window, as a frame would. */
    fun idle() {
        // The main thread's AndroidUiDispatcher outlives a test; a frame it scheduled before Robolectric
        // cleared the Choreographer would never come, so its frame dispatch is run here as a vsync would.
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        (AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }
            .get(ui) as Choreographer.FrameCallback).doFrame(android.os.SystemClock.uptimeMillis() * 1_000_000L)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        roots()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper for about 2 s, letting answers from the backend arrive. */
    fun settle() = repeat(100) {
        idle()
        Thread.sleep(20)
    }

    /** Fails with what is on screen unless [check] comes to hold. */
    fun expect(check: () -> Boolean) = check(waitFor(check)) { "not reached; on screen: ${texts()}" }

    fun has(text: String) = texts().any { it.contains(text) }

    /** Taps the first node showing [text] (or its nearest clickable ancestor). */
    fun tap(text: String) {
        check(waitFor { has(text) }) { "no \"$text\" on screen: ${texts()}" }
        var n: SemanticsNode? = nodes().first { textOf(it)?.contains(text) == true }
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        // This invokes the OnClick semantics action, not touch input, so handlers that only read
        // pointer events are not reached.
        checkNotNull(n) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Scrolls the first vertical list that can reach [index] there. */
    fun scrollTo(index: Int) {
        nodes().first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null &&
            it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        idle()
    }

    fun screenshot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Only the decor view is drawn, so dialogs and popups that texts() reads are missing from
        // the PNG.
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /** Starts the launcher activity of the app's manifest. */
        fun launch(): Screen {
            val app = RuntimeEnvironment.getApplication()
            return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        }

        /** Starts the app's activity that [intent] names. */
        fun open(intent: Intent): Screen {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Screen(Robolectric.buildActivity(cls, intent).setup())
        }

        /** Makes WeChat look installed. */
        fun installWeChat() {
            val share = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
                // Only an activity and its ACTION_SEND text/plain filter are registered; no code
                // of that package runs.
                addActivityIfNotPresent(share)
                addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Driver {
    @Test fun run() {
        // Frames come only as the clock is advanced, so a screen that animates every frame still idles.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val args = System.getProperty("driver.args", "").split('\u0001').filter { it.isNotEmpty() }.toMutableList()
        if (args.remove("--wechat")) Screen.installWeChat()
        val out = args.indexOf("--out").takeIf { it >= 0 }?.let { i -> File(args[i + 1]).also { args.subList(i, i + 2).clear() } }
            ?: File("target/screen.png")
        // Android runs the manifest's startup provider in the app's process before its first activity.
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        var screen = Screen.launch()
        screen.settle()
        for (text in args) {
            screen.tap(text)
            screen.settle()
            val next = shadowOf(screen.activity).nextStartedActivity ?: continue
            if (next.component?.packageName == screen.activity.packageName) {
                // An activity of the app (e.g. the player) becomes the screen, shown once past its splash ad.
                screen = Screen.open(next).also { s -> s.waitFor { s.texts().none { it.startsWith("广告 ") } }; s.settle() }
            } else {
                // Another app (WeChat) comes to the front; the user stays past the minimum stay and comes back.
                println("sent: ${next.action} ${next.component?.flattenToShortString()} ${next.getStringExtra(Intent.EXTRA_TEXT)}")
                val stay = (screen.activity.application as BelroVexApp).graph.repository.watchPolicy.value.shareMinimumSeconds
                screen.controller.pause().stop()
                // The stay is made by advancing the looper clock by stay + 1 s; no wall time
                // passes.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(stay + 1L))
                screen.controller.restart().resume()
                screen.settle()
            }
        }
        screen.texts().forEach(::println)
        screen.screenshot(out)
        println("screenshot: ${out.absolutePath}")
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val backend = if (System.getProperty("belrovex.api") == null) Backend().start() else null
            System.setProperty("driver.args", args.joinToString("\u0001"))
            val result = JUnitCore.runClasses(Driver::class.java)
            result.failures.forEach { println(it.trace) }
            backend?.shareFlows?.values?.forEach { println("share flow (${it.getString("scope")}): ${it.getString("status")}") }
            backend?.close()
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
