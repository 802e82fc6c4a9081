/*
 * Handles a load-more request for course search results: a non-empty page is appended and loading
 * marked complete, while an empty page ends loading.
 */
package com.obvolio.zsapp.ui.fragment.sort

import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter

/**
 * 列表加载更多请求
 */
class CategorySearchLoadMoreSubscriber(private val searchAdapter: CourseSearchAdapter) :
    ProgressSubscriber<List<CourseSearchEntity>>() {
    override fun onNext(t: List<CourseSearchEntity>) {
        /* 加载更多请求 */
        if (t.isNotEmpty()) {
            searchAdapter.addData(t)
            searchAdapter.loadMoreComplete()
        } else {
            searchAdapter.loadMoreEnd()
        }
    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        // A null result is treated like an empty page, so load-more stops.
        searchAdapter.loadMoreEnd()
    }

}
