/*
 * Checks the app-update path under Robolectric: the APK is downloaded from a local Backend and
 * verified by SHA-256 digest, package name, version code and signers. The app then either launches
 * the installer or opens the settings screen that grants install permission. archive primes the
 * shadow package manager so that reading a file at a given path reports a chosen package, version
 * and signer set, with this app's own signer set to aa. The first test goes through UpdatePrompt's
 * buttons, found by their text in the Compose semantics tree. The other tests call Request's
 * static helpers and its extra state flow directly.
 */
package app.update

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.core.AppContainer
import app.core.UpdateState
import app.presenter.UpdatePrompt
import com.belrovex.app.data.model.AppRelease
import host.Backend
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UpdateInstallTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    /**
     * A fixed 200,000-byte body whose bytes cycle through 0 to 250.
     */
    private val apkBytes = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * The lowercase hex form of the digest, which the release's sha256 field carries.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(apkBytes).joinToString("") { "%02x".format(it) }
    /**
     * The backend serves these exact bytes as the APK.
     */
    private val backend = Backend().start().also { it.apk = apkBytes }
    @After fun stop() = backend.close()

    private fun signers(vararg hex: String) = SigningInfo().also {
        // Each hex string becomes one Signature; an empty argument list gives a signer set with
        // none.
        Shadow.extract<ShadowSigningInfo>(it).setSignatures(hex.map(::Signature).toTypedArray())
    }

    /** The package manager's answer for the archive at [path], and this app's own signers ("aa"). */
    private fun archive(path: String, pkg: String = app.packageName, code: Long = 10006, vararg sig: String = arrayOf("aa")) {
        // This app's signers are set on every call, so each check has something to compare
        // against.
        pm.getInternalMutablePackageInfo(app.packageName).signingInfo = signers("aa")
        // The answer is keyed by path and applies only to a file at exactly that path.
        pm.setPackageArchiveInfo(path, PackageInfo().apply { packageName = pkg; longVersionCode = code; signingInfo = signers(*sig) })
    }

    private fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Unlike the loop's quiet timeout, this assertion makes a wait that runs out fail right
        // here.
        assertTrue(cond())
    }

    /**
     * Searches the view tree depth first for the first Compose root.
     */
    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /**
     * Returns the first node in the unmerged tree whose text list holds exactly the given string.
     */
    private fun ComponentActivity.node(text: String) = root(window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
        .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    @Test fun offeredUpdateIsDownloadedVerifiedAndInstalled() {
        // This is the path archive primes, so the download has to land under updates with the
        // version code in its name.
        val apk = File(app.filesDir, "updates/update-10006.apk")
        archive(apk.path)
        // Install permission is granted, so the install button goes to the installer and not to
        // settings.
        pm.setCanRequestPackageInstalls(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { UpdatePrompt(AppContainer(activity.application)) }
        // The button only appears after the release has been fetched in the background.
        idleUntil { activity.node("下载更新") != null }
        activity.node("下载更新")!!.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { activity.node("安装更新") != null }
        // The saved file matches the served bytes exactly.
        assertTrue(apk.readBytes().contentEquals(apkBytes))
        activity.node("安装更新")!!.config[SemanticsActions.OnClick].action!!.invoke()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The APK is handed over by a content URI under the updates authority, with read
        // permission granted on the intent.
        assertEquals(Uri.parse("content://com.belrovex.app.updates/updates/update-10006.apk"), started.data)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test fun verifyApkRejectsWrongHashPackageVersionOrSigners() {
        val installer = Request(app, null, null)
        val apk = File(Request.getUpdatesDir(installer), "x.apk").apply { writeBytes(apkBytes) }
        // The release that matches the primed archive: version 10006, the right digest, and not
        // forced.
        val release = AppRelease(10006, "", sha, false)
        fun rejects(r: AppRelease, msg: String) =
            assertEquals(msg, runCatching { Request.verifyApk(installer, apk, r) }.exceptionOrNull()?.message)
        archive(apk.path)
        // The matching archive passes without throwing.
        Request.verifyApk(installer, apk, release)
        // Prefixing 00 and cutting to 64 characters keeps the length but changes the digest.
        rejects(release.copy(sha256 = "00$sha".take(64)), "更新包校验失败，请重新下载")
        archive(apk.path, pkg = "com.other.app")
        // A different package name is reported with the version message.
        rejects(release, "更新包版本不正确")
        archive(apk.path, code = 10007)
        // An archive newer than the release is refused.
        rejects(release, "更新包版本不正确")
        archive(apk.path, code = 10005)
        // A release and an archive that are both at 10005 are still refused, so agreeing with each
        // other is not enough.
        rejects(release.copy(versionCode = 10005), "更新包版本不正确")
        // A different signer, an extra signer, or no signer at all: each is refused, and only the
        // exact set aa passes.
        for (sig in listOf(arrayOf("bb"), arrayOf("aa", "bb"), arrayOf())) {
            archive(apk.path, code = 10006, sig = sig)
            rejects(release, "更新包签名不一致，请联系管理员")
        }
        // A download that fails verification is deleted and never offered.
        archive(File(apk.parentFile, "update-10006.apk").path, sig = arrayOf("bb"))
        runBlocking { downloadUpdate(installer, release.copy(apkUrl = backend.url + "/api/app/apk")) }
        // extra holds the update state flow, and the cast reaches its current value.
        @Suppress("UNCHECKED_CAST") val state = (installer.extra as MutableStateFlow<UpdateState>).value
        // No file is offered, and the error carries the signer message.
        assertNull(state.file)
        assertEquals("更新包签名不一致，请联系管理员", state.error)
        assertFalse(File(apk.parentFile, "update-10006.apk").exists())
    }

    @Test fun installWithoutPermissionOpensSettingsAndReturnsFalse() {
        // Install permission is refused, so installUpdate has to take the settings path.
        pm.setCanRequestPackageInstalls(false)
        val installer = Request(app, null, null)
        @Suppress("UNCHECKED_CAST")
        (installer.extra as MutableStateFlow<UpdateState>).value = UpdateState(file = File(Request.getUpdatesDir(installer), "x.apk"))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The install cannot start yet, so the call returns false.
        assertFalse(installer.installUpdate(activity))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", started.action)
        // Settings opens for this app's own package.
        assertEquals(Uri.parse("package:com.belrovex.app"), started.data)
    }
}
