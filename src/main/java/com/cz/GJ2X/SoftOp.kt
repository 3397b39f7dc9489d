/*
 * Lists installed packages in a RecyclerView and offers per-package actions through dialogs. At
 * startup the activity scans every installed package, keeps those without the system flag, and
 * fills five parallel lists that a nested adapter reads by row position. The two radio buttons
 * rebuild the list with fresh lists and a fresh adapter, one keeping user packages and one keeping
 * system packages. Tapping a row opens a dialog whose disable and enable buttons run pm commands
 * through CheckRoot when its "su" check does not return "permission denied", and otherwise offer
 * to copy an adb command or open the system App info screen.
 */
package com.cz.GJ2X

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

@Suppress("DEPRECATION")
class SoftOp : AppCompatActivity() {
    /**
     * Package names. With appls, vers, icos and last this forms five parallel lists where index i
     * in each describes the same package, because every loop appends to all five in the same
     * iteration. The adapter sizes itself from this list alone, so the others must never be
     * shorter.
     */
    private val textList = ArrayList<String>()
    /**
     * Display labels from LoadName, one per entry in textList.
     */
    private val appls = ArrayList<String>()
    /**
     * Version names from LoadVer; a package with no version name is stored as the text "null"
     * because the nullable result is converted with toString().
     */
    private val vers = ArrayList<String>()
    /**
     * Launcher icons from LoadIco, aligned by index with textList.
     */
    private val icos = ArrayList<Drawable>()
    /**
     * Multi-line SDK and install-date text built by LoadLast, shown only in the row's detail
     * dialog.
     */
    private val last = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_soft_op)

        title = "应用管理"
        val userapp = findViewById<RadioButton>(R.id.userapp)
        val sysapp = findViewById<RadioButton>(R.id.systemapp)

        // The package scan is posted to run 100 ms later on this thread's looper, which is the
        // main thread here, so setContentView and the first layout finish before the loop. The
        // scan itself still runs on the main thread, and each kept package costs five
        // getPackageInfo calls (IsUserApp plus the four Load methods).
        Handler().postDelayed({
            val layoutManager = LinearLayoutManager(this@SoftOp)
            val recyclerView = findViewById<RecyclerView>(R.id.mRecycler)
            recyclerView.layoutManager = layoutManager
            // The adapter receives the activity's own fields rather than copies, so the entries
            // appended by the loop below are the ones it reads when it binds rows. Icons are the
            // third argument and versions the fourth, matching the constructor rather than the
            // field declaration order.
            val myAdapterClass =
                RecyclerAdapter(textList, appls, icos, vers, last)
            recyclerView.adapter = myAdapterClass

            // Flags 0 asks only for basic package information; each name found here is looked up
            // again by the helper methods.
            val packageInfos = packageManager.getInstalledPackages(0)
            for (i in packageInfos.indices) {
                val str = packageInfos[i].packageName
                // IsUserApp is true for packages without FLAG_SYSTEM, so only packages that pass
                // this test are collected here.
                if (IsUserApp(str)) {
                    textList.add(str.toString())
                    val label = LoadName(str)
                    appls.add(label)
                    val ver = LoadVer(str)
                    vers.add(ver.toString())
                    val mLast = LoadLast(str)
                    last.add(mLast)
                    val ico = LoadIco(str)
                    icos.add(ico)
                }
            }
        }, 100)

        // Rebuilds the list showing user packages only. The handler repeats the startup scan but
        // writes into new local lists that shadow the activity's fields, so the fields and the
        // first adapter are left untouched and the RecyclerView gets a brand-new adapter on every
        // click.
        userapp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val textList = ArrayList<String>()
                val appls = ArrayList<String>()
                val vers = ArrayList<String>()
                val icos = ArrayList<Drawable>()
                val last = ArrayList<String>()
                val layoutManager = LinearLayoutManager(this@SoftOp)
                val recyclerView = findViewById<RecyclerView>(R.id.mRecycler)
                recyclerView.layoutManager = layoutManager
                val myAdapterClass =
                    RecyclerAdapter(textList, appls, icos, vers, last)
                recyclerView.adapter = myAdapterClass

                val packageInfos = packageManager.getInstalledPackages(0)
                for (i in packageInfos.indices) {
                    val str = packageInfos[i].packageName
                    if (IsUserApp(str)) {
                        textList.add(str.toString())
                        val label = LoadName(str)
                        appls.add(label)
                        val ver = LoadVer(str)
                        vers.add(ver.toString())
                        val mLast = LoadLast(str)
                        last.add(mLast)
                        val ico = LoadIco(str)
                        icos.add(ico)
                    }
                }
            }
        })

        // Same rebuild as the user-app handler with the filter inverted, so only packages carrying
        // FLAG_SYSTEM are listed; each click again replaces the adapter and rescans every
        // installed package.
        sysapp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val textList = ArrayList<String>()
                val appls = ArrayList<String>()
                val vers = ArrayList<String>()
                val icos = ArrayList<Drawable>()
                val last = ArrayList<String>()
                val layoutManager = LinearLayoutManager(this@SoftOp)
                val recyclerView = findViewById<RecyclerView>(R.id.mRecycler)
                recyclerView.layoutManager = layoutManager
                val myAdapterClass =
                    RecyclerAdapter(textList, appls, icos, vers, last)
                recyclerView.adapter = myAdapterClass

                val packageInfos = packageManager.getInstalledPackages(0)
                for (i in packageInfos.indices) {
                    val str = packageInfos[i].packageName
                    if (!IsUserApp(str)) {
                        textList.add(str.toString())
                        val label = LoadName(str)
                        appls.add(label)
                        val ver = LoadVer(str)
                        vers.add(ver.toString())
                        val mLast = LoadLast(str)
                        last.add(mLast)
                        val ico = LoadIco(str)
                        icos.add(ico)
                    }
                }
            }
        })
    }

    // True when the package is not flagged as a system app
    fun IsUserApp(pkg: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Kotlin gives the infix and higher precedence than <=, so this reads (flags and
        // FLAG_SYSTEM) <= 0: with FLAG_SYSTEM set the masked value is 1 and the result is false,
        // with it clear the masked value is 0 and the result is true. If the lookup failed, the
        // stack trace is printed and the !! then throws NullPointerException.
        return packageInfo!!.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0
    }

    /**
     * Returns the label the system shows for the package, resolved through
     * PackageManager.loadLabel and turned into a plain String. The same lookup-then-!! pattern as
     * IsUserApp applies, so the name must belong to an installed package.
     */
    fun LoadName(pkg: String): String {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo!!.applicationInfo.loadLabel(packageManager).toString()
    }

    fun LoadVer(pkgver: String): String? {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkgver, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // versionName can be null; the safe call then returns null rather than throwing, and
        // callers turn that null into the text "null".
        return packageInfo!!.versionName?.toString()
    }

    /**
     * Builds the detail text shown under the version line in the row dialog: minimum SDK (only on
     * Android 7.0 and later), target SDK, first install time and last update time. SDK levels 9
     * through 31 are expanded with the matching Android release name; any other level keeps its
     * placeholder.
     */
    fun LoadLast(pkgmin: String): String {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkgmin, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Both times are milliseconds since the epoch as reported by PackageInfo, wrapped in Date
        // for formatting.
        val first = Date(packageInfo!!.firstInstallTime)
        val last = Date(packageInfo.lastUpdateTime)
        // No locale or zone is passed, so the pattern is applied with the device default locale
        // and time zone, giving 24-hour times such as 08:05:09 rather than 8:05 AM.
        @SuppressLint("SimpleDateFormat") val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // These defaults survive whenever the when blocks below have no branch for the level; on
        // Android 7.0 and later an unlisted level such as 8 or 33 therefore shows "N/A".
        var minSDK = "N/A"
        var tarSDK = "N/A"
        // ApplicationInfo.minSdkVersion only exists from API 24, so older devices skip the
        // minimum-SDK line and show just the target SDK. Example on a newer device with min 21 and
        // target 30: the text starts with a line break, then "最低 SDK：21(Android 5.0)", then "目标
        // SDK：30(Android 11)", a blank line, and the two timestamps.
        val myLast = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            when (packageInfo.applicationInfo.minSdkVersion) {
                9 -> minSDK = "9(Android 2.3)"
                10 -> minSDK = "10(Android 2.3.3)"
                11 -> minSDK = "11(Android 3.0)"
                12 -> minSDK = "12(Android 3.1)"
                13 -> minSDK = "13(Android 3.2)"
                14 -> minSDK = "14(Android 4.0)"
                15 -> minSDK = "15(Android 4.0.3)"
                16 -> minSDK = "16(Android 4.1)"
                17 -> minSDK = "17(Android 4.2)"
                18 -> minSDK = "18(Android 4.3)"
                19 -> minSDK = "19(Android 4.4)"
                20 -> minSDK = "20(Android 4.4W)"
                21 -> minSDK = "21(Android 5.0)"
                22 -> minSDK = "22(Android 5.1)"
                23 -> minSDK = "23(Android 6.0)"
                24 -> minSDK = "24(Android 7.0)"
                25 -> minSDK = "25(Android 7.1)"
                26 -> minSDK = "26(Android 8.0)"
                27 -> minSDK = "27(Android 8.1)"
                28 -> minSDK = "28(Android 9)"
                29 -> minSDK = "29(Android 10)"
                30 -> minSDK = "30(Android 11)"
                31 -> minSDK = "31(Android 12)"
            }
            when (packageInfo.applicationInfo.targetSdkVersion) {
                9 -> tarSDK = "9(Android 2.3)"
                10 -> tarSDK = "10(Android 2.3.3)"
                11 -> tarSDK = "11(Android 3.0)"
                12 -> tarSDK = "12(Android 3.1)"
                13 -> tarSDK = "13(Android 3.2)"
                14 -> tarSDK = "14(Android 4.0)"
                15 -> tarSDK = "15(Android 4.0.3)"
                16 -> tarSDK = "16(Android 4.1)"
                17 -> tarSDK = "17(Android 4.2)"
                18 -> tarSDK = "18(Android 4.3)"
                19 -> tarSDK = "19(Android 4.4)"
                20 -> tarSDK = "20(Android 4.4W)"
                21 -> tarSDK = "21(Android 5.0)"
                22 -> tarSDK = "22(Android 5.1)"
                23 -> tarSDK = "23(Android 6.0)"
                24 -> tarSDK = "24(Android 7.0)"
                25 -> tarSDK = "25(Android 7.1)"
                26 -> tarSDK = "26(Android 8.0)"
                27 -> tarSDK = "27(Android 8.1)"
                28 -> tarSDK = "28(Android 9)"
                29 -> tarSDK = "29(Android 10)"
                30 -> tarSDK = "30(Android 11)"
                31 -> tarSDK = "31(Android 12)"
            }
            ("\n最低 SDK：" + minSDK + "\n目标 SDK：" + tarSDK + "\n\n首次安装：" + dateFormat.format(
                first
            ) + "\n最后更新：" + dateFormat.format(last))
        } else {
            // On devices older than Android 7.0 an unlisted target level is written as "NA" by the
            // else branch, not the "N/A" default used on newer devices.
            when (packageInfo.applicationInfo.targetSdkVersion) {
                9 -> tarSDK = "9(Android 2.3)"
                10 -> tarSDK = "10(Android 2.3.3)"
                11 -> tarSDK = "11(Android 3.0)"
                12 -> tarSDK = "12(Android 3.1)"
                13 -> tarSDK = "13(Android 3.2)"
                14 -> tarSDK = "14(Android 4.0)"
                15 -> tarSDK = "15(Android 4.0.3)"
                16 -> tarSDK = "16(Android 4.1)"
                17 -> tarSDK = "17(Android 4.2)"
                18 -> tarSDK = "18(Android 4.3)"
                19 -> tarSDK = "19(Android 4.4)"
                20 -> tarSDK = "20(Android 4.4W)"
                21 -> tarSDK = "21(Android 5.0)"
                22 -> tarSDK = "22(Android 5.1)"
                23 -> tarSDK = "23(Android 6.0)"
                24 -> tarSDK = "24(Android 7.0)"
                25 -> tarSDK = "25(Android 7.1)"
                26 -> tarSDK = "26(Android 8.0)"
                27 -> tarSDK = "27(Android 8.1)"
                28 -> tarSDK = "28(Android 9)"
                29 -> tarSDK = "29(Android 10)"
                30 -> tarSDK = "30(Android 11)"
                31 -> tarSDK = "31(Android 12)"
                else -> tarSDK = "NA"
            }
            ("\n目标 SDK：" + tarSDK + "\n\n首次安装：" + dateFormat.format(
                first
            ) + "\n最后更新：" + dateFormat.format(
                last
            ))
        }
        // The leading line break in both variants makes this text start on its own line after the
        // version line in the dialog message.
        return myLast
    }

    /**
     * Loads the application's icon through PackageManager.loadIcon; like the other helpers, it
     * relies on the package name being installed so that the !! does not throw.
     */
    fun LoadIco(pkgico: String): Drawable {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkgico, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo!!.applicationInfo.loadIcon(packageManager)
    }

    /**
     * Binds the five parallel lists to rows by position. The lists are held by reference, not
     * copied, and every position below getItemCount must exist in all of them, or binding throws
     * IndexOutOfBoundsException.
     */
    class RecyclerAdapter(
        private val textList: ArrayList<String>,
        private val appls: ArrayList<String>,
        private val icons: ArrayList<Drawable>,
        private val vers: ArrayList<String>,
        private val last: ArrayList<String>
    ) :
        RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {
        /**
         * Looks up the three row views once when a row layout is created, so binding only sets
         * text and the image; version and detail text are not shown in the row and only reach the
         * tap dialog.
         */
        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView = itemView.findViewById(R.id.pkgname)
            val ico: ImageView = itemView.findViewById(R.id.appico)
            val applabel: TextView = itemView.findViewById(R.id.appname)
        }

        /**
         * Inflates recycler_item with attachToRoot false, since the RecyclerView attaches the view
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item, parent, false)
            return MyViewHolder(view)
        }

        /**
         * Fills the row and installs fresh click listeners on every bind, each closure capturing
         * this position's values, so a recycled view never keeps actions for the package it showed
         * before.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val text = textList[position]
            val label = appls[position]
            val ico = icons[position]
            val ver = vers[position]
            val mlast = last[position]
            holder.title.text = text
            holder.applabel.text = label
            holder.ico.setImageDrawable(ico)
            // Long press copies the package name to the clipboard through the deprecated
            // ClipboardManager.text setter and returns true, so the press is consumed and no click
            // follows.
            holder.itemView.setOnLongClickListener {
                val cmb = holder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = text
                Toast.makeText(holder.itemView.context, "已复制包名", Toast.LENGTH_SHORT).show()
                true
            }
            holder.itemView.setOnClickListener {
                // A row whose package name equals this exact string shows only a toast, with no
                // dialog.
                if (text == "com.cz.GJ2X2") Toast.makeText(
                    holder.itemView.context,
                    "这不科学！",
                    Toast.LENGTH_SHORT
                ).show() else {
                    // Positive disables, negative enables, neutral opens a further menu. Disable
                    // and enable first call CheckRoot().cmd with "su" and treat any result other
                    // than "permission denied" as root being available; they then send the pm
                    // command built from holder.title.text, the package name currently displayed
                    // in this row.
                    val dial = AlertDialog.Builder(holder.itemView.context)
                        .setTitle(label)
                        .setMessage("包名：" + text + "\n版本：" + ver + "\n" + mlast)
                        .setIcon(ico)
                        .setPositiveButton("停用") { _, _ ->
                            if (CheckRoot().cmd(
                                    "su",
                                    holder.itemView.context
                                ) != "permission denied"
                            ) CheckRoot().cmd(
                                " pm disable-user " + holder.title.text,
                                holder.itemView.context
                            ) else {
                                // Without root the disable action falls back to a dialog that
                                // copies either the full adb command, for example "adb shell pm
                                // disable-user com.example.app", or the bare package name, or
                                // opens a download page in a browser.
                                val cmb = holder.itemView.context.getSystemService(
                                    Context.CLIPBOARD_SERVICE
                                ) as ClipboardManager
                                val dial = AlertDialog.Builder(holder.itemView.context)
                                    .setTitle("此功能需要ROOT权限")
                                    .setMessage("\n可使用完整ADB命令实现免ROOT停用，也可使用《搞机工具箱》PC版输入包名后停用")
                                    .setPositiveButton("复制完整命令") { _, _ ->
                                        cmb.text = ("adb shell pm disable-user $text")
                                    }
                                    .setNegativeButton("复制包名") { _, _ ->
                                        cmb.text = text
                                    }
                                    .setNeutralButton("下载《搞机工具箱》PC") { _, _ ->
                                        try {
                                            val uri =
                                                Uri.parse("https://toolbox.example/pc")
                                            val intent = Intent("android.intent.action.VIEW")
                                            intent.addCategory("android.intent.category.BROWSABLE")
                                            intent.setData(uri)
                                            holder.itemView.context.startActivity(intent)
                                        } catch (e: Exception) {
                                            // If no activity can handle the browsable VIEW intent,
                                            // startActivity throws and the catch only prints to
                                            // standard output, so the user sees nothing.
                                            println("当前手机未安装浏览器")
                                        }
                                    }
                                    .create()
                                dial.show()
                            }
                        }
                        .setNegativeButton("启用") { _: DialogInterface?, _: Int ->
                            if (CheckRoot().cmd(
                                    "su",
                                    holder.itemView.context
                                ) != "permission denied"
                            ) CheckRoot().cmd(
                                " pm enable " + holder.title.text,
                                holder.itemView.context
                            ) else {
                                // Without root, enabling opens the system App info screen for this
                                // package, addressed by a package: URI built from the package
                                // name, where the user can enable it by hand.
                                val intent = Intent()
                                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                val uri = Uri.fromParts("package", text, null)
                                intent.data = uri
                                holder.itemView.context.startActivity(intent)
                            }
                        }
                        .setNeutralButton("更多操作") { _, _ ->
                            val items = arrayOf("应用信息", "提取安装包", "市场搜索")
                            // Menu items are dispatched by their text in the when below, so any
                            // change to a label in items must be made in the matching branch too.
                            AlertDialog.Builder(holder.itemView.context)
                                .setTitle("更多操作")
                                .setItems(items) { _, which ->
                                    when (items[which]) {
                                        "应用信息" -> {
                                            val intent = Intent()
                                            intent.action =
                                                "android.settings.APPLICATION_DETAILS_SETTINGS"
                                            val uri =
                                                Uri.fromParts("package", text, null)
                                            intent.data = uri
                                            holder.itemView.context.startActivity(
                                                intent
                                            )
                                        }
                                        "提取安装包" -> {
                                            // Copies the installed APK to the phone's storage as PKG.apk.
                                            val context = holder.itemView.context
                                            // The target is built from the package name, so
                                            // com.example.app is written to
                                            // /sdcard/com.example.app.apk.
                                            val apk = "/sdcard/$text.apk"
                                            // sourceDir is the path of the package's installed
                                            // base APK.
                                            val source = context.packageManager.getApplicationInfo(text, 0).sourceDir
                                            // The copy goes through CheckRoot rather than file
                                            // APIs; the success toast appears only when the result
                                            // is not "permission denied", and no message is shown
                                            // otherwise.
                                            if (CheckRoot().cmd("cp $source $apk", context) != "permission denied") Toast.makeText(
                                                context,
                                                "已提取到 $apk",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                        "市场搜索" -> {
                                            // The market: scheme is handed to whatever installed
                                            // app handles it, asking for the store page of this
                                            // package id.
                                            val uri = Uri.parse("market://details?id=$text")
                                            val intent = Intent(Intent.ACTION_VIEW, uri)
                                            // NEW_TASK lets the activity start from a context that
                                            // may not be an Activity; the catch below absorbs the
                                            // exception thrown when no app handles market: links.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            try {
                                                holder.itemView.context.startActivity(intent)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                }
                                .create()
                                .show()
                        }
                        .create()
                    dial.show()
                }
            }
        }

        /**
         * Counts from textList only, relying on the parallel lists holding the same number of
         * entries.
         */
        override fun getItemCount(): Int {
            return textList.size
        }
    }
}
