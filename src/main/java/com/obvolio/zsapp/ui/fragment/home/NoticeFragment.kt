/*
 * Shows a paged, pull-to-refresh list of notices filtered by the type passed to newInstance.
 * onLazyInitView creates the adapter and loads page 1 through updateNewData, and later pages
 * arrive through onLoadMoreRequested. Pulling down the list and any TransferInformationEvent whose
 * code equals type both reload from page 1. pagerCount is shared by the refresh and load-more
 * paths and records the last page requested. Tapping a notice marks it read and posts an event
 * that opens its details fragment.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.NoticeEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.views.adapter.NoticeAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_learn_layout.view.*

class NoticeFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    // Last page requested. A refresh resets it to 1, and each load-more increments it before the
    // request is made, so the first load-more asks for page 2 and the next for page 3.
    private var pagerCount = 1
    lateinit var noticeAdapter : NoticeAdapter
    // Chooses which notice list is fetched and which TransferInformationEvent codes trigger a
    // reload. It stays 0 when the fragment has no arguments.
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt(ConstantBusiness.TYPE.name)
        }
    }

    companion object {
        /**
         * Stores type under ConstantBusiness.TYPE.name, the same key onCreate reads back.
         */
        fun newInstance(type: Int): NoticeFragment {
          val fragment  = NoticeFragment()
            val bundle = Bundle()
            bundle.putInt(ConstantBusiness.TYPE.name,type)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }

    override fun initView() {
        // A pull-down reloads page 1. checkContentCanBePulledDown allows the pull only while the
        // list content is at its top.
        setFrameLayout(view!!.learn_frame_layout, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
        // Only events whose code equals type reload this list: a type-2 fragment reloads on code 2
        // and ignores code 3. updateNewData needs noticeAdapter, which exists only after
        // onLazyInitView has run.
        addDisposable(RxBus.instance.toObservable(TransferInformationEvent::class.java)
                .compose(bindToLifecycle())
                .subscribe({
                    if (it.code == type) {
                        updateNewData()
                    }
                }))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 通知 Adapter
        noticeAdapter = NoticeAdapter()
        listSet(context!!,view!!.learn_list,adapter = noticeAdapter)
        // Sets the tapped item's readed flag and redraws the list so the row is rebound with it.
        // It then posts a StartBrotherEvent carrying the details fragment. A null noticeid is
        // passed as an empty string.
        adapterSet(noticeAdapter,view!!.learn_list,this,onClickListener = BaseQuickAdapter.OnItemClickListener{ _, _, position ->
            noticeAdapter.data[position].readed = true
            noticeAdapter.notifyDataSetChanged()
            val noticeid = noticeAdapter.data[position].noticeid
            // 跳转公告页详情
            RxBus.instance.post(StartBrotherEvent(AnnouncementDetailsFragment.newInstance(noticeid?:"",type)))
        })
        updateNewData()
    }

    override fun onLoadMoreRequested() {
        // A failed or empty page still leaves the counter advanced.
        pagerCount++
        HomeManager.instance
                .getNoticeListData(type,pagerCount)
                .compose(bindToLifecycle())
                .subscribeWith(object :ProgressSubscriber<List<NoticeEntity>>(){
                    override fun onNext(t: List<NoticeEntity>) {
                        // An empty page marks the end of the list, and so does onNullError.
                        if (t.isNotEmpty()) {
                            noticeAdapter.addData(t)
                            noticeAdapter.loadMoreComplete()
                        }else {
                            noticeAdapter.loadMoreEnd()}
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        noticeAdapter.loadMoreEnd()
                    }
                })
    }

    // Load-more is disabled while page 1 is requested, so paging cannot start from the reset
    // counter against old data. Only onNext turns it back on. After onNullError the list is
    // emptied and paging stays off. The subscription ends on DESTROY.
    private fun updateNewData() {
        pagerCount = 1
        noticeAdapter.setEnableLoadMore(false)
        HomeManager.instance.getNoticeListData(type,1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object :ProgressSubscriber<List<NoticeEntity>>(context ,"数据请求中...") {
                    override fun onNext(t: List<NoticeEntity>) {
                        noticeAdapter.setNewData(t)
                        noticeAdapter.setEnableLoadMore(true)
                    }
                    override fun onNullError(t: String) {
                        noticeAdapter.setNewData(emptyList())
                    }
                })


        view!!.learn_frame_layout.refreshComplete()
    }
}
