/*
 * Runs a display-settings screen that reads and changes screen density, resolution and overscan by
 * passing wm command strings to CheckRoot().cmd and showing the text it returns. onCreate queries
 * density and size once, relabels that output and wires every button. DPI and resolution changes
 * wait for a confirmation dialog, then run the command and refresh the label with a new query. The
 * four overscan TextViews are the only record of the current insets: each arrow press edits one
 * and resends all four. Volume keys act as shortcuts that reset density or size.
 */
package com.cz.GJ2X

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class Display : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display)
        val suredpi = findViewById<Button>(R.id.suredpi)
        val dpi = findViewById<EditText>(R.id.dpi)
        val mordpi = findViewById<TextView>(R.id.mordpi)
        val morfbl = findViewById<TextView>(R.id.morfbl)
        // wm density prints lines such as "Physical density: 440" and, when overridden, "Override
        // density: 400"; only those English labels are swapped for Chinese ones, and the numbers
        // pass through unchanged.
        mordpi.text = CheckRoot().cmd("wm density", this).replace("Physical density", "DPI默认值").replace("Override density", "DPI当前值")
        morfbl.text = CheckRoot().cmd("wm size", this).replace("Physical size", "分辨率默认值").replace("Override size", "分辨率当前值")
        // Enter in the DPI field only hides the keyboard; it does not apply the value, which still
        // needs the suredpi button.
        dpi.setOnKeyListener { view, keyCode, _ ->
            handleKeyEvent(view, keyCode)
        }
        val resx = findViewById<EditText>(R.id.resx)
        resx.setOnKeyListener { view, keyCode, _ ->
            handleKeyEvent2(view, keyCode)
        }
        val resy = findViewById<EditText>(R.id.resy)
        resy.setOnKeyListener { view, keyCode, _ ->
            handleKeyEvent2(view, keyCode)
        }
        title = "显示设置"
        val dd = findViewById<Button>(R.id.DD)
        val dt = findViewById<Button>(R.id.DT)
        val tt = findViewById<Button>(R.id.TT)
        val td = findViewById<Button>(R.id.TD)
        val rl = findViewById<Button>(R.id.RL)
        val rr = findViewById<Button>(R.id.RR)
        val lr = findViewById<Button>(R.id.LR)
        val ll = findViewById<Button>(R.id.LL)
        val suredpi2 = findViewById<Button>(R.id.suredpi2)
        val sureres = findViewById<Button>(R.id.sureres)
        val sureres2 = findViewById<Button>(R.id.sureres2)
        val md = findViewById<Button>(R.id.MD)
        val step12 = findViewById<RadioButton>(R.id.step12)
        val down = findViewById<TextView>(R.id.down)
        val top = findViewById<TextView>(R.id.top)
        val right = findViewById<TextView>(R.id.right)
        val left = findViewById<TextView>(R.id.left)
        // The overscan offsets start at 0 on every creation and are not read back from the device;
        // the arrow buttons parse these texts with toInt, so they must always hold plain integer
        // strings.
        left.text = "0"
        top.text = "0"
        down.text = "0"
        right.text = "0"

        suredpi.setOnClickListener {
            // 获取输入框的文本
            val dpiText = dpi.text.toString()
            // toIntOrNull gives null for empty or non-numeric text, which falls through to the
            // toast branch; the number only drives the threshold check, while the original text is
            // what goes into the command.
            val dpiValue = dpiText.toIntOrNull()

            if (dpiValue != null) {
                // Example: 180 opens this warning first and is still applied on 继续设定, while 320
                // skips it and gets the plain confirmation dialog.
                if (dpiValue < 220) {
                    // 创建警告对话框
                    val builder = AlertDialog.Builder(suredpi.context)
                    builder.setTitle("警告")
                    builder.setMessage("部分机型的DPI<220可能会无法开机，特别是MIUI。不建议设定此数值")

                    // 继续设定按钮
                    builder.setPositiveButton("继续设定") { dialog, which ->
                        CheckRoot().cmd("wm density $dpiText", this)
                        // Querying again after the set shows the value wm now reports instead of
                        // assuming the change took effect.
                        mordpi.text = CheckRoot().cmd("wm density", this).replace("Physical density", "DPI默认值").replace("Override density", "DPI当前值")
                    }

                    // 算了吧按钮
                    builder.setNegativeButton("算了吧") { dialog, which ->
                        dpi.setText(null) // 清空EditText
                    }

                    // 显示警告对话框
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    // 创建对话框
                    val builder = AlertDialog.Builder(this)
                        .setTitle("确定修改DPI为 $dpiText ?")
                        .setPositiveButton("确定", DialogInterface.OnClickListener { di, _ ->
                            CheckRoot().cmd("wm density $dpiText", this)
                            mordpi.text = CheckRoot().cmd("wm density", this).replace("Physical density", "DPI默认值").replace("Override density", "DPI当前值")

                        })
                        .setNegativeButton("取消") { di, _ -> }
                    builder.create().show()

                }
            } else {
                // 如果dpiText不是有效的整数，显示一个Toast提示

                Toast.makeText(suredpi.context, "请输入DPI", Toast.LENGTH_SHORT).show()
            }
        }
        suredpi2.setOnClickListener {
            // Resets the override without re-reading wm density, so the mordpi label keeps its
            // previous text until volume-up is used or the screen is created again.
            CheckRoot().cmd("wm density reset", this)
            Toast.makeText(this, "已恢复默认DPI", Toast.LENGTH_SHORT).show()
        }
        sureres.setOnClickListener {
            // Joins width and height as WIDTHxHEIGHT, so 1080 and 2400 give "wm size 1080x2400";
            // the string is built before the emptiness check but is only used when both fields
            // have text.
            val resolution = resx.text.toString() + "x" + resy.text.toString()
            if (TextUtils.isEmpty(resx.text) || TextUtils.isEmpty(resy.text)) {
                Toast.makeText(this, "请输入横向与纵向分辨率", Toast.LENGTH_SHORT).show()
            } else {
                // 创建对话框
                val builder = AlertDialog.Builder(this)
                    .setTitle("确定修改分辨率为 $resolution ?")
                    .setPositiveButton("确定", DialogInterface.OnClickListener { di, _ ->
                        CheckRoot().cmd("wm size $resolution", this)
                        morfbl.text = CheckRoot().cmd("wm size", this).replace("Physical size", "分辨率默认值").replace("Override size", "分辨率当前值")
                    })
                    .setNegativeButton("取消") { di, _ -> }
                builder.create().show()

            }

        }
        sureres2.setOnClickListener {
            CheckRoot().cmd("wm size reset", this)
            Toast.makeText(this, "已恢复默认分辨率", Toast.LENGTH_SHORT).show()
        }
        md.setOnClickListener {
            // Clears overscan on the device and zeroes the four local counters, so the next arrow
            // press starts from 0 again.
            CheckRoot().cmd("wm overscan reset", this)
            left.text = "0"
            top.text = "0"
            down.text = "0"
            right.text = "0"
        }
        // Each arrow button changes one edge by 5 when step12 is checked or by 1 otherwise, then
        // sends all four edges in left,top,right,bottom order. Example: with all at 0 and step12
        // checked, a DD press sets down to -5 and runs "wm overscan 0,0,0,-5". DD, TT, RR and LL
        // subtract while DT, TD, RL and LR add; the result is not clamped.
        dd.setOnClickListener {
            if (step12.isChecked) {
                down.text = (down.text.toString().toInt() - 5).toString()
            } else {
                down.text = (down.text.toString().toInt() - 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        dt.setOnClickListener {
            if (step12.isChecked) {
                down.text = (down.text.toString().toInt() + 5).toString()
            } else {
                down.text = (down.text.toString().toInt() + 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        tt.setOnClickListener {
            if (step12.isChecked) {
                top.text = (top.text.toString().toInt() - 5).toString()
            } else {
                top.text = (top.text.toString().toInt() - 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        td.setOnClickListener {
            if (step12.isChecked) {
                top.text = (top.text.toString().toInt() + 5).toString()
            } else {
                top.text = (top.text.toString().toInt() + 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        rr.setOnClickListener {
            if (step12.isChecked) {
                right.text = (right.text.toString().toInt() - 5).toString()
            } else {
                right.text = (right.text.toString().toInt() - 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        rl.setOnClickListener {
            if (step12.isChecked) {
                right.text = (right.text.toString().toInt() + 5).toString()
            } else {
                right.text = (right.text.toString().toInt() + 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        lr.setOnClickListener {
            if (step12.isChecked) {
                left.text = (left.text.toString().toInt() + 5).toString()
            } else {
                left.text = (left.text.toString().toInt() + 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
        ll.setOnClickListener {
            if (step12.isChecked) {
                left.text = (left.text.toString().toInt() - 5).toString()
            } else {
                left.text = (left.text.toString().toInt() - 1).toString()
            }
            CheckRoot().cmd("wm overscan ${left.text}," + "${top.text}," + "${right.text}," + "${down.text}", this)
        }
    }

    // 回车时收起软键盘
    fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        // A View.OnKeyListener receives both the down and the up event for Enter; returning true
        // for each consumes Enter entirely, so the field gets no newline, while other keys return
        // false and reach the EditText normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Behaves exactly like handleKeyEvent and is attached to the two resolution fields.
     */
    fun handleKeyEvent2(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * The activity gets onKeyDown only for keys the focused view does not consume; returning true
     * for the volume keys also stops the system from changing the volume.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // vibrate(500) gives a 500 ms buzz to confirm that a reset ran.
        var vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // 检查是否是音量按键
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // 触发振动
                vibrator.vibrate(500)

                // 恢复默认DPI
                CheckRoot().cmd("wm density reset", this)
                Toast.makeText(this, "已恢复默认DPI", Toast.LENGTH_SHORT).show()
                // The view is looked up again because the onCreate locals are out of scope here.
                val mordpi = findViewById<TextView>(R.id.mordpi)
                mordpi.text = CheckRoot().cmd("wm density", this).replace("Physical density", "DPI默认值").replace("Override density", "DPI当前值")
                // 表示按键事件已被处理，不应继续传递
                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                vibrator.vibrate(500)
                CheckRoot().cmd("wm size reset", this)
                Toast.makeText(this, "已恢复默认分辨率", Toast.LENGTH_SHORT).show()
                val morfbl = findViewById<TextView>(R.id.morfbl)
                morfbl.text = CheckRoot().cmd("wm size", this).replace("Physical size", "分辨率默认值").replace("Override size", "分辨率当前值")
                return true
            }

            else -> {
                // 其他按键事件交给父类处理
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Only the toolbar home item is handled explicitly, and it closes the screen; every other item
     * also returns true, so none is passed to the superclass.
     */
    override fun onOptionsItemSelected(mi: MenuItem): Boolean {
        when (mi.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return true
    }
}
