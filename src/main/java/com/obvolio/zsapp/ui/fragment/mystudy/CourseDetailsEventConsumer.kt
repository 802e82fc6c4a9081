/*
 * Routes TransferInformationEvent codes for the course-details fragment: a video-index event
 * switches to the video whose id equals the message, and a popup-note event shows the note,
 * leaving landscape first and waiting 500 ms on the main thread.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

internal class CourseDetailsEventConsumer(val fragment: CourseDetailsFragment) : Consumer<TransferInformationEvent> {
    override fun accept(t: TransferInformationEvent) {
        if (t.code == ConstantBusiness.VIDEO_INDEX.ordinal) {
            fragment.hideVideoUi()
            // indexOfFirst gives -1 when no video id matches, so coerceAtLeast(0) turns that into
            // 0 and the first video is chosen.
            fragment.videoIndex = fragment.videoLists.indexOfFirst { it.id == t.message }.coerceAtLeast(0)
            fragment.updateVideoInfo(fragment.videoIndex)
        } else if (t.code == ConstantBusiness.POPUP_NOTE.ordinal) {
            if (fragment.orientationUtils.isLand == 1) {
                // Return to portrait first, then show the note once the rotation has settled
                fragment.orientationUtils.backToProtVideo()
                // The timer is bound to DESTROY, so a destroyed fragment never receives the
                // delayed popup.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment
                                .bindUntilEvent<Long>(FragmentEvent.DESTROY))
                        .subscribe(PopUpNoteConsumer(fragment))
            } else {
                fragment.popUpNote()
            }
        }
    }
}
