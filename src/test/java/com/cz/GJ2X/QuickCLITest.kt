/*
 * Robolectric tests that QuickCLI keeps its nine command fields and its collapse box across
 * reopenings, and that a quick-settings tile runs the saved commands.
 */
package com.cz.GJ2X

import android.service.quicksettings.Tile
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickCLITest {
    @Before
    fun reset() = Phone.reset()

    private val fields = listOf(R.id.com1name, R.id.com1, R.id.com11, R.id.com2name, R.id.com2, R.id.com22, R.id.com3name, R.id.com3, R.id.com33)

    @Test
    fun savedCommandsComeBackOnReopening() {
        val screen = open<QuickCLI>(R.id.quickcli)
        // The defaults match QuickTile's map. Tile 3 has none, so its three fields are empty.
        assertEquals(
            listOf("改电量", "dumpsys battery set level 100", "dumpsys battery reset", "锁屏", "input keyevent 26", "", "", "", ""),
            fields.map { screen.shown(it) }
        )
        assertTrue(screen.findViewById<CheckBox>(R.id.collapse).isChecked)
        val typed = fields.map { "value $it" }
        fields.zip(typed).forEach { (id, text) -> screen.type(id, text) }
        screen.click(R.id.savecom)
        assertEquals("已保存配置！", toast())
        // The box is unchecked after saving, yet a fresh screen still shows it unchecked, so its
        // state is stored by the click itself.
        screen.click(R.id.collapse)
        val again = open<QuickCLI>(R.id.quickcli)
        assertEquals(typed, fields.map { again.shown(it) })
        assertFalse(again.findViewById<CheckBox>(R.id.collapse).isChecked)
    }

    @Test
    fun tileRunsTheFirstThenTheSecondCommandAndCollapsesOnlyWhenSet() {
        val screen = open<QuickCLI>(R.id.quickcli)
        screen.type(R.id.com3name, "音量")
        screen.type(R.id.com3, "input keyevent 24")
        screen.type(R.id.com33, "input keyevent 25")
        screen.click(R.id.savecom)
        val tile = Robolectric.setupService(QuickTile3::class.java)
        tile.onStartListening()
        assertEquals("音量", tile.qsTile.label)
        // The first click activates the tile and runs com3, and the second deactivates it and runs
        // com33, each followed by a collapse while the box is checked. After unchecking, the third
        // click runs com3 alone, giving five log entries.
        tile.onClick()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        tile.onClick()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        screen.click(R.id.collapse)
        tile.onClick()
        assertEquals(
            listOf("input keyevent 24", "cmd statusbar collapse", "input keyevent 25", "cmd statusbar collapse", "input keyevent 24"),
            Phone.log()
        )
    }
}
