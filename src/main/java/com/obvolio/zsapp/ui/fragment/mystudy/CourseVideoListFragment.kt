/*
 * Shows one course's chapter videos as a paged list or, when the course type is "课后练习", loads an
 * exercises page into a WebView. onCreate reads the course id and type from the arguments, and
 * onLazyInitView builds the list adapter and picks the mode. In list mode, updateNewData resets
 * and loads page 1 on first show and on pull-to-refresh, and onLoadMoreRequested appends later
 * pages. Both share videoLists and page. RxBus VIDEO_NEXT events move the highlighted row through
 * updateListBg.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.dialog.CollectionDialog
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseExercises
import com.obvolio.zsapp.ui.fragment.mystudy.bean.CourseVideoList
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.look
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import com.obvolio.zsapp.views.adapter.CollectionChapterAdapter
import com.obvolio.zsapp.R
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 课程视频列表及课后练习
 */
class CourseVideoListFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Null until onCreate reads the arguments; later code dereferences it with !!, so the fragment
     * must be created through newInstance.
     */
    private var courseId: String? = null
    /**
     * Chooses the mode: "课后练习" means exercises, and "目录" is rewritten to an empty string before
     * the first list request.
     */
    private var courseType: String? = null

    internal var textView: TextView? = null
    internal var webView: WebView? = null

    /**
     * Holds every loaded page in order; the same list object is handed to the adapter with
     * setNewData after each page.
     */
    internal var videoLists: ArrayList<CourseChapterCatalog> = ArrayList()
    internal var chapterAdapter: CollectionChapterAdapter? = null
    /**
     * Page number, starting at 1: updateNewData resets it to 1, and onLoadMoreRequested raises it
     * before each request.
     */
    private var page = 1
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // These keys must match the ones newInstance writes.
            courseId = arguments!!.getString("course_Id")
            courseType = arguments!!.getString("course_type")


        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_learn_layout

    override fun initView() {
        webView = view!!.findViewById(R.id.course_exercises_web)
        textView = view!!.findViewById(R.id.no_data)

        val framelayout = view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
        setFrameLayout(framelayout,object : PtrHandler{

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // In exercises mode, the WebView reloads and the refresh header closes at once; in
                // list mode, updateNewData closes it in doFinally.
                if (courseType!!.equals("课后练习")) {
                    webView!!.reload()
                    frame?.refreshComplete()
                } else {
                    updateNewData()
                }
            }

            // A pull starts a refresh only when the content is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

        })

        // The subscription stays active until the fragment's DESTROY event.
        RxBus.getInstance()
                .toObservable(TransferInformationEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe {
                    if (it.code == ConstantBusiness.VIDEO_NEXT.ordinal) {
                        // Finds the row whose id equals the event message; with no match or no
                        // adapter, this gives -1, and updateListBg then leaves every row
                        // unselected.
                        updateListBg(chapterAdapter?.data?.indexOfFirst { d -> d.id == it.message } ?: -1)
                    }
                }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        chapterAdapter = CollectionChapterAdapter()
        // Load-more is tied to the learn_list RecyclerView and calls onLoadMoreRequested on this
        // fragment.
        chapterAdapter!!.setOnLoadMoreListener(this, view!!.findViewById(R.id.learn_list))
        chapterAdapter!!.apply {
            listSet(context, view!!.findViewById(R.id.learn_list),adapter = this)

            setOnItemClickListener(VideoListItemClickListener(this, this@CourseVideoListFragment))
        }

        // Exercises mode makes one request for a page URL; every other type loads the video list.
        if (courseType!!.equals("课后练习")) {
            StudyManager.getInstance().getCourseExercises(courseId!!)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeWith(object : ProgressSubscriber<CourseExercises>() {
                        override fun onNext(t: CourseExercises) {

                            // An empty src shows the "暂无数据" text instead of loading a page.
                            if (t.src.isEmpty()) {
                                textView!!.text = "暂无数据"
                            } else {
                                webView!!.loadUrl(t.src)
                            }
                        }
                    })
        } else {
            updateNewData()
        }

    }

    override fun onLoadMoreRequested() {

        // After page 1 has loaded, the first load-more sends page "2", the next one "3", and so
        // on.
        page += 1
        StudyManager.getInstance().getCourseVideoList(courseId!!, courseType!!,page = page.toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<CourseVideoList>() {
                    override fun onNext(t: CourseVideoList) {
                        t.data.forEach {
                            // Each item becomes an unselected CourseChapterCatalog; a null desc
                            // falls back to "暂无简介内容".
                            videoLists.add(CourseChapterCatalog(it.course_id.toString(), it.chapter_id.toString(),
                                    it.title, it.src, false, it.size, it.type, "",it.lookdone,
                                    it.desc ?: "暂无简介内容"))
                        }

                        chapterAdapter!!.setNewData(videoLists)
                        // An empty page marks the list as finished, so no more loads are
                        // triggered; otherwise the loader resets for the next scroll.
                        if (t.data.isEmpty()) chapterAdapter!!.loadMoreEnd() else chapterAdapter!!.loadMoreComplete()

                    }
                })
    }

    private fun updateNewData(){
        page = 1
        // Earlier pages are dropped and the adapter is emptied before page 1 is requested again.
        if (videoLists?.size ?: 0 > 0) {
            videoLists!!.clear()
            chapterAdapter!!.setNewData(null)
            chapterAdapter!!.notifyDataSetChanged()
        }

        // Because courseType itself is overwritten, later load-more calls also send the empty
        // type.
        if (courseType!!.equals("目录")) {
            courseType = ""
        }

        // doFinally closes the refresh header whether the request succeeds or fails; view may be
        // gone by then, hence the safe calls.
        StudyManager.getInstance().getCourseVideoList(courseId!!, courseType!!,page = page.toString())
                .doFinally { view?.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)?.refreshComplete() }
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<CourseVideoList>() {
                    override fun onNext(t: CourseVideoList) {

                        t.data.forEach {
                            videoLists!!.add(CourseChapterCatalog(it.course_id.toString(), it.chapter_id.toString(),
                                    it.title, it.src, false, it.size, it.type, "",it.lookdone,
                                    it.desc ?: "暂无简介内容"))

                        }

                        chapterAdapter!!.setNewData(videoLists)

                    }
                })
    }

    companion object {
        /**
         * Writes the arguments under the keys onCreate reads, plus a "look" int.
         */
        fun newInstance(courseId: String, courseType: String, look: Int) =
                CourseVideoListFragment().apply {
                    arguments = Bundle().apply {
                        putString("course_Id", courseId)
                        putString("course_type", courseType)
                        putInt("look",look)

                    }
                }
    }

    /**
     * 检查是否显示加入学习dialog
     */
    fun checkShowCollectionDialog(courseId: Int, index: Int) {
        // The dialog appears only while look is not 2; confirming sets it to 2, so the dialog does
        // not appear again.
        if (look != 2) {
            val dialog = CollectionDialog(context)
            dialog.show()
            dialog.serMsg("该课程视频是否加入学习？")
            dialog.setCallback(object : CollectionDialog.Callback {
                override fun confirm() {

                    look = 2

                    dialog.dismiss()

                    // Sends the id of the row at index, so index must be valid in videoLists.
                    RxBus.getInstance()
                            .post(TransferInformationEvent(ConstantBusiness.VIDEO_INDEX.ordinal,videoLists[index].id))
                    // Saves a flag for each course under the key "collection" plus the course id,
                    // then notifies "collection" observers.
                    YxpzPreferenceManager.getInstance().savePreferencesBoolean("collection$courseId", true)
                    ObserverCenter.notify("collection", true)

                }

                override fun cancel() {
                    dialog.dismiss()
                }

            })
        }
    }

    /**
     * 更新学习进度
     */
    fun updateStatus(courseId: String, fileId: String, index: Int) {
        // Sends a 1-based position and the loaded row count: index 0 of 5 loaded rows sends
        // currentIndex 1 with count 5.
        StudyManager.getInstance()
                .updateVideoProgress(courseId = courseId,fileId = fileId,progress = 1,count = videoLists!!.size,currentIndex = index + 1, second = 1,res = 1 )
                .compose(bindToLifecycle())
                .subscribeWith(VideoListProgressSubscriber())
    }

    /**
     * 更新列表item背景
     */
    fun updateListBg(position: Int){
        // Exactly the row at position becomes selected and all others are cleared; an out-of-range
        // position clears every row, and the whole list is redrawn.
        chapterAdapter?.apply {
            for ((index,i) in data.withIndex()) {
                if (index ==position) {
                    i.select = true
                }else{
                    i.select = false
                }
            }

            notifyDataSetChanged()
        }
    }
}
