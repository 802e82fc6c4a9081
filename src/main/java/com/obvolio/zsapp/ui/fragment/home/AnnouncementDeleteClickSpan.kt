/*
 * A tappable text span that deletes a notice after the user confirms. Tapping it opens a dialog
 * from the owning fragment. Confirming sends a delete request for the fragment's `noticeId`, bound
 * to the fragment's lifetime. On success, it broadcasts a refresh event and pops the fragment.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.NoticeDetailsEntity
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.utils.dialog
import com.trello.rxlifecycle2.android.FragmentEvent

class AnnouncementDeleteClickSpan(val entity: NoticeDetailsEntity, val subscriber: AnnouncementHeaderSubscriber, val item: NoticeDetailsEntity) : ClickableSpan() {
    override fun onClick(widget: View) {
        subscriber.fragment.dialog(R.string.dialog_message, R.string.dialog_title) {
            positiveButton(R.string.pickerview_submit) {
                // The request is dropped when the fragment is destroyed. `onNext` runs only on
                // success, so a failed delete leaves the screen open. The event carries the
                // fragment's `type` parsed to Int, so `type` must hold a number.
                HomeManager.instance.deleteLeagueConstruction(subscriber.fragment.noticeId).compose(subscriber.fragment.bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<String>() {
                    override fun onNext(t: String) {
                        RxBus.instance.post(TransferInformationEvent(subscriber.fragment.type.toInt(), "刷新一下"))
                        subscriber.fragment.pop()
                    }
                })
            }
            negativeButton(R.string.pickerview_cancel, NoOpDialogAction)
            show()
        }
    }

    /**
     * Drawn in plain blue with no underline, instead of the default link style.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.BLUE
        ds.isUnderlineText = false
    }
}
