/*
 * Robolectric tests of the My tab and the drawer's feedback and about screens. The tests log in,
 * open a screen, drive its views through the small Fragment extensions below, and check both what
 * the UI shows (texts, toasts, the avatar's pixels) and the server's JSON data. Server reads hold
 * the server's lock. user() returns a deep copy, so a record read earlier doesn't change if the
 * server changes it later. The assertions show user "2" as the default login and user "1" as
 * MANAGER.
 */
package com.obvolio.zsapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.ui.activity.LoginActivity
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.my.AboutFragment
import com.obvolio.zsapp.ui.fragment.my.FeedBackFragment
import com.obvolio.zsapp.ui.fragment.my.ModifyPersonalIntroductionFragment
import com.obvolio.zsapp.ui.fragment.my.MyInfoFragment
import com.obvolio.zsapp.ui.fragment.my.MyPagerFragment
import com.obvolio.zsapp.ui.fragment.my.MyTrendsFragment
import com.obvolio.zsapp.ui.fragment.my.MyUpdatePasswordFragment
import com.obvolio.zsapp.utils.companyId
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

class MyTabTest : AppTest() {

    /**
     * Opens the My tab by clicking the bottom bar's fourth child. A non-zero row is a view id
     * clicked on MyPagerFragment to open that entry; the default 0 stays on the tab. settle() lets
     * the fragment change finish before callers read top().
     */
    private fun MainActivity.openMy(row: Int = 0) {
        view<ViewGroup>(R.id.bottomBar).getChildAt(3).performClick()
        val my = top<MyPagerFragment>()
        if (row != 0) my.click(row)
        settle()
    }

    /**
     * Reads a TextView's text as a String. Throws if the fragment has no view yet.
     */
    private fun Fragment.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

    /**
     * Takes either a TextInputLayout, typing into its inner EditText, or a plain EditText. Any
     * other view type makes the cast throw.
     */
    private fun Fragment.type(id: Int, text: String) = view!!.findViewById<View>(id)
            .let { (it as? TextInputLayout)?.editText ?: it as EditText }.setText(text)

    /**
     * Asserts that performClick returned true, so a view with no click listener fails here and not
     * later on a missing screen.
     */
    private fun Fragment.click(id: Int) = assertTrue(view!!.findViewById<View>(id).performClick())

    /**
     * Finds a user by userid under the server's lock and returns a deep copy, so assertions see
     * the value as it was when read. first() throws if no user has that id.
     */
    private fun user(id: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("users").map { it.asJsonObject }.first { it["userid"].asString == id }.deepCopy()
    }

