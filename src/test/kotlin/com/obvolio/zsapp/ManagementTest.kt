/*
 * Checks the manager-facing screens and both monthly timelines. Most tests log in as MANAGER and
 * reach the team management screen through the My tab, then check team figures, member details,
 * rankings, course assignment and retry after a lost network against the server's JSON data.
 * administration() and division() are the two shared entry paths, and page, list and members find
 * the pager pages and the lists inside them. Several tests extend the users, study records or
 * dates under the server lock before logging in, so the app loads the changed data.
 */
package com.obvolio.zsapp

import com.chad.library.adapter.base.BaseQuickAdapter
import android.app.DatePickerDialog
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.AdministrationDetailsFragment
import com.obvolio.zsapp.ui.fragment.home.AdministrationFragment
import com.obvolio.zsapp.ui.fragment.home.GrowUpFragment
import com.obvolio.zsapp.ui.fragment.home.LeaderboardDetailFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.SortPagerFragment
import com.obvolio.zsapp.ui.fragment.sort.TagCourseDetailsFragment
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class ManagementTest : AppTest() {

    /** The page [i] of the fragment's pager, shown. */
    private fun Fragment.page(i: Int): View = pagerPage(i).view!!

    /**
     * Finds the list inside pager page i; most pages use learn_list, while the timelines pass
     * grow_up_list.
     */
    private fun Fragment.list(i: Int, id: Int = R.id.learn_list) = page(i).findViewById<RecyclerView>(id)

    /**
     * DatePicker months are zero-based, so March goes in as 2 while the day stays as it is. The
     * short settle lets the dialog's callback update the screen.
     */
    private fun pickDate(d: LocalDate) = (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
        updateDate(d.year, d.monthValue - 1, d.dayOfMonth)
        getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        settle(100)
    }

    /**
     * Goes through the My tab, index 3, and waits for it to settle before clicking the management
     * row, which exists only for users with a team. The return type fixes top's type argument.
     */
    private fun administration(): Pair<MainActivity, AdministrationFragment> {
        val main = login(MANAGER)
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(3).performClick()
        settle()
        main.click(R.id.management)
        return main to main.top()
    }

    /**
     * Expects the fixture team of two. Tests that enlarge the team count members through their own
     * lookups instead.
     */
    private fun AdministrationFragment.members(): List<View> {
        val members = list(0)
        waitFor("members") { members.rows().size == 2 }
        return members.rows()
    }

    /** Jobs 24, 25: my team with their study figures; one member's data, required courses and the month's learning plans. */
    @Test
    fun teamAndMember() {
        val (main, admin) = administration()
        val li = admin.members()[0]
        assertEquals("李小华", li.text(R.id.administration_name))
        // The spacing in the label is part of the expected text: 0 of 1 required course and 0 of 1
        // elective course.
        assertEquals("必学:  0/1门    选学:  0/1门", li.text(R.id.administration_study))
        assertEquals("10分钟", li.text(R.id.administration_real_look))
        li.performClick()
        val member = main.top<AdministrationDetailsFragment>()
        assertEquals("李小华", member.view!!.text(R.id.user_name))
        // The leading spaces are part of the label that the screen sets.
        assertEquals("        部门：市场部", member.page(0).text(R.id.administration_department))
        val required = member.list(1)
        waitFor("required") { (required.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        assertEquals("高效沟通", required.rows()[0].text(R.id.require_details_title))
        assertEquals("进行中", required.rows()[0].text(R.id.require_details_status))
        val learning = member.page(2)
        learning.findViewById<View>(R.id.date_switch_layout_btn).performClick()
        // with(DayOfWeek.MONDAY) gives the Monday of the current ISO week, on or before today, so
        // the picked week contains today.
        pickDate(LocalDate.now().with(DayOfWeek.MONDAY))
        val plans = learning.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("plans") { plans.rows().isNotEmpty() }
        assertEquals("学完《高效沟通》第一章。", plans.rows()[0].text(R.id.content_tv))
    }

    /** Every text a view shows, nested lists laid out. */
    private fun View.texts(): List<String> = when (this) {
        is RecyclerView -> rows().flatMap { it.texts() }
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Job 25's monthly timeline (StaffGrowUpListFragment, a tab of the member): his work plans and summaries, month by month. */
    @Test
    fun memberTimeline() {
        val (main, admin) = administration()
        admin.members()[0].performClick()
        // Page 6 of the member's pager is the monthly timeline.
        val timeline = main.top<AdministrationDetailsFragment>().list(6, R.id.grow_up_list)
        waitFor("timeline") { timeline.texts().containsAll(listOf("工作计划", "拜访三位客户。", "工作总结", "拜访了两位客户，签下一单。")) }
    }

    /** My own monthly timeline (GrowUpListFragment, a tab of the growth tile): my learning plans, and the way to write one. */
    @Test
    fun myTimeline() {
        val main = login()
        val tiles = main.top<HomeFragment>().childFragmentManager.findFragmentById(R.id.home_table_fragment).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("tiles") { tiles.rows().any { it.text(R.id.table_name) == "成长" } }
        tiles.rows().first { it.text(R.id.table_name) == "成长" }.performClick()
        // Page 3 of the growth screen's pager holds the user's own timeline.
        val timeline = main.top<GrowUpFragment>().list(3, R.id.grow_up_list)
        waitFor("timeline") { timeline.texts().containsAll(listOf("学习计划", "学习总结", "学完《高效沟通》第一章。")) }
    }

    /** Job 24's rule: without people under him a user has no management row. */
    @Test
    fun noTeamNoManagement() {
        // The default login user has no one under him.
        val main = login()
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(3).performClick()
        settle()
        assertEquals(View.GONE, main.view<View>(R.id.management).visibility)
    }

    /**
     * Exposes the adapter's data and empty view, which the plain RecyclerView adapter type does
     * not have.
     */
    private val RecyclerView.quick get() = adapter as BaseQuickAdapter<*, *>

    /** Job 25: the member's older months, asked while the network is down, offer to load again, and load on a tap. */
    @Test
    fun memberTimelineAfterLostNetwork() {
        val (main, admin) = administration()
        admin.members()[0].performClick()
        val timeline = main.top<AdministrationDetailsFragment>().list(6, R.id.grow_up_list)
        // This month's entries must be loaded first so that the next request is for older months.
        waitFor("this month") { timeline.quick.data.isNotEmpty() }
        // The last row is the load-more footer, read as a TextView to get its status text.
        fun more() = timeline.rows().last() as TextView
        // The older-months request fails inside offline, and the footer must turn into a retry
        // prompt.
        offline { waitFor("load failed") { more().text.toString() == "加载失败，请点我重试" } }
        // Tapped after offline has ended, so the retry reaches the server and loads up to the
        // end-of-data label.
        more().performClick()
        waitFor("older months") { timeline.texts().containsAll(listOf("拜访三位客户。", "没有更多数据")) }
    }

    /** My timeline, asked while the network is down, offers to load again; loaded, it labels this week though an earlier week's label was kept. */
    @Test
    fun myTimelineAfterLostNetwork() {
        // Monday of the current week, the start of the week label expected at the end.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        synchronized(server) {
            // Moves the first plan to the current time, in the server's "yyyy-MM-dd HH:mm:ss"
            // form, so it belongs to this week.
            server.data().getAsJsonArray("plans")[0].asJsonObject.addProperty("updateDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        }
        val main = login()
        // Stores last week's label, from the previous Monday to yesterday's Sunday, as if it had
        // been kept from before. The timeline must still label the current week once it loads.
        YxpzPreferenceManager.getInstance().savePreferencesString("time", "${monday.minusWeeks(1)} 至 ${monday.minusDays(1)}")
        val tiles = main.top<HomeFragment>().childFragmentManager.findFragmentById(R.id.home_table_fragment).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("tiles") { tiles.rows().any { it.text(R.id.table_name) == "成长" } }
        tiles.rows().first { it.text(R.id.table_name) == "成长" }.performClick()
        val grow = main.top<GrowUpFragment>()
        settle()
        // lateinit because it is assigned inside the offline lambda and used after it.
        lateinit var timeline: RecyclerView
        offline {
            timeline = grow.list(3, R.id.grow_up_list)
            // The failed load leaves the adapter's empty view among the rows.
            waitFor("empty view") { timeline.rows().contains(timeline.quick.emptyView) }
        }
        // Tapping the empty view retries the load with the network back.
        timeline.quick.emptyView.performClick()
        // The expected label runs from Monday to Monday plus 6 days, replacing the stale value
        // saved in the preference.
        waitFor("timeline") { timeline.texts().containsAll(listOf("学完《高效沟通》第一章。", "本周 $monday 至 ${monday.plusDays(6)}")) }
    }

    /** Job 26: completion rankings derived by the server, and one course's detail split at the pass line. */
    @Test
    fun rankings() {
        val (main, admin) = administration()
        val board = admin.list(1)
        // Waits for at least three ranking rows; the course checked first must be on top.
        waitFor("rankings") { board.rows().size >= 3 }
        assertEquals("高效沟通", board.rows()[0].text(R.id.leader_board_title))
        // The server derives 2 members who should study the course and 1 who completed it.
        assertEquals("应学：2人    完成：1人", board.rows()[0].text(R.id.leader_board_explain))
        board.rows()[0].performClick()
        val detail = main.top<LeaderboardDetailFragment>().view!!
        val rows = detail.findViewById<RecyclerView>(R.id.trends_list)
        // Four rows are expected, with 王大力 above the 60-point pass-line row and 李小华, at 40 points,
        // below it.
        waitFor("detail") { rows.rows().size == 4 }
        assertEquals("应学:  2人    完成:  1人", detail.text(R.id.item_lecturer_details_header_tv02))
        assertEquals("王大力", rows.rows()[1].text(R.id.leaderboard_detail_name))
        assertEquals("及格线（60分）", rows.rows()[2].text(R.id.pass_tv))
        assertEquals("李小华", rows.rows()[3].text(R.id.leaderboard_detail_name))
        assertEquals("40 分", rows.rows()[3].text(R.id.leaderboard_detail_mark))
    }

    /** Job 26: scrolled down and back up, the first three keep their medals and the others their ranks. */
    @Test
    fun rankingMedalsAfterScrolling() {
        // Adds 16 members, ids 50 to 65, copied from the third user. Each gets a study record for
        // course 1 with 2 units watched and no deadline.
        synchronized(server) {
            val d = server.data()
            (50..65).forEach { n ->
                d.getAsJsonArray("users").add(d.getAsJsonArray("users")[2].deepCopy().asJsonObject.apply { addProperty("userid", "$n"); addProperty("name", "成员$n") })
                d.getAsJsonArray("study").add(JsonObject().apply { addProperty("uid", "$n"); addProperty("courseid", "1"); addProperty("look", 2); addProperty("plan", ""); add("files", JsonObject()) })
            }
        }
        val (main, admin) = administration()
        val board = admin.list(1)
        waitFor("rankings") { board.rows().size >= 3 }
        board.rows().first { it.text(R.id.leader_board_title) == "高效沟通" }.performClick()
        val rows = main.top<LeaderboardDetailFragment>().view!!.findViewById<RecyclerView>(R.id.trends_list)
        // The 16 added members bring the detail list to 20 items.
        waitFor("detail") { rows.adapter!!.itemCount == 20 }
        // Each row with a position view reads as "★" when its medal image is visible, followed by
        // its rank text when that is visible. A medal row therefore reads "★" alone, and any other
        // row reads its number alone.
        fun ranks() = rows.each { r -> r.findViewById<TextView?>(R.id.leaderboard_detail_position_tv)?.let { tv ->
            (if (r.findViewById<View>(R.id.leaderboard_detail_position_iv).visibility == View.VISIBLE) "★" else "") + (if (tv.visibility == View.VISIBLE) tv.text else "") } }
        // 18 markers: three medals followed by ranks 4 to 18.
        val medalsAndRanks = listOf("★", "★", "★") + (4..18).map { "$it" }
        assertEquals(medalsAndRanks, ranks())
        // The same check runs twice, so markers that change once rows have been walked through and
        // rebound are caught.
        assertEquals(medalsAndRanks, ranks())
    }

    /** Job 27's screen: the course "Excel 实战" from [Sort], its details, and the assignment below them. */
    private fun division(main: MainActivity): View {
        // Index 1 of the bottom bar is the Sort tab.
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(1).performClick()
        val categories = main.top<SortPagerFragment>().list(0)
        waitFor("categories") { categories.rows().size == 2 }
        // The first course category in the second group must be "办公软件".
        val office = categories.rows()[1].findViewById<RecyclerView>(R.id.sort_course_list).rows()[0]
        assertEquals("办公软件", office.text(R.id.course_category_grid_tv))
        office.performClick()
        val courses = main.top<TagCourseDetailsFragment>().view!!.findViewById<RecyclerView>(R.id.trends_list)
        waitFor("courses") { (courses.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        courses.rows()[0].performClick()
        val details = main.top<CourseDetailsFragment>().view!!
        waitFor("course") { details.text(R.id.curriculum_name) == "Excel 实战" }
        // Opens the assignment section below the course details; the settle lets its member list
        // start loading.
        details.findViewById<View>(R.id.curriculum_assignment).performClick()
        settle()
        return details
    }

    /** Job 27: from a course's details, assign it to a member with a deadline; he is then locked and has it as required. */
    @Test
    fun assignCourse() {
        val main = login(MANAGER)
        val details = division(main)
        val names = details.findViewById<RecyclerView>(R.id.recycler_view)
        // The manager's two members are listed for assignment.
        waitFor("members") { names.rows().size == 2 }
        // The select-all toggle switches its label between "全选" and "取消", and two clicks leave
        // nobody selected.
        val all = (names.parent as View).findViewById<TextView>(R.id.collection_divie_select)
        all.performClick()
        assertEquals("取消", all.text.toString())
        all.performClick()
        assertEquals("全选", all.text.toString())
        details.findViewById<View>(R.id.divide_confirm_btn).performClick()
        // With nobody selected, confirming only shows the prompt.
        assertEquals("请选择您要划分的名单！", toast())
        names.rows()[0].findViewById<View>(R.id.collection_divide_bt).performClick()
        // A deadline two weeks ahead, picked through the same date dialog.
        val deadline = LocalDate.now().plusDays(14)
        details.findViewById<View>(R.id.divide_confirm_tv).performClick()
        pickDate(deadline)
        assertEquals("截止时间： $deadline", details.text(R.id.divide_confirm_tv))
        details.findViewById<View>(R.id.divide_confirm_btn).performClick()
        waitToast("课程划分成功")
        synchronized(server) {
            // The first listed member is uid "2", and "Excel 实战" is course "4". His study record
            // now holds the deadline as its plan.
            val st = server.data().getAsJsonArray("study").map { it.asJsonObject }.first { it["uid"].asString == "2" && it["courseid"].asString == "4" }
            assertEquals(deadline.toString(), st["plan"].asString)
        }
        settle()
        // After the reload, the member who was just assigned is locked, so tapping him selects
        // nobody and confirming prompts again.
        names.rows()[0].findViewById<View>(R.id.collection_divide_bt).performClick()
        details.findViewById<View>(R.id.divide_confirm_btn).performClick()
        assertEquals("请选择您要划分的名单！", toast())

        // The second login's management view counts the new course: 0 of 2 required courses
        // instead of 0 of 1.
        val (main2, admin) = administration()
        val li = admin.members()[0]
        assertEquals("必学:  0/2门    选学:  0/1门", li.text(R.id.administration_study))
        li.performClick()
        val required = main2.top<AdministrationDetailsFragment>().list(1)
        waitFor("required") { required.rows().size == 2 }
        assertEquals("Excel 实战", required.rows()[1].text(R.id.require_details_title))
        assertEquals(deadline.toString(), required.rows()[1].text(R.id.require_details_end_time))
    }

    /** Job 25: leaving the member's work tab before his plans arrive, and coming back: the plan and the summary, once each. */
    @Test
    fun workTabLeftAndBack() {
        val crashes = mutableListOf<Throwable>()
        // Collects RxJava errors that no one received, so a reply for a page that was left shows
        // up as a failure.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            val (main, admin) = administration()
            admin.members()[0].performClick()
            val member = main.top<AdministrationDetailsFragment>()
            // With the server lock held, the work page is laid out, the settle runs, and the
            // member's first page is shown again. The work tab is therefore left before its plans
            // can arrive.
            synchronized(server) {
                member.page(3).layOutWindow()
                settle()
                member.page(0)
            }
            settle(1000)
            assertEquals(listOf<Throwable>(), crashes)
            // After returning, the work tab's pager must hold exactly two pages, the plan and the
            // summary, not duplicates.
            assertEquals(2, member.page(3).findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        } finally {
            // Passing null restores RxJava's default error handling for later tests, even when
            // this test fails.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    /** Job 27 with six in the team: after an assignment the list reloads, and a tap on the locked member selects nobody. */
    @Test
    fun lockedMemberAfterAssignment() {
        synchronized(server) {
            val users = server.data().getAsJsonArray("users")
            // Adds users 5 to 8 as copies of the third user with their own phone numbers and
            // names, then lists six ids in the first user's "under" field.
            for (id in 5..8) users.add(users[2].asJsonObject.deepCopy().apply { addProperty("userid", "$id"); addProperty("phone", "1380000000$id"); addProperty("name", "组员$id") })
            users[0].asJsonObject.addProperty("under", "2,3,5,6,7,8")
        }
        val details = division(login(MANAGER))
        val names = details.findViewById<RecyclerView>(R.id.recycler_view)
        // All six members must be listed before the first one is picked.
        waitFor("members") { names.adapter!!.itemCount == 6 }
        names.row(0).findViewById<View>(R.id.collection_divide_bt).performClick()
        details.findViewById<View>(R.id.divide_confirm_tv).performClick()
        pickDate(LocalDate.now().plusDays(14))
        details.findViewById<View>(R.id.divide_confirm_btn).performClick()
        waitToast("课程划分成功")
        // Lets the list reload after the assignment before the same member is tapped again.
        settle()
        // After the reload, the first member is locked, so tapping him selects nobody and
        // confirming prompts again.
        names.row(0).findViewById<View>(R.id.collection_divide_bt).performClick()
        details.findViewById<View>(R.id.divide_confirm_btn).performClick()
        assertEquals("请选择您要划分的名单！", toast())
    }
}
