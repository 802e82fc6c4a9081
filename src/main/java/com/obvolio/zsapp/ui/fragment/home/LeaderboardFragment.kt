/*
 * Shows the paged list of course leaderboards. initView sets up pull-to-refresh, and
 * onLazyInitView builds the adapter, wires item clicks and load-more, then loads page 1.
 * updateNewData resets the page counter and replaces the list. onLoadMoreRequested fetches the
 * next page and appends it. Tapping a row posts an event that opens LeaderboardDetailFragment for
 * that row's course_id.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.LeaderboardEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.companyId
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.LeaderBoardAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_learn_layout.*

/**
 *
 *  - 排行榜
 *
 */
class LeaderboardFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     *  - 排行榜
     */
    private lateinit var leaderboardAdapter: LeaderBoardAdapter


    companion object {
        /**
         * The empty apply block adds no arguments, unlike the detail fragment.
         */
        fun newInstance() = LeaderboardFragment().apply { }
    }

    override fun getLayoutId() = R.layout.fragment_learn_layout

    override fun initView() {
        //下拉刷新 控制
        setFrameLayout(learn_frame_layout, frame = object : PtrHandler {
            //开始刷新
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                //更新内容
                updateNewData()
            }
            //检查是否可以开始下拉刷新
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ) = PtrDefaultHandler.checkContentCanBePulledDown(
                frame,
                content,
                header
            )
        })
    }

    // The adapter is created here rather than in initView, so refresh and load-more rely on this
    // having run first.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        leaderboardAdapter = LeaderBoardAdapter()

        listSet(context, learn_list, adapter = leaderboardAdapter)

        // Passing this registers the fragment as the load-more listener, and the click handler
        // indexes adapter data directly because this list has no header.
        adapterSet(leaderboardAdapter,learn_list,this, BaseQuickAdapter.OnItemClickListener{ adapter, view, position ->

            RxBus.getInstance().post(StartBrotherEvent(LeaderboardDetailFragment.newInstance(leaderboardAdapter.data.get(position).course_id)))

        })

        updateNewData()
    }


    // Page number of the last page requested. A refresh resets it to 1, so the first load-more
    // asks for page 2, then page 3.
    private var pagerCount = 1

    /**
     *  下拉刷新 内容
     */
    private fun updateNewData() {
        //禁止加载更多
        leaderboardAdapter.setEnableLoadMore(false)
        //刷新后从第一页重新分页
        pagerCount = 1
        //网络请求
        HomeManager.getInstance().getLeaderboardData(1, companyId).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<List<LeaderboardEntity>>(context,"排行榜数据加载中。。。") {
            // Whole list is replaced, and loading more is allowed again only after page 1 has
            // arrived.
            override fun onNext(t: List<LeaderboardEntity>) {
                //更新数据
                leaderboardAdapter.setNewData(t)
                //允许加载更多
                leaderboardAdapter.setEnableLoadMore(true)
            }
            // A null result clears the list, so stale rows are not kept after a refresh.
            override fun onNullError(t: String) {
                super.onNullError(t)
                leaderboardAdapter.setNewData(emptyList())
            }
        })
        //结束刷新
        learn_frame_layout.refreshComplete()
    }

    /**
     *  更多数据
     */
    override fun onLoadMoreRequested() {
        // Incremented before the request, so the counter moves forward even while the response is
        // pending.
        pagerCount++
        HomeManager.getInstance().getLeaderboardData(pagerCount, companyId).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<List<LeaderboardEntity>>() {
            override fun onNext(t: List<LeaderboardEntity>) {
                // An empty page means there is nothing further; loadMoreEnd stops further
                // load-more calls.
                if (t.isNotEmpty()) {
                    leaderboardAdapter.addData(t)
                    leaderboardAdapter.loadMoreComplete()
                } else {
                    leaderboardAdapter.loadMoreEnd()
                }
            }
            override fun onNullError(t: String) {
                super.onNullError(t)
                // A null response also ends paging instead of retrying.
                leaderboardAdapter.loadMoreEnd()
            }
        })
    }
}