    /**
     * Grants both storage permissions. Tests that skip this, such as avatarWithoutPermission, go
     * down the app's no-permission path.
     */
    private fun storage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The picker requests the app made (the started-for-result list also holds the login's start of the main screen). */
    private fun picked(main: Activity) = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .filter { it.intent.action == Intent.ACTION_GET_CONTENT }.toList()

    /**
     * Samples the centre pixel of a bitmap-backed drawable, and gives null when the view holds no
     * BitmapDrawable. For the 40x30 avatar it samples (20, 15).
     */
    private fun ImageView.color(): Int? = (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    /** Job 37: name, phone and the study figures the server derives from my progress. */
    @Test
    fun profileSummary() {
        val main = login()
        main.openMy()
        val my = main.top<MyPagerFragment>()
        // The summary loads asynchronously. Waiting on the study-hours field, which starts empty,
        // means the asserts below read loaded values.
        waitFor("balance") { my.text(R.id.study_class_hour) != "" }
        assertEquals("李小华", my.text(R.id.user_name))
        assertEquals("ID: 13800000002", my.text(R.id.user_number))
        assertEquals("10 分钟", my.text(R.id.study_class_hour))
        assertEquals("2 个", my.text(R.id.attention_courses))
        // The management entry stays hidden for this non-manager user.
        assertEquals(View.GONE, my.view!!.findViewById<View>(R.id.management).visibility)
    }

    /** Job 38: the picked image goes to the server and is shown; the main screen outlives the picker. */
    @Test
    fun avatarIsPickedUploadedAndShown() {
        // Storage must be granted before the avatar click; without it the app shows a refusal
        // instead of the picker.
        storage()
        // Keeps the controller, not just the activity, so the test can drive the pause, stop,
        // restart and resume that a picker round trip causes.
        val ctl = loginController()
        val main = ctl.get()
        main.openMy(R.id.user_icon)
        main.top<MyInfoFragment>().click(R.id.info_head_portrait)
        // The picker may start after the click returns, so this wait only peeks and leaves the
        // intent queued. picked() then drains the queue, and last() takes the newest request.
        waitFor("picker") { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_GET_CONTENT }
        val pick = picked(main).last()
        // Sends the main screen to the background as the picker would. The assertion checks that
        // nothing on this path finished the activity.
        ctl.pause().stop()
        assertFalse("the main screen must survive the picker", main.isFinishing)
        val image = File(main.cacheDir, "image.png")
        // Writes a solid red 40x30 PNG into the cache directory to act as the picked file.
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        ctl.restart()
        // Delivers the result for the recorded request, with the file URI as data. This happens
        // between restart and resume, in the order Android uses.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        ctl.resume()
        val my = main.top<MyPagerFragment>()
        // The icon turns red only once the picked file has been decoded and shown. Waiting on the
        // centre pixel avoids depending on when the upload finishes.
        waitFor("new avatar") { my.view!!.findViewById<ImageView>(R.id.user_icon).color() == Color.RED }
        // The server's record holds a URL to the stored image. Reading it back as 40 by 30 shows
        // that the picked file itself was uploaded.
        val stored = ImageIO.read(URL(user("2")["userimg"].asString))
        assertEquals(40 to 30, stored.width to stored.height)
    }

    /** Job 38, no storage permission: the code's message, no picker. */
    @Test
    fun avatarWithoutPermission() {
        val main = login()
        main.openMy(R.id.user_icon)
        main.top<MyInfoFragment>().click(R.id.info_head_portrait)
        waitToast("没获取相册权限，访问不了相册")
        // picked() drains the for-result queue, so an empty list means no GET_CONTENT request was
        // made.
        assertTrue(picked(main).isEmpty())
    }

    /** Job 39: the new introduction is saved on the server and shown in my info. */
    @Test
    fun introductionIsSavedAndShown() {
        val main = login()
        main.openMy(R.id.user_icon)
        val info = main.top<MyInfoFragment>()
        val table = info.view!!.findViewById<ViewGroup>(R.id.info_tableView)
        // Child 10 of the info table is the introduction row; the same index is read again at the
        // end.
        table.getChildAt(10).performClick()
        val edit = main.top<ModifyPersonalIntroductionFragment>()
        edit.type(R.id.pi_ti, "喜欢跑步")
        edit.click(R.id.right_title)
        // The save is asynchronous, so the success toast is awaited before the server is read.
        waitToast("介绍修改成功")
        assertEquals("喜欢跑步", user("2")["desc"].asString)
        // After the save the info screen is expected on top again. The table captured before the
        // edit is then re-read, so the introduction row must have been updated in that same view.
        main.top<MyInfoFragment>()
        assertEquals("个人简介：喜欢跑步", (table.getChildAt(10) as ViewGroup).findViewById<TextView>(R.id.title).text)
    }

    /**
     * Fills the old, new and confirm fields of the top password fragment and presses complete.
     * passwordChecks calls it repeatedly, so the fragment has to stay open after a refused
     * attempt.
     */
    private fun passwords(main: MainActivity, old: String, new: String, confirm: String) = main.top<MyUpdatePasswordFragment>().run {
        type(R.id.my_old_pd, old)
        type(R.id.my_new_pd, new)
        type(R.id.my_cinfirm_pd, confirm)
        click(R.id.my_complete_btn)
    }

    /** Job 40: the server takes the new password, and the next login needs it; a company switch (job 7) logs in again with it. */
    @Test
    fun passwordIsChanged() {
        // MANAGER is stored on the server as user "1".
        val main = login(MANAGER)
        main.openMy(R.id.change_password)
        passwords(main, PASSWORD, "654321", "654321")
        waitToast("密码修改成功")
        assertEquals("654321", user("1")["password"].asString)
        // Opens the company switcher from the home toolbar. Its list is expected to show two
        // companies.
        main.click(R.id.home_toolbar)
        val companies = main.view<RecyclerView>(R.id.company_rv)
        waitFor("companies") { companies.rows().size == 2 }
        // Choosing the second row switches companyId to "2"; the later login then has to use the
        // changed password.
        companies.rows()[1].performClick()
        waitFor("company switched") { companyId == "2" }
        // The fresh login uses the new password, which is the value now stored for user "1".
        login(MANAGER, "654321")
    }

    /** Job 40 checks: the code's messages for the new passwords; the server refuses a wrong old one. */
    @Test
    fun passwordChecks() {
        val main = login()
        main.openMy(R.id.change_password)
        // The attempts go in this order: empty, mismatched, too short (3 characters, under the 6
        // to 16 range), then a wrong old password. Each waits for its own toast, and only the last
        // is refused by the server.
        passwords(main, PASSWORD, "", "")
        waitToast("输入密码不能为空")
        passwords(main, PASSWORD, "654321", "654322")
        waitToast("两次输入的密码不相同")
        passwords(main, PASSWORD, "654", "654")
        waitToast("手机密码为6到16位")
        passwords(main, "111111", "654321", "654321")
        waitToast("原密码错误")
        // None of the refused attempts changed user "2"'s stored password.
        assertEquals(PASSWORD, user("2")["password"].asString)
    }

    /** Job 41: the feedback and contact are stored on the server. */
    @Test
    fun feedbackIsStored() {
        val main = login()
        main.openMy(R.id.feedback)
        main.top<FeedBackFragment>().run {
            type(R.id.input_box, "希望增加离线下载")
            type(R.id.feedback_contact_ed, "lxh@example.com")
            click(R.id.submit_feedback_btn)
        }
        waitToast("意见反馈成功")
        // Reads every feedback entry under the server lock. The single-element expected list shows
        // that exactly one entry was stored, under uid 2.
        val stored = synchronized(server) { server.data().getAsJsonArray("feedback").map { it.asJsonObject } }
        assertEquals(listOf("2|希望增加离线下载|lxh@example.com"), stored.map { "${it["uid"].asString}|${it["content"].asString}|${it["contact"].asString}" })
    }

    /** Job 41 from the drawer, with no text: the code's message and nothing stored. */
    @Test
    fun emptyFeedbackFromDrawer() {
        val main = login()
        // Reaches feedback through the drawer opened from the home toolbar rather than from the My
        // tab, then submits with both fields empty.
        main.top<HomeFragment>().click(R.id.home_toolbar)
        settle()
        main.click(R.id.feedback_btn)
        main.top<FeedBackFragment>().click(R.id.submit_feedback_btn)
        waitToast("意见反馈不能为空")
        // An empty submission must leave the server's feedback array empty.
        assertEquals(0, synchronized(server) { server.data().getAsJsonArray("feedback").size() })
    }

    /** Job 42: my own posts in this company, newest first. */
    @Test
    fun myPosts() {
        val main = login(MANAGER)
        main.openMy(R.id.dynamic_layout)
        val list = main.top<MyTrendsFragment>().view!!.findViewById<RecyclerView>(R.id.trends_list)
        // A lambda, so each poll of waitFor reads the list's current titles.
        val titles = { list.texts(R.id.trends_title) }
        waitFor("posts") { titles().isNotEmpty() }
        // Only the manager's own two posts appear, newest first.
        assertEquals(listOf("关于五一放假的通知", "读书分享：《非暴力沟通》"), titles())
    }


    /** Job 42 with more pages: pulling down starts again from the first page, and the later ones load after it. */
    @Test
    fun myPostsRefreshFromFirstPage() {
        // Adds a copy of notice "1" with id "9"+n and a title and update time built from n. The
        // calls use n from 10 to 35, so every time string has the same length and a higher n means
        // a later time. n = 10 to 34 gives 25 posts.
        fun post(n: Int) = synchronized(server) {
            val notices = server.data().getAsJsonArray("notices")
            notices.add(notices.map { it.asJsonObject }.first { it["noticeid"].asString == "1" }.deepCopy().apply {
                addProperty("noticeid", "9$n"); addProperty("title", "动态$n"); addProperty("updateDate", "2000-01-01 00:00:$n")
            })
        }
        (10..34).forEach { post(it) }
        val main = login(MANAGER)
        main.openMy(R.id.dynamic_layout)
        val trends = main.top<MyTrendsFragment>()
        val list = trends.view!!.findViewById<RecyclerView>(R.id.trends_list)
        // The 25 added posts plus the manager's 2 existing ones give 27 rows once every page has
        // loaded.
        waitFor("three pages") { list.texts(R.id.trends_title).size == 27 }
        // Post 35 is now the newest, so it belongs at the top of the first page.
        post(35)
        // Pulling the frame down starts the refresh. 28 rows afterwards show that the list
        // reloaded from page one and then fetched the later pages, without duplicating old rows.
        trends.view!!.findViewById<PtrFrameLayout>(R.id.trends_frame_layout).pull()
        waitFor("three pages again") { list.texts(R.id.trends_title).size == 28 }
    }

    /** Job 43: the version, from the drawer and from the My tab. */
    @Test
    fun aboutShowsVersion() {
        val main = login()
        main.top<HomeFragment>().click(R.id.home_toolbar)
        settle()
        main.click(R.id.about_btn)
        assertEquals("版本：1.0.0", main.top<AboutFragment>().text(R.id.app_version_tx))
        // Leaves the about screen before it is opened again from the My tab.
        main.onBackPressed()
        main.openMy(R.id.about)
        assertEquals("版本：1.0.0", main.top<AboutFragment>().text(R.id.app_version_tx))
    }
}
