/*
 * Robolectric tests of the study tab and the course screens. The tests log in through enter(),
 * move through pagers and lists with the helpers below, and check the UI together with the
 * server's study and notes records. Pager pages are reached by turning the pager and waiting for
 * the page fragment's view, and list rows by waiting for a row with a given text. Video time
 * passes by advancing the main looper's clock. study() returns the live server record, so a test
 * can change it before logging in; every screen from enter() is destroyed in close().
 */
package com.obvolio.zsapp

import android.Manifest
import android.app.Dialog
import android.app.Instrumentation
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.JsonObject
import com.obvolio.zsapp.ui.activity.MainActivity
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.ui.fragment.home.PhotoLookOverFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireDetailsFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CollectionDetailsNoteFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.ui.fragment.mystudy.EditCourseNoteFragment
import com.obvolio.zsapp.ui.fragment.mystudy.MyStudyPagerFragment
import com.obvolio.zsapp.ui.fragment.mystudy.PdfBrowseFragment
import com.obvolio.zsapp.views.view.CourseVideoPlay
import com.obvolio.zsapp.views.view.dialog.NoteDialogFragment
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StudyTest : AppTest() {
    /**
     * Main screens opened by enter(), in opening order, for close() to tear down.
     */
    private val opened = ArrayList<MainActivity>()

    /** Logs in; the main screen is closed after the test, so that its listeners on the app's buses go with it. */
    private fun enter(phone: String = STAFF) = login(phone).also { opened.add(it) }

    /**
     * Calls pause, stop and destroy through Instrumentation on each screen, whatever state the
     * test left it in.
     */
    @After
    fun close() = opened.forEach { Instrumentation().run { callActivityOnPause(it); callActivityOnStop(it); callActivityOnDestroy(it) } }

    /**
     * Clicks the bottom bar's third child, then returns the view of study page [page]. In these
     * tests 0 is required, 1 elective, 2 collected and 3 learned.
     */
    private fun MainActivity.studyTab(page: Int): View {
        view<ViewGroup>(R.id.bottomBar).getChildAt(2).performClick()
        return top<MyStudyPagerFragment>().view!!.findViewById<ViewPager>(R.id.my_study_viewpager).page(page).view!!
    }

    /** The fragment of a pager's page, once the user has turned to it. */
    private fun ViewPager.page(i: Int): Fragment {
        // Turns without smooth scrolling, so the current item changes at once.
        setCurrentItem(i, false)
        // Gets the fragment from whichever adapter type the pager uses. The wait below only ends
        // if getItem returns the fragment the pager attached, because a new instance would never
        // get a view.
        val page = (adapter as? FragmentPagerAdapter)?.getItem(i) ?: (adapter as FragmentStatePagerAdapter).getItem(i)!!
        waitFor("page $i") { page.view != null }
        settle()
        return page
    }


    private fun RecyclerView.row(id: Int, text: String): View {
        // If the row never appears, the failure reports the current texts, the item count and any
        // toast.
        waitFor("row $text", { "${texts(id)} items=${adapter?.itemCount} toast=${toast()}" }) { texts(id).contains(text) }
        // Returns the first row whose view [id] shows exactly [text]; later rows with the same
        // text are never returned.
        return row(each { it.findViewById<TextView?>(id)?.text?.toString() == text }.indexOf(true))
    }

    /** A finger's tap on a row (lists that listen to touches). */
    private fun RecyclerView.tap(row: View) {
        // Centre of the row in the list's own coordinates, since the row is the list's child. For
        // example, a row with top 100 and height 80 is tapped at y 140.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event at the same point, 50 ms after the down, completes a tap for lists that
        // react to raw touches rather than click listeners.
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    /** waitFor, telling what there was on a time-out. */
    private fun waitFor(what: String, seen: () -> Any?, done: () -> Boolean) = try {
        // Uses an 8000 ms timeout. seen() runs only after the wait fails, and its output is
        // appended to the original message.
        waitFor(what, 8000, done)
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; seen: ${seen()}")
    }

    private fun dialogOk() {
        // Presses the positive button of the latest dialog, whether it is a framework or support
        // AlertDialog. Any other dialog type is left untouched.
        when (val d: Dialog = ShadowDialog.getLatestDialog()) {
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.support.v7.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    /**
     * The cast requires the latest dialog to be a framework AlertDialog.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).let { shadowOf(it).message.toString() }

    /**
     * Returns the live record, not a copy, so tests can set fields on it before logging in, and
     * later calls see the server's updates. In these tests "look" reads 2 when a course is joined
     * and 1 otherwise, and "like" reads 2 when it is collected and 1 otherwise.
     */
    private fun study(uid: String, course: String): JsonObject = synchronized(server) {
        server.data().getAsJsonArray("study").map { it.asJsonObject }.first { it["uid"].asString == uid && it["courseid"].asString == course }
    }

    /**
     * Live note records, read under the server's lock.
     */
    private fun notes(): List<JsonObject> = synchronized(server) { server.data().getAsJsonArray("notes").map { it.asJsonObject } }

    /** Opens the course of a study list's row, as a tap does. */
    private fun MainActivity.openCourse(page: Int, title: String): CourseDetailsFragment {
        // The required page uses learn_list with obligatory_title rows; the other pages use
        // recycler_view with learn_title rows.
        val list = studyTab(page).findViewById<RecyclerView>(if (page == 0) R.id.learn_list else R.id.recycler_view)
        list.tap(list.row(if (page == 0) R.id.obligatory_title else R.id.learn_title, title))
        val details = top<CourseDetailsFragment>()
        // The course's tab pager gets its adapter only after the details have loaded, so tab
        // helpers wait on this first.
        waitFor("course tabs") { details.view!!.findViewById<ViewPager>(R.id.course_details_viewpager).adapter != null }
        return details
    }

    /**
     * Page titles taken from the adapter, in page order.
     */
    private fun CourseDetailsFragment.tabTitles(): List<String> =
            view!!.findViewById<ViewPager>(R.id.course_details_viewpager).adapter!!.let { a -> (0 until a.count).map { a.getPageTitle(it).toString() } }

    /** A course's content tab. */
    private fun CourseDetailsFragment.tab(title: String): View =
            view!!.findViewById<ViewPager>(R.id.course_details_viewpager).page(tabTitles().indexOf(title)).view!!

    /**
     * The tab's list gets its adapter asynchronously, so callers receive it only once the adapter
     * is set.
     */
    private fun CourseDetailsFragment.list(title: String): RecyclerView {
        val l = tab(title).findViewById<RecyclerView>(R.id.learn_list)
        waitFor("list $title") { l.adapter != null }
        return l
    }

    /**
     * Clicks the chapter row with this title and settles, so the screen it opens is on top for the
     * caller.
     */
    private fun RecyclerView.open(title: String) {
        row(R.id.collection_chapter_title, title).performClick()
        settle()
    }

    private fun Fragment.title(): String = view!!.findViewById<TextView>(R.id.toolbar_title).text.toString()

    private val CourseDetailsFragment.player get() = view!!.findViewById<CourseVideoPlay>(R.id.detail_player)

    /** The player's clock runs on for [ms]. */
    private fun play(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS).also { settle(100) }

    /** Job 32: the four study lists come from the server; elective and collected courses are removed from list and server. */
    @Test
    fun studyListsAndRemove() {
        val main = enter()
        val required = main.studyTab(0).findViewById<RecyclerView>(R.id.learn_list)
        // The required course row shows its learned rate.
        assertEquals("已学40%", required.row(R.id.obligatory_title, "高效沟通").text(R.id.rate_learning))
        val elective = main.studyTab(1).findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("团队领导力"), elective.texts(R.id.learn_title))
        // right_menu is the row's remove control; dialogOk confirms the prompt it shows.
        elective.row(R.id.learn_title, "团队领导力").findViewById<View>(R.id.right_menu).performClick()
        dialogOk()
        waitFor("elective removed") { elective.texts(R.id.learn_title).isEmpty() }
        // After removal the elective course is no longer joined on the server.
        assertEquals(1, study("2", "2")["look"].asInt)
        val collected = main.studyTab(2).findViewById<RecyclerView>(R.id.recycler_view)
        collected.row(R.id.learn_title, "高效沟通").findViewById<View>(R.id.right_menu).performClick()
        dialogOk()
        waitFor("collection removed") { collected.texts(R.id.learn_title).isEmpty() }
        // After removal the course is no longer collected on the server.
        assertEquals(1, study("2", "1")["like"].asInt)
    }

    /** A required course the user has learned stays: the server refuses to drop it. */
    @Test
    fun requiredCourseCannotBeRemoved() {
        // User "3" has two courses on the learned page.
        val learned = enter("13800000003").studyTab(3).findViewById<RecyclerView>(R.id.recycler_view)
        // Waiting for the first row ensures the list has loaded before the removal attempt, so the
        // final set comparison doesn't race the load.
        learned.row(R.id.learn_title, "时间管理")
        learned.row(R.id.learn_title, "高效沟通").findViewById<View>(R.id.right_menu).performClick()
        dialogOk()
        waitToast("必学课程不能移除")
        assertEquals(setOf("高效沟通", "时间管理"), learned.texts(R.id.learn_title).toSet())
        // The refused removal leaves the course joined on the server.
        assertEquals(2, study("3", "1")["look"].asInt)
    }

    /** Job 33: a collected course opens with its details and tabs; it is joined, uncollected and shared; leaving it takes its keyboard watch off the window. */
    @Test
    fun courseDetailsJoinCollectShare() {
        // Makes course 2 collected but not joined for user 2, so it is listed on the collected
        // page and offers the join button.
        study("2", "2").run { addProperty("look", 1); addProperty("like", 2) }
        val main = enter()
        // Snapshot of the window's layout watchers, compared after leaving the course.
        val watchers = main.layoutWatchers()
        val details = main.openCourse(2, "团队领导力")
        val v = details.view!!
        assertEquals("团队领导力", v.text(R.id.curriculum_name))
        assertEquals("从专员到经理的领导力修炼。", v.text(R.id.brief_introduction_content))
        assertEquals(listOf("目录", "课后练习"), details.tabTitles())
        assertEquals("加入学习", v.text(R.id.cd_add_learn_tv))
        v.findViewById<View>(R.id.cd_add_learn_ll).performClick()
        // Joining changes the button label; the server record now reads look 2.
        waitFor("joined") { v.text(R.id.cd_add_learn_tv) == "已加入" }
        assertEquals(2, study("2", "2")["look"].asInt)
        v.findViewById<View>(R.id.cd_add_learn_ll).performClick()
        // A second join click is refused with a toast.
        waitToast("已经加入学习，请不要重复点击")
        v.findViewById<View>(R.id.cd_think_learn_ll).performClick()
        waitToast("取消收藏成功")
        assertEquals(1, study("2", "2")["like"].asInt)
        v.findViewById<View>(R.id.cd_think_learn_ll).performClick()
        waitToast("收藏成功")
        assertEquals(2, study("2", "2")["like"].asInt)
        v.findViewById<View>(R.id.share_add_learn_ll).performClick()
        // The share opens asynchronously; its title link must point at course 2 on the server.
        waitFor("shared") { OnekeyShare.lastShown != null }
        assertEquals(server.url() + "share/course/2", OnekeyShare.lastShown.titleUrl)
        // Leaving the course must remove the watcher it added, so the set matches the snapshot.
        details.pop()
        settle()
        assertEquals(watchers, main.layoutWatchers())
    }

    /** Job 34: a video plays; a stop reports its position and the end marks it done and plays the next video, whose end marks it done too; the last plays again. */
    @Test
    fun videoProgressIsKeptAndDone() {
        val details = enter(MANAGER).openCourse(1, "时间管理")
        val list = details.list("目录")
        list.open("番茄工作法")
        // Plays for 20 seconds of looper time. The player click then shows the controls, and the
        // start button pauses, which reports the position.
        play(20_000)
        details.player.performClick()
        details.player.startButton.performClick()
        // The reported time for file 301 must fall between 20000 and 21000 ms, which allows for
        // the extra settle time.
        waitFor("position kept", { study("1", "3") to toast() }) { study("1", "3").getAsJsonObject("files").getAsJsonObject("301")?.get("t")?.asInt in 20_000..21_000 }
        details.player.startButton.performClick()
        // Resumes and runs the remainder of the nominal duration, so the first video reaches its
        // end.
        play(GSYVideoPlayer.nominalDuration - 20_000L)
        waitFor("video done") { study("1", "3").getAsJsonObject("files").getAsJsonObject("301")["d"].asBoolean }
        assertEquals(60_000, study("1", "3").getAsJsonObject("files").getAsJsonObject("301")["t"].asInt)
        // The end moves the player on to the next file.
        assertEquals("四象限法则", details.player.titleTextView.text.toString())
        // One more full nominal duration finishes the next file, 302, as well.
        play(GSYVideoPlayer.nominalDuration.toLong())
        waitFor("last video done", { study("1", "3") }) { study("1", "3").getAsJsonObject("files").getAsJsonObject("302")?.get("d")?.asBoolean == true }
        // Starting again after the last file keeps its title, so the player replays it instead of
        // moving on.
        details.player.startButton.performClick()
        play(1000)
        assertEquals("四象限法则", details.player.titleTextView.text.toString())
    }

    /** Job 34: image, PDF, web page, questionnaire and exercise items open their screens. */
    @Test
    fun contentItemsOpenTheirScreens() {
        // Storage is granted so the PDF item can open; contentChecks shows the refusal without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = enter()
        val details = main.openCourse(0, "高效沟通")
        assertEquals(listOf("第一章", "第二章", "课后练习"), details.tabTitles())
        // Each item is opened from its chapter list, checked by its screen's toolbar title, and
        // closed with back.
        details.list("第一章").open("沟通模型图")
        assertEquals("沟通模型图", main.top<PhotoLookOverFragment>().title())
        main.onBackPressed()
        details.list("第二章").open("沟通手册")
        val pdf = main.top<PdfBrowseFragment>()
        assertEquals("沟通手册", pdf.title())
        // The PDF view reports one page once the file has loaded and rendered.
        waitFor("pdf shown") { pdf.view!!.findViewById<PDFView>(R.id.pdfView).pageCount == 1 }
        main.onBackPressed()
        details.list("第二章").open("延伸阅读")
        assertEquals("延伸阅读", main.top<CorporateCultureFragment>().title())
        main.onBackPressed()
        details.list("第二章").open("课后问卷")
        assertEquals("课后问卷", main.top<QuestionnaireDetailsFragment>().title())
        main.onBackPressed()
        details.tab("第二章")
        val web = details.tab("课后练习").findViewById<WebView>(R.id.course_exercises_web)
        // The exercise tab loads a web page served from the server's files.
        waitFor("exercises") { shadowOf(web).lastLoadedUrl == server.url() + "files/exam-1.html" }
        // File 103, opened earlier in this test, is now marked done on the server.
        assertTrue(study("2", "1").getAsJsonObject("files").getAsJsonObject("103")["d"].asBoolean)
        // The first chapter's list still shows its rows after the other screens have closed.
        details.list("第一章").row(R.id.collection_chapter_title, "沟通模型图")
    }

    /** Content the app cannot show: a PDF without storage permission, an unknown type, a course without exercises. */
    @Test
    fun contentChecks() {
        val main = enter()
        val details = main.openCourse(1, "团队领导力")
        details.list("目录").open("领导力测评")
        // No storage permission is granted in this test, so the PDF item is refused.
        waitToast("没有权限，无法下载pdf文件")
        main.onBackPressed()
        details.list("目录").open("课程音频")
        // An item of a type the app doesn't handle shows this message in a framework AlertDialog.
        assertEquals("该格式暂不支持!", dialogMessage())
        val noData = details.tab("课后练习").findViewById<TextView>(R.id.no_data)
        // A course without exercises shows the no-data text on its exercise tab.
        waitFor("no exercises") { noData.text.toString() == "暂无数据" }
    }

    /** The note dialog of the video playing. */
    private fun CourseDetailsFragment.noteDialog(): Dialog {
        // Each click on the note button can add a NoteDialogFragment, so the newest one is taken
        // as last().
        player.noteBtn.performClick()
        settle()
        return childFragmentManager.fragments.filterIsInstance<NoteDialogFragment>().last().dialog
    }

    /** Job 35: a note on the current video is stored and shown again; empty text is refused; a video chosen in a chapter tab plays and takes the note. */
    @Test
    fun noteOnCurrentVideo() {
        // Marks course 6 as collected for user 2, so it appears on the collected page opened later
        // in this test.
        study("2", "6").addProperty("like", 2)
        val main = enter()
        val details = main.openCourse(1, "团队领导力")
        // start_play begins the first video. The note button only becomes usable once that video
        // is playing under its title.
        details.view!!.findViewById<View>(R.id.start_play).performClick()
        waitFor("playing") { details.player.noteBtn.visibility == View.VISIBLE && details.player.titleTextView.text.toString() == "什么是领导力" }
        details.player.noteBtn.performClick()
        settle()
        // single(): exactly one note dialog exists after the first click.
        var dialog = details.childFragmentManager.fragments.filterIsInstance<NoteDialogFragment>().single()
        // Confirming with empty text is refused with a toast.
        dialog.dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        waitToast("内容不能为空")
        dialog.dialog.findViewById<EditText>(R.id.dialog_content).setText("领导先律己")
        dialog.dialog.findViewById<View>(R.id.dialog_confirm).performClick()
        waitToast("笔记添加成功")
        // The note is stored against file 201, named after the video that is playing.
        assertEquals("什么是领导力", notes().single { it["file_id"].asString == "201" }["filename"].asString)
        details.player.noteBtn.performClick()
        settle()
        // Reopening takes the newest dialog fragment, which loads the stored text asynchronously.
        dialog = details.childFragmentManager.fragments.filterIsInstance<NoteDialogFragment>().last()
        waitFor("note shown") { dialog.dialog.findViewById<EditText>(R.id.dialog_content).text.toString() == "领导先律己" }
        dialog.dismiss()
        main.onBackPressed()
        val course = main.openCourse(2, "客户拜访")
        course.list("第二章").open("回访跟进")
        // Confirms the dialog that choosing a video from a chapter brings up before it plays.
        dialogOk()
        waitFor("chosen video", { course.player.titleTextView.text }) { course.player.titleTextView.text.toString() == "回访跟进" }
        // The chosen row is highlighted with the grey_back colour.
        waitFor("chosen row marked") { (course.list("第二章").row(R.id.collection_chapter_title, "回访跟进").background as ColorDrawable).color == main.getColor(R.color.grey_back) }
        course.noteDialog().run { findViewById<EditText>(R.id.dialog_content).setText("约好下次时间"); findViewById<View>(R.id.dialog_confirm).performClick() }
        // The new note is filed under 604, the chosen video, and not under the one that played
        // before.
        waitFor("note stored", { notes().last() }) { notes().any { it["file_id"].asString == "604" && it["filename"].asString == "回访跟进" } }
        val again = course.noteDialog()
        waitFor("note shown again") { again.findViewById<EditText>(R.id.dialog_content).text.toString() == "约好下次时间" }
    }

    /** Job 36: the course's notes, grouped by file; one is edited, another deleted, and the list follows. */
    @Test
    fun manageNotes() {
        val main = enter()
        val details = main.openCourse(0, "高效沟通")
        // right_title on the course screen opens its notes list.
        details.view!!.findViewById<View>(R.id.right_title).performClick()
        val notes = main.top<CollectionDetailsNoteFragment>().view!!.findViewById<RecyclerView>(R.id.note_list)
        // Notes are grouped under one header per file, in this order.
        waitFor("notes") { notes.texts(R.id.header_tv) == listOf("沟通的基础", "沟通手册") }
        // Clicking the note's text opens the editor for that note.
        notes.row(R.id.note_item_tv, "先听后说。").findViewById<View>(R.id.note_item_tv).performClick()
        settle()
        val edit = main.top<EditCourseNoteFragment>().view!!
        assertEquals("沟通的基础", edit.text(R.id.note_header_tv))
        edit.findViewById<EditText>(R.id.edit_ed).setText("先听后说，再提问。")
        edit.findViewById<View>(R.id.right_title).performClick()
        // Saving returns to the notes list, which must be the last fragment and show the edited
        // text.
        waitFor("list refreshed") { main.supportFragmentManager.fragments.last() is CollectionDetailsNoteFragment && notes.texts(R.id.note_item_tv).contains("先听后说，再提问。") }
        assertEquals("先听后说，再提问。", notes().first { it["file_id"].asString == "101" }["content"].asString)
        notes.row(R.id.note_item_tv, "第3页的表格很实用。").findViewById<View>(R.id.right_menu).performClick()
        dialogOk()
        // Deleting the only note of "沟通手册" removes its header as well, leaving one group.
        waitFor("note deleted") { notes.texts(R.id.header_tv) == listOf("沟通的基础") }
        // The deleted note was the one stored for file 103.
        assertFalse(notes().any { it["file_id"].asString == "103" })
    }
}
