/*
 * Robolectric tests of SoftOp's app list and per-app dialogs. Each test first installs three
 * packages: a user app with a real APK file, a user app without a source, and a system app.
 * Results are checked through toasts, dialogs, the clipboard, started intents and Phone's log.
 */
package com.cz.GJ2X

import android.content.ClipboardManager
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SoftOpTest {
    /**
     * Kept outside Phone.dir so that Phone.reset does not delete it, and extraction copies it from
     * here.
     */
    private val apk = File(Phone.dir.parentFile, "notes.apk")

    @Before
    fun install() {
        Phone.reset()
        apk.writeText("notes apk")
        install("com.example.notes", "Notes", 0, apk.path)
        install("com.example.maps", "Maps", 0, "")
        install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM, "")
    }

    private fun install(pkg: String, label: String, flags: Int, source: String) {
        val info = PackageInfo()
        info.packageName = pkg
        info.versionName = "2.1"
        info.firstInstallTime = 1_600_000_000_000
        info.lastUpdateTime = 1_700_000_000_000
        info.applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            this.flags = flags
            minSdkVersion = 21
            targetSdkVersion = 30
            sourceDir = source
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    private fun rows(screen: SoftOp): List<View> {
        // Idling 200 ms of main-looper time lets the list load and lay out, because only children
        // already laid out are counted.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        val list = screen.findViewById<RecyclerView>(R.id.mRecycler)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(screen: SoftOp) = rows(screen).map { it.findViewById<TextView>(R.id.pkgname).text.toString() }.sorted()

    private fun row(screen: SoftOp, pkg: String) = rows(screen).first { it.findViewById<TextView>(R.id.pkgname).text == pkg }

    private fun clipboard(screen: SoftOp) = screen.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsUserAppsThenSystemApps() {
        val screen = open<SoftOp>(R.id.softop)
        // The user list holds the two installed user packages plus com.cz.GJ2X2, which this test
        // does not install. The system app appears only after pressing systemapp.
        assertEquals(listOf("com.cz.GJ2X2", "com.example.maps", "com.example.notes"), names(screen))
        val notes = row(screen, "com.example.notes")
        assertEquals("Notes", notes.findViewById<TextView>(R.id.appname).text)
        assertNotNull(notes.findViewById<ImageView>(R.id.appico).drawable)
        screen.click(R.id.systemapp)
        assertEquals(listOf("com.example.dialer"), names(screen))
        screen.click(R.id.userapp)
        assertEquals(3, names(screen).size)
    }

    @Test
    fun rowCopiesItsPackageOrShowsItsInfo() {
        val screen = open<SoftOp>(R.id.softop)
        row(screen, "com.example.notes").performLongClick()
        assertEquals("已复制包名", toast())
        assertEquals("com.example.notes", clipboard(screen))
        row(screen, "com.example.notes").performClick()
        // Formatting the fixed install times here keeps the expected text independent of the
        // machine's time zone, as long as the screen formats them the same way.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        assertEquals("Notes", dialog().title())
        assertEquals(
            "包名：com.example.notes\n版本：2.1\n\n最低 SDK：21(Android 5.0)\n目标 SDK：30(Android 11)\n\n首次安装：" +
                format.format(Date(1_600_000_000_000)) + "\n最后更新：" + format.format(Date(1_700_000_000_000)),
            dialog().message()
        )
        // This row answers a click with a toast instead of the info dialog.
        row(screen, "com.cz.GJ2X2").performClick()
        assertEquals("这不科学！", toast())
    }

    @Test
    fun disableAndEnableWithRoot() {
        val screen = open<SoftOp>(R.id.softop)
        row(screen, "com.example.notes").performClick()
        // In the info dialog, the positive button disables the app and the negative one enables
        // it, each logged as one pm command.
        dialog().press(BUTTON_POSITIVE)
        row(screen, "com.example.notes").performClick()
        dialog().press(BUTTON_NEGATIVE)
        assertEquals(listOf("pm disable-user com.example.notes", "pm enable com.example.notes"), Phone.log())
    }

    @Test
    fun withoutRootDisableOffersCopiesAndEnableOpensAppDetails() {
        Phone.reset(denied = true)
        val screen = open<SoftOp>(R.id.softop)
        val notes = row(screen, "com.example.notes")
        // Without root, disabling opens a second dialog. Its positive button copies an adb command
        // line, its negative button copies the bare package name, and its neutral button opens a
        // web page.
        for ((button, copied) in listOf(BUTTON_POSITIVE to "adb shell pm disable-user com.example.notes", BUTTON_NEGATIVE to "com.example.notes")) {
            notes.performClick()
            dialog().press(BUTTON_POSITIVE)
            assertEquals("此功能需要ROOT权限", dialog().title())
            dialog().press(button)
            assertEquals(copied, clipboard(screen))
        }
        notes.performClick()
        dialog().press(BUTTON_POSITIVE)
        dialog().press(BUTTON_NEUTRAL)
        assertEquals("https://toolbox.example/pc", shadowOf(screen).nextStartedActivity.dataString)
        notes.performClick()
        // Enabling without root opens the app's system details page instead, and nothing is logged
        // at any point.
        dialog().press(BUTTON_NEGATIVE)
        val details = shadowOf(screen).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.action)
        assertEquals("package:com.example.notes", details.dataString)
        assertEquals(listOf<String>(), Phone.log())
    }

    @Test
    fun moreActionsOpenDetailsAndMarketAndExtractTheApk() {
        val screen = open<SoftOp>(R.id.softop)
        val notes = row(screen, "com.example.notes")
        fun choose(item: Int) {
            notes.performClick()
            dialog().press(BUTTON_NEUTRAL)
            assertEquals("更多操作", dialog().title())
            // The neutral button leads to a list dialog: item 0 opens app details, item 1 extracts
            // the APK and item 2 opens the market page.
            dialog().listView.performItemClick(null, item, 0)
            idle()
        }
        choose(0)
        assertEquals("package:com.example.notes", shadowOf(screen).nextStartedActivity.dataString)
        choose(1)
        assertEquals("已提取到 /sdcard/com.example.notes.apk", toast())
        // Extraction copies sourceDir to /sdcard/<package>.apk as root, and the copy is read back
        // from the sdcard folder under Phone.dir.
        assertEquals(listOf("cp ${apk.path} /sdcard/com.example.notes.apk"), Phone.log())
        assertEquals("notes apk", File(Phone.dir, "sdcard/com.example.notes.apk").readText())
        choose(2)
        val market = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.example.notes", market.dataString)
    }
}
