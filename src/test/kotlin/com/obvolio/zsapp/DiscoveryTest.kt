/*
 * Drives the course-discovery screens through Robolectric against the server that AppTest starts.
 * Each test logs in, taps the second bottom-bar entry to reach the sort pager, then works through
 * categories, job skills, lecturers or search, checking what the lists and texts show. Some tests
 * first add rows to server.data() under the server's lock, before any screen loads, so that lists
 * run past one page. Helpers chain the lookups: sortTab gives the pager, categories waits for one
 * of its pages, and find or pageList reach a list. Paging is driven by scrolling a list's last row
 * into the window and then waiting on the adapter's data size.
 */
package com.obvolio.zsapp

import com.chad.library.adapter.base.BaseQuickAdapter
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.news.search.SearchFragment
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.JobSkillListFragment
import com.obvolio.zsapp.ui.fragment.sort.LecturerDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.SortCourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.sort.SortPagerFragment
import com.obvolio.zsapp.ui.fragment.sort.TagCourseDetailsFragment
import com.obvolio.zsapp.utils.FileUtils
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter
import com.obvolio.zsapp.views.adapter.LecturerCourseAdapter
import com.obvolio.zsapp.views.widget.recyclerView.SwipeRecyclerView
import com.google.gson.JsonParser
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test

class DiscoveryTest : AppTest() {

    /**
     * findViewById takes its type from the return type, so a view of another class fails with a
     * cast error; view!! fails if the fragment has no view yet.
     */
    private fun Fragment.find(id: Int): RecyclerView = view!!.findViewById(id)

    /** Copies of a seed course, so that lists run to a second page. */
    private fun moreCourses(n: Int, from: String) = synchronized(server) {
        // The edit runs under the server object's lock, as every change to server.data() in these
        // tests does.
        val courses = server.data().getAsJsonArray("courses")
        // Fails with NoSuchElementException when no course has the id given in from.
        val src = courses.map { it.asJsonObject }.first { it["courseid"].asString == from }
        // Each copy is a deep copy, so the seed row is left as it was. With n = 11 the ids run
        // "90" to "910" and the titles end in " 0" to " 10".
        repeat(n) { courses.add(src.deepCopy().apply { addProperty("courseid", "9$it"); addProperty("title", "${src["title"].asString} $it") }) }
    }

    private fun sortTab(): Pair<MainActivity, SortPagerFragment> {
        val main = login()
        // Child 1 of the bottom bar is its second entry; top() then waits until a visible
        // SortPagerFragment exists.
        main.view<ViewGroup>(R.id.bottomBar).getChildAt(1).performClick()
        return main to main.top()
    }

    /** The list on page [i] of the fragment's pager, shown. */
    private fun Fragment.pageList(i: Int): RecyclerView = pagerPage(i).find(R.id.learn_list)

