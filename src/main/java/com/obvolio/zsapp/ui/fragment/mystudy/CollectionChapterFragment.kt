/*
 * Shows a pull-to-refresh list of one collected course's chapter items, taken from the fragment
 * arguments, and handles taps according to each item's type: video, image, PDF, questionnaire or
 * unsupported. Taps on a row and VIDEO_NEXT events from RxBus both move the single highlighted
 * row. While `look` equals 1, a tap offers a dialog to join the course, and video taps stop at a
 * toast. videoLists must be filled in onCreate before onLazyInitView builds the adapter and loads
 * it, and the adapter must exist before any refresh runs.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseChapterCatalog
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.dialog.CollectionDialog
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.home.PhotoLookOverFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireDetailsFragment
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.look
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.CollectionChapterAdapter
import com.obvolio.zsapp.views.view.ImageBean
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 收藏课程
 */
class CollectionChapterFragment:BaseFragment() {

    /**
     * 所有视频列表
     */
    private lateinit var videoLists: ArrayList<CourseChapterCatalog>

    /**
     * 适配器
     */
    internal lateinit var chapterAdapter: CollectionChapterAdapter

    private var videoIndex = 0
    /**
     * The list is read only from arguments, so the fragment must be created through newInstance;
     * without arguments videoLists stays uninitialized and the first access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoLists = it.getParcelableArrayList(VIDEO_LIST_PARAM)

        }
    }
    /**
     * Pulling the list down reloads it through updateNewData.
     */
    override fun initView() {
        val frameLayout = view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
        setFrameLayout(frameLayout,object :PtrHandler{
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            // A refresh may start only when the list content is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean =
                    PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        })

        // The subscription ends at DESTROY. A VIDEO_NEXT event carries an item id, and its
        // position in videoLists becomes the highlighted row. The adapter holds the same list, so
        // the positions match. An unknown id gives -1, which clears every highlight.
        RxBus.instance
                .toObservable(TransferInformationEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe { event ->
                    when (event.code) {
                        ConstantBusiness.VIDEO_NEXT.ordinal -> {
                            updateListBg(videoLists.indexOfFirst { it.id == event.message })
                        }
                    }
                }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The adapter is created here rather than in initView, so updateListBg has to check that
        // it is initialized.
        chapterAdapter = CollectionChapterAdapter()
        listSet(context!!, view!!.findViewById<RecyclerView>(R.id.learn_list),
                itemDecoration = null, adapter = chapterAdapter)
        chapterAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                with(look){
                    if(this == 1){
                        // The row index is passed so that a confirmed join can post the tapped
                        // item's id. courseid must parse as an Int, or this line throws.
                        checkShowCollectionDialog(chapterAdapter.data[i].courseid.toInt(),i)
                    }
                }
                // The row is highlighted before the type is checked, so a tap that returns early
                // still selects its row.
                updateListBg(i)
                //更新课程状态
                if(chapterAdapter.data[i].type != "5"&& chapterAdapter.data[i].type != "1"){
                    updateStatus(
                            chapterAdapter.data[i].courseid,
                            chapterAdapter.data[i].id,
                            i
                    )
                }
                when(chapterAdapter.data[i].type){
                    "1" ->{
                        // While `look` is 1, a video tap shows only this toast and leaves
                        // onItemClick. The join dialog from the check above may already be open.
                        with(look){
                            if(this == 1){
                                ToastUtils.showShort("加入学习后可观看完整视频")
                                return
                            }
                        }
                        // When `look` is not 1, the video item's id is posted with VIDEO_INDEX so
                        // that a listener can start that video.
                        RxBus.instance.post(TransferInformationEvent(ConstantBusiness.VIDEO_INDEX.ordinal,chapterAdapter.data[i].id))
                    }
                    "2" ->{
                        RxBus.instance.post(
                                StartBrotherEvent(
                                        PhotoLookOverFragment.newInstance(
                                                arrayListOf(
                                                        ImageBean(
                                                                chapterAdapter.data[i].src)),
                                                0,
                                                chapterAdapter.data[i].title
                                        )
                                )
                        )
                    }
                    //pdf文件
                    "3" ->{
                        RxBus.instance.post(
                                StartBrotherEvent(
                                        PdfBrowseFragment.newInstance(
                                                chapterAdapter.data[i].src,//pdf下载地址
                                                chapterAdapter.data[i].id
                                        )
                                )
                        )
                    }
                    //问卷
                    "5" ->{
                        // The questionnaire opens only when every type "1" item has lookdone 3.
                        // For example, videos with lookdone [3, 3] open it, while [3, 1] shows the
                        // dialog instead. If there are no video items, `all` is true on the empty
                        // list, so it opens at once.
                        if(chapterAdapter.data.filter { it.type == "1" }.all { it.lookdone == 3 }){
                            RxBus.instance.post( StartBrotherEvent(
                                    QuestionnaireDetailsFragment.newInstance(
                                            chapterAdapter.data[i].title,
                                            chapterAdapter.data[i].src
                                    )
                            ))

                        }else{
                            dialog("请先观看完课程，再做试题"){
                                positiveButton(text = "确定",click = {
                                })
                                show()
                            }
                        }
                    }
                    else ->{
                        dialog("该格式暂不支持!") {
                            positiveButton(text = "确定", click = {
                            })
                            show()
                        }
                    }
                }
            }
        }
        updateNewData()
    }

    /**
     * 显示是否收藏弹框
     */
    fun checkShowCollectionDialog(courseid:Int,index: Int) {

        // The flag is stored per course. For course 12 the key is "collection12". Once the flag is
        // true, the dialog is never offered for that course again.
        val isCollection = YxpzPreferenceManager.instance.getPreferencesBoolean(
                "collection" + courseid, false)
        if(!isCollection){
            val lastDay = YxpzPreferenceManager.instance.getPreferencesLong("time" + courseid, 0)

                var collectionDialog = CollectionDialog(context)
                collectionDialog.show()
                collectionDialog.serMsg("该课程视频是否加入学习？")
                collectionDialog.setCallback(object : CollectionDialog.Callback {
                    override fun confirm() {
                        collectionDialog.dismiss()
                        // The join request is sent with the course id as a string and the value 2.
                        // The progress subscriber shows a loading message while the request runs.
                        StudyManager
                                .instance
                                .changeAddStudyState("${courseid}",2)
                                .compose(bindToLifecycle())
                                .subscribeWith(
                                        object : ProgressSubscriber<String>(context,"加入学习中。。。") {
                                            override fun onNext(t: String) {
                                                // After a successful join, `look` becomes 2, so
                                                // later taps neither offer the dialog nor block
                                                // videos. The flag is saved, "collection" observers
                                                // are told, and the tapped item is posted with
                                                // VIDEO_INDEX so it plays at once.
                                                look = 2
                                                YxpzPreferenceManager.instance.savePreferencesBoolean(
                                                        "collection" + courseid, true)
                                                Toast.makeText(this@CollectionChapterFragment.context,"加入学习！${t}",Toast.LENGTH_LONG
                                                ).show()
                                                ObserverCenter.notify("collection", true)
                                                RxBus.instance.post(TransferInformationEvent(ConstantBusiness.VIDEO_INDEX.ordinal,chapterAdapter.data[index].id))
                                            }

                                        }
                                )
                    }

                    override fun cancel() {
                        collectionDialog.dismiss()
                    }
                })
        }
    }

    /**
     * 更新课程状态
     */
    fun updateStatus(courseId: String,fileId:String,index: Int){
        // The item is marked watched locally before the request is sent. The questionnaire check
        // therefore sees it even if the request fails.
        chapterAdapter.data[index].lookdone =3
        chapterAdapter.notifyDataSetChanged()
        StudyManager
                .instance
                .updateVideoProgress(courseId,fileId,1,videoLists.size,index+1,1,1)
                .compose(bindToLifecycle())
                .subscribeWith(ChapterProgressSubscriber())
    }

    /**
     * 更新列表状态
     */
    fun updateListBg(i:Int){
        // RxBus events can arrive from initView before onLazyInitView has created the adapter;
        // such events are ignored here.
        if(::chapterAdapter.isInitialized){
            chapterAdapter.data.forEach { it -> it.select=false }
            // An index out of range, such as -1 from a failed lookup, leaves every row unselected.
            if( i in 0 until chapterAdapter.data.size) chapterAdapter.data[i].select = true
            chapterAdapter.notifyDataSetChanged()
        }
    }
    private fun updateNewData(){
        // The adapter is given the argument list itself. refreshComplete ends the pull-to-refresh
        // animation, whether the call came from a pull or from the first load.
        chapterAdapter.setNewData(videoLists)
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }
    override fun getLayoutId(): Int  = R.layout.fragment_learn_layout
    companion object {
        /**
         * 视频列表
         */
        private const val VIDEO_LIST_PARAM = "course_id"

        /**
         * The list is stored under VIDEO_LIST_PARAM, which onCreate reads back. `look` is stored
         * as an int under "look".
         */
        fun newInstance(videoLists:  ArrayList<CourseChapterCatalog>,look:Int): CollectionChapterFragment{
            val fragment = CollectionChapterFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(VIDEO_LIST_PARAM,videoLists)
            bundle.putInt("look",look)
            fragment.arguments = bundle
            return fragment
        }
    }
}
