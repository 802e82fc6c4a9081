/*
 * Shows system messages as a paged, pull-to-refresh list. onLazyInitView builds the adapter, wires
 * load-more to the list and loads page 1 through updateNewData. A pull-down reloads page 1, and
 * onLoadMoreRequested appends later pages. pagerCount, shared by both paths, holds the last page
 * requested.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.OfficialMessageAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_learn_layout.view.*

class OfficialMessageFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }

    companion object {
        fun newInstance(): OfficialMessageFragment {
            return OfficialMessageFragment()
        }

    }

    override fun initView() {
        // A pull-down reloads page 1, allowed only while the list is scrolled to its top.
        setFrameLayout(view!!.learn_frame_layout, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }


    // Reset to 1 on refresh and incremented before each load-more, so the first load-more requests
    // page 2.
    private var pagerCount = 1

    private lateinit var messageAdapter: OfficialMessageAdapter
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        messageAdapter = OfficialMessageAdapter()
        // The footer is kept when the empty view shows; the header is not.
        messageAdapter.setHeaderFooterEmpty(false, true)
        messageAdapter.setOnLoadMoreListener(this, view!!.learn_list)
        // Load-more is switched off when the loaded items do not fill the visible list, so a short
        // first page does not trigger paging.
        messageAdapter.disableLoadMoreIfNotFullPage()
        listSet(context!!, view!!.learn_list, adapter = messageAdapter)
        updateNewData()
    }

    private fun updateNewData() {
        pagerCount = 1
        // Paging stays disabled until page 1 arrives in onNext. After onNullError the list is
        // emptied and load-more remains off.
        messageAdapter.setEnableLoadMore(false)
        HomeManager.instance.getSystemMessage(1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>(context, "系统消息加载中...") {
                    override fun onNext(t: List<MessageEntity>) {
                        messageAdapter.setNewData(t)
                        messageAdapter.setEnableLoadMore(true)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        messageAdapter.setNewData(emptyList())
                    }
                })
        view!!.learn_frame_layout.refreshComplete()
    }

    override fun onLoadMoreRequested() {
        // The counter is not rolled back if the request fails.
        pagerCount++
        HomeManager.instance
                .getSystemMessage(pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>() {
                    override fun onNext(t: List<MessageEntity>) {
                        // An empty page ends paging. A non-empty one is appended and lets the next
                        // load-more run.
                        if (t.isNotEmpty()) {
                            messageAdapter.addData(t)
                            messageAdapter.loadMoreComplete()
                        } else {
                            messageAdapter.loadMoreEnd()
                        }
                    }

                    // Any error ends paging, so one failed page stops further load-more until a
                    // refresh re-enables it.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        messageAdapter.loadMoreEnd()
                    }
                })
    }

}
