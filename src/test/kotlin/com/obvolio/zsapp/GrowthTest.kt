/*
 * Tests the growth screens (study and work plans, summaries, weekly scores) and the message centre
 * through Robolectric against AppTest's server. Each test logs in, opens a screen from a home tile
 * or the toolbar, and checks both what the screens show and the rows the app wrote into
 * server.data(). Pages inside pagers are child fragments that are created later than their parent,
 * so the helpers page and child poll the child fragment manager while moving the main looper's
 * clock forward. monday anchors the expected week ranges and keys. opened remembers the logged-in
 * activity, so that close can remove its fragments after each test.
 */
package com.obvolio.zsapp

import com.chad.library.adapter.base.BaseQuickAdapter
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.news.work.layout.CalendarViewLayout
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.AddThisWeekGrowUpFragment
import com.obvolio.zsapp.ui.fragment.home.AnnouncementDetailsFragment
import com.obvolio.zsapp.ui.fragment.home.GrowUpAddFragment
import com.obvolio.zsapp.ui.fragment.home.GrowUpFragment
import com.obvolio.zsapp.ui.fragment.home.MessageFragment
import com.obvolio.zsapp.ui.fragment.home.MyMessageFragment
import com.obvolio.zsapp.ui.fragment.home.OfficialMessageFragment
import com.obvolio.zsapp.ui.fragment.home.TaskMessageFragment
import com.obvolio.zsapp.ui.fragment.home.WeekGrowUpFragment
import com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_plan.MePlanWorkFragment
import com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_work.MeWorkPlanFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireDetailsFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireListFragment
import com.obvolio.zsapp.ui.fragment.home.TaskNoticeDetailsFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

class GrowthTest : AppTest() {

    /**
     * with(DayOfWeek.MONDAY) stays inside the ISO week, so on a Sunday it gives the Monday six
     * days earlier. LocalDate prints as yyyy-MM-dd, the form the expected texts use.
     */
    private val monday: LocalDate = LocalDate.now().with(DayOfWeek.MONDAY)
    /**
     * Null until open runs, and close then does nothing.
     */
    private var opened: MainActivity? = null

    /** Drops this test's screens, so that their RxBus listeners don't start the next test's screens. */
    @After
    fun close() {
        val fm = opened?.supportFragmentManager ?: return
        // Removes every top-level fragment in one transaction that runs at once. The state-loss
        // variant does not throw if the activity has already saved its state.
        fm.beginTransaction().apply { fm.fragments.forEach { remove(it) } }.commitNowAllowingStateLoss()
    }

    private fun open(phone: String = STAFF) = login(phone).also { opened = it }

    private fun Fragment.text(id: Int) = view!!.text(id)

    private fun MainActivity.tile(name: String) {
        val home = top<HomeFragment>()
        // The tile grid lives in a child fragment of HomeFragment, found by its container id.
        val tiles = home.childFragmentManager.findFragmentById(R.id.home_table_fragment).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("tile $name") { tiles.rows().any { it.text(R.id.table_name) == name } }
        // When several tiles carry the name, the first one in the window is tapped.
        tiles.rows().first { it.text(R.id.table_name) == name }.performClick()
    }

    private fun Fragment.page(i: Int): Fragment {
        waitFor("page $i") {
            // idleFor moves the looper clock forward 20 ms, so delayed posts also run; idle()
            // alone runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Index i counts in the child manager's fragment list, which need not match the
            // pager's positions; a fragment still without a view does not count.
            childFragmentManager.fragments.getOrNull(i)?.view != null
        }
        return childFragmentManager.fragments[i]
    }

