/*
 * Shows the required-course list for one member. The member id travels from newInstance through
 * the argument bundle into onCreate. Each load, whether on the first lazy show or on a pull-down
 * refresh, goes through updateNewData, which hands results to RequiredDetailsSubscriber to fill
 * the shared adapter.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.RequireDetailsAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 功能：必学列表列表界面
 */
class RequiredDetailsFragment : BaseFragment() {

    companion object {
        /**
         * Stores the id under the USER_ID constant's name, the same key onCreate reads it back
         * with.
         */
        fun newInstance(member_id: Int): RequiredDetailsFragment {
            val fragment = RequiredDetailsFragment()
            val bundle = Bundle()
            bundle.putInt(ConstantBusiness.USER_ID.name,member_id)
            fragment.arguments = bundle
            return fragment
        }
    }
    private lateinit var requireDetailsAdapter: RequireDetailsAdapter
    /**
     * Stays 0 when the fragment was made without arguments, and that 0 is then sent as the id.
     */
    private var memberId = 0

    override fun getLayoutId() = R.layout.fragment_learn_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            memberId = arguments.getInt(ConstantBusiness.USER_ID.name)
        }
    }

    override fun initView() {
        val mFrameLayout = view.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
        mFrameLayout.setFrameLayout(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pulling starts only when the content is scrolled to its top, per the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })

    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The adapter is created here, not in initView, and updateNewData needs it; the lateinit
        // field throws if read before this line runs.
        requireDetailsAdapter = RequireDetailsAdapter()
        listSet(context, view.findViewById<RecyclerView>(R.id.learn_list), adapter = requireDetailsAdapter)
        updateNewData()
    }

    private fun updateNewData() {
        // The request is disposed when the fragment reaches DESTROY; the subscriber writes into
        // the same adapter the list displays.
        HomeManager.getInstance().getRequiredDetailData(memberId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(RequiredDetailsSubscriber(requireDetailsAdapter))
        view.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }
}
