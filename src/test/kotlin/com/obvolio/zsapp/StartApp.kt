/*
 * Walks the app from its launch screen through each activity it starts, one Robolectric activity
 * at a time. After each screen, the next started intent is taken from the current activity's
 * shadow; if it names a component, that class is built with the intent and set up. The update
 * dialog, the intro pager and the login screen are answered along the way, as the system
 * properties direct. Each screen reached is drawn into a PNG. The walk ends at the first screen
 * that starts no explicit activity.
 */
package com.obvolio.zsapp

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.view.ViewPager
import com.obvolio.zsapp.ui.activity.IntroductoryActivity
import com.obvolio.zsapp.ui.activity.LaunchActivity
import com.obvolio.zsapp.ui.activity.LoginActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * The start (README): the host's part only. It launches LaunchActivity with the server stand-in running, follows the
 * activities the app starts, and saves a PNG of each screen it reaches under target/screens. The user's part:
 * it allows storage access, answers the update dialog with "later" (-Dzsapp.update=now downloads it), and with
 * -Dzsapp.login=phone:password goes through the intro pages and logs in on the login screen.
 */
class StartApp : AppTest() {
    /**
     * Splits the property at ":" into phone and password. When the property is unset this is null,
     * and the intro and login steps are skipped.
     */
    private val login = System.getProperty("zsapp.login")?.split(":")

    @Test
    fun start() {
        println("server stand-in: ${server.url()}")
        // Storage is allowed before the first screen, as the user's part described above requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // setup() takes the activity through create, start and resume.
        var screen: Activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        while (true) {
            val current = screen
            if (current is LaunchActivity) {
                // The launch screen checks for updates. The wait ends on either outcome, a shown
                // dialog or a started next screen, and allows 15 seconds.
                waitFor("the update check", 15000) { dialog() != null || shadowOf(current).peekNextStartedActivity() != null }
            }
            dialog()?.let { dialog ->
                val now = System.getProperty("zsapp.update") == "now"
                println("${current.javaClass.simpleName}: dialog \"${shadowOf(dialog).message}\" → ${if (now) "download now" else "later"}")
                // The positive button downloads now and the negative button postpones. Either way,
                // the current screen must start a next activity within 30 seconds.
                dialog.getButton(if (now) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
                waitFor("the next screen", 30000) { shadowOf(current).peekNextStartedActivity() != null }
            }
            if (current is IntroductoryActivity && login != null) {
                // Turns straight to page index 2 of the intro pager without animation, then clicks
                // its button.
                current.findViewById<ViewPager>(R.id.introductory_viewpager).setCurrentItem(2, false)
                settle(100)
                current.click(R.id.button)
            }
            if (current is LoginActivity && login != null) {
                current.type(R.id.login_ed, login[0])
                current.type(R.id.password_ed, login[1])
                current.click(R.id.login_btn)
                // A toast also ends the wait, so a refused login is reported instead of timing
                // out.
                waitFor("login", 15000) { shadowOf(current).peekNextStartedActivity() != null || toast() != null }
            }
            save(current)
            // nextStartedActivity removes the intent from the queue. No intent, or one without a
            // component (an implicit one), ends the walk after printing the last toast and what
            // was started.
            val intent = shadowOf(current).nextStartedActivity
            if (intent?.component == null) {
                toast()?.let { println("last message: $it") }
                intent?.let { println("started ${it.action} ${it.data} (${it.type})") }
                println("reached: ${current.javaClass.simpleName}")
                return
            }
            // Builds the started class with its own intent, so the intent's extras reach the new
            // screen.
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()
        }
    }

    /**
     * ProgressDialog is itself an AlertDialog. Excluding it stops a loading indicator from being
     * answered as if it were the update prompt.
     */
    private fun dialog() = (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)?.takeIf { it.isShowing && it !is ProgressDialog }

    private fun save(activity: Activity) {
        settle(300)
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the decor view has zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Files are named after the activity class, so a screen reached twice overwrites its
        // earlier image.
        val file = File("target/screens/${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${activity.javaClass.simpleName} saved to $file")
    }
}
