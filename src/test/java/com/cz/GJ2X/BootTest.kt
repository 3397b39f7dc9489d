/*
 * Robolectric tests of the four reboot screens and of CheckRoot, read back through Phone's log.
 * Each screen opened from the launcher must already be finishing. With the denied marker set,
 * commands return a refusal and nothing is logged.
 */
package com.cz.GJ2X

import android.content.DialogInterface.BUTTON_POSITIVE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BootTest {
    @Before
    fun reset() = Phone.reset()

    @Test
    fun eachRebootScreenRunsItsCommandAndFinishes() {
        for (button in listOf(R.id.bootsystem, R.id.bootrecovery, R.id.bootfastboot, R.id.bootsystemui)) {
            assertTrue(open<android.app.Activity>(button).isFinishing)
        }
        // The Boot screens don't wait for su, which records each command within a second or so.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 100 ms for up to ten seconds until all four commands are logged, because the
        // screens finish before the commands complete. The sorted comparison makes the order in
        // which they complete irrelevant.
        while (Phone.log().size < 4 && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertEquals(
            listOf("pkill -f com.android.systemui", "reboot", "reboot bootloader", "reboot recovery"),
            Phone.log().sorted()
        )
    }

    @Test
    fun checkRootReturnsTheOutputWithRootAndPermissionDeniedOtherwise() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Physical size: 1080x2400\n\n", CheckRoot().cmd("wm size", context))
        assertEquals("permission denied", CheckRoot().cmd("nosuch", context))
        assertEquals("未获取ROOT或命令错误！", toast())
        // With the denied marker set, nothing reaches the log, not even the density query that
        // Display runs on opening. The density field then shows the refusal text.
        Phone.reset(denied = true)
        val display = open<Display>(R.id.display)
        assertEquals("permission denied", display.shown(R.id.mordpi))
        display.type(R.id.dpi, "300")
        display.click(R.id.suredpi)
        dialog().press(BUTTON_POSITIVE)
        assertEquals(listOf<String>(), Phone.log())
        assertFalse(File(Phone.dir, "density").exists())
    }
}
