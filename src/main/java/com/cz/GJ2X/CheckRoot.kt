/*
 * Runs a command through su and returns its standard output, or "permission denied" with a toast
 * when su exits non-zero or throws; text gathers that output.
 */
package com.cz.GJ2X

import android.content.Context
import android.widget.Toast
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

class CheckRoot {
    private var RootStatus = "root"//ROOT权限状态
    fun cmd(command: String, cont: Context): String {
        var process: Process? = null
        var os: DataOutputStream? = null
        try {
            process = if (command == "su") {
                //判断是否是申请权限
                Runtime.getRuntime().exec("su")
            } else {
                // Runtime.exec splits the string on whitespace, so the leading space in the
                // callers' commands yields the same argument list.
                Runtime.getRuntime().exec("su -c $command")
            }
            os = DataOutputStream(process.outputStream)
            // Ends an interactive su shell so that waitFor can return.
            os.writeBytes("exit\n")
            os.flush()
            //程序返回信息
            val exitCode = process.waitFor()
            return if (exitCode == 0) text(process).replace("null", "") else "permission denied".also { RootStatus = it }
        } catch (ignored: Exception) {
            RootStatus = "permission denied"
            return "permission denied"
        } finally {
            // This runs before the value reaches the caller, so the toast shows on both failure
            // paths.
            try {
                if (RootStatus == "permission denied") {
                    Toast.makeText(cont,"未获取ROOT或命令错误！", Toast.LENGTH_SHORT).show()
                }
                os?.close()
                process!!.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //格式化，命令返回
    fun text(process: Process): String {
        val br = BufferedReader(InputStreamReader(process.inputStream))
        var line: String? = ""
        var text = ""
        // The final null from readLine is appended as "null", which cmd strips: output "a" becomes
        // "a\nnull\n", then "a\n\n".
        while (line != null) {
            line = br.readLine()
            text = "$text$line\n"
        }
        return text
    }
}
