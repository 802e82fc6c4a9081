/*
 * Binds required-course rows: a cover image with a placeholder, a title, a plan date, a circular
 * progress value, and a status badge. The badge text, text colour and background are all chosen
 * from the same `done` flag, so they always change together.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView

import at.grabner.circleprogress.CircleProgressView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.network.GlideApp

class RequireDetailsAdapter : BaseQuickAdapter<CourseDetailEntity, BaseViewHolder>(R.layout.item_require_details) {

    override fun convert(helper: BaseViewHolder, item: CourseDetailEntity) {
        GlideApp.with(mContext).load(item.img).placeholder(R.drawable.default_video).into(helper.getView<ImageView>(R.id.require_details_img))
        helper.setText(R.id.require_details_title, item.title)
        helper.setText(R.id.require_details_end_time, item.planDate)
        // The numeric progress is converted to a float for the circle view, so 75 is shown as
        // 75.0.
        helper.getView<CircleProgressView>(R.id.require_details_progress).value = item.learn_Progress.toFloat()//当前进度
        // A `done` value of 1 means in progress; every other value shows as timed out.
        helper.setText(R.id.require_details_status, if (item.done == 1) "进行中" else "已超时")
        // Both colour and background are set in each branch, so a recycled row never keeps the
        // previous row's badge style.
        if (item.done == 1) {
            helper.setTextColor(R.id.require_details_status, ContextCompat.getColor(mContext, R.color.white))
            helper.setBackgroundRes(R.id.require_details_status, R.drawable.radius_rectangle_red)
        } else {
            helper.setTextColor(R.id.require_details_status, ContextCompat.getColor(mContext, R.color.black))
            helper.setBackgroundRes(R.id.require_details_status, R.drawable.radius_rectangle_gray)
        }
    }

}
