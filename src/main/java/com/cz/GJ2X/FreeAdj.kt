/*
 * Lets the user set the font scale, three animation scales and the screen-off timeout by typing
 * numbers, each applied as a root settings command through CheckRoot. Percent inputs are divided
 * by 100 before being written, and the lock timeout is typed in seconds and written in
 * milliseconds. Each accepted value is also saved as text in the FreeADJ preferences, and onCreate
 * reads those back into the fields so the last values reappear. Default buttons and both volume
 * keys write neutral values and store "100" or an empty string.
 */
package com.cz.GJ2X

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class FreeAdj : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_adj)
        setTitle("无级调节")
        val programscale = findViewById<EditText>(R.id.programscale)
        val windowscale = findViewById<EditText>(R.id.windowscale)
        val durationscale = findViewById<EditText>(R.id.durationscale)
        val com1 = findViewById<EditText>(R.id.com1)
        val surefont = findViewById<Button>(R.id.surefont)
        val surelock = findViewById<Button>(R.id.surefont3)
        val locktime = findViewById<EditText>(R.id.fontscale3)
        val defflock = findViewById<Button>(R.id.deff3)
        // Keys used here are font, windo, dura, prog and lock; a missing key fills its field with
        // an empty string.
        var prefs = getSharedPreferences("FreeADJ", MODE_PRIVATE)
        com1.setText(prefs.getString("font","").toString())
        windowscale.setText(prefs.getString("windo","").toString())
        durationscale.setText(prefs.getString("dura","").toString())
        programscale.setText(prefs.getString("prog","").toString())
        locktime.setText(prefs.getString("lock","").toString())
        surelock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empty or non-numeric input runs nothing. Seconds become milliseconds: 30 gives
                // 30000.
                var math = locktime.text.toString().toIntOrNull() ?: return
                CheckRoot().cmd(" settings put system screen_off_timeout ${math*1000}", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已设定锁屏时间 ${math} 秒", Toast.LENGTH_SHORT).show()
                // cmd returns a string even when root is refused, so the toast and the save happen
                // whether or not the setting changed.
                prefs.edit().putString("lock",math.toString()).apply()


            }
        })
        defflock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deleting the key, rather than writing a number, leaves the timeout to the
                // system's own fallback when the key is absent.
                CheckRoot().cmd(" settings delete system screen_off_timeout", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已恢复默认锁屏时间", Toast.LENGTH_SHORT).show()
                // An empty string makes the field appear blank the next time the screen opens.
                prefs.edit().putString("lock","").apply()
            }
        })
        val deff = findViewById<Button>(R.id.deff)
        surefont.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Font scale is the only value that asks for confirmation before the command runs;
                // an unparsable entry returns before the dialog is built.
                var math = com1.text.toString().toDoubleOrNull() ?: return
                AlertDialog.Builder(this@FreeAdj)
                    .setTitle("确定将字体缩放设为 ${math}% ?")
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {//添加确定按钮
                        public override fun onClick(dialog: DialogInterface?, which: Int) { // 确定按钮的响应事件

                            // Input is a percentage: typing 150 writes font_scale 1.5.
                            CheckRoot().cmd(" settings put system font_scale ${math/100}", this@FreeAdj)
                            // Stored via Double.toString, so typing 150 saves "150.0"; cancelling
                            // saves nothing.
                            prefs.edit().putString("font",math.toString()).apply()
                        }
                    }).setNegativeButton("取消", object : DialogInterface.OnClickListener {//添加返回按钮


                        // Left empty so Cancel only closes the dialog and nothing is written.
                        public override fun onClick(dialog: DialogInterface?, which: Int) { // 响应事件
                        }
                    }).create().show()//创建提示框


            }
        })
        deff.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CheckRoot().cmd(" settings put system font_scale 1.0", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "字体已恢复默认大小", Toast.LENGTH_SHORT).show()
                // Stored as "100", while the other handlers would store "100.0" for the same
                // value.
                prefs.edit().putString("font","100").apply()
                com1.setText("100")
            }
        })
        val sureanmi = findViewById<Button>(R.id.sureanmi)
        sureanmi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var math = windowscale.text.toString().toDoubleOrNull() ?: return
                // Same percent conversion as the font: typing 50 writes 0.5 to
                // window_animation_scale.
                CheckRoot().cmd(" settings put global window_animation_scale ${math/100}", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已设定窗口动画 ${math} %", Toast.LENGTH_SHORT).show()
                prefs.edit().putString("windo",math.toString()).apply()



            }
        })
        val suredura = findViewById<Button>(R.id.suredura)
        suredura.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var math = durationscale.text.toString().toDoubleOrNull() ?: return
                // animator_duration_scale receives the percent over 100; typing 0 writes 0.0.
                CheckRoot().cmd(" settings put global animator_duration_scale ${math/100}", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已设定过渡动画 ${math} %", Toast.LENGTH_SHORT).show()
                prefs.edit().putString("dura",math.toString()).apply()

            }
        })
        val sureprog = findViewById<Button>(R.id.sureprog)
        sureprog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var math = programscale.text.toString().toDoubleOrNull() ?: return
                // The programscale field maps to transition_animation_scale.
                CheckRoot().cmd(" settings put global transition_animation_scale ${math/100}", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已设定程序动画 ${math} %", Toast.LENGTH_SHORT).show()
                prefs.edit().putString("prog",math.toString()).apply()

            }
        })
        val defa = findViewById<Button>(R.id.defa)
        defa.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Resets the three animation scales with three separate su processes; each one
                // that fails shows its own toast.
                CheckRoot().cmd(" settings put global window_animation_scale 1.0", this@FreeAdj)
                CheckRoot().cmd(" settings put global transition_animation_scale 1.0", this@FreeAdj)
                CheckRoot().cmd(" settings put global animator_duration_scale 1.0", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "已恢复默认速度", Toast.LENGTH_SHORT).show()

                prefs.edit().putString("windo","100").apply()
                prefs.edit().putString("prog","100").apply()
                prefs.edit().putString("dura","100").apply()

                // The fields show "100.0" while the stored text is "100", so the next launch fills
                // them with "100".
                windowscale.setText("100.0")
                durationscale.setText("100.0")
                programscale.setText("100.0")

            }
        })
        }

    /**
     * Both volume keys reset only the font scale and consume the event by returning true instead
     * of passing it to the superclass.
     */
    override fun onKeyDown(keyCode: Int,
                           event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                CheckRoot().cmd(" settings put system font_scale 1.0", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "字体已恢复默认大小", Toast.LENGTH_SHORT).show()
                // The preferences and the field are looked up again because the locals from
                // onCreate are not reachable here.
                var prefs = getSharedPreferences("FreeADJ", MODE_PRIVATE)
                prefs.edit().putString("font","100").apply()
                val com1 = findViewById<EditText>(R.id.com1)
                com1.setText("100.0")
                return true

            }
            KeyEvent.KEYCODE_VOLUME_UP -> {
                CheckRoot().cmd(" settings put system font_scale 1.0", this@FreeAdj)
                Toast.makeText(this@FreeAdj, "字体已恢复默认大小", Toast.LENGTH_SHORT).show()
                var prefs = getSharedPreferences("FreeADJ", MODE_PRIVATE)
                prefs.edit().putString("font","100").apply()
                val com1 = findViewById<EditText>(R.id.com1)
                com1.setText("100.0")
                return true
            }

        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The Up arrow closes this screen; every item is reported as handled, including ones that do
     * nothing here.
     */
    override fun onOptionsItemSelected(mi: MenuItem): Boolean {
        if (mi.itemId == android.R.id.home) {
            finish()
        }
        return true
    }
    }
