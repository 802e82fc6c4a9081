package com.obvolio.zsapp

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewTreeObserver
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxrelay2.PublishRelay
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import zsapp.server.ZsServer
import java.net.ServerSocket
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/** Base of the job tests: the server stand-in on this machine, and the user's hands. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    companion object {
        /**
         * Port 0 lets the system pick a free port; the property is set as soon as the server
         * starts, so the first screen already reads its address.
         */
        val server: ZsServer = ZsServer(0).start().also { System.setProperty("zsapp.server", it.url()) }
        const val MANAGER = "13800000001"
        const val STAFF = "13800000002"
        const val PASSWORD = "123456"
    }

    @Before
    fun resetServer() {
        server.reset()
        // each Robolectric sandbox (graphics mode…) has its own server
        System.setProperty("zsapp.server", server.url())
        // the app's buses are static: screens of earlier tests, never destroyed, would still take their events
        RxBus::class.java.getDeclaredField("mBus").run { isAccessible = true; set(RxBus.instance, PublishRelay.create<Any>().toSerialized()) }
        (ObserverCenter::class.java.getDeclaredField("observers").run { isAccessible = true; get(null) } as MutableMap<*, *>).clear()
    }

    /** Answers still on their way land while this test's screens are alive, not in the next test's start. */
    @After
    fun letAnswersLand() = settle()

    /** Idles the main looper, letting RxJava's io threads answer, until [done] holds. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // done() is checked before the deadline, so a condition that first holds on the last
            // round still passes.
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // The sleep lets the io threads post their answers to the main looper before the next
            // idle.
            Thread.sleep(20)
        }
    }

    /**
     * Waits a fixed time rather than for a condition, for answers that no test checks but that
     * must not land later.
     */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the deadline runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows a list shows in its window, the whole window laid out at its own size (scroll for later rows). */
    fun RecyclerView.rows(): List<View> {
        // Without a fresh layout the list keeps only the children of its last pass, so rows that
        // were scrolled to or newly loaded would be missing.
        layOutWindow()
        assertTrue("the list is not in a window", isAttachedToWindow)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** Lays out the window of this view at the window's own size, as a frame does. */
    fun View.layOutWindow() {
        shadowOf(Looper.getMainLooper()).idle()
        val root = rootView
        // Both specs are EXACTLY at the root's present size, so the window keeps its size and a
        // pending layout, such as one after scrollToPosition or new data, is carried out.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
    }

    /** Row [i] of the list, scrolled into the window as the user does. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        rows()
        // The holder is null when the row was not laid out, and the !! then fails the test at this
        // call.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** What [read] finds in each row of the list, scrolling it through the window from the top. */
    fun <T> RecyclerView.each(read: (View) -> T?): List<T> {
        val seen = sortedMapOf<Int, T?>()
        // Each pass scrolls to the first unread position and reads only rows at or after it, so a
        // row read earlier keeps its first reading. For example, with 25 items and 10 rows
        // fitting, passes start at 0, 10 and 20.
        while (seen.size < adapter!!.itemCount) {
            scrollToPosition(seen.size)
            val before = seen.size
            // A null reading still counts as seen, so rows without the view don't stop the loop;
            // the nulls are dropped only at the end.
            rows().forEach { if (getChildAdapterPosition(it) >= before) seen[getChildAdapterPosition(it)] = read(it) }
            if (seen.size == before) break // the row does not show
        }
        // The list is put back at the top, so later calls find it as it was at the start.
        scrollToPosition(0)
        rows()
        return seen.values.filterNotNull()
    }

    /** The texts of [id] in the list's rows that have it, scrolling it through the window. */
    fun RecyclerView.texts(id: Int) = each { it.findViewById<TextView?>(id)?.text?.toString() }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    /**
     * performClick returns true only when a click listener ran, so a view without one fails the
     * test.
     */
    fun Activity.click(id: Int) = assertTrue(view<View>(id).performClick())

    /** Every fragment of the activity, children included. */
    fun FragmentActivity.allFragments(): List<Fragment> {
        // Parents come before their children, so the last match in this list is the most deeply
        // nested or the most recently added.
        fun deep(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + deep(it.childFragmentManager.fragments) }
        return deep(supportFragmentManager.fragments)
    }

    /** The visible fragment of class T (the one the user sees), waiting for it to show. */
    inline fun <reified T : Fragment> FragmentActivity.top(): T {
        var found: T? = null
        waitFor("${T::class.java.simpleName} shown") {
            found = allFragments().lastOrNull { it is T && it.isVisible } as T?
            found != null
        }
        return found!!
    }

    /** The fragment of page [i] of this fragment's pager, shown. */
    fun Fragment.pagerPage(i: Int): Fragment {
        val pager = view!!.findViewById<ViewPager>(R.id.my_study_viewpager)
        // The adapter is set only after the page's data arrives.
        waitFor("pager") { pager.adapter != null }
        // The pager is laid out first, so it has a size when the page is switched.
        pager.layOutWindow()
        pager.setCurrentItem(i, false)
        val a = pager.adapter
        // The two adapter kinds share no supertype with getItem, so both are tried. The wait below
        // passes only if getItem returns the fragment the pager actually shows.
        val page = (a as? FragmentPagerAdapter)?.getItem(i) ?: (a as FragmentStatePagerAdapter).getItem(i)
        waitFor("page $i") { page.view != null }
        return page
    }

    /** The activity that [from] started, created and shown. */
    inline fun <reified T : Activity> next(from: Activity): T {
        // nextStartedActivity takes the intent off the queue, so a second call sees the next start
        // or null.
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${T::class.java.simpleName}, got $intent", intent?.component?.className == T::class.java.name)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Logs in on the login screen as the user does and returns the main screen. */
    fun login(phone: String = STAFF, password: String = PASSWORD): MainActivity = loginController(phone, password).get()

    /** As [login], keeping the main screen's controller to drive its lifecycle. */
    fun loginController(phone: String = STAFF, password: String = PASSWORD): ActivityController<MainActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Lets the login screen's start-up work run before the fields are typed into.
        settle(100)
        login.type(R.id.login_ed, phone)
        login.type(R.id.password_ed, password)
        login.click(R.id.login_btn)
        // peek leaves the intent queued for the next line to take.
        waitFor("login") { shadowOf(login).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().also { settle() }
    }

    /** Pulls the list down, as the finger does. */
    fun PtrFrameLayout.pull() = (PtrFrameLayout::class.java.getDeclaredField("mPtrHandler")
            .apply { isAccessible = true }.get(this) as PtrHandler).onRefreshBegin(this)

    /** Runs [act] with the server out of reach, as when the network is lost. */
    fun offline(act: () -> Unit) {
        // The socket is closed as soon as its port is read, so the address points at a port where
        // nothing listens.
        System.setProperty("zsapp.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        // The real address is restored in finally, so a failed [act] does not leave later steps
        // offline.
        try { act() } finally { System.setProperty("zsapp.server", server.url()) }
    }

    /** How many layout watchers the window's content holds (a screen's keyboard watch among them). */
    fun Activity.layoutWatchers(): Int = window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.let { o ->
        ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners").run { isAccessible = true; get(o) }
                ?.let { it.javaClass.getDeclaredMethod("size").run { isAccessible = true; invoke(it) as Int } } ?: 0 }
}
