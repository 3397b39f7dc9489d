/*
 * Shows its layout, starts su to kill each process whose full command line matches
 * com.android.systemui, then finishes this activity and its affinity group.
 */
package com.cz.GJ2X

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class BootSystemUI : AppCompatActivity() {


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot_system_u_i)
        Runtime.getRuntime().exec("su -c pkill -f com.android.systemui")
        finishAffinity()
    }

}
