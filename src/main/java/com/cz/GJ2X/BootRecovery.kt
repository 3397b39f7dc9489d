/*
 * Shows its layout, starts su to reboot into recovery without waiting for it, then finishes this
 * activity and its affinity group.
 */
package com.cz.GJ2X

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class BootRecovery : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot_recovery)
   Runtime.getRuntime().exec("su -c reboot recovery")
        finishAffinity()

    }

}
