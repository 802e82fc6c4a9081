/*
 * Receives the course list for the required-details screen and writes it into the adapter passed
 * in.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.mystudy.CollectionDetailsNoteFragment
import com.obvolio.zsapp.views.adapter.RequireDetailsAdapter

/**
 * 功能：必学界面的详情
 */
class RequiredDetailsSubscriber(private val requireDetailsAdapter: RequireDetailsAdapter) : ProgressSubscriber<List<CourseDetailEntity>>() {
    override fun onNext(t: List<CourseDetailEntity>) {
        requireDetailsAdapter.setNewData(t)
        // The click listener is set again on every result; a click posts an event carrying a note
        // fragment built from that row's course id as a string.
        requireDetailsAdapter.setOnItemClickListener { _, _, i ->
            requireDetailsAdapter.data[i].courseid
            RxBus.getInstance().post(StartBrotherEvent(CollectionDetailsNoteFragment.newInstance(requireDetailsAdapter.data[i].courseid.toString())))
        }
    }
    /**
     * Clears the list so an empty response leaves no old rows showing.
     */
    override fun onNullError(t: String) {
        super.onNullError(t)
        requireDetailsAdapter.setNewData(emptyList())
    }
}