    private fun categories(sort: SortPagerFragment, page: Int, count: Int): RecyclerView {
        val list = sort.pageList(page)
        // itemCount counts every row the adapter shows, so the extra check on data makes sure the
        // count comes from loaded categories.
        waitFor("categories") { list.adapter?.itemCount == count && (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return list
    }

    /**
     * Reads the tab titles in their order in the tab strip.
     */
    private fun tabs(f: Fragment) = f.view!!.findViewById<TabLayout>(R.id.my_study_tab).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /** Job 28: a category's courses in tabs, paged by the server; the category popup switches the tabs; a course opens. */
    @Test
    fun categoryCourses() {
        // The 11 copies bring this category's list to the 13 courses that the second-page check
        // expects, more than the first page of 10 holds.
        moreCourses(11, "2")
        val (main, sort) = sortTab()
        // Page 0 of the sort pager must show exactly 2 category rows.
        val rows = categories(sort, 0, 2)
        assertEquals("管理能力", rows.row(0).text(R.id.course_category_header_tv))
        rows.row(0).findViewById<View>(R.id.course_category_header_tv).performClick()
        val details = main.top<SortCourseDetailsFragment>()
        assertEquals(listOf("全部", "沟通", "领导力"), tabs(details))
        val all = details.pageList(0)
        waitFor("first page") { all.adapter!!.itemCount >= 10 }
        // Every poll scrolls the current last row into the window, which makes the adapter ask for
        // the next page. The wait ends once 3 more courses join the first 10.
        waitFor("second page") { all.row(all.adapter!!.itemCount - 1); (all.adapter as CourseSearchAdapter).data.size == 13 }
        // the popup's other category switches the tabs
        details.view!!.findViewById<CheckBox>(R.id.toolbar_checkbox).isChecked = true
        // Checking the toolbar box opens the category popup; its list is read straight from the
        // fragment's mPopupWindow.
        val popup = details.mPopupWindow.contentView.findViewById<RecyclerView>(R.id.list)
        // Row 1 of the popup is the second category; tapping its header switches the checkbox
        // title and the tabs.
        popup.rows()[1].findViewById<View>(R.id.course_category_header_tv).performClick()
        settle()
        assertEquals("职场技能", details.view!!.findViewById<CheckBox>(R.id.toolbar_checkbox).text.toString())
        assertEquals(listOf("全部", "办公软件", "时间管理"), tabs(details))
        val office = details.pageList(0)
        // Waits until the switched category's first tab has loaded at least two rows.
        waitFor("mold 2 courses") { office.rows().size >= 2 }
        office.rows()[0].performClick()
        val course = main.top<CourseDetailsFragment>().view!!
        waitFor("course") { course.text(R.id.curriculum_name) == "时间管理" }
    }

    /** Job 29: a job-skill mold's skills with their course counts, and one skill's courses. */
    @Test
    fun jobSkills() {
        val (main, sort) = sortTab()
        // Page 1 of the sort pager lists the job-skill molds; with the default data it holds one
        // row.
        val rows = categories(sort, 1, 1)
        rows.row(0).findViewById<View>(R.id.course_category_header_tv).performClick()
        val skills = main.top<JobSkillListFragment>().find(R.id.trends_list)
        waitFor("skills") { skills.rows().size >= 2 }
        // The skill tile shows the title and the course count on separate lines, each ending in a
        // newline.
        assertEquals("销售\n共1课程\n", skills.rows()[0].text(R.id.job_skill_tv))
        skills.rows()[0].performClick()
        val tag = main.top<TagCourseDetailsFragment>()
        val courses = tag.find(R.id.trends_list)
        waitFor("skill courses") { courses.rows().size >= 2 }
        assertEquals("销售\n共1课程\n", courses.rows()[0].text(R.id.job_skill_tv))
        // Row 0 of the skill's list is a header that repeats the tile text, so the first course is
        // row 1.
        assertEquals("高效沟通", courses.rows()[1].text(R.id.item_course_search_tv01))
    }

    /** Job 29: the popup switches the mold, which a refresh keeps; a skill tapped in the popup opens that skill; skills show their placeholder. */
    @Test
    fun jobSkillsSwitched() {
        synchronized(server) {
            // Adds a fourth mold with two tags and empty background images. Page 1 then has 2
            // rows, and the empty images should bring up the placeholder checked below.
            server.data().getAsJsonArray("molds").add(JsonParser.parseString("""{"mold_id": "4", "type_id": "3", "mold_title": "服务技能", "logo_img": "",
                "tags": [{"tags_id": 41, "tags_title": "客服", "background_img": ""}, {"tags_id": 42, "tags_title": "运营", "background_img": ""}]}"""))
        }
        val (main, sort) = sortTab()
        categories(sort, 1, 2).row(0).findViewById<View>(R.id.course_category_header_tv).performClick()
        val job = main.top<JobSkillListFragment>()
        val skills = job.find(R.id.trends_list)
        waitFor("skills") { skills.rows().size >= 2 }
        val box = job.view!!.findViewById<CheckBox>(R.id.toolbar_checkbox)
        box.isChecked = true
        // Popup row 1 is the added mold.
        job.mPopupWindow.contentView.findViewById<RecyclerView>(R.id.list).rows()[1].findViewById<View>(R.id.course_category_header_tv).performClick()
        // texts() scrolls the whole list, so the check sees every skill and not just the rows in
        // the window.
        waitFor("mold 4 skills") { skills.texts(R.id.job_skill_tv) == listOf("客服\n共0课程\n", "运营\n共0课程\n") }
        // getDrawable returns a new instance on each call, so only the drawable classes can be
        // compared.
        assertEquals(main.getDrawable(R.drawable.job_skill_bg01)!!.javaClass, skills.rows()[0].background?.javaClass)
        job.view!!.findViewById<PtrFrameLayout>(R.id.trends_frame_layout).pull()
        settle()
        // After the pull-to-refresh the list must still hold mold 4's skills and not go back to
        // the first mold.
        assertEquals(listOf("客服\n共0课程\n", "运营\n共0课程\n"), skills.texts(R.id.job_skill_tv))
        box.isChecked = true
        // Popup row 0 is the first mold. Its nested list holds that mold's skill tiles, and tile 1
        // opens that skill's course list.
        job.mPopupWindow.contentView.findViewById<RecyclerView>(R.id.list).rows()[0].findViewById<RecyclerView>(R.id.sort_course_list).rows()[1].performClick()
        waitFor("skill 产品") { main.top<TagCourseDetailsFragment>().view!!.text(R.id.title) == "产品" }
    }

    /** Job 29: a skill's courses page on after a failed load and after a refresh. */
    @Test
    fun skillCoursesPaged() {
        // One seed course plus 15 copies gives this skill 16 courses: a first page of 10 and a
        // second page of 6.
        moreCourses(15, "1")
        val (main, sort) = sortTab()
        categories(sort, 1, 1).row(0).findViewById<View>(R.id.course_category_header_tv).performClick()
        val skills = main.top<JobSkillListFragment>().find(R.id.trends_list)
        waitFor("skills") { skills.rows().size >= 2 }
        skills.rows()[0].performClick()
        val tag = main.top<TagCourseDetailsFragment>()
        val courses = tag.find(R.id.trends_list)
        waitFor("first page") { (courses.adapter as CourseSearchAdapter).data.size == 10 }
        // Holds on to the first data list, so that the refresh can be seen below as a new list
        // object.
        val data = (courses.adapter as CourseSearchAdapter).data
        // The wait runs inside offline, so the load-more started by scrolling goes to the closed
        // port. The last row then becomes the retry footer TextView.
        offline { waitFor("load failed") { courses.row(courses.adapter!!.itemCount - 1).let { it is TextView && it.text.toString() == "加载失败，请点我重试" } } }
        // Tapping the footer retries the load, now against the real server again.
        courses.row(courses.adapter!!.itemCount - 1).performClick()
        // The second page lands in the same data list that was kept, growing it from 10 to 16.
        waitFor("second page") { courses.row(courses.adapter!!.itemCount - 1); data.size == 16 }
        tag.view!!.findViewById<PtrFrameLayout>(R.id.trends_frame_layout).pull()
        // A refresh puts a new list in the adapter, which the identity check (!==) detects.
        waitFor("refreshed") { (courses.adapter as CourseSearchAdapter).data !== data }
        waitFor("second page again") { courses.row(courses.adapter!!.itemCount - 1); (courses.adapter as CourseSearchAdapter).data.size == 16 }
    }

    /** Job 30: experts and the team, the team loading more from API.kt's lecturer list; a lecturer's details and courses. */
    @Test
    fun lecturers() {
        synchronized(server) {
            val l = server.data().getAsJsonArray("lecturers")
            // Adds 24 copies of lecturer 1, with ids "90" to "923" and a numbered name each.
            repeat(24) { l.add(l[1].asJsonObject.deepCopy().apply { addProperty("teacher_id", "9$it"); addProperty("name", "讲师$it") }) }
        }
        val (main, sort) = sortTab()
        // Page 2 of the sort pager has 5 rows: headers and nested lecturer lists.
        val rows = categories(sort, 2, 5)
        assertEquals("专家讲师", rows.row(0).text(R.id.course_category_header_tv))
        assertEquals("讲师团队", rows.row(2).text(R.id.course_category_header_tv))
        // Row 3 holds the team's nested list. Scrolling to row 4 brings its end into the window so
        // more lecturers are loaded, until the 2 lecturers already there plus the 24 copies make
        // 26. Each poll looks the list up again through categories.
        waitFor("more lecturers") { categories(sort, 2, 5).let { it.scrollToPosition(4); it.rows(); (it.adapter as LecturerCourseAdapter).data[3].list!!.size == 26 } }
        assertEquals(26, categories(sort, 2, 5).row(3).findViewById<RecyclerView>(R.id.sort_course_list).adapter!!.itemCount)
        // Row 1 is the expert grid; its first tile is the first expert.
        val expert = categories(sort, 2, 5).row(1).findViewById<RecyclerView>(R.id.sort_course_list).rows()[0]
        assertEquals("陈教授", expert.text(R.id.lecturer_course_grid_tv))
        expert.performClick()
        val lecturer = main.top<LecturerDetailsFragment>()
        val courses = lecturer.find(R.id.trends_list)
        waitFor("lecturer courses") { courses.rows().size >= 3 }
        // The lecturer's header row holds the name and the course count on two lines.
        assertEquals("陈教授\n全职课程(2)", courses.rows()[0].text(R.id.item_lecturer_details_header_tv))
        assertEquals("高效沟通", courses.rows()[1].text(R.id.item_course_search_tv01))
        courses.rows()[1].performClick()
        waitFor("course") { main.top<CourseDetailsFragment>().view!!.text(R.id.curriculum_name) == "高效沟通" }
    }

    /** Job 31: empty search refused; keyword results paged by the server; a hot tag, then a typed keyword; the history kept, shown and deleted. */
    @Test
    fun search() {
        // One matching seed course plus 11 copies gives the keyword 12 results: a first page of 10
        // and a second page of 2.
        moreCourses(11, "3")
        val (main, sort) = sortTab()
        // performIdentifierAction runs the search menu item as a tap on it would.
        sort.view!!.findViewById<Toolbar>(R.id.toolbars).menu.performIdentifierAction(R.id.menu_search, 0)
        val search = main.top<SearchAllActivity>()
        search.view!!.findViewById<View>(R.id.search_btn).performClick()
        // The empty-search toast shows at once, so no wait is needed.
        assertEquals("搜索不能为空！", toast())
        search.view!!.findViewById<EditText>(R.id.search_edit).setText("时间管理")
        search.view!!.findViewById<View>(R.id.search_btn).performClick()
        val results = main.top<SearchFragment>().view!!.findViewById<SwipeRecyclerView>(R.id.swipe_recycler_view)
        waitFor("first page") { results.adapter!!.itemCount == 10 }
        results.recyclerView.run {
            layOutWindow()
            // Lays the list out and scrolls far past its end so that it asks for the next page.
            scrollBy(0, 100000)
        }
        waitFor("second page") { results.adapter!!.itemCount == 12 }
        // Child 1 of the SwipeRecyclerView is its footer text, which shows the no-more-data
        // message once the last page is in.
        assertEquals("没有最新数据啦～", (results.getChildAt(1) as TextView).text.toString())
        main.top<SearchFragment>().pop()
        // hot tag
        val hot = main.top<SearchAllActivity>().find(R.id.hot_recycler_view)
        // Waits for the six hot tags.
        waitFor("hot tags") { hot.rows().size == 6 }
        assertEquals("时间管理", hot.rows()[0].text(R.id.history_title))
        assertEquals("沟通", hot.rows()[1].text(R.id.history_title))
        hot.rows()[1].performClick()
        val tagged = main.top<SearchFragment>().view!!.findViewById<SwipeRecyclerView>(R.id.swipe_recycler_view)
        // Tapping a hot tag searches by that tag; it has a single result.
        waitFor("tag results") { tagged.adapter!!.itemCount == 1 }
        main.top<SearchFragment>().pop()
        search.view!!.findViewById<EditText>(R.id.search_edit).setText("时间管理")
        search.view!!.findViewById<View>(R.id.search_btn).performClick()
        val typed = main.top<SearchFragment>().view!!.findViewById<SwipeRecyclerView>(R.id.swipe_recycler_view)
        // Checks that the typed keyword is searched again and not the tag tapped just before.
        waitFor("keyword results, not the tag's") { typed.adapter!!.itemCount == 10 }
        main.top<SearchFragment>().pop()
        // history: shown, then an entry deleted
        assertEquals(listOf("时间管理", "沟通"), FileUtils.readList("search_key"))
        val history = main.top<SearchAllActivity>().find(R.id.history_recycler_view)
        waitFor("history") { history.rows().size == 2 }
        // Deleting row 0 removes the keyword both from the stored list and from the list on
        // screen.
        history.rows()[0].findViewById<View>(R.id.del_history_btn).performClick()
        assertEquals(listOf("沟通"), FileUtils.readList("search_key"))
        assertEquals("沟通", history.rows().single().text(R.id.history_title))
    }

    /** Job 31: a full history drops its oldest keyword for a new one. */
    @Test
    fun searchHistoryFull() {
        // Seeds 19 keywords, "词0" to "词18", as the stored history.
        FileUtils.storeList("search_key", (0..18).map { "词$it" })
        val (main, sort) = sortTab()
        sort.view!!.findViewById<Toolbar>(R.id.toolbars).menu.performIdentifierAction(R.id.menu_search, 0)
        val search = main.top<SearchAllActivity>()
        search.view!!.findViewById<EditText>(R.id.search_edit).setText("时间管理")
        search.view!!.findViewById<View>(R.id.search_btn).performClick()
        // The history stays at 19 entries: the oldest, "词0", is dropped and the new keyword is
        // added at the end.
        assertEquals((1..18).map { "词$it" } + "时间管理", FileUtils.readList("search_key"))
    }
}
