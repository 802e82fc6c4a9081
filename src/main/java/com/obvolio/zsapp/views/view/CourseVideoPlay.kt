/*
 * A video player built on StandardGSYVideoPlayer that uses its own course layout and hides the
 * standard start button. Tapping the note button posts an event on the RxBus so that other parts
 * of the app can react.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 课程视频播放
 */
class CourseVideoPlay : StandardGSYVideoPlayer {

    lateinit var noteBtn: ImageView

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        noteBtn = findViewById(R.id.note_btn);
        setViewShowState(getStartButton(), View.GONE);
        noteBtn.setOnClickListener {
            // The event carries the ordinal of POPUP_NOTE, not the enum value, so any subscriber
            // has to compare against ordinal numbers.
            RxBus.getInstance().post(TransferInformationEvent(ConstantBusiness.POPUP_NOTE.ordinal))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.course_video_layout
    }
}
