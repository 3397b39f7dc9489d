/*
 * Builds the launcher screen and wires each of its nine buttons to start one screen's activity
 * through an explicit intent. No state is kept beyond the click listeners.
 */
package com.cz.GJ2X

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: one button per screen, each starting its activity.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Each entry pairs a button id in activity_main with the activity class it opens, so
        // adding a screen needs both an entry here and that button.
        val screens = mapOf(
            R.id.display to Display::class.java,
            R.id.freeadj to FreeAdj::class.java,
            R.id.quickcli to QuickCLI::class.java,
            R.id.softop to SoftOp::class.java,
            R.id.systemui to SystemUI::class.java,
            R.id.bootsystem to BootSystem::class.java,
            R.id.bootrecovery to BootRecovery::class.java,
            R.id.bootfastboot to BootFastboot::class.java,
            R.id.bootsystemui to BootSystemUI::class.java
        )
        for ((id, screen) in screens) {
            findViewById<Button>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }
}
