/*
 * Robolectric tests of FreeAdj, which turns percent and seconds fields into settings commands.
 * Each check reopens the screen from the launcher to see which values it kept.
 */
package com.cz.GJ2X

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreeAdjTest {
    @Before
    fun reset() = Phone.reset()

    @Test
    fun fontScaleIsAppliedAndRememberedOnlyWhenConfirmed() {
        val screen = open<FreeAdj>(R.id.freeadj)
        screen.type(R.id.com1, "120")
        screen.click(R.id.surefont)
        // 120 percent appears as 120.0 in the title and is sent as scale 1.2. Cancelling keeps
        // nothing, so a fresh screen shows an empty field.
        assertEquals("确定将字体缩放设为 120.0% ?", dialog().title())
        dialog().press(BUTTON_NEGATIVE)
        assertEquals("", open<FreeAdj>(R.id.freeadj).shown(R.id.com1))
        screen.click(R.id.surefont)
        dialog().press(BUTTON_POSITIVE)
        assertEquals("120.0", open<FreeAdj>(R.id.freeadj).shown(R.id.com1))
        assertEquals(listOf("settings put system font_scale 1.2"), Phone.log())
    }

    @Test
    fun fontScaleResetByButtonOrVolumeKey() {
        val screen = open<FreeAdj>(R.id.freeadj)
        screen.click(R.id.deff)
        assertEquals("字体已恢复默认大小", toast())
        assertEquals("100", screen.shown(R.id.com1))
        // Both volume keys also reset the font, so with the button there are three identical 1.0
        // commands, and the kept value becomes 100.
        screen.key(KeyEvent.KEYCODE_VOLUME_UP)
        screen.key(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertEquals(List(3) { "settings put system font_scale 1.0" }, Phone.log())
        assertEquals("100", open<FreeAdj>(R.id.freeadj).shown(R.id.com1))
    }

    @Test
    fun animationScalesAreAppliedRememberedAndReset() {
        // Each field maps to its own global key: window to window_animation_scale, duration to
        // animator_duration_scale and program to transition_animation_scale, with 150 becoming
        // 1.5. The reset button sends all three as 1.0, in the order window, transition, animator.
        val screen = open<FreeAdj>(R.id.freeadj)
        screen.type(R.id.windowscale, "150")
        screen.click(R.id.sureanmi)
        assertEquals("已设定窗口动画 150.0 %", toast())
        screen.type(R.id.durationscale, "50")
        screen.click(R.id.suredura)
        screen.type(R.id.programscale, "200")
        screen.click(R.id.sureprog)
        val again = open<FreeAdj>(R.id.freeadj)
        assertEquals(listOf("150.0", "50.0", "200.0"), listOf(R.id.windowscale, R.id.durationscale, R.id.programscale).map { again.shown(it) })
        again.click(R.id.defa)
        assertEquals("已恢复默认速度", toast())
        assertEquals(listOf("100.0", "100.0", "100.0"), listOf(R.id.windowscale, R.id.durationscale, R.id.programscale).map { again.shown(it) })
        assertEquals(
            listOf(
                "window_animation_scale 1.5", "animator_duration_scale 0.5", "transition_animation_scale 2.0",
                "window_animation_scale 1.0", "transition_animation_scale 1.0", "animator_duration_scale 1.0"
            ).map { "settings put global $it" },
            Phone.log()
        )
    }

    @Test
    fun screenOffTimeIsAppliedRememberedAndDeleted() {
        val screen = open<FreeAdj>(R.id.freeadj)
        // The field is in seconds and the command uses milliseconds, so 30 becomes 30000. The
        // delete button removes the setting and the kept value.
        screen.type(R.id.fontscale3, "30")
        screen.click(R.id.surefont3)
        assertEquals("已设定锁屏时间 30 秒", toast())
        val again = open<FreeAdj>(R.id.freeadj)
        assertEquals("30", again.shown(R.id.fontscale3))
        again.click(R.id.deff3)
        assertEquals("", open<FreeAdj>(R.id.freeadj).shown(R.id.fontscale3))
        assertEquals(listOf("settings put system screen_off_timeout 30000", "settings delete system screen_off_timeout"), Phone.log())
    }

    @Test
    fun emptyOrDecimalFieldsRunNothing() {
        val screen = open<FreeAdj>(R.id.freeadj)
        // Five confirm buttons pressed with empty fields, then a decimal in the seconds field,
        // must log nothing and keep nothing.
        for (button in listOf(R.id.surefont3, R.id.surefont, R.id.sureanmi, R.id.suredura, R.id.sureprog)) screen.click(button)
        screen.type(R.id.fontscale3, "1.5")
        screen.click(R.id.surefont3)
        assertEquals(listOf<String>(), Phone.log())
        assertEquals("", open<FreeAdj>(R.id.freeadj).shown(R.id.fontscale3))
    }
}
