/*
 * Puts search results into the course search adapter and wires row taps to course details: a tap
 * closes the fragment's popup window, empties and submits the search view, and posts a
 * StartBrotherEvent with a CourseDetailsFragment for the tapped course id.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.content.Context
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter

/**
 * 搜索请求回调
 */
class DarkSearchSubscriber(private val searchAdapter: CourseSearchAdapter, context: Context?,
                                mProgress: String?, private val fragment: PopSearchFragment,
                                private val query:String) :
    ProgressSubscriber<List<CourseSearchEntity>>(context, mProgress) {

    /**
     * The click listener is installed again on every result and replaces the previous one; the
     * course id is read from the adapter's current data when the row is tapped.
     */
    override fun onNext(t: List<CourseSearchEntity>) {
        /* 搜索列表请求 */
        searchAdapter.setNewData(t)
        // 点击子项切换fragment
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            /* 关闭pop窗口 */
            fragment.mPopupWindow.dismiss()
            /* 清空搜索栏 */
            fragment.mSearchView.setQuery("", true)
            /* 切换fragment */
            RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment
                .newInstance(searchAdapter.data[position].courseid,fragment.resources.getString(R.string.pop_search))))
        }
    }

    override fun onNullError(t: String) {
        super.onNullError(t)
        // On a null result the list is emptied so old matches do not stay on screen.
        searchAdapter.setNewData(emptyList())
    }
}
