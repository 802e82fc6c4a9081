/*
 * Drives the home screen of MainActivity end to end under Robolectric. Each test logs in, clicks
 * real views, waits for asynchronous loads, and then checks both what the screen shows and what
 * the server's JSON data holds afterwards. The private extensions at the top find the home
 * fragment, its tile grid, the task popup and list rows, so each test reads as a series of user
 * steps. items and find read the server data while holding its lock, and several tests edit that
 * data under the same lock before logging in, so the app loads the changed state.
 */
package com.obvolio.zsapp

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.AddTopicFragment
import com.obvolio.zsapp.ui.fragment.home.AnnouncementDetailsFragment
import com.obvolio.zsapp.ui.fragment.home.AnnouncementFragment
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.ui.fragment.home.CourseFragment
import com.obvolio.zsapp.ui.fragment.home.CourseListFragment
import com.obvolio.zsapp.ui.fragment.home.GrowUpFragment
import com.obvolio.zsapp.ui.fragment.home.LeagueConstructionFragment
import com.obvolio.zsapp.ui.fragment.home.MessageFragment
import com.obvolio.zsapp.ui.fragment.home.NoticeFragment
import com.obvolio.zsapp.ui.fragment.home.PhotoLookOverFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireListFragment
import com.obvolio.zsapp.ui.fragment.my.MyPagerFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.tasktime
import com.obvolio.zsapp.views.view.dialog.HomeTaskDialogFragment
import `in`.srain.cube.views.ptr.PtrFrameLayout
import com.obvolio.zsapp.mvp.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate

class HomeTest : AppTest() {

    /**
     * The return type fixes top's type argument, so this only names what it expects on top and
     * adds no lookup of its own.
     */
    private fun MainActivity.home(): HomeFragment = top()

    /**
     * Clicks the i-th child of the bottom bar; the tests use index 0 for home and 3 for the My
     * tab.
     */
    private fun MainActivity.tab(i: Int) = view<ViewGroup>(R.id.bottomBar).getChildAt(i).performClick()

    /**
     * each maps every row to whether its TextView with this id starts with text, and indexOf(true)
     * takes the first match. Matching is by prefix, so "关于五一" would find "关于五一放假的通知". Rows without
     * that view count as no match through the nullable findViewById, and with no match at all the
     * index passed to row is -1.
     */
    private fun RecyclerView.row(id: Int, text: String) = row(each { it.findViewById<TextView?>(id)?.text?.startsWith(text) == true }.indexOf(true))

