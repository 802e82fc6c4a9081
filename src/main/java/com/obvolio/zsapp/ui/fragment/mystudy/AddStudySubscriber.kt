/*
 * Handles a successful add-to-study reply for CourseDetailsFragment while ProgressSubscriber shows
 * its progress message. It marks the course as being studied (look = 2, also saved through
 * setLook), may load the first chapter into the player, and then refreshes the learn icon.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.content.Context

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.setLook
import com.obvolio.zsapp.views.view.CourseVideoPlay

/**
 * 添加课程播放
 */

class AddStudySubscriber(private val fragment: CourseDetailsFragment, private val data: DataEntity, private val isNotifyStartVideo: Boolean?, mContext: Context, msg: String) : ProgressSubscriber<String>(mContext, msg) {

    override fun onNext(s: String) {
        data.course.look = 2
        setLook(2)
        // Only an explicit true starts the video; null or false skips it. The empty check keeps
        // index 0 from being read on an empty chapter list.
        if (isNotifyStartVideo == true) {
            if (!fragment.videoLists.isEmpty()) {
                fragment.getView().findViewById<CourseVideoPlay>(R.id.detail_player)
                        .setUp(fragment.videoLists[0].src,true, fragment.videoLists[0].title)
            }
        }
        fragment.updateLearnIcon(data)
    }

}
