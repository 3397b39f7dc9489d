/*
 * Checks that every launcher button starts the expected activity, using the same map of button ids
 * to screens as MainActivity.
 */
package com.cz.GJ2X

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun eachButtonStartsItsActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf(
            R.id.display to Display::class, R.id.freeadj to FreeAdj::class, R.id.quickcli to QuickCLI::class,
            R.id.softop to SoftOp::class, R.id.systemui to SystemUI::class, R.id.bootsystem to BootSystem::class,
            R.id.bootrecovery to BootRecovery::class, R.id.bootfastboot to BootFastboot::class,
            R.id.bootsystemui to BootSystemUI::class
        )
        for ((button, screen) in screens) {
            main.click(button)
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // intent started by its own click, in map order.
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
