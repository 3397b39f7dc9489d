/*
 * Robolectric tests of the SystemUI screen: its notice and help dialogs, the icon list it builds,
 * and the single command that each tweak and reset button runs.
 */
package com.cz.GJ2X

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemUITest {
    @Before
    fun reset() = Phone.reset()

    @Test
    fun noticeAndHelpButtonsShowTheirTexts() {
        val screen = open<SystemUI>(R.id.systemui)
        // The notice dialog is already open as soon as the screen starts, before any click.
        assertEquals("本页面功能并非对所有机型生效(特别是深度定制类ROM)，若执行后无效则说明被系统屏蔽，无需反馈！", dialog().message())
        screen.click(R.id.dpqa)
        assertEquals("状态栏第一个元素和最后一个元素距屏幕的边距。无圆角建议设为0\n本功能限Android 8.1及以上系统有效", dialog().message())
        screen.click(R.id.dpqa2)
        assertEquals("勾选隐藏，不勾选显示。点击‘√’即可执行\n默认会隐藏旋转图标与搜狗输入法图标", dialog().message())
    }

    @Test
    fun statusBarIconListIsBuiltAfreshOnEachClick() {
        val screen = open<SystemUI>(R.id.systemui)
        // Each surehide click rebuilds the list from the current checkboxes, between rotate and
        // ime. The first list holds clock and wifi. After unticking both and ticking battery, it
        // holds only battery.
        screen.click(R.id.time)
        screen.click(R.id.wifi2)
        screen.click(R.id.surehide)
        screen.click(R.id.time)
        screen.click(R.id.wifi2)
        screen.click(R.id.battery)
        screen.click(R.id.surehide)
        assertEquals(listOf("rotate,clock,wifi,ime", "rotate,battery,ime").map { "settings put secure icon_blacklist $it" }, Phone.log())
    }

    @Test
    fun eachTweakAndItsResetRunTheirCommands() {
        val screen = open<SystemUI>(R.id.systemui)
        screen.type(R.id.dpvalue, "12")
        screen.type(R.id.qqsvalue, "6")
        screen.type(R.id.batvalue, "50")
        val expected = mapOf(
            R.id.suredp to "settings put secure sysui_rounded_content_padding 12",
            R.id.suredprec to "settings delete secure sysui_rounded_content_padding",
            R.id.surehidenav to "settings put global policy_control immersive.navigation=*",
            R.id.surehidenavrec to "settings put global policy_control null",
            R.id.surehidesta to "settings put global policy_control immersive.status=*",
            R.id.surehidestarec to "settings put global policy_control null",
            R.id.sureqqs to "settings put secure sysui_qqs_count 6",
            R.id.sureqqsrec to "settings delete secure sysui_qqs_count",
            R.id.surehidex to "settings put global captive_portal_https_url http://con2nect.rom.miui.com/generate_204",
            R.id.surehidexrec to "settings delete global captive_portal_https_url",
            R.id.suresec to "settings put secure clock_seconds 1",
            R.id.suresecrec to "settings delete secure clock_seconds",
            R.id.surebat to "dumpsys battery set level 50",
            R.id.surebatrec to "dumpsys battery reset"
        )
        // Phone.reset before each click leaves exactly one command in the log, so each button is
        // checked on its own. mapOf keeps the listed order.
        for ((button, command) in expected) {
            Phone.reset()
            screen.click(button)
            assertEquals(listOf(command), Phone.log())
        }
        // Only the latest dialog, left by the last click, is checked for this title.
        assertEquals("完成", dialog().title())
    }

    @Test
    fun valuesOtherThanDigitsRunNothing() {
        val screen = open<SystemUI>(R.id.systemui)
        for ((field, button) in listOf(R.id.dpvalue to R.id.suredp, R.id.qqsvalue to R.id.sureqqs, R.id.batvalue to R.id.surebat)) {
            // A value holding a semicolon and a second command must be refused by all three
            // fields, so nothing at all is logged.
            screen.type(field, "1;reboot")
            screen.click(button)
        }
        assertEquals(listOf<String>(), Phone.log())
    }
}
