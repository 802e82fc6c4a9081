/*
 * Receives the job-skill list from updateNewData, fills the adapter, re-enables load-more and
 * sends row taps to the fragment's jumpTab, while an empty-result error clears the list.
 */
package com.obvolio.zsapp.ui.fragment.sort

import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.views.adapter.JobSkillAdapter

class JobSkillSubscriber(
    private val adapter: JobSkillAdapter,
    private val fragment: JobSkillListFragment,
    private val id: String
) : ProgressSubscriber<List<CourseCategory>>() {

    override fun onNext(t: List<CourseCategory>) {

        adapter.setNewData(t)
        adapter.setEnableLoadMore(true)
        adapter.setOnItemClickListener { _, _, i -> fragment.jumpTab(adapter, i) }
    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        adapter.setNewData(listOf())
    }

}
