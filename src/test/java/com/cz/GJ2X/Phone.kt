/*
 * Test helpers shared by the Robolectric suites. Phone resets and reads the PHONE_DIR directory,
 * where stubs/su keeps its command log and the denied marker. The extension functions open screens
 * from the launcher, drive views and keys, and read back toasts and dialogs.
 */
package com.cz.GJ2X

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The stand-in phone's state, as stubs/su keeps it in $PHONE_DIR. */
object Phone {
    val dir = File(System.getenv("PHONE_DIR"))

    fun reset(denied: Boolean = false) {
        // Wiping and recreating the directory empties the command log and removes any denied
        // marker left by an earlier test.
        dir.deleteRecursively()
        dir.mkdirs()
        if (denied) File(dir, "denied").createNewFile()
    }

    /**
     * Returns one entry per logged command line, or an empty list when nothing has been logged
     * yet.
     */
    fun log(): List<String> = File(dir, "commands.log").let { if (it.exists()) it.readLines() else listOf() }
}

/** Opens a screen as the user does: through its button on the launcher. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(button: Int): T {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(button).performClick()
    val intent = shadowOf(main).nextStartedActivity
    // setup() takes the screen through create, start and resume, using the intent the launcher
    // built.
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
fun Activity.shown(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.key(code: Int) = onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

fun idle() = shadowOf(Looper.getMainLooper()).idle()
fun toast(): String? = ShadowToast.getTextOfLatestToast()
fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    // Idling the main looper after the click lets posted work, such as a follow-up dialog or
    // toast, finish before the caller checks it.
    idle()
}
