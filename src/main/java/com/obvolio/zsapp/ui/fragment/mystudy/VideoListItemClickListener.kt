/*
 * Handles a tap on a course chapter row by branching on the row's type string. It first refreshes
 * the row background and status in the fragment. Documents, images and external resources then
 * open a new screen through a StartBrotherEvent on RxBus. Videos either post their id as a
 * VIDEO_INDEX event or ask the fragment to check the collection dialog. Questionnaires open only
 * once every video row has lookdone 3, and unknown types show an unsupported-format dialog.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.ui.fragment.home.PhotoLookOverFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireDetailsFragment
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.look
import com.obvolio.zsapp.views.adapter.CollectionChapterAdapter
import com.obvolio.zsapp.views.view.ImageBean

/**
 * Item条目点击事件监听器
 */
internal class VideoListItemClickListener(val collectionAdapter: CollectionChapterAdapter, val videoListFragment: CourseVideoListFragment) : BaseQuickAdapter.OnItemClickListener {
    /**
     * The adapter and view arguments go unused; rows come from collectionAdapter.data, so position
     * must be a valid index into it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        //刷新背景
        videoListFragment.updateListBg(position)
        //刷新数据
        videoListFragment.updateStatus(collectionAdapter.data.get(position).courseid,collectionAdapter.data.get(position).id,position)
        //非视频条目时通知视频开关状态改变
        if (!(collectionAdapter.data[position].type == "1")) ObserverCenter.notify("video_start_switch",true)
        // Non-video rows have already sent video_start_switch true through ObserverCenter before
        // this branch. For example, a type "2" row opens PhotoLookOverFragment with a one-image
        // list starting at index 0.
        when (collectionAdapter.data[position].type) {
           /*"文档类型"*/"3" -> RxBus.getInstance().post(StartBrotherEvent(PdfBrowseFragment.newInstance(collectionAdapter.data[position].src,collectionAdapter.data[position].title)))
           /*"图片"*/"2" -> RxBus.getInstance().post(StartBrotherEvent(PhotoLookOverFragment.newInstance(
                    arrayListOf(ImageBean(collectionAdapter.data[position].src)), 0,
                    collectionAdapter.data[position].title)))
           /*"视频"*/"1" -> {
                //检测是否收藏
                if (collectionAdapter.data[position].type == "1" && look == 1){
                    // courseid is parsed with toInt, so a non-numeric id throws here; the return
                    // skips the VIDEO_INDEX post for this tap.
                    videoListFragment.checkShowCollectionDialog(collectionAdapter.data[position].courseid.toInt(), position)
                    return
                }
                // This posts the row id with the ordinal of VIDEO_INDEX as the event code.
                RxBus.getInstance().post(TransferInformationEvent(ConstantBusiness.VIDEO_INDEX.ordinal, collectionAdapter.data[position].id))
            }
           /*"外部资源"*/"4" -> RxBus.getInstance().post(
                    StartBrotherEvent(CorporateCultureFragment.newInstance(collectionAdapter.data[position].title,collectionAdapter.data[position].src!!)))
           /*"调查问卷"*/"5" -> if (collectionAdapter.data.asSequence().filter { it.type == "1" }.all { it.lookdone == 3 })
                // all on an empty sequence is true, so a list with no video rows opens the
                // questionnaire; video rows with lookdone 3 and 2 show the dialog instead.
                RxBus.getInstance().post(StartBrotherEvent(QuestionnaireDetailsFragment.newInstance(collectionAdapter.data[position].title,collectionAdapter.data[position].src)))
            else videoListFragment.dialog("请先观看完课程，再做试题") {
                // The button's action is empty.
                positiveButton("确定") { }
                show()
            }
            else -> videoListFragment.dialog("该格式暂不支持!") {
                positiveButton("确定") { }
                show()
            }
        }
    }
}
