/*
 * Drives the account screens with Robolectric against the local test server: login and its two
 * boxes, field checks and server refusals, password recovery and registration with server-sent
 * codes, the agreement page, company switching, logout, an expired token and the mapping of bad
 * HTTP answers. Every activity is opened through open(), so the @After hook can tear them down
 * newest first. after() checks which activity a screen started and opens it with that intent.
 * Results are confirmed through toasts, started intents, the stored token and user info, and the
 * server's own user data.
 */
package com.obvolio.zsapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.google.gson.JsonObject
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.ui.fragment.login.PasswordRetrievalFragment
import com.obvolio.zsapp.ui.fragment.login.RegisterFragment
import com.obvolio.zsapp.ui.fragment.my.MyInfoFragment
import com.obvolio.zsapp.ui.fragment.my.MyPagerFragment
import com.obvolio.zsapp.utils.companyId
import com.obvolio.zsapp.utils.exitLogin
import com.obvolio.zsapp.utils.token
import com.obvolio.zsapp.utils.userInfo
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

class AccountTest : AppTest() {

    private val made = mutableListOf<ActivityController<*>>()

    /** Activities are destroyed after each test, so that their RxBus subscribers don't act in later tests. */
    @After
    fun destroyActivities() = made.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * setup() runs create, start, post-create, resume and visible, so get() returns a shown
     * activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).also { made.add(it) }.setup().get()

    /** The activity that [from] starts, opened. */
    private fun <T : Activity> after(from: Activity, type: Class<T>): T {
        // peekNextStartedActivity leaves the intent queued, so polling does not consume it before
        // nextStartedActivity takes it.
        waitFor("${type.simpleName} started") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return open(type, intent).also { settle() }
    }

    private fun loginScreen(): LoginActivity = open(LoginActivity::class.java).also { settle(100) }

    /**
     * Clicks the ClickableSpan that covers exactly label; first() throws if no span does.
     */
    private fun TextView.clickSpan(label: String) {
        val s = text as Spanned
        s.getSpans(0, s.length, ClickableSpan::class.java)
                .first { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() == label }.onClick(this)
    }

    /**
     * Reads the server's stored user by phone while holding the server's lock; first() throws for
     * an unknown phone.
     */
    private fun user(phone: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("users").map { u -> u.asJsonObject }.first { u -> u.get("phone").asString == phone }
    }

    /** Types and taps login; [remember] ticks the remember-password box first. */
    private fun LoginActivity.submit(phone: String = STAFF, password: String = PASSWORD, remember: Boolean = false): LoginActivity {
        type(R.id.login_ed, phone)
        type(R.id.password_ed, password)
        // With remember false, the box keeps whatever state the screen restored.
        if (remember) view<CheckBox>(R.id.remember_password_cb).isChecked = true
        click(R.id.login_btn)
        return this
    }

    private fun loggedIn(login: LoginActivity) = after(login, MainActivity::class.java)

    /**
     * Checking peekNextStartedActivity after the toast catches a login that shows a warning yet
     * still proceeds.
     */
    private fun tryLogin(login: LoginActivity, phone: String, password: String, message: String) {
        login.submit(phone, password)
        waitToast(message)
        settle(100)
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    /** Job 3: a login stores the user and opens the main screen; the boxes are kept and honoured on the next starts. */
    @Test
    fun loginIsRememberedAndAutomatic() {
        val first = loginScreen()
        // Turns automatic login off, so the second screen must wait for a tap.
        first.view<CheckBox>(R.id.automation_login_cb).isChecked = false
        loggedIn(first.submit(remember = true))
        assertTrue(token.isNotEmpty() && userInfo.contains("李小华"))

        // A fresh screen must show what the first login stored: the phone, the password and both
        // boxes.
        val second = loginScreen()
        assertEquals(STAFF, second.view<TextView>(R.id.login_ed).text.toString())
        assertEquals(PASSWORD, second.view<TextView>(R.id.password_ed).text.toString())
        assertTrue(second.view<CheckBox>(R.id.remember_password_cb).isChecked)
        assertFalse(second.view<CheckBox>(R.id.automation_login_cb).isChecked)
        assertNull(shadowOf(second).peekNextStartedActivity())
        // The third screen gets no input; loggedIn passes only if ticking the box here made it log
        // in by itself.
        second.view<CheckBox>(R.id.automation_login_cb).isChecked = true
        loggedIn(loginScreen())
    }

    /** Job 3 checks and the server's refusals: the code's messages for bad fields, the server's for a wrong password or a locked account. */
    @Test
    fun loginRefusals() {
        val login = loginScreen()
        // The first five cases, in order, are an empty phone, 5 digits, 7 digits (within 6 to 16
        // yet still rejected), an empty password and a 3-character password.
        tryLogin(login, "", PASSWORD, "手机号码不能为空")
        tryLogin(login, "12345", PASSWORD, "手机号码为6到16位")
        tryLogin(login, "1234567", PASSWORD, "手机号码不正确")
        tryLogin(login, STAFF, "", "手机密码不能为空")
        tryLogin(login, STAFF, "123", "手机密码为6到16位")
        // These two cases reach the server; the second account is expected to be locked there.
        tryLogin(login, STAFF, "654321", "手机号或密码错误")
        tryLogin(login, "13800000004", PASSWORD, "账号锁定，请切换账号！")
        assertTrue(token.isEmpty())
    }

    /** Job 4: recover the password with the code the server sends back; the next login needs the new password. */
    @Test
    fun recoverPassword() {
        val login = loginScreen()
        login.view<TextView>(R.id.pwd_register_btn).clickSpan("忘记密码？")
        val pr = login.top<PasswordRetrievalFragment>()
        login.type(R.id.pr_phone_ed, STAFF)
        login.type(R.id.pr_password_ed, "abcdef")
        login.type(R.id.pr_cinfirm_password_ed, "abcdef")
        login.click(R.id.pr_complete_btn)
        waitToast("验证码错误，请重新填写")
        login.click(R.id.pr_code_tv)
        // The reply fills pr.code, and the code button becomes disabled with a text ending in
        // seconds.
        waitFor("code") { pr.code.isNotEmpty() }
        assertFalse(login.view<TextView>(R.id.pr_code_tv).isEnabled)
        assertTrue(login.view<TextView>(R.id.pr_code_tv).text.endsWith("秒"))
        // Types a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        login.type(R.id.pr_code_ed, if (pr.code == "000000") "111111" else "000000")
        login.click(R.id.pr_complete_btn)
        waitToast("验证码错误，请重新填写")
        login.type(R.id.pr_code_ed, pr.code)
        // With the right code, a mismatched confirmation is caught first and empty passwords next.
        login.type(R.id.pr_cinfirm_password_ed, "abcdeg")
        login.click(R.id.pr_complete_btn)
        waitToast("两次输入的密码不相同")
        login.type(R.id.pr_password_ed, "")
        login.type(R.id.pr_cinfirm_password_ed, "")
        login.click(R.id.pr_complete_btn)
        waitToast("输入密码不能为空")
        login.type(R.id.pr_password_ed, "abcdef")
        login.type(R.id.pr_cinfirm_password_ed, "abcdef")
        login.click(R.id.pr_complete_btn)
        waitToast("密码修改成功")
        // Checks the change in the server's stored data, not only through the toast.
        assertEquals("abcdef", user(STAFF).get("password").asString)

        tryLogin(login, STAFF, PASSWORD, "手机号或密码错误")
        loggedIn(login.submit(STAFF, "abcdef"))
    }

    /** Job 5: register from the login screen's register link, with its checks; the server then holds the new user. */
    @Test
    fun register() {
        val login = loginScreen()
        login.view<TextView>(R.id.pwd_register_btn).clickSpan("注册")
        val reg = login.top<RegisterFragment>()
        login.click(R.id.register_btn)
        waitToast("用户名不能为空")
        login.type(R.id.register_username, "新同事")
        login.type(R.id.register_phone_ed, "13900000009")
        login.type(R.id.register_password_ed, "abcdef")
        // The confirmation differs by one letter, and this is caught before the missing code.
        login.type(R.id.register_cinfirm_password_ed, "abcdeg")
        login.click(R.id.register_btn)
        waitToast("两次输入的密码不相同")
        login.type(R.id.register_cinfirm_password_ed, "abcdef")
        login.click(R.id.register_btn)
        waitToast("验证码错误，请重新填写")
        login.click(R.id.register_code_tv)
        waitFor("code") { reg.code.isNotEmpty() }
        login.type(R.id.register_code_ed, reg.code)
        login.click(R.id.register_btn)
        // The agreement box is checked only after the code passes.
        waitToast("清勾选注册协议")
        login.view<CheckBox>(R.id.register_treaty).isChecked = true
        login.click(R.id.register_btn)
        waitToast("注册成功")
        assertEquals("新同事", user("13900000009").get("name").asString)
    }

    /** Jobs 4 and 5: the server takes a code only for the phone it was sent to, so changing the phone after asking for it fails. */
    @Test
    fun codeCountsOnlyForItsPhone() {
        val login = loginScreen()
        login.view<TextView>(R.id.pwd_register_btn).clickSpan("忘记密码？")
        val pr = login.top<PasswordRetrievalFragment>()
        login.type(R.id.pr_phone_ed, STAFF)
        login.click(R.id.pr_code_tv)
        waitFor("code") { pr.code.isNotEmpty() }
        login.type(R.id.pr_code_ed, pr.code)
        // The phone changes after STAFF's code was typed, so the server must refuse the code.
        login.type(R.id.pr_phone_ed, MANAGER)
        login.type(R.id.pr_password_ed, "abcdef")
        login.type(R.id.pr_cinfirm_password_ed, "abcdef")
        login.click(R.id.pr_complete_btn)
        waitToast("验证码错误，请重新填写")
        assertEquals(PASSWORD, user(MANAGER).get("password").asString)
        // Back leaves the recovery page so that the register link can be reached.
        login.onBackPressed()
        settle()

        login.view<TextView>(R.id.pwd_register_btn).clickSpan("注册")
        val reg = login.top<RegisterFragment>()
        login.type(R.id.register_username, "新同事")
        login.type(R.id.register_phone_ed, "13900000009")
        login.click(R.id.register_code_tv)
        waitFor("code") { reg.code.isNotEmpty() }
        login.type(R.id.register_code_ed, reg.code)
        login.type(R.id.register_phone_ed, "13900000008")
        login.type(R.id.register_password_ed, "abcdef")
        login.type(R.id.register_cinfirm_password_ed, "abcdef")
        login.view<CheckBox>(R.id.register_treaty).isChecked = true
        // Clears the recorded toasts, so the identical wrong-code toast from the recovery part
        // cannot satisfy the next wait.
        ShadowToast.reset()
        login.click(R.id.register_btn)
        waitToast("验证码错误，请重新填写")
        // No user may have been created for the second phone.
        assertTrue(synchronized(server) { server.data().getAsJsonArray("users").none { it.asJsonObject.get("phone").asString == "13900000008" } })
    }

    /** Job 6: the user agreement page opens from the login screen and from the My tab. */
    @Test
    fun agreementPage() {
        val login = loginScreen()
        // The two entry points load different addresses; assertPage checks both the title and the
        // URL.
        login.click(R.id.account_agreement_policy_btn)
        assertPage(login.top(), "http://portal.example/ServiceProject.html")
        login.onBackPressed()
        settle()

        val main = loggedIn(login.submit())
        myTab(main).view!!.findViewById<View>(R.id.account_agreement_policy_layout).performClick()
        assertPage(main.top(), "http://phone.example/ServiceProject.html")
    }

    /**
     * Reads the top page's toolbar title and the last URL its WebView loaded, as recorded by
     * Robolectric's WebView shadow.
     */
    private fun assertPage(page: CorporateCultureFragment, url: String) {
        assertEquals("用户协议和政策", page.view!!.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(url, shadowOf(page.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /** Robolectric lays the views out but does not draw them; drawing frames lets the drawer slide open. */
    private fun Activity.drawFrames() = repeat(30) {
        // Runs 30 rounds, each drawing into a 320 by 480 bitmap and advancing the main looper by
        // 20 ms, 600 ms in all.
        window.decorView.draw(Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun myTab(main: MainActivity): MyPagerFragment {
        // Child 3, the fourth, of the bottom bar is the My tab; the fragment then on top must be
        // MyPagerFragment.
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(3).performClick()
        return main.top<MyPagerFragment>().also { settle() }
    }

    /** Job 7: the drawer lists the user's companies from the server; another one logs in again for it. */
    @Test
    fun switchCompany() {
        // Uses the manager account because the test expects it to belong to two companies, with
        // the first one selected.
        val main = loggedIn(loginScreen().submit(MANAGER))
        assertEquals("星河商学院", main.view<TextView>(R.id.home_toolbar_title).text.toString())
        main.click(R.id.home_toolbar)
        main.drawFrames()
        assertTrue(main.view<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START))
        val list = main.view<RecyclerView>(R.id.company_rv)
        // The list comes from a server reply, so the wait covers both the adapter count and the
        // laid-out rows.
        waitFor("companies") { list.adapter?.itemCount == 2 && list.rows().size == 2 }
        assertEquals("远航贸易有限公司", list.rows()[1].findViewById<TextView>(R.id.name).text.toString())
        assertTrue(list.rows()[0].isSelected)
        // Tapping the second company logs in again; companyId turns 2 once that finishes, and then
        // the title and user info follow it.
        list.rows()[1].performClick()
        waitFor("company 2") { companyId == "2" }
        assertEquals("远航学堂", main.view<TextView>(R.id.home_toolbar_title).text.toString())
        assertTrue(userInfo.contains("远航贸易有限公司"))
        // The selection mark moves only after the switch, so it is polled as well.
        waitFor("drawer marks company 2") { list.rows()[1].isSelected && !list.rows()[0].isSelected }
    }

    /** Job 8: log out from My info; the login screen opens and does not log in again by itself. */
    @Test
    fun logout() {
        val main = loggedIn(loginScreen().submit(remember = true))
        // The avatar opens My info, whose close-app row logs out.
        myTab(main).view!!.findViewById<View>(R.id.user_icon).performClick()
        main.top<MyInfoFragment>()
        main.click(R.id.close_app_layout)
        waitFor("login screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertTrue(main.isFinishing)
        // Logout clears the token and user info and leaves exitLogin false.
        assertTrue(token.isEmpty() && userInfo.isEmpty() && !exitLogin)
        val again = after(main, LoginActivity::class.java)
        // Remember-password was ticked, so the password stays filled in, yet no automatic login
        // follows.
        assertEquals(PASSWORD, again.view<TextView>(R.id.password_ed).text.toString())
        assertNull(shadowOf(again).peekNextStartedActivity())
    }

    /** An expired token (-1) logs out: stored login cleared, the login screen opens, "重新登录". */
    @Test
    fun expiredTokenLogsOut() {
        val login = loginScreen().submit()
        waitFor("login") { shadowOf(login).peekNextStartedActivity() != null }
        // Resets between login and opening MainActivity, so the main screen's first requests carry
        // a token that the test expects the server to answer with -1.
        server.reset()
        val main = after(login, MainActivity::class.java)
        waitToast("重新登录")
        assertTrue(main.isFinishing)
        assertTrue(token.isEmpty() && userInfo.isEmpty())
        after(main, LoginActivity::class.java)
    }

    /** An HTTP failure or a body that is not JSON reaches onNullError. */
    @Test
    fun badAnswersReachOnNullError() {
        // Starts a second local server on a free port: /app/ answers 404 with an HTML page, and
        // /user/ answers 200 with the same page.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val page = "<html><body>no such page</body></html>".toByteArray()
        other.createContext("/app/") { it.sendResponseHeaders(404, page.size.toLong()); it.responseBody.write(page); it.close() }
        other.createContext("/user/") { it.sendResponseHeaders(200, page.size.toLong()); it.responseBody.write(page); it.close() }
        other.start()
        // The interceptor reads this property on each request, so the already built Retrofit now
        // reaches this server.
        System.setProperty("zsapp.server", "http://127.0.0.1:${other.address.port}/")
        try {
            val errors = mutableListOf<String>()
            fun <T> subscriber() = object : ProgressSubscriber<T>() {
                override fun onNext(t: T) {}
                override fun onNullError(t: String) { errors.add(t) }
            }
            // The 404 becomes HTTP_ERROR's message, which carries the status.
            CommunicationManager.getInstance().getAppVersion().subscribe(subscriber())
            waitFor("http error") { errors.size == 1 }
            // The 200 HTML body fails in the JsonResult converter and maps to PARSE_ERROR.
            CommunicationManager.getInstance().getAuthenticationCodeData(STAFF).subscribe(subscriber())
            waitFor("parse error") { errors.size == 2 }
            assertEquals(listOf("网络错误（404）", "数据解析错误"), errors)
        } finally {
            // Restores the main test server for later tests, even when an assertion fails.
            System.setProperty("zsapp.server", server.url())
            other.stop(0)
        }
    }
}
