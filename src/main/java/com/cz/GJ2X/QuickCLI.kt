/*
 * Edits and stores three named quick shell commands, each with a first-click command and an
 * optional second-click command, in the "QuickCLI" SharedPreferences file. onCreate fills the text
 * fields from stored values, with built-in defaults for the first two entries. The save button
 * writes all nine text fields back, and the collapse checkbox is stored separately on each click.
 */
package com.cz.GJ2X

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class QuickCLI : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_c_l_i)
        setTitle("快捷命令")

        // The defaults pair com1 with com11, a battery-level override and its reset, so the
        // doubled-digit fields hold each entry's second-click command.
        val com1 = findViewById<EditText>(R.id.com1)
        val com11 = findViewById<EditText>(R.id.com11)
        val com2 = findViewById<EditText>(R.id.com2)
        val com3 = findViewById<EditText>(R.id.com3)
        val com22 = findViewById<EditText>(R.id.com22)
        val com33 = findViewById<EditText>(R.id.com33)
        val com1name = findViewById<EditText>(R.id.com1name)
        val com2name = findViewById<EditText>(R.id.com2name)
        val com3name = findViewById<EditText>(R.id.com3name)
        val save = findViewById<Button>(R.id.savecom)

        val usage = findViewById<TextView>(R.id.textView62)
        usage.text = "使用说明：先添加通知栏图标，再修改标题与命令。\n\n1.红色标题表示图标下的名称\n2.第一行的命令为点击图标后(开启状态)执行，第二行的命令为再次点击图标后(关闭状态)执行\n3.若只需执行一个命令，则第二行的命令可不填\n\n一定要点底部的保存才可使所有更改生效！"

        val collapse = findViewById<CheckBox>(R.id.collapse)

        val shar = getSharedPreferences("QuickCLI", Context.MODE_PRIVATE)
        // The default applies only when the key is absent; a saved empty string stays empty rather
        // than reverting to the default.
        com1.setText(shar.getString("com1", "dumpsys battery set level 100"))
        com2.setText(shar.getString("com2", "input keyevent 26"))
        com3.setText(shar.getString("com3", ""))
        com11.setText(shar.getString("com11", "dumpsys battery reset"))
        com22.setText(shar.getString("com22", ""))
        com33.setText(shar.getString("com33", ""))

        com1name.setText(shar.getString("com1name", "改电量"))
        com2name.setText(shar.getString("com2name", "锁屏"))
        com3name.setText(shar.getString("com3name", ""))

        // "Col" defaults to true, so the checkbox starts checked until a choice is stored.
        collapse.isChecked = shar.getBoolean("Col", true)

        save.setOnClickListener {
            val s = getSharedPreferences("QuickCLI", Context.MODE_PRIVATE)
            // Each key gets its own editor and asynchronous apply. Text is stored only here, so
            // edits left unsaved are lost when the activity closes.
            s.edit().putString("com1", com1.text.toString()).apply()
            s.edit().putString("com2", com2.text.toString()).apply()
            s.edit().putString("com3", com3.text.toString()).apply()
            s.edit().putString("com11", com11.text.toString()).apply()
            s.edit().putString("com22", com22.text.toString()).apply()
            s.edit().putString("com33", com33.text.toString()).apply()

            s.edit().putString("com1name", com1name.text.toString()).apply()
            s.edit().putString("com2name", com2name.text.toString()).apply()
            s.edit().putString("com3name", com3name.text.toString()).apply()

            Toast.makeText(this@QuickCLI , "已保存配置！" , Toast.LENGTH_SHORT).show()
        }

        // The collapse option is stored immediately, without the save button
        collapse.setOnClickListener {
            val s = getSharedPreferences("QuickCLI", Context.MODE_PRIVATE);
            // The listener runs after the click has toggled the box, so the stored value is the
            // new state.
            if (collapse.isChecked) {
                s.edit().putBoolean("Col", true).apply()
            } else {
                s.edit().putBoolean("Col", false).apply()
            }
        }
    }

    override fun onOptionsItemSelected(mi: MenuItem): Boolean {
        if (mi.itemId == android.R.id.home) {
            finish()
        }
        // Returning true marks every item as handled, but only the home item closes the activity.
        return true
    }
}
