/*
 * Shows a paged list of courses for the type passed in the fragment arguments, with
 * pull-to-refresh and load-more. loadData builds a new ObligatoryAdapter, wires it to the
 * RecyclerView with an item-click handler, and calls updateNewData to fetch page 1.
 * onLoadMoreRequested then fetches later pages by incrementing pagerCount. Both requests are bound
 * to the fragment's DESTROY event. switchRefresh, which the parent pager calls, runs loadData
 * again and so rebuilds the list from page 1.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.v7.widget.RecyclerView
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
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.ObligatoryAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class ObligatoryFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Stores the type under ConstantBusiness.TYPE.name; onCreate reads it back from the same
         * key.
         */
        fun newInstance(type: Int) = ObligatoryFragment().apply {
            val bundle = Bundle()
            bundle.putInt(ConstantBusiness.TYPE.name, type)
            arguments = bundle
        }
    }

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var type: Int = 0
    private lateinit var obligatoryAdapter: ObligatoryAdapter
    /**
     * Page number of the last request; updateNewData resets it to 1.
     */
    private var pagerCount = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != arguments) {
            type = arguments!!.getInt(ConstantBusiness.TYPE.name)
        }
    }


    override fun initView() {
        // A pull-down reloads page 1, and only when the content is scrolled so that it can be
        // pulled down.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_learn_layout

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadData()
    }

    fun loadData() {
        // With no context the method returns before obligatoryAdapter is assigned.
        context ?: return
        // A fresh adapter on every call, so a refresh from switchRefresh replaces the previous
        // list object.
        obligatoryAdapter = ObligatoryAdapter()
        context!!.listSet(
                view!!.findViewById<RecyclerView>(R.id.learn_list),
                adapter = obligatoryAdapter,
                listener = object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        val courseId = obligatoryAdapter.data[position].courseid
                        // Opens the course details by posting an event that carries the clicked
                        // item's courseid and the study tab title.
                        RxBus.instance.post(StartBrotherEvent(CourseDetailsFragment.newInstance(
                                obligatoryAdapter.data[position].courseid, getString(R.string.tab_study))))
                    }
                }
        )
        // Passes this fragment as the RequestLoadMoreListener, so onLoadMoreRequested fires when
        // the list nears its end.
        obligatoryAdapter.adapterSet(view!!.findViewById<RecyclerView>(R.id.learn_list), this)

        updateNewData()
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request: after page 1, the first load-more asks for page 2. The
        // count is not rolled back on empty or failed results.
        pagerCount++
        val ls = obligatoryAdapter
        StudyManager.instance.getStudyListData(type, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>() {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        // A non-empty page is appended and further loading allowed; an empty page
                        // ends load-more.
                        if (t.isNotEmpty()) {
                            ls.addData(t)
                            ls.loadMoreComplete()
                        } else {
                            ls.loadMoreEnd()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // An error also ends load-more, so scrolling makes no further requests
                        // until updateNewData re-enables it.
                        ls.loadMoreEnd()
                    }
                })
    }

    private fun updateNewData() {
        pagerCount = 1
        obligatoryAdapter.apply {
            // Load-more stays off while page 1 loads and is switched back on in onNext.
            setEnableLoadMore(false)
        }
        StudyManager.instance.getStudyListData(type, 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>(context, "数据请求中...") {
                    override fun onNext(t: List<CourseDetailEntity>) {
                        // Replaces any rows already shown with the first page.
                        obligatoryAdapter.setNewData(t)
                        obligatoryAdapter.setEnableLoadMore(true)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        // Shows an empty list; load-more stays disabled because onNext is not
                        // reached.
                        obligatoryAdapter.setNewData(emptyList())
                    }
                })
        // Called right after the request is subscribed, not from the result callbacks.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()

    }

    /**
     * Reached from MyStudyPagerFragment.switchRefresh when this is the selected tab.
     */
    override fun switchRefresh() {
        super.switchRefresh()
        loadData()
    }

}