    private inline fun <reified T : Fragment> Fragment.child(): T {
        var found: T? = null
        // A full second of settling first lets the pager create its children before the search
        // starts.
        settle(1000)
        waitFor(T::class.java.simpleName) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Only a child whose view exists counts, so a fragment that has been added but not yet
            // created is skipped.
            found = childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /** Picks item [i] of the week picker that opens from [id]. */
    private fun Fragment.pickWeek(id: Int, i: Int) {
        view!!.findViewById<View>(id).performClick()
        // Taps item i in the latest AlertDialog's list; settle then lets the chosen week's request
        // return.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
        settle()
    }

    private fun table(name: String, key: String, v: String): JsonObject? = synchronized(server) {
        // Returns null when no row matches; a row that lacks key makes asString fail.
        server.data().getAsJsonArray(name).map { it.asJsonObject }.firstOrNull { it[key].asString == v }
    }

    /**
     * Fails if the message is missing; otherwise lists the reader ids as strings.
     */
    private fun readers(messageId: String) = table("messages", "message_id", messageId)!!.getAsJsonArray("readers").map { it.asString }

    private fun growth(): Pair<MainActivity, GrowUpFragment> {
        val main = open()
        main.tile("成长")
        return main to main.top()
    }

    /** Job 17: this week's plan comes from the server; a date picked in the calendar shows that week's work plan and summary. */
    @Test
    fun readPlanAndSummary() {
        val (main, grow) = growth()
        val study = grow.child<MeWorkPlanFragment>()
        // The study pager's page 0 is this week's plan.
        waitFor("study plan") { study.page(0).text(R.id.me_work_content_tv) == "学完《高效沟通》第一章。" }
        assertEquals("$monday 至 ${monday.plusDays(6)}", study.page(0).text(R.id.me_work_tv))
        // The plan's time is shown as this week's Monday at 09:00:00.
        assertEquals("$monday 09:00:00", study.text(R.id.work_time_left))

        // Pager item 1 holds the work-plan fragment.
        grow.view!!.findViewById<ViewPager>(R.id.my_study_viewpager).setCurrentItem(1, false)
        settle()
        val work = grow.child<MePlanWorkFragment>()
        work.view!!.findViewById<View>(R.id.date_switch_layout_btn).performClick()
        // The date picker opens as a PopupWindow, which Robolectric's application shadow records.
        val calendar = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as CalendarViewLayout
        calendar.findViewById<View>(R.id.confirm_layout).performClick()
        assertEquals("请选择时间", toast())
        // A week back can fall in the previous month; for example, on the 5th it lands on a day of
        // the month before, so the calendar is first paged back with the "‹" button.
        val day = LocalDate.now().minusWeeks(1)
        if (day.month != LocalDate.now().month) calendar.click("‹")
        // Clicks the clickable TextView whose text is exactly the day number.
        calendar.click("${day.dayOfMonth}")
        calendar.findViewById<View>(R.id.confirm_layout).performClick()
        waitFor("last week's work plan") { work.page(0).text(R.id.me_work_content_tv) == "拜访三位客户。" }
        waitFor("last week's summary") { work.page(1).text(R.id.me_work_content_tv) == "拜访了两位客户，签下一单。" }
        // The selected date is printed without zero padding, so the 3rd shows as "-3", not "-03".
        assertEquals("${day.year}-${day.monthValue}-${day.dayOfMonth}", work.text(R.id.current_select_date_tv))
        work.view!!.findViewById<View>(R.id.work_summary_layout).performClick()
        // Switching to the summary side changes the action label.
        assertEquals("写总结", work.text(R.id.switch_plan_summary_tv))
    }

    /** Job 17: leaving the plans before the server answers; the late answers find no page to fill. */
    @Test
    fun leavePlansBeforeReply() {
        val crashes = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver go to this list rather than to the thread's default
        // handler, so any late answer that fails shows up in the assertion below.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            val main = open()
            main.tile("成长")
            // Opening both pages and leaving the screen all happen inside the server's lock. Only
            // after the lock is released does settle(1000) give the late answers time to arrive.
            synchronized(server) {
                val grow = main.top<GrowUpFragment>()
                grow.child<MeWorkPlanFragment>().page(0)
                grow.view!!.findViewById<ViewPager>(R.id.my_study_viewpager).setCurrentItem(1, false)
                grow.child<MePlanWorkFragment>().page(0)
                main.onBackPressed()
                // The growth fragment's view is null once the back press has torn it down.
                waitFor("plans left") { grow.view == null }
            }
            settle(1000)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Resets the handler even when an assertion fails, so later tests get RxJava's default
            // handling again.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    private fun ViewGroup.click(label: String) {
        val all = ArrayList<View>()
        // findViewsWithText matches any text that contains the label, ignoring case. The filter
        // then keeps exact matches with a click listener, and first fails if none is left.
        findViewsWithText(all, label, View.FIND_VIEWS_WITH_TEXT)
        all.first { (it as TextView).text.toString() == label && it.hasOnClickListeners() }.performClick()
    }

    /** Job 18: a summary written for this week is stored on the server and read back on the summary page. */
    @Test
    fun writeSummary() {
        val (main, grow) = growth()
        val study = grow.child<MeWorkPlanFragment>()
        assertEquals("写计划", study.text(R.id.switch_plan_summary_tv))
        study.view!!.findViewById<View>(R.id.work_summary_layout).performClick()
        // With the summary side chosen, the write button opens the editor titled for a summary.
        study.view!!.findViewById<View>(R.id.write_plan_summary_layout).performClick()
        val add = main.top<GrowUpAddFragment>()
        assertEquals("学习总结", add.text(R.id.grow_up_add_title))
        val input = add.view!!.findViewById<EditText>(R.id.input_box)
        // Sending an empty box is refused with a toast.
        add.view!!.findViewById<View>(R.id.right_title).performClick()
        waitToast("不能为空")
        input.setText("读完了第一章，做了笔记。")
        add.view!!.findViewById<View>(R.id.right_title).performClick()
        // Summary page 1 shows the saved text once it has been reloaded.
        waitFor("summary page") { study.page(1).text(R.id.me_work_content_tv) == "读完了第一章，做了笔记。" }
        val row = table("plans", "content", "读完了第一章，做了笔记。")!!
        // The stored row holds uid "2", type "1", status "2" and this week's Monday as its start
        // date.
        assertEquals(listOf("2", "1", "2", "$monday"), listOf("uid", "type", "status", "startdate").map { row[it].asString })
        // The time shown on the right is the row's updateDate.
        assertEquals(row["updateDate"].asString, study.text(R.id.work_time_right))
    }

    /** Job 18: the week picker reads each week's text from the server; a week without one leaves the box empty. */
    @Test
    fun weekPickerReadsEachWeek() {
        val (main, grow) = growth()
        grow.child<MeWorkPlanFragment>().view!!.findViewById<View>(R.id.write_plan_summary_layout).performClick()
        val add = main.top<GrowUpAddFragment>()
        val input = add.view!!.findViewById<EditText>(R.id.input_box)
        // The editor starts filled with this week's stored plan.
        waitFor("this week's plan") { input.text.toString() == "学完《高效沟通》第一章。" }
        // In this picker, item 1 is next week, as the range checked below shows.
        add.pickWeek(R.id.grow_up_select_tv, 1)
        waitFor("next week empty") { input.text.isEmpty() }
        assertEquals("${monday.plusWeeks(1)} 至 ${monday.plusWeeks(1).plusDays(6)}", add.text(R.id.grow_up_select_tv))
    }

    /**
     * The list's last row is a footer; its first child carries the contribution text.
     */
    private fun footer(list: RecyclerView) = (list.rows().last() as ViewGroup).getChildAt(0) as TextView

    /**
     * Only rows that have a score view count, which leaves out the header and the footer.
     */
    private fun scores(list: RecyclerView) = list.rows().filter { it.findViewById<View?>(R.id.item_this_week_fraction) != null }
            .map { it.text(R.id.item_this_week_fraction) }

    /** Job 19: last week's report comes from the server; this week's is written with its scores and contribution. */
    @Test
    fun weeklyGrowthReport() {
        val (main, grow) = growth()
        // Pager item 2 holds the weekly report.
        grow.view!!.findViewById<ViewPager>(R.id.my_study_viewpager).setCurrentItem(2, false)
        settle()
        val week = grow.child<WeekGrowUpFragment>()
        val list = week.view!!.findViewById<RecyclerView>(R.id.grow_up_month_list)
        // This week has no report yet: 12 score rows, each at zero points.
        waitFor("this week, empty") { scores(list).size == 12 }
        assertTrue(scores(list).all { it == "0分" })
        // In this picker, item 1 is last week, whose scores come from the server.
        week.pickWeek(R.id.grow_up_select_tv, 1)
        waitFor("last week") { scores(list).first() == "8分" }
        assertEquals("8,7,9,6,8,7,10,5,6,7,8,9", scores(list).joinToString(",") { it.removeSuffix("分") })
        assertTrue(footer(list).text.contains("组织了部门分享会。"))

        // The first child of the first row's header view opens the editor for this week.
        list.rows().first().findViewById<ViewGroup>(R.id.this_week_grow_up_utv).getChildAt(0).performClick()
        val add = main.top<AddThisWeekGrowUpFragment>()
        val edit = add.view!!.findViewById<RecyclerView>(R.id.this_week_grow_up_list)
        waitFor("edit rows") { scores(edit).size == 12 }
        add.view!!.findViewById<View>(R.id.right_title).performClick()
        // Sending with no contribution is refused.
        waitToast("团队贡献不能为空")
        // Ratings go 0.5, 1.5 … 9.5, then 0.5 and 1.5 again. The stored "1,2,…,10,1,2" shows each
        // half star saved as the next whole point: 0.5 becomes 1 and 9.5 becomes 10.
        edit.rows().filter { it.findViewById<View?>(R.id.item_this_week_rb) != null }.forEachIndexed { i, row ->
            row.findViewById<RatingBar>(R.id.item_this_week_rb).rating = (i % 10 + 1) - 0.5f
        }
        // The editor's last row holds the contribution box.
        edit.rows().last().findViewById<EditText>(R.id.contribution_content).setText("带新人熟悉业务。")
        add.view!!.findViewById<View>(R.id.right_title).performClick()
        // The report reloads with the first score now 1 point.
        waitFor("this week reloaded") { scores(list).first() == "1分" }
        // The saved row is keyed by "2@" followed by this week's Monday.
        val row = table("growths", "key", "2@$monday")!!
        assertEquals("1,2,3,4,5,6,7,8,9,10,1,2", row["grow"].asString)
        assertEquals("带新人熟悉业务。", row["contribution"].asString)
        assertTrue(footer(list).text.contains("带新人熟悉业务。"))
    }

    private fun messages(): Pair<MainActivity, MessageFragment> {
        val main = open()
        // The toolbar's left button opens the message centre.
        main.click(R.id.home_toolbar_left)
        return main to main.top()
    }

    private inline fun <reified T : Fragment> MessageFragment.tab(i: Int): RecyclerView {
        // Each message tab is a pager item whose child fragment owns its own list.
        view!!.findViewById<ViewPager>(R.id.my_study_viewpager).setCurrentItem(i, false)
        settle()
        val list = child<T>().view!!.findViewById<RecyclerView>(R.id.learn_list)
        // Waits on the adapter's data, not on rows, so a row that only shows the empty view is not
        // mistaken for a message.
        waitFor("messages of tab $i") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return list
    }

    /** Job 20: a reply to me is listed, opens its notice, and is answered from the list. */
    @Test
    fun answerReplyFromList() {
        val (main, msg) = messages()
        val list = msg.tab<MyMessageFragment>(0)
        val row = list.rows()[0]
        assertEquals("节日快乐～", row.text(R.id.my_message_content))
        assertEquals("关于五一放假的通知", row.text(R.id.my_message_comment))
        assertTrue(row.text(R.id.my_message_name).startsWith("张经理回复我"))
        val page = msg.child<MyMessageFragment>().view!!
        // The reply button on the row opens the comment bar and asks for the keyboard.
        row.findViewById<View>(R.id.my_message_btn).performClick()
        // the keyboard is the device's: Robolectric's InputMethodManager stands for it; the window does not shrink, so the bar is checked as the tap leaves it
        assertTrue(shadowOf(main.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.comment_layout).visibility)
        page.findViewById<EditText>(R.id.comment_ed).setText("谢谢经理！")
        page.findViewById<View>(R.id.comment_send_btn).performClick()
        waitToast("评论成功")
        val reply = table("replies", "content", "谢谢经理！")!!
        // The reply is stored against notice 1, parent 11 and member 1.
        assertEquals(listOf("1", "11", "1"), listOf("noticeid", "parentid", "tomemberid").map { reply[it].asString })
        list.rows()[0].performClick()
        // top() waits for the notice details, so the test fails if the tap opens nothing.
        main.top<AnnouncementDetailsFragment>()
    }

    /** Job 20: leaving the messages takes the reply bar's keyboard watch off the main window. */
    @Test
    fun leavingMessagesFreesWindow() {
        val main = open()
        // Counts the layout watchers before the message screen adds its own.
        val before = main.layoutWatchers()
        main.click(R.id.home_toolbar_left)
        val msg = main.top<MessageFragment>()
        msg.tab<MyMessageFragment>(0)
        msg.pop()
        settle()
        // Equal counts after pop mean the reply bar's watcher was removed along with the screen.
        assertEquals(before, main.layoutWatchers())
    }

    /** Job 20: a reply to a notice that has since been deleted says so. */
    @Test
    fun replyToDeletedNotice() {
        // Removes the first notice, the one the listed reply belongs to.
        synchronized(server) { server.data().getAsJsonArray("notices").remove(0) }
        val (_, msg) = messages()
        val list = msg.tab<MyMessageFragment>(0)
        list.rows()[0].performClick()
        waitToast("原贴已删")
        // Clears the recorded toast; otherwise the second wait would pass on the first toast.
        ShadowToast.reset()
        // The reply button runs the same check and gives the same toast.
        list.rows()[0].findViewById<View>(R.id.my_message_btn).performClick()
        waitToast("原贴已删")
    }

    /** Job 21: a course-task notice opens, leads to its course, and is marked read on the server. */
    @Test
    fun courseTaskNotice() {
        val (main, msg) = messages()
        val list = msg.tab<TaskMessageFragment>(1)
        assertEquals("课程任务：高效沟通", list.rows()[0].text(R.id.task_message_name))
        list.rows()[0].performClick()
        val detail = main.top<TaskNoticeDetailsFragment>()
        assertEquals("张经理 为您安排了必学课程《高效沟通》，请按时完成。", detail.text(R.id.task_notice_content))
        // Lays the window out so that the image has a measured height.
        detail.view!!.layOutWindow()
        // A height above 100 pixels shows the image was given a real size rather than left
        // collapsed.
        assertTrue(detail.view!!.findViewById<View>(R.id.task_notice_img).height > 100)
        val link = detail.view!!.findViewById<TextView>(R.id.task_notice_introduce)
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(link)
        main.top<CourseDetailsFragment>()
        // Opening the task notice adds member "2" as its reader.
        waitFor("read flag") { readers("22") == listOf("2") }
    }

    /** Job 22: expanding a system message marks it read on the server. */
    @Test
    fun systemMessage() {
        val (_, msg) = messages()
        val list = msg.tab<OfficialMessageFragment>(2)
        val row = list.rows()[0]
        assertEquals("欢迎使用智慧学堂", row.text(R.id.task_message_name))
        // Message 23 starts unread.
        assertTrue(readers("23").isEmpty())
        row.findViewById<View>(R.id.task_message_content).performClick()
        waitFor("read flag") { readers("23") == listOf("2") }
        // maxLines at Int.MAX_VALUE means the message is no longer cut to a few lines.
        assertEquals(Int.MAX_VALUE, row.findViewById<TextView>(R.id.task_message_content).maxLines)
    }

    /** Job 23: the questionnaire list shows each one's status for me, and opens its page. */
    @Test
    fun questionnaires() {
        // The questionnaires tile is opened as the manager.
        val main = open(MANAGER)
        main.tile("问卷")
        val q = main.top<QuestionnaireListFragment>()
        val list = q.view!!.findViewById<RecyclerView>(R.id.questionnaire_list)
        waitFor("questionnaires") { list.rows().size == 2 }
        // Each row's last line, after trimming, is that questionnaire's status for this user.
        assertEquals(listOf("已完成", "去完成"), list.rows().map { it.text(R.id.questionnair_content).trim().lines().last() })
        list.rows()[1].performClick()
        val page = main.top<QuestionnaireDetailsFragment>()
        assertEquals("学习需求调研", page.text(R.id.toolbar_title))
        // The page loads the questionnaire's HTML file from the server's files path; Robolectric's
        // WebView shadow records the URL.
        assertEquals("${server.url()}files/questionnaire-2.html", shadowOf(page.view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
