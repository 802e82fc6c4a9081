/*
 * Shows a paged, pull-to-refresh list of courses for a type passed in through newInstance
 * arguments. initView reads the type, wires up the refresh layout, adapter and item click, then
 * loads page 1. loadData resets pagerCount and replaces the adapter data. onLoadMoreRequested
 * increments pagerCount and appends each further page. Tapping a row posts a StartBrotherEvent on
 * RxBus carrying a CourseDetailsFragment for that course, and both requests are bound to the
 * fragment's DESTROY event.
 */
package com.obvolio.zsapp.news.study_category

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.StudyManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseDetailEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.study_category.adapter.StudyCategoryLearnAdapter
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.widget.recyclerView.SlideDelRecyclerView
import com.trello.rxlifecycle2.android.FragmentEvent

/**
 * @fileName StudyCategoryFragment
 * @description:学习分类
 */
class StudyCategoryFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        /**
         * The type is stored under ConstantBusiness.TYPE.name, the same key initView reads it back
         * from.
         */
        fun newInstance(type: Int): StudyCategoryFragment {
            val studyCategoryFragment = StudyCategoryFragment()
            val bundle = Bundle()
            bundle.putInt(ConstantBusiness.TYPE.name, type)
            studyCategoryFragment.arguments = bundle
            return studyCategoryFragment
        }
    }

    /**
     * Category type passed to every getStudyListData call; it stays 0 when the fragment has no
     * arguments.
     */
    private var type: Int = 0
    override fun initView() {
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt(ConstantBusiness.TYPE.name)
        }
        // view!! requires initView to run only after the fragment's view exists, or it throws.
        slideRecyclerView = view!!.findViewById(R.id.slideRecyclerView)
        slideRecyclerView!!.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        swipeRefreshLayout = view!!.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.setColorSchemeResources(android.R.color.holo_blue_bright)
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is hidden at once rather than when the reload finishes.
                swipeRefreshLayout?.setRefreshing(false)
                loadData()
            }
        })
        studyCategoryLearnAdapter = StudyCategoryLearnAdapter()
        listSet(context,view!!.findViewById(R.id.learn_list),null,null,studyCategoryLearnAdapter!!,null,object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position indexes the adapter's current data, which loadData replaces and
                // load-more appends to, so it matches the visible row.
                RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(studyCategoryLearnAdapter!!.data[position].courseid,getString(
                        R.string.tab_study)
                )))
            }
        })
        adapterSet(studyCategoryLearnAdapter!!,slideRecyclerView!!,this)
        loadData()
    }

    private fun loadData() {
        // Resetting to 1 makes the next load-more request page 2.
        pagerCount = 1
        // Load-more stays off while page 1 is in flight, so no later page is fetched before the
        // first one arrives. onNext turns it back on, but a null error leaves it off.
        studyCategoryLearnAdapter!!.setEnableLoadMore(false)
        StudyManager.instance.getStudyListData(type, 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>(context, "数据请求中...") {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        studyCategoryLearnAdapter!!.setNewData(t)
                        studyCategoryLearnAdapter!!.setEnableLoadMore(true)
                    }

                    override fun onNullError(msg: String) {
                        super.onNullError(msg)
                        // Clears the old rows so that a refresh returning nothing shows an empty
                        // list instead of stale data.
                        studyCategoryLearnAdapter!!.setNewData(emptyList())
                    }
                })
    }

    private var pagerCount = 1;
    private var slideRecyclerView: SlideDelRecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var studyCategoryLearnAdapter: StudyCategoryLearnAdapter? = null

    override fun onLoadMoreRequested() {
        // The count is raised before the request and is not rolled back on an error or an empty
        // page. For example, after a refresh it goes from 1 to 2 and page 2 is requested.
        pagerCount++
        StudyManager.instance.getStudyListData(type, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>() {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        if (!t.isEmpty()) {
                            studyCategoryLearnAdapter!!.addData(t)
                            studyCategoryLearnAdapter!!.loadMoreComplete()
                        } else {
                            // An empty page ends load-more, so the adapter stops asking for more
                            // pages.
                            studyCategoryLearnAdapter!!.loadMoreEnd()
                        }
                    }

                    override fun onError(ex: Throwable) {
                        super.onError(ex)
                        // A failed page also ends load-more. Only a refresh through loadData turns
                        // it back on.
                        studyCategoryLearnAdapter!!.loadMoreEnd()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.study_category_fragment

    }
}
