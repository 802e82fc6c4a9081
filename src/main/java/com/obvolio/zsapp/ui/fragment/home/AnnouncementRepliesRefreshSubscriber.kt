/*
 * Replaces the comment list with fresh data, wires the child-click reply handler and turns load
 * more back on.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.content.Context
import com.obvolio.zsapp.models.entity.ReplyMultipleItem
import com.obvolio.zsapp.models.rx.ProgressSubscriber

/**
 * des：重置数据后回调
 */
class AnnouncementRepliesRefreshSubscriber(private val fragment: AnnouncementDetailsFragment, context: Context, s: String) : ProgressSubscriber<List<ReplyMultipleItem>>(context, s) {

    override fun onNext(t: List<ReplyMultipleItem>) {
        fragment.apply {
            announcementAdapter.setNewData(t)
            // The click handler captures this result list t, so a position taken from an item
            // child click reads from the list that was set here.
            announcementAdapter.setOnItemChildClickListener { _, _, position ->
                parentId = t[position].main?.commentid?.toInt()
                toMemberId = t[position].main?.memberid?.toInt()
                mName = t[position].main?.membername

                setComment(mName)
            }
            //允许加载更多
            announcementAdapter.setEnableLoadMore(true)
        }
    }
}
