/*
 * Shows the user's own list of NoticeEntity items in a pull-to-refresh RecyclerView that loads in
 * pages. Both the pull gesture and initData go through updateNewData, which resets to page 1 and
 * replaces the list. Scrolling to the end calls onLoadMoreRequested, which requests the next page
 * and appends it. pagerCount is the shared page cursor, and trendsAdapter must be set before
 * either path runs.
 */
package com.obvolio.zsapp.ui.fragment.my

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.NoticeEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.TrendsAdapter

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * @Description: 我的动态
 */
class MyTrendsFragment:SwipeBackFragment(),BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        fun newInstance(): MyTrendsFragment{
            return MyTrendsFragment()
        }
    }
    
    /**
     * Number of the last requested page. It is 1 after a refresh and rises by one before each
     * load-more, so the second scroll to the bottom asks for page 3.
     */
    private var pagerCount = 1
    /**
     * Assigned in initData, and both loading paths read it, so a refresh fired before initData
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var trendsAdapter: TrendsAdapter

    override fun initView() {
        val toolbarTitle = view!!.findViewById<TextView>(R.id.title)
        toolbarTitle.text = resources.getString(R.string.my_trends)
        view!!.findViewById<ImageView>(R.id.right_search_btn).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.left_close).setOnClickListener {
            pop()
        }

        val mLayout = view!!.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)
        // Pulling reloads from page 1, and it is allowed only when PtrDefaultHandler finds the
        // content scrolled to its top.
        setFrameLayout(mLayout, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }

    override fun initData() {
        trendsAdapter = TrendsAdapter()
        listSet(context!!,view!!.findViewById<RecyclerView>(R.id.trends_list),
            adapter = trendsAdapter)
        // Load-more is then turned off while the items do not fill a page, so a short list does
        // not keep requesting more.
        trendsAdapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.trends_list))
        trendsAdapter.disableLoadMoreIfNotFullPage()
        updateNewData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trends
    }

    override fun onLoadMoreRequested() {
        // The cursor moves before the request, so the page asked for is one past the last one
        // shown.
        pagerCount++
        HomeManager.getInstance().getNoticeListData(6,pagerCount)
            .compose(this.bindToLifecycle())
            .subscribeWith(object : ProgressSubscriber<MutableList<NoticeEntity>>(){
                override fun onNext(t: MutableList<NoticeEntity>) {
                    // An empty page puts the footer into its end state and stops further requests,
                    // and onNullError is handled the same way.
                    if (t.size > 0){
                        trendsAdapter.addData(t)
                        trendsAdapter.loadMoreComplete()
                    }else{
                        trendsAdapter.loadMoreEnd()
                    }
                }

                override fun onNullError(t: String) {
                    trendsAdapter.loadMoreEnd()
                }
            })

        // This ends the refresh indicator right after subscribing, without waiting for the page
        // result.
        view!!.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)
            .refreshComplete()
    }

    private fun updateNewData(){
        pagerCount = 1
        // Load-more stays off during the reload so a page request cannot mix with the reset to
        // page 1, and it is re-enabled only on success.
        trendsAdapter.setEnableLoadMore(false)
        HomeManager.getInstance().getNoticeListData(6,1)
            .doFinally { view?.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)?.refreshComplete() }
            .compose(this.bindToLifecycle())
            .subscribeWith(object : ProgressSubscriber<MutableList<NoticeEntity>>(context,"我的动态加载中..."){
                override fun onNext(t: MutableList<NoticeEntity>) {
                    trendsAdapter.setNewData(t)
                    trendsAdapter.setEnableLoadMore(true)
                }

                override fun onNullError(t: String) {
                    // An empty result clears the list and leaves load-more disabled.
                    trendsAdapter.setNewData(emptyList())
                }
            })
    }
}
