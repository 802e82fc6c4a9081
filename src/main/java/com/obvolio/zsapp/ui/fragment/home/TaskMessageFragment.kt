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


    private lateinit var messaged: TaskMessageAdapter
    private var pagerCount = 1

    companion object {
        fun newInstance() = TaskMessageFragment()
    }


    override fun initView() {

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

        messaged = TaskMessageAdapter()
        listSet(context!!, view!!.findViewById(R.id.learn_list), adapter = messaged)
        messaged.setHeaderFooterEmpty(false, true)
        messaged.setOnLoadMoreListener(this, view!!.findViewById(R.id.learn_list))
        messaged.disableLoadMoreIfNotFullPage()
        messaged.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    RxBus.getInstance().post(StartBrotherEvent(
                            TaskNoticeDetailsFragment.newInstance(messaged.data[position])))
                }

        updateNewData()
    }


    private fun updateNewData() {
        pagerCount = 1
        messaged.setEnableLoadMore(false)
        HomeManager.getInstance()
                .getMessageManagement(2, 1)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>(context, "课程通知加载中。。。") {
                    override fun onNext(t: List<MessageEntity>) {
                        messaged.setNewData(t)
                        messaged.setEnableLoadMore(true)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        messaged.setNewData(emptyList())
                    }
                })

        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun onLoadMoreRequested() {
        pagerCount++
        HomeManager.getInstance()
                .getMessageManagement(2, pagerCount)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<MessageEntity>>() {
                    override fun onNext(t: List<MessageEntity>) {
                        if (t.isNotEmpty()) {
                            messaged.addData(t)
                            messaged.loadMoreComplete()
                        } else {
                            messaged.loadMoreEnd()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        messaged.loadMoreEnd()
                    }
                })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }
}
