/*
 * Binds a task list that mixes two row kinds. The init block maps TASK_WORK and TASK_VIDEO to
 * their layouts, and convert fills each row according to its view type.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import com.obvolio.zsapp.network.GlideApp

/**
 * @purpose: 任务列表
 */
class TaskAdapter (data: MutableList<TaskMultipleItem>?) : BaseMultiItemQuickAdapter<TaskMultipleItem, BaseViewHolder>(data) {

    override fun convert(helper: BaseViewHolder, item: TaskMultipleItem) {
        ScreenUtils.getScreenWidth()
        // View types other than these two get no binding.
        when(helper.itemViewType){
            TaskMultipleItem.TASK_WORK->{
                helper.setText(R.id.task_work_tv,item.name)
                helper.setText(R.id.task_work_time,item.time)
            }

            TaskMultipleItem.TASK_VIDEO->{
                helper.setText(R.id.task_video_name,item.name)
                // Video rows prefix the time with 截止 and also show the total duration and a
                // thumbnail.
                helper.setText(R.id.task_video_time,"截止"+item.time)
                helper.setText(R.id.task_video_sum_time,item.sumtime)
                // The image loads through the row's own context; RoundedCorners(10) is a radius in
                // pixels.
                GlideApp.with(helper.itemView.context).load(item.img)
                        .fitCenter()
                        .transform(RoundedCorners(10))
                        .into(helper.getView<ImageView>(R.id.task_video_iv))

            }
        }
    }

    init {
        addItemType(TaskMultipleItem.TASK_WORK,R.layout.fragment_task_work)
        addItemType(TaskMultipleItem.TASK_VIDEO,R.layout.fragment_task_video)
    }
}
