/*
 * Handles a successful collect or uncollect reply. It writes the requested state into the course,
 * refreshes the collect icon and shows a matching toast.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.content.Context

import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber

/**
 * 课程收藏
 */

class CourseCollectionSubscriber(private val fragment: CourseDetailsFragment, private val like: Int, private val data: DataEntity, mContext: Context, msg: String) : ProgressSubscriber<String>(mContext, msg) {

    override fun onNext(s: String) {
        // Any request value other than 2 is stored as 1. For example, like = 0 stores 1 and shows
        // the uncollect toast.
        if (like == 2) {
            data.course.like = 2
        } else {
            data.course.like = 1
        }
        fragment.updateCollectionIcon(data)
        ToastUtils.showShort(if (like == 2) "收藏成功" else "取消收藏成功")
    }

}
