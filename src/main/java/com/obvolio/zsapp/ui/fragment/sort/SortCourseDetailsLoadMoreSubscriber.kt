/*
 * Appends a later page of course search results to the adapter shared with the details tab
 * fragment and settles that adapter's load-more state.
 */
package com.obvolio.zsapp.ui.fragment.sort

import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter

class SortCourseDetailsLoadMoreSubscriber(private val adapter: CourseSearchAdapter):ProgressSubscriber<List<CourseSearchEntity>>() {
    override fun onNext(t: List<CourseSearchEntity>) {
        // An empty page ends paging for good; any rows are appended and the footer resets so the
        // next page can be requested.
        if (t.isEmpty()) adapter.loadMoreEnd() else{
            adapter.addData(t)
            adapter.loadMoreComplete()
        }

    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        adapter.loadMoreEnd()
    }
}
