/*
 * Shows one course's detail screen and plays its chapter videos in an embedded GSY player.
 * onCreate reads the course id and title from the arguments, initView wires the overlays and the
 * RxBus listener, and initData requests the course details, which go to CourseDataSubscriber
 * together with this fragment. initVideo loads the chapter list and configures the player. The
 * player callbacks then move videoIndex through videoLists, report progress through StudyManager
 * and post VIDEO_NEXT events. The fragment also listens to ObserverCenter keys from onCreate until
 * onDestroy.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.getLook
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.setListenerToRootView
import com.obvolio.zsapp.views.adapter.TabViewCoursePagerAdapter
import com.obvolio.zsapp.views.listener.SampleListener
import com.obvolio.zsapp.views.view.dialog.NoteDialogFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_course_details.*
import kotlinx.android.synthetic.main.fragment_course_details.view.*

import java.util.ArrayList

/***
 * 课程详情页
 */

class CourseDetailsFragment : SwipeBackFragment(),Observer {

    /**
     * Assigned only in onCreate when arguments exist; if there are no arguments, every later read
     * throws because the property is lateinit.
     */
    internal lateinit var courseId: String

    var info: ResultEntity? = null

    /**
     * notify dereferences this with !!, so it must be non-null before a true notification arrives.
     */
    internal var dataEntity: DataEntity? = null

    private lateinit var title: String
    internal lateinit var desc: String
    //视频播放相关
    internal var isPlay = false
    /**
     * Toggled by onPause and onResume, so rotation is only forwarded to the player while the page
     * is in the foreground.
     */
    private var isPause = false
    //全屏handle
    internal lateinit var orientationUtils: OrientationUtils

    /**
     * Holds one CourseVideoListFragment per tab, in the same order as the titles handed to the
     * pager adapter.
     */
    internal var courseFragmentList: ArrayList<Fragment> = ArrayList()
    internal lateinit var mPagerAdapter: TabViewCoursePagerAdapter
    /**
     * fileId and videoTitle are set only by updateVideoInfo and updateVideoProgress; popUpNote
     * reads both, so one of those must run first.
     */
    internal lateinit var fileId: String
    internal lateinit var videoTitle: String

    /**
     * Chapter entries that videoIndex points into; onPrepared, onAutoComplete and
     * updateVideoProgress read items from it by index.
     */
    internal val videoLists = ArrayList<CourseChapterCatalog>()
    //视频封面
    private lateinit var  imageView: ImageView

    /**
     * Created on the first tap of the assignment tab and reused on later taps, so the child
     * fragment is added only once.
     */
    private var collectionDivideFragment: CollectionDivideFragment? = null

    /**
     * Position in videoLists of the current video; after the last video completes it equals
     * videoLists.size, which is why the callers check the bounds.
     */
    internal var videoIndex: Int = 0

    private var newLook =0

    /**
     * Kept so that onDestroyView can detach the same listener from the content view's
     * ViewTreeObserver.
     */
    private var rootListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Called by ObserverCenter for both registered keys; anything other than Boolean true is
     * ignored. On true it jumps the pager to the first tab, joins the course without the
     * start-video flag, and rebroadcasts "notify_coll_data" with this fragment.
     */
    override fun notify(data: Any?) {
        if (data is Boolean && data)
        {
            view!!.findViewById<ViewPager>(R.id.course_details_viewpager).setCurrentItem(0, true)
            changeAddStudyState(dataEntity!!,false)
            ObserverCenter.notify("notify_coll_data",this)
        }
    }

