/*
 * Shows the category list for one course type id passed in as an argument. It reloads from
 * SortManager's navigation list on lazy init, on pull-to-refresh, on switchRefresh, and 200 ms
 * after the tab becomes visible again. Every reload goes through updateNewData, which hands the
 * result to a refresh subscriber that replaces the adapter's rows. That request is bound to the
 * fragment's DESTROY event.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.SortCourseAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class SortCourseTabFragment: BaseFragment(){
    private  lateinit var mTypeId: String
    private lateinit var sortCourseAdapter: SortCourseAdapter
    override fun switchRefresh() {
        super.switchRefresh()
        // Reloads only once the fragment has a view, because updateNewData dereferences view with
        // !!.
        view?.apply { updateNewData() }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visible tab with a view reloads after a 200 ms delay. If lazy init has not built the
        // adapter yet, the isInitialized check in updateNewData drops that reload.
        if (isVisibleToUser && view != null){
            Handler().postDelayed({
                updateNewData()
            },200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The id is kept as a string and parsed with toInt in onLazyInitView, which throws for
            // any non-numeric value. newInstance always stores a numeric one.
            mTypeId = it.getString(ConstantBusiness.TYPE.name, "")
        }
    }

    override fun initView() {
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout)
                .setFrameLayout(object : PtrHandler {
                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        updateNewData()
                    }

                    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

                })
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The adapter also receives the numeric type id, alongside the rows it gets from each
        // reload.
        sortCourseAdapter = SortCourseAdapter(mTypeId.toInt())
        view!!.findViewById<RecyclerView>(R.id.learn_list)
                .listSet(requireContext(), adapter = sortCourseAdapter)
        updateNewData()
    }

    fun updateNewData() {
        // Nothing to refresh until the list has been set up in onLazyInitView
        if (!::sortCourseAdapter.isInitialized) return
        // The previous rows stay on screen until the subscriber replaces them with the new list.
        SortManager.getInstance().getNavigationListData(mTypeId)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(SortCourseTabRefreshSubscriber(sortCourseAdapter))
        view!!.findViewById<PtrClassicFrameLayout>(R.id.learn_frame_layout).refreshComplete()
    }

    override fun getLayoutId(): Int = R.layout.fragment_learn_layout
    companion object {
        /**
         * type_id is stored as a string under the TYPE key, which is where onCreate reads it back.
         */
        fun newInstance( type_id: Int): SortCourseTabFragment {
            val fragment = SortCourseTabFragment()
            val args = Bundle()
            args.putString(ConstantBusiness.TYPE.name,type_id.toString())
            fragment.arguments = args
            return fragment
        }
    }
}
