/*
 * Replaces the category adapter's rows with each fetched list. It clears them after the base
 * subscriber's null-error handling, so no old rows remain.
 */
package com.obvolio.zsapp.ui.fragment.sort

import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.SortCourseAdapter

class SortCourseTabRefreshSubscriber(private val adapter: SortCourseAdapter):ProgressSubscriber<List<CourseCategoryListEntity>>() {

    override fun onNext(t: List<CourseCategoryListEntity>) {
        adapter.setNewData(t)
    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        adapter.setNewData(emptyList())

    }
}
