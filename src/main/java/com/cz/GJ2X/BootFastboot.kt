/*
 * Shows its layout, starts su to reboot into the bootloader without waiting, then finishes this
 * activity and its affinity group.
 */
package com.cz.GJ2X

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class BootFastboot : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot_fastboot)
        Runtime.getRuntime().exec("su -c reboot bootloader")
        finishAffinity()
    }
}
