/*
 * Fills the header of the announcement detail page once the detail request succeeds. It stores the
 * entity on the fragment as headerData, then writes the title, time, content, view count,
 * publisher line and like state into views found by id. Images, tapping the like view and deleting
 * are handed back to methods on the fragment or to AnnouncementDeleteClickSpan.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.getUserId
import com.obvolio.zsapp.utils.setTextClickSpan
import com.obvolio.zsapp.utils.updateLikeImg
import com.yzs.imageshowpickerview.ImageShowPickerView

/**
 * des：公告详情页面数据订阅类，主要更新公告的头部布局
 */
class AnnouncementHeaderSubscriber(val fragment: AnnouncementDetailsFragment, private val view: View) : ProgressSubscriber<NoticeDetailsEntity>() {

    override fun onNext(t: NoticeDetailsEntity) {
        // The entity is stored on the fragment first, so fragment methods called later, such as
        // the like update, can read it.
        fragment.headerData = t
        val entity = fragment.headerData
        //标题
        view.findViewById<TextView>(R.id.announcement_header_title).text = entity.title
        //时间
        view.findViewById<TextView>(R.id.announcement_header_time).text = entity.updateDate
        //内容
        view.findViewById<TextView>(R.id.announcement_header_context).text = entity.content

        //显示图片
        if (t.img != null) {
            // The picker view is shown only when img is non-null, and ysimg is then required to be
            // non-null as well.
            view.findViewById<View>(R.id.announcement_header_picker_view).apply {
                fragment.showImgList(this as ImageShowPickerView, t.img!!, t.ysimg!!)
            }
        }
        //发布者
        setTextClickSpan(view.context, view.findViewById(R.id.announcement_header_publish), SpanUtils()
            .append("发布者: ${entity.name}")
            .append(if (getUserId() == fragment.headerData.memberid) "  删除" else "")
            .setClickSpan(AnnouncementDeleteClickSpan(entity, this@AnnouncementHeaderSubscriber, t))
            .create())

        //浏览数
        view.findViewById<TextView>(R.id.announcement_header_browse).text = "浏览 ${entity.looktime}"
        //点赞
        (view.findViewById<View>(R.id.announcement_header_like) as TextView).apply {
            updateLikeImg(fragment.context, entity.like, entity.likenum, this)
            // Each tap hands this view to the fragment, which sends the like request.
            setOnClickListener { fragment.updateFabulousData(this) }
        }
    }
}
