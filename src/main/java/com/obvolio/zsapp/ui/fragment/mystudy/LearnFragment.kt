/*
 * Shows a paged list of courses of one type fetched from StudyManager, reloaded from the first
 * page and extended page by page as the user scrolls. loadData runs on lazy init, builds the
 * adapter and calls updateNewData, which reloads page 1; pull-to-refresh, switchRefresh and the
 * "notify_coll_data" observer also go through updateNewData. onLoadMoreRequested appends later
 * pages. Requests are bound to the DESTROY event, and the observer registration made in onCreate
 * is undone in onDestroy.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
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
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.LearnAdapter
import com.obvolio.zsapp.views.widget.recyclerView.SlideDelRecyclerView
import com.trello.rxlifecycle2.android.FragmentEvent

class LearnFragment : BaseFragment() ,BaseQuickAdapter.RequestLoadMoreListener, Observer {

	/**
	 * Null until loadData runs; updateNewData and onLoadMoreRequested return early while it is
	 * null, so refreshes or notifications before lazy init do nothing.
	 */
	private var learnAdapter: LearnAdapter? = null
    private var type: Int = 0
	var swipeRefreshLayout: SwipeRefreshLayout? = null
	/**
	 * Holds the last page number requested. updateNewData resets it to 1 and each load-more
	 * increments it before requesting, so the first load-more after a refresh asks for page 2.
	 */
	private var pagerCount = 1
	/**
	 * Stays true when no arguments are supplied; otherwise the flag from newInstance decides, and
	 * loadData hands it to the adapter.
	 */
	private var rateLearning: Boolean = true

	override fun notify(data: Any?) {
		updateNewData()
	}

	override fun switchRefresh() {
		super.switchRefresh()
		updateNewData()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.run {
			type = getInt(ConstantBusiness.TYPE.name)
			rateLearning = getBoolean("rate_learning")
		}
		ObserverCenter.register("notify_coll_data", this)
	}

    override fun initView() {
		swipeRefreshLayout = view!!.findViewById(R.id.swipe_refresh_layout)
	    swipeRefreshLayout?.setColorSchemeResources(android.R.color.holo_blue_bright)
		swipeRefreshLayout?.setOnRefreshListener {
			// Hides the swipe spinner at once instead of keeping it up until the request ends.
			swipeRefreshLayout?.isRefreshing = false
			updateNewData()
		}
		view!!.findViewById<SlideDelRecyclerView>(R.id.recycler_view)
				.setOnItemClickListener(object : SlideDelRecyclerView.OnItemDeleteListener {
					override fun onDeleteClick(position: Int) {
					}
				})
    }

	override fun onLazyInitView(savedInstanceState: Bundle?) {
		super.onLazyInitView(savedInstanceState)
		loadData()
	}

    fun loadData() {
        if(context == null || view!!.findViewById<SlideDelRecyclerView>(R.id.recycler_view) == null) return
	    swipeRefreshLayout!!.isEnabled = true

        learnAdapter = LearnAdapter()
	    learnAdapter!!.setRateLearning(rateLearning)
	    listSet(requireContext(), view!!.findViewById(R.id.recycler_view), adapter = learnAdapter!!, listener = object : OnItemClickListener() {
		    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
			    val courseId = learnAdapter!!.getData()[position].courseid
                RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance( learnAdapter!!.getData()[position].courseid, getString(R.string.tab_study))))
			    Log.e("is fragment_load number", "is implement ")
		    }
	    })

	    // Passes this fragment as the RequestLoadMoreListener that supplies later pages.
	    adapterSet(learnAdapter!!, view!!.findViewById(R.id.recycler_view), this)
	    updateNewData()
    }

	override fun onLoadMoreRequested() {
		if (learnAdapter == null) return
		pagerCount++
		StudyManager.getInstance().getStudyListData(type, pagerCount)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>() {
					override fun onNext(t: List<CourseDetailEntity>) {
						// An empty page ends paging with loadMoreEnd; a non-empty page is appended
						// and loadMoreComplete lets the next request fire. An error also ends
						// paging.
						if (!t.isEmpty()) {
							learnAdapter?.addData(t)
							learnAdapter?.loadMoreComplete()
						} else {
							learnAdapter?.loadMoreEnd()
						}
					}

					override fun onError(e: Throwable) {
						super.onError(e)
						learnAdapter?.loadMoreEnd()
					}
				})
	}

	private fun updateNewData() {
		if (learnAdapter == null) return
		pagerCount = 1
		// Load-more stays off while page 1 reloads and is switched back on only in onNext, so a
		// null result, which clears the list, leaves it off.
		learnAdapter?.setEnableLoadMore(false)
		swipeRefreshLayout?.isRefreshing = false
		StudyManager.getInstance().getStudyListData(type, 1)
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribeWith(object : ProgressSubscriber<List<CourseDetailEntity>>(context, "数据请求中...") {
					override fun onNext(t: List<CourseDetailEntity>) {
							learnAdapter?.setNewData(t)
							learnAdapter?.setEnableLoadMore(true)
					}
					override fun onNullError(t: String) {
						super.onNullError(t)
						learnAdapter?.setNewData(emptyList())
					}
				})
	}

	override fun onDestroy() {
		super.onDestroy()
		ObserverCenter.unregister("notify_coll_data", this)
	}

    override fun getLayoutId(): Int {
        return R.layout.study_category_fragment
    }

    companion object {
        fun newInstance(type: Int, isRateLearning:Boolean): LearnFragment {
	        val args = Bundle()
	        val fragment = LearnFragment()
	        args.putInt(ConstantBusiness.TYPE.name, type)
	        args.putBoolean("rate_learning", isRateLearning)
	        fragment.arguments = args
	        return fragment
        }
    }
}