    companion object {


        /**
         * courseId may be null; onCreate reads both values back by the enum names used as keys
         * here.
         */
        fun newInstance(courseId: String?, title: String): CourseDetailsFragment {
            val args = Bundle()
            args.putString(ConstantBusiness.COURSEID.name, courseId)
            args.putString(ConstantBusiness.TITLE.name, title)
            val fragment = CourseDetailsFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        GSYVideoManager.instance().setLogLevel(8)
        if (arguments != null) {
            // Bundle.getString with a default returns "" when the key is absent or its value is
            // null, so a null id from newInstance becomes "".
            courseId = arguments!!.getString(ConstantBusiness.COURSEID.name,"")
            title = arguments!!.getString(ConstantBusiness.TITLE.name, "")
        }
        // Both registrations are paired with unregister calls in onDestroy.
        ObserverCenter.register("collection",this)
        ObserverCenter.register("video_start_switch",this)
     }

    override fun getLayoutId(): Int = R.layout.fragment_course_details

    /**
     * Uses view!! throughout, so it must run after the fragment's view exists.
     */
    override fun initView() {
        // The cover image is created here once and later handed to the player as its thumbnail by
        // initVideo.
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        toolbarTitle.text = resources.getString(R.string.course_detail)

       val tvRight =  rightTitle
        tvRight.visibility = View.VISIBLE
        tvRight.run {
            text =  resources.getString(R.string.course_details_note)
            // The listener gets the right-hand title view and this fragment, and it is installed
            // on the activity root view; onDestroyView removes it.
            rootListener = CommentKeyboardLayoutListener(this, this@CourseDetailsFragment)
            setListenerToRootView(activity, rootListener!!)
            setOnClickListener {
                // Tapping the note label opens the course notes page by posting a
                // StartBrotherEvent on RxBus instead of starting a transaction here.
                RxBus.getInstance().post(StartBrotherEvent(CollectionDetailsNoteFragment.newInstance(courseId)))
            }
        }

        resolveNormalVideoUI()

        view!!.findViewById<Button>(R.id.start_play).setOnClickListener(StartPlayClickListener(this))

        //课程分组、练习
        view!!.findViewById<TextView>(R.id.curriculum_assignment).setOnClickListener {

            // Arguments are set after replace but before the commit runs, so the fragment has its
            // course_id when it attaches; commitAllowingStateLoss avoids an exception if the state
            // is already saved.
            if (collectionDivideFragment == null)
            {
                var bundle = Bundle()
                bundle.putString("course_id",courseId)

                var transaction = childFragmentManager.beginTransaction()
                collectionDivideFragment = Fragment.instantiate(context,CollectionDivideFragment::class.java.name)as CollectionDivideFragment
                transaction.replace(R.id.collection_divide_fragment,collectionDivideFragment)
                collectionDivideFragment!!.arguments = bundle

                transaction.commitAllowingStateLoss()
            }
            // Each overlay hides content_layout while it is open, and its close button reverses
            // both visibilities.
            collection_divide_layout.visibility = View.VISIBLE
            content_layout.visibility = View.GONE

        }

        view!!.findViewById<LinearLayout>(R.id.close_curriculum_division).setOnClickListener {
            collection_divide_layout.visibility = View.GONE
            content_layout.visibility = View.VISIBLE
        }

        //简介
        view!!.findViewById<TextView>(R.id.brief_introduction).setOnClickListener {
            brief_introduction_layout.visibility = View.VISIBLE
            content_layout.visibility = View.GONE
        }

        view!!.findViewById<LinearLayout>(R.id.close_brief_introduction).setOnClickListener {
            brief_introduction_layout.visibility = View.GONE
            content_layout.visibility = View.VISIBLE
        }

        // The subscription ends at DESTROY and is also registered with addSubscription;
        // CourseDetailsEventConsumer receives this fragment to act on each
        // TransferInformationEvent.
        val disposable = RxBus.getInstance()
                .toObservable(TransferInformationEvent::class.java)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(CourseDetailsEventConsumer(this))
        addSubscription(disposable)
    }

    /**
     * Pauses playback before showing the note dialog, which is given the current fileId and
     * videoTitle.
     */
    internal fun popUpNote()
    {
        GSYVideoManager.onPause()
        NoteDialogFragment.newInstance("笔记",courseId,fileId,videoTitle).show(childFragmentManager,"NoteDialogFragment")
    }

    /**
     * Shows the player's note button and removes the cover mask, the recent-title text and the
     * start button once playback takes over.
     */
    internal fun hideVideoUi()
    {
        detail_player.noteBtn.visibility = View.VISIBLE

        course_play_mask.visibility = View.GONE
        course_title.visibility = View.GONE
        start_play.visibility =  View.GONE
    }

    override fun initData() {

        // The request is bound to DESTROY; CourseDataSubscriber shows the loading text and
        // receives this fragment for the result.
        StudyManager.getInstance().getCourseDetailsData(courseId)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(CourseDataSubscriber(this, context, "课程加载中..."))

    }

    /**
     * Builds the tab titles: an empty server array gives ["目录", "课后练习"], and ["A", "B"] gives
     * ["A", "B", "课后练习"]. Every title becomes a CourseVideoListFragment built with the same
     * arguments apart from the title.
     */
    internal fun loadCourseTitle()
    {
        StudyManager.getInstance().getCourseTitle(courseId)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<Array<String>>() {
                    override fun onNext(t: Array<String>) {
                        val titleList =  ArrayList<String>()
                        if (t.size ==0)
                        {
                            titleList.add("目录")
                        }
                        t.forEach {
                            titleList.add(it)
                        }
                        titleList.add("课后练习")

                        //动态生成选项页面按钮
                        titleList.forEach {
                            if (it.equals("课后练习"))
                            {
                                courseFragmentList.add(CourseVideoListFragment.newInstance(courseId,it,getLook()))
                            }
                            else
                            {
                                courseFragmentList.add(CourseVideoListFragment.newInstance(courseId,it,getLook()))
                            }
                        }

                        mPagerAdapter = TabViewCoursePagerAdapter(childFragmentManager, courseFragmentList,titleList)
                        view!!.findViewById<ViewPager>(R.id.course_details_viewpager).adapter = mPagerAdapter

                        // Called after the adapter is set so that the tabs take their labels from
                        // the adapter's titles.
                        view!!.findViewById<TabLayout>(R.id.course_details_tab).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.course_details_viewpager))
                    }

                })
    }

    /**
     * Leaves the state unchanged and returns when the position is out of range or the entry lacks
     * a src or a title; for example, size 3 and position 3 returns. Otherwise it records fileId
     * and videoTitle and starts playback.
     */
    internal fun updateVideoInfo(position: Int)
    {
        var videoSize = videoLists.size
        if (videoSize == 0 || videoSize <= position)
        {
            return
        }
        if (videoLists[position].src == null || videoLists[position].src.isEmpty())
        {
            return
        }
        if (videoLists[position].title == null || videoLists[position].title.isEmpty())
        {
            return
        }
        fileId = videoLists[position].id
        videoTitle = videoLists[position].title
        view!!.detail_player.setUp(videoLists[position].src, false, videoLists[position].title)
        view!!.detail_player.startPlayLogic()
    }

    /**
     * Has no bounds check of its own; judgeListSize and onAutoComplete check the index first. With
     * isLast the full duration is sent as the position, and the index is sent 1-based, so position
     * 0 of 4 chapters sends 4 and 1.
     */
    private fun updateVideoProgress(position: Int,isLast: Boolean = false)
    {
        fileId = videoLists[position].id
        videoTitle = videoLists[position].title

        StudyManager.getInstance().updateVideoProgress(courseId,fileId,if(isLast) view!!.detail_player.duration else view!!.detail_player.currentPositionWhenPlaying, videoLists.size,position +1, view!!.detail_player.duration , view!!.detail_player.duration)
                .compose(this.bindToLifecycle())
                .subscribeWith(VideoProgressSubscriber())
    }

    //动态更新图标状态
    internal fun updateLearnIcon(t: DataEntity)
    {
        // Hides the player's own start button; the layout's start_play button is used instead.
        detail_player.startButton.visibility = View.GONE

        // look == 2 is shown as already joined; any other value offers "加入学习".
        if(t.course.look ==2)
        {//已加入课程
            cd_add_learn_btn.setImageResource(R.drawable.study_add)
            cd_add_learn_tv.text = "已加入"
        }
        else
        {
            cd_add_learn_btn.setImageResource(R.drawable.study_cancel)
            cd_add_learn_tv.text = "加入学习"
        }
    }

    //动态更新图标状态
    internal fun updateCollectionIcon(t: DataEntity)
    {
        // like == 2 shows the filled collection icon; any other value shows the empty one.
        if (t.course.like ==2)
        cd_think_learn_btn.setImageResource(R.drawable.collection_yes)
        else
        cd_think_learn_btn.setImageResource(R.drawable.collection_no)
    }

    //改变收藏状态
    fun changeCourseCollectionState(like: Int,data: DataEntity)
    {
        // like == 1 selects the "收藏中..." loading text, and any other value selects the cancel
        // text.
        StudyManager.getInstance().changeCourseCollectionState(courseId,like)
                .compose(this.bindToLifecycle())
                .subscribeWith(CourseCollectionSubscriber(this, like, data, context,
                if (like == 1)"收藏中..." else "取消收藏中..."))
    }

    fun changeAddStudyState(data: DataEntity, isNotifyStartVideo: Boolean?)
    {
        // Always sends state 2; the data and the flag go only to AddStudySubscriber.
        StudyManager.getInstance().changeAddStudyState(courseId,2)
                .compose(this.bindToLifecycle())
                .subscribeWith(AddStudySubscriber(this, data, isNotifyStartVideo, context, "加入学习中..."))
    }

    /**
     * Shows the "最近在学" caption only when the course has a recent video title, starts the
     * chapter-list request, and sets up rotation and the cover before building the player.
     * orientationUtils is assigned here before any player callback can use it.
     */
    fun initVideo(t: DataEntity) {

        val course = t.course

        if (course.videoTitle.isNotEmpty()) //最近在学文字说明
        {
            course_title.visibility = View.VISIBLE
            course_title.text = SpanUtils().appendLine("最近在学").setFontSize(30).appendLine(course.videoTitle).setBold().create()
            course_play_mask.visibility = View.VISIBLE
        }

        StudyManager.getInstance().getCourseChapterListData(courseId)
                .compose(this.bindToLifecycle())
                .subscribeWith(CourseChapterListSubscriber(course, this))

        //设置旋转
        orientationUtils = OrientationUtils(activity, view!!.detail_player)
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false)
        //封面视图可能已挂在旧的父布局上，先移除
        if (imageView.parent != null) {
            (imageView.parent as ViewGroup).removeView(imageView)
        }
        //设置封面
        GlideApp.with(context).load(course.img)
                .placeholder(R.drawable.default_video)
                .into(imageView)
        // Configures the player with the course-level video URL and title.
        setGSYVideoOptionBuilder(imageView,course.videoUrl, course.videoTitle)
        // Rotates through orientationUtils and then opens window fullscreen directly in landscape.
        view!!.detail_player.fullscreenButton.setOnClickListener {
            orientationUtils.resolveByClick()
            //直接横屏
            view!!.detail_player.startWindowFullscreen(context, true, true)
        }
    }

    //GsyVideo视频播放设置参数
    private fun setGSYVideoOptionBuilder(view: ImageView, videoUrl: String, videoTitle: String) {
        GSYVideoOptionBuilder()
                .setThumbImageView(view)
                .setRotateViewAuto(true) //视频自动旋转
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoUrl)
                .setVideoTitle(videoTitle)
                .setVideoAllCallBack(object : SampleListener() {
                    // Enables rotation once the video is ready and posts the playing item's id.
                    // The index is clamped: with 3 items and videoIndex 3 it posts item 2, and a
                    // single-item list always posts item 0.
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        orientationUtils.setEnable(true)
                        isPlay = true
                        RxBus.getInstance().post(TransferInformationEvent(ConstantBusiness.VIDEO_NEXT.ordinal,videoLists[if (videoLists.size ==1) 0 else videoIndex.coerceAtMost(videoLists.size -1)].id))
                    }

                    override fun onClickStop(url: String?, vararg objects: Any) {
                        super.onClickStop(url, *objects)
                        // Reports the stop position of the current video, if videoIndex still
                        // points inside the list.
                        judgeListSize()
                    }

                    override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
                        super.onClickStopFullscreen(url, *objects)
                        judgeListSize()
                    }

                    //在监听播放完播放下一条，并且从第一步开始
                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        // Marks the finished entry with lookdone 3, advances the index and reports
                        // the finished one as complete. Example: 3 items, index 1 finishes, index
                        // becomes 2, position 1 is reported as 2 of 3, and item 2 autoplays only
                        // if its type is "1". After the last item the index is 3, so later
                        // completions return at once.
                        super.onAutoComplete(url, *objects)
                        //我们可以播放下一条
                        if (videoIndex > videoLists.size-1)
                            return

                        videoLists[videoIndex].lookdone = 3
                        videoIndex++
                        updateVideoProgress(videoIndex -1 ,true)
                        if (videoIndex <= videoLists.size-1 && videoLists[videoIndex].type == "1")
                        {
                            updateVideoInfo(videoIndex)
                            RxBus.getInstance().post(TransferInformationEvent(ConstantBusiness.VIDEO_NEXT.ordinal,videoLists[videoIndex].id))
                        }
                  }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        // Restores portrait when fullscreen is left.
                        orientationUtils.backToProtVideo()
                    }

                }).setLockClickListener { view, lock ->
                    orientationUtils.setEnable(!lock)
                }.setPlayTag(title).build(detail_player)
    }

    /**
     * videoIndex can equal the list size after the last video completes, so progress is reported
     * only for a valid index.
     */
    private fun judgeListSize()
    {
        if (videoIndex <= videoLists.size-1) {
            updateVideoProgress(videoIndex)
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // orientationUtils is set only in initVideo, so the check avoids touching it before the
        // video is set up.
        if (this::orientationUtils.isInitialized) {
            orientationUtils.backToProtVideo()
        }
        // When GSY leaves window fullscreen this returns false without calling super; otherwise
        // the normal back handling runs.
        return if (GSYVideoManager.backFromWindowFull(context)) {
            false
        } else super.onBackPressedSupport()
    }

    override fun onPause() {
        super.onPause()
        // curPlay picks the fullscreen player when one exists, so pause and resume act on the
        // surface that is visible.
        curPlay.onVideoPause()
        MobclickAgent.onPageEnd(getStatisticalName(title ,resources.getString(R.string.course_detail)))
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        curPlay.onVideoResume(false)
        MobclickAgent.onPageStart(getStatisticalName(title ,resources.getString(R.string.course_detail)))
        isPause = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the keyboard layout listener from the same content view it was attached to
        // through setListenerToRootView.
        activity!!.window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(rootListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only if a video ever reached onPrepared.
        if (isPlay) {
            GSYVideoManager.instance().releaseMediaPlayer()
        }
        if (this::orientationUtils.isInitialized) {
            orientationUtils.releaseListener()
        }
        ObserverCenter.unregister("collection", this)
        ObserverCenter.unregister("video_start_switch", this)
    }

    private fun resolveNormalVideoUI() {
        view!!.detail_player.titleTextView.visibility = View.GONE
        view!!.detail_player.backButton.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // isPlay is only set inside callbacks built after orientationUtils is assigned, so
            // orientationUtils is initialized here.
            view!!.detail_player.onConfigurationChanged(activity, newConfig, orientationUtils)
        }
    }

     /**
      * Returns the full-window player while one is shown, and the embedded detail_player
      * otherwise.
      */
     private val curPlay: GSYVideoPlayer
        get() = if (view!!.detail_player.fullWindowPlayer != null) {
            view!!.detail_player.fullWindowPlayer
        } else view!!.detail_player

}