    /**
     * Robolectric's shadow drawable records the resource it was inflated from, which lets the
     * tests compare icons against R.drawable constants.
     */
    private fun View.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * view!! throws if the fragment has no view yet, so call this only after the screen has been
     * shown.
     */
    private fun Fragment.list(id: Int = R.id.learn_list) = view!!.findViewById<RecyclerView>(id)

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
     * running the screen's refresh handler without a touch gesture. If the support library drops
     * or renames that field, getDeclaredField throws NoSuchFieldException.
     */
    private fun HomeFragment.pullDown() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(view!!.findViewById(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Returns null while no fragment with this tag is attached, which is how the tests check that
     * the popup stayed away.
     */
    private fun HomeFragment.tasks() = childFragmentManager.findFragmentByTag("HomeTaskDialogFragment") as HomeTaskDialogFragment?

    private fun HomeFragment.tiles() = childFragmentManager.findFragmentById(R.id.home_table_fragment).list(R.id.recycler_view)
            .also { t -> waitFor("tiles") { t.adapter?.itemCount == 6 } }

    /**
     * tiles() first waits until the grid's adapter holds six items, so opening a tile depends on
     * the server data still having six modules.
     */
    private fun HomeFragment.open(tile: String) = tiles().row(R.id.table_name, tile).performClick()

    /**
     * Looks for a ClickableSpan whose covered text equals label once trimmed, so spaces around
     * "删除" don't matter, and invokes it with this TextView as the widget. first throws
     * NoSuchElementException when no span matches, and the cast fails if the text is not Spanned.
     */
    private fun TextView.clickSpan(label: String) {
        val s = text as Spanned
        s.getSpans(0, s.length, ClickableSpan::class.java)
                .first { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString().trim() == label }.onClick(this)
    }

    /**
     * The latest dialog may be either the framework AlertDialog or the support v7 one, and both
     * accept the shared positive-button constant. Any other dialog type fails the cast.
     */
    private fun confirm() = when (val d = ShadowDialog.getLatestDialog()) {
        is AlertDialog -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        else -> (d as android.support.v7.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Holds the server monitor, the same one the tests hold while editing the data. The list is
     * new, but its JsonObjects are the live Gson objects, so later server changes show through
     * them.
     */
    private fun items(key: String) = synchronized(server) { server.data().getAsJsonArray(key).map { it.asJsonObject } }

    /**
     * Returns null when nothing matches. An item that lacks the id field makes asString throw
     * instead of being skipped.
     */
    private fun find(key: String, id: String, value: String) = items(key).firstOrNull { it[id].asString == value }

    /**
     * Reads a JSON array of strings, such as a notice's "likers", as a Kotlin list.
     */
    private fun JsonObject.list(key: String) = getAsJsonArray(key).map { it.asString }

    /** Job 9: the dashboard shows the server's home data; pulling down reloads it. */
    @Test
    fun dashboardShowsHomeData() {
        // login() yields the MainActivity; the home fragment is expected to be on top right after
        // it.
        val home = login().home()
        val v = home.view!!
        val tiles = home.tiles()
        assertEquals("企业文化", tiles.rows()[0].text(R.id.table_name))
        assertEquals("星河商学院", v.text(R.id.home_toolbar_title))
        assertEquals(R.drawable.home_sign_no, v.image(R.id.home_toolbar_right_image))
        assertEquals(R.drawable.home_message_yes, v.image(R.id.home_toolbar_left_image))
        assertEquals("企业课程", v.text(R.id.curriculum_tv))
        // Waits for the marquee's second child to fill to three entries, which shows the scrolling
        // data has been bound.
        waitFor("marquee") { (v.findViewById<ViewGroup>(R.id.marqueeView).getChildAt(1) as ViewGroup).childCount == 3 }
        // Removing one module on the server and then refreshing must drop the same grid from 6 to
        // 5 tiles. That proves the pull refetches the data and does not reuse the earlier list.
        synchronized(server) { server.data().getAsJsonArray("modules").remove(0) }
        home.pullDown()
        waitFor("reloaded tiles") { tiles.adapter!!.itemCount == 5 }
    }

    /** Job 10: today's tasks pop up; a task opens its screen, confirm opens the messages, cancel keeps it away today. */
    @Test
    fun taskPopup() {
        // Each call logs in afresh and waits for the dialog, so every phase of the test starts
        // from a new activity.
        fun popup(): HomeTaskDialogFragment {
            val home = login().home()
            waitFor("task popup") { home.tasks()?.dialog?.isShowing == true }
            return home.tasks()!!
        }
        var p = popup()
        val tasks = p.dialog.findViewById<RecyclerView>(R.id.home_task_list)
        // Only one task video is expected in the fixture data.
        assertEquals(listOf("高效沟通"), tasks.texts(R.id.task_video_name))
        var main = p.activity as MainActivity
        // The details screen receives "1" under the USER_ID key, the id of the notice this row
        // names, which readLikeAndCommentOnNotice reads as notice "1".
        tasks.row(R.id.task_work_tv, "关于五一放假的通知").performClick()
        assertEquals("1", main.top<AnnouncementDetailsFragment>().arguments!!.getString(ConstantBusiness.USER_ID.name))
        p = popup()
        // The fresh login made a new activity, so the reference is reassigned before its fragments
        // are checked.
        main = p.activity as MainActivity
        p.dialog.findViewById<View>(R.id.home_task_confirm).performClick()
        // The result is unused; the call checks that confirming led to MessageFragment.
        main.top<MessageFragment>()
        popup().dialog.findViewById<View>(R.id.home_task_cancel).performClick()
        // Cancelling has to store the current time in tasktime, and the popup logic compares that
        // value with today.
        assertTrue(TimeUtils.isToday(tasktime))
        val home = login().home()
        // Gives any pending popup load time to complete, so the null check below means the popup
        // was suppressed and not just late.
        settle(1500)
        assertNull(home.tasks())
    }

    /** Job 10: the app closed before today's tasks arrive does not crash on its closed home screen. */
    @Test
    fun closedBeforeTasksArrive() {
        // Logs in first so that the activity built below starts with a signed-in user.
        login()
        val crashes = mutableListOf<Throwable>()
        // Routes RxJava errors that no one received into the list instead of the default handler,
        // so a late reply hitting a destroyed screen becomes a visible failure.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            // The whole create-to-destroy lifecycle runs while the server lock is held, so the
            // screen is closed before the task data can be served.
            synchronized(server) { Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy() }
            settle(1500)
        } finally {
            // Runs in finally so that later tests get the default RxJava error handler even when
            // this one fails.
            RxJavaPlugins.reset()
        }
        // Comparing with an empty list prints any crashes in the failure message.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** Job 11: the My tab's sign image signs in for the day; the home data then shows it signed. The home sign icon signs in too. */
    @Test
    fun signInFromMyTab() {
        val main = login()
        val home = main.home()
        // Sets the unsigned starting state before the sign-in is made from the My tab.
        waitFor("home data") { home.view!!.image(R.id.home_toolbar_right_image) == R.drawable.home_sign_no }
        main.tab(3)
        val my = main.top<MyPagerFragment>().view!!
        assertEquals(R.drawable.no_sign, my.image(R.id.sign))
        my.findViewById<View>(R.id.sign).performClick()
        waitFor("signed") { my.image(R.id.sign) == R.drawable.check_sign }
        // LocalDate.toString gives the ISO form, such as "yyyy-MM-dd", which matches the "day"
        // format the server stores.
        assertTrue(items("signs").any { it["uid"].asString == "2" && it["day"].asString == LocalDate.now().toString() })
        // One sign-in adds 5 points: user 2 holds 30 without it (see signedTodaySaysSo) and 35
        // after it.
        assertEquals(35, find("users", "userid", "2")!!["integral"].asInt)
        main.tab(0)
        // The home icon only changes after the home data is reloaded, so the pull is needed to see
        // the new sign state.
        home.pullDown()
        waitFor("home signed") { home.view!!.image(R.id.home_toolbar_right_image) == R.drawable.home_sign_yes }
        // The manager is stored as uid "1", and this second login checks signing in from the home
        // toolbar icon.
        val boss = login(MANAGER).home().view!!
        waitFor("manager's home data") { boss.image(R.id.home_toolbar_right_image) == R.drawable.home_sign_no }
        boss.findViewById<View>(R.id.home_toolbar_right_image).performClick()
        // The dialog text must match exactly, newline and the +5 points included.
        waitFor("points shown") { ShadowDialog.getLatestDialog()?.findViewById<TextView?>(R.id.sign_tv)?.text?.toString() == "签到成功\n金币+5" }
        assertEquals(R.drawable.home_sign_yes, boss.image(R.id.home_toolbar_right_image))
        assertTrue(items("signs").any { it["uid"].asString == "1" })
    }

    /** Job 11: once signed today, the sign image says so and the server is not asked again. */
    @Test
    fun signedTodaySaysSo() {
        // Seeds today's sign for uid 2 before login, so the home data already reports the user as
        // signed.
        synchronized(server) { server.data().getAsJsonArray("signs").add(JsonObject().apply { addProperty("uid", "2"); addProperty("day", LocalDate.now().toString()) }) }
        val main = login()
        val home = main.home()
        waitFor("home data") { home.view!!.image(R.id.home_toolbar_right_image) == R.drawable.home_sign_yes }
        main.tab(3)
        val my = main.top<MyPagerFragment>().view!!
        assertEquals(R.drawable.check_sign, my.image(R.id.sign))
        my.findViewById<View>(R.id.sign).performClick()
        // The toast answers a sign-in that was already made; the unchanged 30 points below show
        // that no second sign-in was stored.
        waitToast("您已签到过～")
        assertEquals(30, find("users", "userid", "2")!!["integral"].asInt)
    }

    /** Job 12: each home tile opens the screen of its type. */
    @Test
    fun tilesOpenTheirScreens() {
        val main = login()
        val home = main.home()
        home.open("更多")
        // "更多" has no screen and only shows an alert. It is dismissed so that later dialog lookups
        // don't find it again.
        assertEquals("更多功能，即将上线！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        home.open("企业文化")
        val web = main.top<CorporateCultureFragment>()
        // Checks only the end of the URL, so the server's host and port don't matter.
        assertTrue(shadowOf(web.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("/files/culture-1.html"))
        // Pops back to home so the next tile can be found in the grid.
        web.pop()
        home.open("通告")
        // The announcement screen hosts its notice list as a child fragment; the first
        // NoticeFragment is the board that is shown.
        val board = main.top<AnnouncementFragment>().childFragmentManager.fragments.filterIsInstance<NoticeFragment>().first()
        waitFor("announcements") { board.list().texts(R.id.notice_item_title) == listOf("关于五一放假的通知") }
        main.top<AnnouncementFragment>().pop()
        // These three tiles are only checked for which screen they open. isInstance(null) is
        // false, so the wait also covers the moment when no fragment is visible.
        for ((tile, screen) in listOf("成长" to GrowUpFragment::class.java, "团建" to LeagueConstructionFragment::class.java,
                "问卷" to QuestionnaireListFragment::class.java)) {
            // Lets the previous pop finish before the grid is searched again.
            settle()
            home.open(tile)
            waitFor(tile) { screen.isInstance(main.supportFragmentManager.fragments.lastOrNull { it.isVisible }) }
            (main.supportFragmentManager.fragments.last { it.isVisible } as SupportFragment).pop()
        }
    }

    /** Job 13: the enterprise course list comes from the server, and a course opens. */
    @Test
    fun enterpriseCourseList() {
        val main = login()
        val home = main.home()
        // The course section becomes visible only once the server's course data has been bound.
        waitFor("course sections") { home.view!!.findViewById<View>(R.id.curriculum).visibility == View.VISIBLE }
        home.view!!.findViewById<View>(R.id.curriculum_more).performClick()
        val tabs = main.top<CourseListFragment>().view!!.findViewById<TabLayout>(R.id.my_study_tab)
        assertEquals("推荐", tabs.getTabAt(0)!!.text) // the first tab lists courseType 1, 最新推荐
        // The CourseFragment inside the list screen holds the recommended tab's courses.
        val courses = main.top<CourseListFragment>().childFragmentManager.fragments.filterIsInstance<CourseFragment>().first().list()
        waitFor("company courses") { courses.texts(R.id.course_item_tv) == listOf("高效沟通") }
        courses.row(R.id.course_item_tv, "高效沟通").performClick()
        // The course id "1" reaches the details screen under the COURSEID key.
        assertEquals("1", main.top<CourseDetailsFragment>().arguments!!.getString(ConstantBusiness.COURSEID.name))
    }

    /** Job 14: a team-building board refreshes and pages from the server; an own notice opens and is deleted. */
    @Test
    fun teamBoardRefreshPagesAndDeletesOwnNotice() {
        // Each copy of notice "2" gets id "9n", title "活动n", author member "3" and a timestamp
        // whose last digit is n. The timestamp is only well formed for n from 0 to 9.
        fun post(n: Int) = synchronized(server) {
            server.data().getAsJsonArray("notices").add(find("notices", "noticeid", "2")!!.deepCopy().apply {
                addProperty("noticeid", "9$n"); addProperty("title", "活动$n"); addProperty("memberid", "3"); addProperty("updateDate", "2000-01-01 00:00:0$n")
            })
        }
        (0..9).forEach { post(it) }
        val main = login()
        main.home().open("团建")
        val board = main.top<LeagueConstructionFragment>().childFragmentManager.fragments.filterIsInstance<NoticeFragment>().first()
        waitFor("first page") { board.list().texts(R.id.notice_item_title).size == 10 }
        // One more item makes 12, and the pull below must show all of them.
        post(0)
        // pull() triggers the pull-to-refresh layout, so the list is reloaded with both pages in
        // it.
        board.view!!.findViewById<PtrFrameLayout>(R.id.learn_frame_layout).pull()
        waitFor("both pages") { board.list().texts(R.id.notice_item_title).size == 12 }
        // Notice "2" is the user's own notice, so its header offers the delete span.
        board.list().row(R.id.notice_item_title, "周末羽毛球活动").performClick()
        val details = main.top<AnnouncementDetailsFragment>()
        val header = details.list(R.id.announcement_list)
        waitFor("header") { header.rows()[0].text(R.id.announcement_header_title) == "周末羽毛球活动" }
        header.rows()[0].findViewById<TextView>(R.id.announcement_header_publish).clickSpan("删除")
        confirm()
        // Deleting notice "2" leaves 11 items on the board, and the server no longer holds it.
        waitFor("notice deleted") { board.list().texts(R.id.notice_item_title).size == 11 }
        assertNull(find("notices", "noticeid", "2"))
        // Left as the final check that the details screen closed and the board is on top again.
        main.top<LeagueConstructionFragment>()
    }

    /** Job 15: a notice is read, liked, commented on, replied to; own comments are deleted; images open full screen. */
    @Test
    fun readLikeAndCommentOnNotice() {
        val main = login()
        main.home().open("通告")
        val board = main.top<AnnouncementFragment>().childFragmentManager.fragments.filterIsInstance<NoticeFragment>().first()
        waitFor("announcements") { board.list().texts(R.id.notice_item_title).isNotEmpty() }
        board.list().rows()[0].performClick()
        val details = main.top<AnnouncementDetailsFragment>()
        val list = details.list(R.id.announcement_list)
        val v = details.view!!
        // Looked up again each time because the header row can be rebound after any reload.
        fun header() = list.rows()[0]
        fun send(text: String) {
            v.findViewById<EditText>(R.id.comment_ed).setText(text)
            v.findViewById<View>(R.id.comment_send_btn).performClick()
        }
        waitFor("header") { header().text(R.id.announcement_header_browse) == "浏览 13" }
        assertEquals("关于五一放假的通知", header().text(R.id.announcement_header_title))
        assertEquals("发布者: 张经理", header().text(R.id.announcement_header_publish))
        // The fixture notice starts with two top-level comments.
        waitFor("comments") { list.texts(R.id.item_announcement_main_name).size == 2 }
        // Text that is only whitespace must be refused before anything is sent.
        send("  ")
        waitToast("评论内容不能为空")
        // A lambda, so every call reads the notice again after the server has changed it.
        val notice = { find("notices", "noticeid", "1")!! }
        header().findViewById<View>(R.id.announcement_header_like).performClick()
        waitFor("liked") { header().text(R.id.announcement_header_like) == "点赞2" }
        // Liking appends the user's id "2" to the existing liker "3", so the count goes from 1 to
        // 2. Unliking removes it again, and the count goes back to 1.
        assertEquals(listOf("3", "2"), notice().list("likers"))
        header().findViewById<View>(R.id.announcement_header_like).performClick()
        waitFor("unliked") { header().text(R.id.announcement_header_like) == "点赞1" }
        assertEquals(listOf("3"), notice().list("likers"))
        send("祝大家假期愉快")
        waitToast("评论成功")
        waitFor("new comment") { list.texts(R.id.item_announcement_main_name).size == 3 }
        val reply = { text: String -> items("replies").first { it["content"].asString == text } }
        // parentid "0" marks a comment made on the notice itself.
        assertEquals("0", reply("祝大家假期愉快")["parentid"].asString)
        // Replying to "已安排好工作。" sets the hint to its author. The stored reply then gets parentid
        // "13", that comment's id, and tomemberid "3", its author.
        list.row(R.id.item_announcement_main_content, "已安排好工作。").findViewById<View>(R.id.item_announcement_main_comment).performClick()
        assertEquals("@王大力:", v.findViewById<EditText>(R.id.comment_ed).hint.toString())
        send("辛苦了")
        waitFor("reply stored") { items("replies").any { it["content"].asString == "辛苦了" } }
        assertEquals(listOf("13", "3"), reply("辛苦了").let { listOf(it["parentid"].asString, it["tomemberid"].asString) })
        settle()
        // Tapping a reply inside a nested list replies to that reply. It is stored under comment
        // "11" and addressed to member "1".
        list.rows().first { it.findViewById<View?>(R.id.sub_list) != null }.findViewById<RecyclerView>(R.id.sub_list).rows()[0].performClick()
        send("谢谢经理")
        waitFor("sub-reply stored") { items("replies").any { it["content"].asString == "谢谢经理" } }
        assertEquals(listOf("11", "1"), reply("谢谢经理").let { listOf(it["parentid"].asString, it["tomemberid"].asString) })
        settle()
        list.row(R.id.item_announcement_main_content, "已安排好工作。").findViewById<View>(R.id.item_announcement_main_like).performClick()
        waitFor("comment liked") { list.row(R.id.item_announcement_main_content, "已安排好工作。").text(R.id.item_announcement_main_like) == "点赞1" }
        // Liking comment 13 records only user "2" as a liker.
        assertEquals(listOf("2"), reply("已安排好工作。").list("likers"))
        // "收到，谢谢经理！" is the user's own comment "11", so its content offers the delete span; after
        // confirming, no reply with id "11" is left.
        list.row(R.id.item_announcement_main_content, "收到，谢谢经理！").findViewById<TextView>(R.id.item_announcement_main_content).clickSpan("删除")
        confirm()
        waitFor("own comment deleted") { items("replies").none { it["commentid"].asString == "11" } }
        // The picker's first child is its grid of images. The click lands on the second image's
        // inner view.
        val pictures = header().findViewById<ViewGroup>(R.id.announcement_header_picker_view).getChildAt(0) as RecyclerView
        (pictures.rows()[1] as ViewGroup).getChildAt(0).performClick()
        val photos = main.top<PhotoLookOverFragment>().view!!.findViewById<ViewPager>(R.id.photo_viewpager)
        // The viewer shows both images and opens at index 1, the one that was tapped.
        assertEquals(2, photos.adapter!!.count)
        assertEquals(1, photos.currentItem)
    }

    /** Job 15: "show all" under a comment shows all of that comment's replies, in its own place. */
    @Test
    fun showAllRepliesOfOneComment() {
        // Adds five copies of the second reply with ids 30 to 34: four under comment "11" and one
        // under comment "13".
        synchronized(server) {
            val replies = server.data().getAsJsonArray("replies")
            listOf("11", "11", "11", "11", "13").forEachIndexed { i, parent ->
                replies.add(replies[1].deepCopy().asJsonObject.apply { addProperty("commentid", "${30 + i}"); addProperty("parentid", parent); addProperty("content", "回复$i") })
            }
        }
        val main = login()
        main.home().open("通告")
        val board = main.top<AnnouncementFragment>().childFragmentManager.fragments.filterIsInstance<NoticeFragment>().first()
        waitFor("announcements") { board.list().texts(R.id.notice_item_title).isNotEmpty() }
        board.list().rows()[0].performClick()
        val list = main.top<AnnouncementDetailsFragment>().list(R.id.announcement_list)
        // Waits until the details adapter holds four entries before its rows are read.
        waitFor("replies") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 4 }
        list.rows()
        // Scrolls far down so the rows holding nested reply lists are laid out.
        list.scrollBy(0, 10000)
        val replies = list.rows().map { it.findViewById<RecyclerView?>(R.id.sub_list) }.filterNotNull()
        (replies[0].parent as View).findViewById<View>(R.id.show_comment_all).performClick()
        // Comment "11"'s list grows to five replies while comment "13"'s keeps one, which shows
        // the expansion stays with the comment whose link was tapped.
        assertEquals(listOf(5, 1), replies.map { it.adapter!!.itemCount })
    }

    /** Job 16: a team-building topic with a picked photo is posted and appears on its board; an empty title is refused. */
    @Test
    fun postTopicWithPhoto() {
        // Granting the storage permissions up front lets the picker start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = login()
        main.home().open("团建")
        val league = main.top<LeagueConstructionFragment>()
        league.view!!.findViewById<View>(R.id.league_construction_fab).performClick()
        val v = main.top<AddTopicFragment>().view!!
        // The content is filled in but the title is empty, so sending must be refused.
        v.findViewById<EditText>(R.id.input_box).setText("周日去爬山，欢迎报名。")
        v.findViewById<View>(R.id.right_title).performClick()
        waitToast("标题或内容不能为空")
        settle(1100)
        v.findViewById<EditText>(R.id.topic_title).setText("春游报名")
        val cells = v.findViewById<ViewGroup>(R.id.picker_view).getChildAt(0) as RecyclerView
        waitFor("picker shown") { cells.adapter != null }
        // The first cell of the empty picker is the one that starts the image request.
        cells.rows()[0].performClick()
        val picks = mutableListOf<ShadowActivity.IntentForResult>()
        // Drains every activity started for a result and keeps those with ACTION_GET_CONTENT.
        // generateSequence stops at the first null, and the wait repeats this because the request
        // may start later.
        waitFor("picker") { picks.addAll(generateSequence { shadowOf(main).nextStartedActivityForResult }.filter { it.intent.action == Intent.ACTION_GET_CONTENT }); picks.isNotEmpty() }
        val pick = picks.last()
        val file = File(main.cacheDir, "pick.png")
        // Writes a real 8×8 PNG so that the picked file can be read back and uploaded.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file Uri as the result of the original request intent, as a system picker
        // would.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor("picked photo") { cells.rows().size == 2 }
        v.findViewById<View>(R.id.right_title).performClick()
        waitToast("话题添加成功")
        val posted = items("notices").first { it["title"].asString == "春游报名" }
        // The posted topic is stored with type 3 and exactly one image.
        assertEquals(listOf(3, 1), listOf(posted["type"].asInt, posted.getAsJsonArray("img").size()))
        val board = league.childFragmentManager.fragments.filterIsInstance<NoticeFragment>().first()
        waitFor("topic on board") { board.list().texts(R.id.notice_item_title).firstOrNull() == "春游报名" }
        // After a successful post the board must be shown again, not left hidden behind the form.
        assertFalse(league.isHidden)
    }
}
