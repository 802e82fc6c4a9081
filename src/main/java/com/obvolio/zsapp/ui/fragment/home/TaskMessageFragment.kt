/*
 * Shows a paged list of message entries with pull-to-refresh and load-more. updateNewData reloads
 * page 1 and replaces the adapter data, while onLoadMoreRequested fetches the next page and
 * appends it. pagerCount is the page number both of them share. Load-more is turned off during a
 * refresh and turned back on only after page 1 loads successfully. Tapping an item posts a
 * StartBrotherEvent that carries a TaskNoticeDetailsFragment for that entry.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.TaskMessageAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class TaskMessageFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {


    private lateinit var messageAdapter: TaskMessageAdapter
    /**
     * Last page requested. updateNewData resets it to 1 and each load-more raises it before its
     * request, so after a refresh the next two load-mores ask for pages 2 and 3.
     */
    private var pagerCount = 1

    companion object {
        fun newInstance() = TaskMessageFragment()
    }


    override fun initView() {

        // Pulling down runs updateNewData. The pull is allowed only when PtrDefaultHandler reports
        // that the content can be pulled down.
        setFrameLayout(view!!.findViewById(R.id.learn_frame_layout), object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        messageAdapter = TaskMessageAdapter()
        listSet(context!!, view!!.findViewById(R.id.learn_list), adapter = messageAdapter)
        // When the empty view is showing, the header is hidden and the footer is kept.
        messageAdapter.setHeaderFooterEmpty(false, true)
        messageAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.learn_list))
        messageAdapter.disableLoadMoreIfNotFullPage()
        // The clicked entry is read from the adapter data at that position and handed to the
        // details fragment through RxBus.
        messageAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    RxBus.getInstance().post(StartBrotherEvent(
                            TaskNoticeDetailsFragment.newInstance(messageAdapter.data[position])))
                }

        updateNewData()
    }


    private fun updateNewData() {
        // The page is reset and load-more is switched off first, so a load-more cannot run against
        // the list while it is being replaced.
        pagerCount = 1
        messageAdapter.setEnableLoadMore(false)
        // Always asks for page 1, passing the same first argument, 2, that onLoadMoreRequested
        // uses.
        HomeManager.getInstance()
                .getMessageManagement(2, 1)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>(context, "课程通知加载中。。。") {
                    override fun onNext(t: List<MessageEntity>) {
                        messageAdapter.setNewData(t)
                        messageAdapter.setEnableLoadMore(true)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        // An empty result clears the list. Load-more stays off, because only
                        // onNext switches it back on.
                        messageAdapter.setNewData(emptyList())
                    }
                })

        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun onLoadMoreRequested() {
        // The page is advanced before the request and is not rolled back after an error or an
        // empty page.
        pagerCount++
        HomeManager.getInstance()
                .getMessageManagement(2, pagerCount)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>() {
                    override fun onNext(t: List<MessageEntity>) {
                        // A non-empty page is appended. An empty page marks the end, so the
                        // adapter stops requesting more.
                        if (t.isNotEmpty()) {
                            messageAdapter.addData(t)
                            messageAdapter.loadMoreComplete()
                        } else {
                            messageAdapter.loadMoreEnd()
                        }
                    }

                    // A failed request also ends load-more, so no further pages are requested
                    // until the next refresh.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        messageAdapter.loadMoreEnd()
                    }
                })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }
}
