/*
 * Handles comment events on the announcement detail screen by matching the event code against the
 * hash codes of the two delete constants. Either delete code sends a delete request through
 * HomeManager, and any other code prepares a reply. Each request is bound to the fragment's
 * DESTROY event, so a result that arrives later is not delivered. After a successful delete, the
 * entry is removed from the fragment's adapter list, the list is redrawn and
 * fragment.updateNewData() is called.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.SubInfoEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.functions.Consumer

/**
 * des：评论列表事件订阅类
 */
class AnnouncementCommentEventConsumer(private val fragment: AnnouncementDetailsFragment) : Consumer<SubInfoEvent> {
    override fun accept(info: SubInfoEvent) {
        when (info.code) {
            // A main comment is removed by its main.commentid, and the whole main_item is then
            // dropped from the adapter list together with its sub comments.
            ConstantBusiness.DELETE_MAIN_COMMENT.hashCode() -> HomeManager.getInstance().deleteReply(info.main_item!!.main!!.commentid)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<String>() {
                    override fun onNext(t: String) {
                        fragment.announcementAdapter.data.remove(info.main_item)
                        fragment.announcementAdapter.notifyDataSetChanged()
                        fragment.updateNewData()
                    }
                })

            ConstantBusiness.DELETE_SUB_COMMENT.hashCode() -> HomeManager.getInstance().deleteReply(info.sub_item!!.commentid)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<String>() {
                    override fun onNext(t: String) {
                        // Here mPosition indexes the adapter list and picks the main entry whose
                        // sub list holds sub_item.
                        fragment.announcementAdapter.data[info.mPosition].data.remove(info.sub_item)
                        fragment.announcementAdapter.notifyDataSetChanged()
                        fragment.updateNewData()
                    }
                })
            //回复
            else -> {
                // Here mPosition indexes main_item's own sub list, not the adapter list, so it is
                // a different index from the one the sub-comment delete uses.
                fragment.parentId = info.main_item!!.data[info.mPosition].parentid.toInt()
                fragment.toMemberId = info.main_item.data[info.mPosition].memberid.toInt()
                fragment.mName = info.main_item.data[info.mPosition].membername

                // setComment must come after parentId, toMemberId and mName are set, since the
                // reply target comes from those fields.
                fragment.setComment(fragment.mName)
            }
        }
    }
}
