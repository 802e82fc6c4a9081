/*
 * Shows a pull-to-refresh list of DataEntity records fetched from HomeManager for the under value
 * in the arguments, and opens a detail screen when an item is tapped. initView installs the
 * refresh handler, but the adapter is created and the first load started only in onLazyInitView.
 * updateNewData is called from both places, so it needs that lazy step to have run first. Each
 * load replaces the whole list, and details are opened by posting a StartBrotherEvent on RxBus.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.view.View
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.MemberListAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_learn_layout.*

class MemberListFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_layout
    }

    private lateinit var memberList: MemberListAdapter
    private lateinit var under: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // under is assigned only when arguments exist; newInstance always supplies it, and
            // updateNewData passes it to the request.
            under = arguments!!.getString(ConstantBusiness.UNDER.name, "")
        }
    }

    override fun initView() {
        setFrameLayout(learn_frame_layout, object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                updateNewData()
            }
        })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        memberList = MemberListAdapter()
        listSet(requireContext(), learn_list, adapter = memberList)
        updateNewData()
    }

    private fun updateNewData() {
        // Load-more is off while the request runs and only a successful onNext turns it back on,
        // so after onNullError it stays off.
        memberList.setEnableLoadMore(false)
        HomeManager.getInstance().getAdministrationData(under)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<DataEntity>>(context, "管理列表加载中。。。") {
                    override fun onNext(t: List<DataEntity>) {
                        memberList.setNewData(t)
                        memberList.setEnableLoadMore(true)
                        // The listener is set again on every successful load and reads
                        // memberList.data at click time, so position indexes the list currently
                        // shown.
                        memberList.setOnItemClickListener { _, _, position ->
                            RxBus.getInstance().post(StartBrotherEvent(AdministrationDetailsFragment.newInstance(memberList.data[position])))
                        }
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        // A null result still clears the previously shown entries instead of
                        // leaving stale rows.
                        memberList.setNewData(listOf())
                    }
                })
        learn_frame_layout.refreshComplete()
    }

    companion object {
        fun newInstance(under: String): MemberListFragment {
            val fragment = MemberListFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.UNDER.name, under)
            fragment.arguments = bundle
            return fragment
        }
    }
}
