package com.cz.GJ2X

import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

/**
 * Quick-settings tile n runs the commands that QuickCLI saves: comN when clicked on, and the
 * second one (com11, com22, com33), if any, when clicked off. Keys and defaults are QuickCLI's.
 */
open class QuickTile(private val n: Int) : TileService() {
    private val defaults = mapOf(
        "com1" to "dumpsys battery set level 100", "com11" to "dumpsys battery reset", "com1name" to "改电量",
        "com2" to "input keyevent 26", "com2name" to "锁屏"
    )

    private val prefs get() = getSharedPreferences("QuickCLI", Context.MODE_PRIVATE)

    private fun saved(key: String): String = prefs.getString(key, defaults[key] ?: "")!!

    override fun onStartListening() {
        qsTile.label = saved("com${n}name")
        qsTile.updateTile()
    }

    override fun onClick() {
        if (qsTile.state != Tile.STATE_ACTIVE) {
            CheckRoot().cmd(saved("com$n"), this)
            qsTile.state = Tile.STATE_ACTIVE
        } else {
            val second = saved("com$n$n")
            if (second != "") CheckRoot().cmd(second, this)
            qsTile.state = Tile.STATE_INACTIVE
        }
        qsTile.updateTile()
        // Collapse is on when the key has never been stored, as in QuickCLI.
        if (prefs.getBoolean("Col", true)) {
            CheckRoot().cmd("cmd statusbar collapse", this)
        }
    }
}

class QuickTile1 : QuickTile(1)
class QuickTile2 : QuickTile(2)
class QuickTile3 : QuickTile(3)
