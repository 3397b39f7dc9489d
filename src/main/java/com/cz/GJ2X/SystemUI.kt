/*
 * Builds a settings screen where each button turns a fixed or typed value into an Android
 * `settings` or `dumpsys` command string. It passes that string, with this activity, to
 * CheckRoot().cmd. onCreate does all the wiring: it shows a notice dialog, looks up the views and
 * attaches one click listener per button, so no command is sent until a button is pressed. Most
 * features come as a pair, one button that writes a value and one that deletes or resets it. State
 * shared across clicks is limited to the icon list built by the hide button and the policy_control
 * key written by both the navigation-bar and status-bar pairs.
 */
package com.cz.GJ2X

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Every handler reads its views when clicked, not when wired, so whatever is checked or typed at
 * the moment of the press is what goes into the command.
 */
class SystemUI : AppCompatActivity() {
    var wificheck: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_u_i)
        //设置actionbar
        title = "系统界面"
        //展示提示信息
        val dialog2 = AlertDialog.Builder(this)
        // The notice is built and shown on every call to onCreate, so it appears again whenever
        // the activity is recreated, not just on first launch.
        dialog2.setMessage("本页面功能并非对所有机型生效(特别是深度定制类ROM)，若执行后无效则说明被系统屏蔽，无需反馈！")
        dialog2.create().show()

        //状态栏选择
        val timebox = findViewById<CheckBox>(R.id.time)
        val headphonebox = findViewById<CheckBox>(R.id.headphone)
        val alarmbox = findViewById<CheckBox>(R.id.alarm)
        val volumebox = findViewById<CheckBox>(R.id.sound)
        val bluetoothbox = findViewById<CheckBox>(R.id.bluetooth)
        val locationbox = findViewById<CheckBox>(R.id.location)
        val airplanebox = findViewById<CheckBox>(R.id.airplane)
        val powerbox = findViewById<CheckBox>(R.id.battery)
        val databox = findViewById<CheckBox>(R.id.data)
        val projectbox = findViewById<CheckBox>(R.id.cast)
        val wifibox = findViewById<CheckBox>(R.id.wifi2)
        val vpnbox = findViewById<CheckBox>(R.id.VPN)
        val nfcbox = findViewById<CheckBox>(R.id.NFC)

        val sure = findViewById<Button>(R.id.surehide)
        // This local is captured by the listener below and outlives each click, so it keeps its
        // contents between presses unless cleared.
        var hide = ""
        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //时钟
                if (timebox.isChecked) {
                    // A checked box appends its icon name with a trailing comma, in the fixed
                    // order of these checks; the comma is needed because "ime" is appended after
                    // the last entry.
                    hide += "clock,"
                } else {
                    hide += ""
                }
                //耳机
                if (headphonebox.isChecked) {
                    hide += "headphone,"
                } else {
                    hide += ""
                }
                //闹钟
                if (alarmbox.isChecked) {
                    hide += "alarm_clock,"
                } else {
                    hide += ""
                }
                //声音
                if (volumebox.isChecked) {
                    hide += "volume,"
                } else {
                    hide += ""
                }
                //蓝牙
                if (bluetoothbox.isChecked) {
                    hide += "bluetooth,"
                } else {
                    hide += ""
                }
                //定位
                if (locationbox.isChecked) {
                    hide += "location,"
                } else {
                    hide += ""
                }
                //飞行
                if (airplanebox.isChecked) {
                    hide += "airplane,"
                } else {
                    hide += ""
                }
                //电池
                if (powerbox.isChecked) {
                    hide += "battery,"
                } else {
                    hide += ""
                }
                //数据
                if (databox.isChecked) {
                    hide += "mobile,"
                } else {
                    hide += ""
                }
                //投屏
                if (projectbox.isChecked) {
                    hide += "cast,"
                } else {
                    hide += ""
                }
                //WiFi
                if (wifibox.isChecked) {
                    hide += "wifi,"
                } else {
                    hide += ""
                }
                //VPN虚拟专用网
                if (vpnbox.isChecked) {
                    hide += "vpn,"
                } else {
                    hide += ""
                }
                //NFC
                if (nfcbox.isChecked) {
                    hide += "NFC,"
                } else {
                    hide += ""
                }
                // The list always starts with rotate and ends with ime, whatever is checked. With
                // only clock and wifi checked the command is "settings put secure icon_blacklist
                // rotate,clock,wifi,ime". With nothing checked it is "rotate,ime", so unchecked
                // boxes are simply absent from the list. Clearing hide afterwards matters, because
                // without it a second press would repeat every earlier name.
                CheckRoot().cmd(
                    "settings put secure icon_blacklist rotate,$hide" +
                            "ime", this@SystemUI
                )
                //清空，供下次点击重新拼接
                hide = ""
            }
        })

        //状态栏圆角边距
        val sureDp = findViewById<Button>(R.id.suredp)
        val reDp = findViewById<Button>(R.id.suredprec)
        val dpvalue = findViewById<EditText>(R.id.dpvalue)
        val dpHelp = findViewById<ImageButton>(R.id.dpqa)
        dpHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val notice1alert =
                    AlertDialog.Builder(this@SystemUI).setTitle("功能说明").setMessage(
                        "状态栏第一个元素和最后一个元素距屏幕的边距。无圆角建议设为0\n" +
                                "本功能限Android 8.1及以上系统有效"
                    )
                notice1alert.create().show()
            }
        })
        val hideHelp = findViewById<ImageButton>(R.id.dpqa2)
        hideHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val notice1alert =
                    AlertDialog.Builder(this@SystemUI).setTitle("功能说明").setMessage(
                        "勾选隐藏，不勾选显示。点击‘√’即可执行\n" +
                                "默认会隐藏旋转图标与搜狗输入法图标"
                    )
                notice1alert.create().show()
            }
        })

        sureDp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dpset = dpvalue.text.toString()
                //只允许数字，避免拼接进root命令
                if (!dpset.matches(Regex("\\d+"))) return
                CheckRoot().cmd(
                    "settings put secure sysui_rounded_content_padding $dpset",
                    this@SystemUI
                )
            }
        })
        reDp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deleting the key, rather than writing 0, removes the custom padding entry
                // entirely.
                CheckRoot().cmd("settings delete secure sysui_rounded_content_padding", this@SystemUI)
            }

        })
        //隐藏导航栏
        val sureNavHide = findViewById<Button>(R.id.surehidenav)
        val reNavShow = findViewById<Button>(R.id.surehidenavrec)
        sureNavHide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The status-bar button below writes this same policy_control key, so pressing one
                // replaces the other's value, and a later press of either restore button clears
                // both.
                CheckRoot().cmd(
                    "settings put global policy_control immersive.navigation=*",
                    this@SystemUI
                )
            }
        })
        reNavShow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Identical to the status-bar restore command, so these two buttons do the same
                // thing.
                CheckRoot().cmd("settings put global policy_control null", this@SystemUI)
            }
        })
        //隐藏状态栏
        val sureStaHide = findViewById<Button>(R.id.surehidesta)
        val reStaShow = findViewById<Button>(R.id.surehidestarec)
        sureStaHide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Overwrites any immersive.navigation value written by the navigation-bar button
                // above.
                CheckRoot().cmd(
                    "settings put global policy_control immersive.status=*",
                    this@SystemUI
                )
            }
        })
        reStaShow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CheckRoot().cmd("settings put global policy_control null", this@SystemUI)
            }
        })
        //快捷开关自定义行列
        val sureQqs = findViewById<Button>(R.id.sureqqs)
        val reQqs = findViewById<Button>(R.id.sureqqsrec)
        val qqsvalue = findViewById<EditText>(R.id.qqsvalue)
        sureQqs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val qqsSet = qqsvalue.text.toString()
                //只允许数字，避免拼接进root命令
                if (!qqsSet.matches(Regex("\\d+"))) return
                CheckRoot().cmd("settings put secure sysui_qqs_count "+qqsSet , this@SystemUI)
            }
        })
        reQqs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Removes the key instead of writing a value, the same pattern as the padding
                // restore.
                CheckRoot().cmd("settings delete secure sysui_qqs_count" , this@SystemUI)
            }
        })
        //设置网络连接检测地址
        val surePortal = findViewById<Button>(R.id.surehidex)
        val rePortal = findViewById<Button>(R.id.surehidexrec)
        surePortal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog appears as soon as cmd returns, and nothing from cmd is checked
                // first, so the message is the same whether or not the setting took.
                CheckRoot().cmd("settings put global captive_portal_https_url http://con2nect.rom.miui.com/generate_204" , this@SystemUI)
                //弹窗
                AlertDialog.Builder(this@SystemUI).setTitle("完成").setMessage("请手动开关飞行模式验证是否生效").create().show()
            }
        })
        rePortal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deleting the key drops the custom address written by the button above; the same
                // dialog follows.
                CheckRoot().cmd("settings delete global captive_portal_https_url" , this@SystemUI)
                //弹窗
                AlertDialog.Builder(this@SystemUI).setTitle("完成").setMessage("请手动开关飞行模式验证是否生效").create().show()
            }
        })
        //设置显示秒
        val sureTime = findViewById<Button>(R.id.suresec)
        val reTime = findViewById<Button>(R.id.suresecrec)
        sureTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Writes 1; the paired button deletes the key instead of writing 0.
                CheckRoot().cmd("settings put secure clock_seconds 1", this@SystemUI)
            }
        })
        reTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CheckRoot().cmd("settings delete secure clock_seconds", this@SystemUI)
            }
        })
        //设置假电量
        val sureBat = findViewById<Button>(R.id.surebat)
        val reBat = findViewById<Button>(R.id.surebatrec)
        val batValue = findViewById<EditText>(R.id.batvalue)
        sureBat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val batSet = batValue.text.toString()
                //只允许数字，避免拼接进root命令
                if (!batSet.matches(Regex("\\d+"))) return
                CheckRoot().cmd("dumpsys battery set level $batSet", this@SystemUI)
            }
        })
        reBat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resets the battery state that the level command above overrides.
                CheckRoot().cmd("dumpsys battery reset", this@SystemUI)
            }
        })
    }

    //返回上一页代码
    override fun onOptionsItemSelected(mi: MenuItem): Boolean {
        //判断哪个按钮被别按下，onOptionsItemSelected是处理各种不同按钮的统一入口
        if (mi.getItemId() == android.R.id.home) {
            // Only the home (up) item finishes the activity; any other item is ignored.
            this.finish()//退出
        }
        // Returns true for every item, so every selection is reported as handled, including ones
        // this method does nothing with.
        return true
    }
}
