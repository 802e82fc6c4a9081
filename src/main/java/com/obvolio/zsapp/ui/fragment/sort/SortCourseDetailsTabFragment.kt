/*
 * Shows a paged list of courses filtered by a status and a type passed in as arguments. A
 * first-page request comes from lazy init, pull-to-refresh or switchRefresh. It resets the page
 * counter to 1 and goes to the refresh subscriber. Scrolling to the end calls onLoadMoreRequested,
 * which advances the counter and sends the next page to the load-more subscriber. Both subscribers
 * write to this fragment's single adapter, and both requests are bound to the fragment's DESTROY
 * event.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class SortCourseDetailsTabFragment:BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * This is the last page requested. It is reset to 1 on each refresh, so the first load-more
     * asks for page 2.
     */
    private var pagerCount = 1
    private lateinit var status: String
    private lateinit var type: String
    private lateinit var courseSearchAdapter: CourseSearchAdapter

    override fun switchRefresh() {
        updateNewData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores both values as strings, so create the fragment through it. Missing
        // keys fall back to empty strings.
        arguments?.let {
            status = it.getString(ConstantBusiness.STATUS.name, "")
            type = it.getString(ConstantBusiness.TYPE.name, "")
        }
    }

    override fun initView() {
        // Pull-to-refresh reloads page 1, and the default handler only lets the header be pulled
        // when the content cannot scroll further up.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
                .setFrameLayout(object : PtrHandler {
                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        updateNewData()
                    }

                    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

                })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // updateNewData uses courseSearchAdapter, so it depends on this assignment having already
        // run.
        courseSearchAdapter = CourseSearchAdapter()
        view!!.findViewById<RecyclerView>(R.id.learn_list)
                .listSet(requireContext(), adapter = courseSearchAdapter)
        // The fragment is passed in as the RequestLoadMoreListener, so end-of-list scrolling
        // reaches onLoadMoreRequested.
        courseSearchAdapter
                .adapterSet(view!!.findViewById(R.id.learn_list), this, object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                        // The tapped row's course id is read from the adapter's current data, and
                        // the details fragment is posted on RxBus for another component to start.
                        RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(courseSearchAdapter.data[position].courseid, "课程分类")))
                    }
                })
        updateNewData()
    }

    override fun onLoadMoreRequested() {
        // The counter advances before the request, for example from 1 to 2 on the first load-more.
        // It is not rolled back when that page comes back empty.
        pagerCount += 1
        SortManager.getInstance().getCourseQueryData(status, type, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(SortCourseDetailsLoadMoreSubscriber(courseSearchAdapter))
    }

    private fun updateNewData() {
        pagerCount = 1
        // Load-more stays off while page 1 is loading, so a scroll cannot request page 2 of a list
        // about to be replaced. The refresh subscriber turns it back on.
        courseSearchAdapter.setEnableLoadMore(false)
        SortManager.getInstance().getCourseQueryData(status, type, 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(SortCourseDetailsRefreshSubscriber(courseSearchAdapter, context, "课程数据加载中。。。", this))
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun getLayoutId(): Int = R.layout.fragment_learn_layout
    companion object {
        /**
         * Both ints are stored as strings because onCreate reads them back with getString.
         */
        fun newInstance(status:Int, type: Int): SortCourseDetailsTabFragment {
            val fragment = SortCourseDetailsTabFragment()
            val args = Bundle()
            args.putString(ConstantBusiness.TYPE.name,type.toString())
            args.putString(ConstantBusiness.STATUS.name,status.toString())
            fragment.arguments = args
            return fragment
        }
    }
}
