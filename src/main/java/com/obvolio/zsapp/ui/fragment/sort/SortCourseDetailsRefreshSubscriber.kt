/*
 * Replaces the course list with the first page of results and turns load-more back on, which the
 * fragment switches off before every first-page request.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.content.Context
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter

class SortCourseDetailsRefreshSubscriber(private val adapter: CourseSearchAdapter,
                                         context: Context?, s: String,
                                         private val fragment: SortCourseDetailsTabFragment):ProgressSubscriber<List<CourseSearchEntity>>(context, s) {

    override fun onNext(t: List<CourseSearchEntity>) {
        adapter.run {
            // setNewData replaces rather than appends, so pages appended by earlier load-more
            // calls are dropped.
            setNewData(t)
            setEnableLoadMore(true)
        }

    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        // On the null-error path the list is cleared and load-more is not re-enabled.
        adapter.setNewData(emptyList())

    }
}
