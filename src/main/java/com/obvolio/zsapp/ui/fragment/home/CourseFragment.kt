/*
 * Lists courses in a pull-to-refresh, load-more list, fetching pages from HomeManager by the type
 * and course sort passed in the arguments. The lazy first show and each pull both go through
 * updateNewData, which resets to page 1 and replaces the rows. Reaching the end calls
 * onLoadMoreRequested, which fetches the next page and appends it. pagerCount is the page cursor
 * the two paths share. Tapping a row posts a StartBrotherEvent that opens details for that row's
 * course id.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.CourseAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_learn_layout.view.*

/**
 * 企业课程列表(courseType 1 最新推荐 / 2 最新课程 / 3 最热课程)
 */
class CourseFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    // Number of the last page requested: 1 after a refresh, raised by one before each load-more
    // request.
    private var pagerCount = 1
    private var type = ""
    private var courseType = ""
    private val courseAdapter = CourseAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(ConstantBusiness.TYPE.name, "")
            courseType = it.getString(ConstantBusiness.COURSE_SORT.name, "")
        }
    }

    override fun getLayoutId() = R.layout.fragment_learn_layout

    override fun initView() {
        // A pull is allowed only when the library's default check finds the content scrolled to
        // its top.
        setFrameLayout(view!!.learn_frame_layout, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }

    // The list setup and first fetch run here rather than in initView, so the request waits for
    // the base class's lazy first-show callback.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        listSet(context!!, view!!.learn_list, adapter = courseAdapter)
        // The position indexes the adapter's current data; the tab_home string is passed as the
        // second argument.
        adapterSet(courseAdapter, view!!.learn_list, this, BaseQuickAdapter.OnItemClickListener { _, _, position ->
            RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(courseAdapter.data[position].courseid, getString(R.string.tab_home))))
        })
        updateNewData()
    }

    override fun onLoadMoreRequested() {
        // It is raised before the request, so a refresh followed by one load-more asks for page 2.
        pagerCount++
        HomeManager.getInstance().getCourseListData(type, courseType, pagerCount.toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>() {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        // A non-empty page is appended and the footer reset for the next request;
                        // an empty page means there is nothing more, so loading ends.
                        if (t.isNotEmpty()) {
                            courseAdapter.addData(t)
                            courseAdapter.loadMoreComplete()
                        } else {
                            courseAdapter.loadMoreEnd()
                        }
                    }

                    // The subscriber's null-error callback is treated like an empty page and ends
                    // load-more.
                    override fun onNullError(t: String) {
                        courseAdapter.loadMoreEnd()
                    }
                })
    }

    private fun updateNewData() {
        pagerCount = 1
        // Load-more is off while page 1 loads, so reaching the bottom cannot start a load-more
        // mid-refresh; onNext turns it back on.
        courseAdapter.setEnableLoadMore(false)
        HomeManager.getInstance().getCourseListData(type, courseType, "1")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>(context, "数据请求中...") {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        courseAdapter.setNewData(t)
                        courseAdapter.setEnableLoadMore(true)
                    }

                    // The rows are cleared, and load-more stays off, because only onNext turns it
                    // back on.
                    override fun onNullError(t: String) {
                        courseAdapter.setNewData(emptyList())
                    }
                })
        // This runs as soon as subscribeWith returns, without waiting for onNext or onNullError.
        view!!.learn_frame_layout.refreshComplete()
    }

    companion object {
        /**
         * The keys must match those read in onCreate; the result is typed as a plain Fragment.
         */
        fun newInstance(type: String, courseType: String): Fragment {
            val fragment = CourseFragment()
            fragment.arguments = Bundle().apply {
                putString(ConstantBusiness.TYPE.name, type)
                putString(ConstantBusiness.COURSE_SORT.name, courseType)
            }
            return fragment
        }
    }
}
