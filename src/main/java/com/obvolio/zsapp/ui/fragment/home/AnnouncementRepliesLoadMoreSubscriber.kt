/*
 * Appends the next page of announcement comments to the adapter.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.obvolio.zsapp.models.entity.ReplyMultipleItem
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.AnnouncementDetailAdapter

/**
 * des：公告评论列表加载更多
 */
class AnnouncementRepliesLoadMoreSubscriber(private val adapter: AnnouncementDetailAdapter) : ProgressSubscriber<List<ReplyMultipleItem>>() {

    override fun onNext(t: List<ReplyMultipleItem>) {
        when {
            // A non-empty page is added and loading stays open. An empty page ends load more, so
            // no further page is requested.
            t.isNotEmpty() -> {
                adapter.addData(t)
                adapter.loadMoreComplete()
            }
            else -> adapter.loadMoreEnd()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // After the parent handles the error, load more is closed, so a failed page also ends
        // paging.
        adapter.loadMoreEnd()
    }
}
