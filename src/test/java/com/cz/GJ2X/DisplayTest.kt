/*
 * Robolectric tests of the Display screen that drive it through the Phone helpers and compare its
 * fields with the commands in Phone's log. Opening the screen queries density, then size. Each
 * confirmed change is followed by a fresh query. Volume up undoes density and volume down undoes
 * size.
 */
package com.cz.GJ2X

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Vibrator
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DisplayTest {
    @Before
    fun reset() = Phone.reset()

    @Test
    fun densityIsConfirmedShownAndReset() {
        val display = open<Display>(R.id.display)
        assertEquals("DPI默认值: 440", display.shown(R.id.mordpi).trim())
        display.type(R.id.dpi, "300")
        display.click(R.id.suredpi)
        assertEquals("确定修改DPI为 300 ?", dialog().title())
        dialog().press(BUTTON_POSITIVE)
        assertEquals("DPI默认值: 440\nDPI当前值: 300", display.shown(R.id.mordpi).trim())
        display.click(R.id.suredpi2)
        assertEquals("已恢复默认DPI", toast())
        display.type(R.id.dpi, "320")
        display.click(R.id.suredpi)
        dialog().press(BUTTON_POSITIVE)
        // Volume up resets density, vibrates for 500 ms and refreshes the field. The expected log
        // traces: the opening query, 300 plus a query, the button reset with no query, 320 plus a
        // query, then the key reset plus a query.
        assertTrue(display.key(KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(500L, shadowOf(display.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals("DPI默认值: 440", display.shown(R.id.mordpi).trim())
        assertEquals(
            listOf("wm density", "wm density 300", "wm density", "wm density reset", "wm density 320", "wm density", "wm density reset", "wm density"),
            Phone.log().filter { it.startsWith("wm density") }
        )
    }

    @Test
    fun densityBelow220IsWarnedAndAnEmptyFieldRunsNothing() {
        val display = open<Display>(R.id.display)
        display.click(R.id.suredpi)
        assertEquals("请输入DPI", toast())
        // 200 is below 220, so a warning dialog replaces the confirmation. Cancelling clears the
        // field and runs nothing, so the log holds only the two opening queries, the 200 and its
        // refresh.
        display.type(R.id.dpi, "200")
        display.click(R.id.suredpi)
        assertEquals("警告", dialog().title())
        dialog().press(BUTTON_NEGATIVE)
        assertEquals("", display.shown(R.id.dpi))
        display.type(R.id.dpi, "200")
        display.click(R.id.suredpi)
        dialog().press(BUTTON_POSITIVE)
        assertEquals("DPI默认值: 440\nDPI当前值: 200", display.shown(R.id.mordpi).trim())
        assertEquals(listOf("wm density", "wm size", "wm density 200", "wm density"), Phone.log())
    }

    @Test
    fun resolutionIsConfirmedShownAndReset() {
        val display = open<Display>(R.id.display)
        assertEquals("分辨率默认值: 1080x2400", display.shown(R.id.morfbl).trim())
        display.type(R.id.resx, "1080")
        // With only the width filled in, a toast asks for both values and no command runs.
        display.click(R.id.sureres)
        assertEquals("请输入横向与纵向分辨率", toast())
        display.type(R.id.resy, "1920")
        display.click(R.id.sureres)
        assertEquals("确定修改分辨率为 1080x1920 ?", dialog().title())
        dialog().press(BUTTON_POSITIVE)
        assertEquals("分辨率默认值: 1080x2400\n分辨率当前值: 1080x1920", display.shown(R.id.morfbl).trim())
        display.click(R.id.sureres2)
        // Volume down also resets the size, so the log shows reset twice before the final refresh
        // query.
        assertTrue(display.key(KeyEvent.KEYCODE_VOLUME_DOWN))
        assertEquals("分辨率默认值: 1080x2400", display.shown(R.id.morfbl).trim())
        assertEquals(
            listOf("wm size", "wm size 1080x1920", "wm size", "wm size reset", "wm size reset", "wm size"),
            Phone.log().filter { it.startsWith("wm size") }
        )
    }

    @Test
    fun overscanButtonsMoveOneInsetEachAndResetZeroesThem() {
        val display = open<Display>(R.id.display)
        // The step starts at 1, and each pair is pressed lowering then raising, so every inset
        // goes to -1 and back. The log lists left,top,right,down, and DD lowers the bottom inset.
        for (button in listOf(R.id.LL, R.id.LR, R.id.TT, R.id.TD, R.id.RR, R.id.RL, R.id.DD, R.id.DT)) display.click(button)
        // After step12 the step is 5: LR makes left 5 and DD makes the bottom -5. MD runs reset
        // and zeroes the fields, and drop(2) skips the two opening queries.
        display.click(R.id.step12)
        display.click(R.id.LR)
        display.click(R.id.DD)
        assertEquals(listOf("5", "0", "0", "-5"), listOf(R.id.left, R.id.top, R.id.right, R.id.down).map { display.shown(it) })
        display.click(R.id.MD)
        assertEquals("0", display.shown(R.id.left))
        assertEquals(
            listOf("-1,0,0,0", "0,0,0,0", "0,-1,0,0", "0,0,0,0", "0,0,-1,0", "0,0,0,0", "0,0,0,-1", "0,0,0,0", "5,0,0,0", "5,0,0,-5", "reset")
                .map { "wm overscan $it" },
            Phone.log().drop(2)
        )
    }
}
