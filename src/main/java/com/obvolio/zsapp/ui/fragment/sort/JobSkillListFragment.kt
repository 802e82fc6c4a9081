/*
 * Shows a pull-to-refresh list of job-skill categories for one mold id, with a toolbar checkbox
 * that opens a popup list of sibling course categories. newInstance packs the title, starting id
 * and popup list into arguments, which onCreate reads back. initView wires the toolbar, the event
 * bus and the refresh handler, and initData attaches both adapters before the first load. Every
 * load goes through updateNewData, which asks SortManager for data and hands it to
 * JobSkillSubscriber, which fills the adapter and routes item taps back to jumpTab.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.blankj.utilcode.util.ConvertUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.SwitchCourseEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.showPopupWindow
import com.obvolio.zsapp.views.adapter.JobSkillAdapter
import com.obvolio.zsapp.views.adapter.SortCourseAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.ArrayList

/**
 * @des 岗位技能列表
 */
class JobSkillListFragment : SwipeBackFragment() {
    private lateinit var adapter: JobSkillAdapter
    private lateinit var listAdapter: SortCourseAdapter
    private lateinit var mList: List<CourseCategoryListEntity>
    private lateinit var title: String
    private lateinit var moldId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listAdapter = SortCourseAdapter(ConstantBusiness.COURSE_SORT.ordinal)

        arguments?.run {
            // Keys are the enum constant names, the same ones newInstance writes, so both sides
            // must keep using the same constants.
            mList = getParcelableArrayList<CourseCategoryListEntity>(ConstantBusiness.COURSE_SORT.name)
            title = getString(ConstantBusiness.TITLE.name, "")
            moldId = getString(ConstantBusiness.USER_ID.name, "")
        }
        listAdapter.setNewData(mList)
    }

    override fun initView() {
        toolbarCheckBox.run {
            visibility = View.VISIBLE
            text = title
        }

        // The subscription ends when the fragment is destroyed and is also registered through
        // addSubscription.
        RxBus.instance.toObservable(SwitchCourseEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe {
                toolbarCheckBox.text = it.title
                // Only the first id of the event drives the reload, and toInt().toString()
                // normalises it, so "07" becomes "7", while a non-numeric id throws
                // NumberFormatException.
                moldId = it.moldIds.first().toInt().toString()
                updateNewData(moldId)
                // Position 0 only reloads this list; any other position also opens that category's
                // details with index mPosition - 1, so position 3 opens with index 2.
                if (it.mPosition != 0) RxBus.instance.post(
                    StartBrotherEvent(TagCourseDetailsFragment.newInstance(it.mTitles[it.mPosition], it.moldIds[it.mPosition], it.mPosition - 1))
                )
                // Unchecking fires the checked-change listener below, which dismisses the popup
                // when the state actually changes; the explicit dismiss covers the case where it
                // was already unchecked.
                toolbarCheckBox.isChecked = false
                mPopupWindow.dismiss()
            }.apply { addSubscription(this) }

        mPopupWindow.run {
            contentView.setBackgroundColor(resources.getColor(R.color.white))
            isTouchable = true
            isOutsideTouchable = true
            // ColorDrawable(0) is fully transparent and gives the popup a background alongside the
            // outside-touch setting.
            setBackgroundDrawable(ColorDrawable(0))
        }
        toolbarCheckBox.setOnCheckedChangeListener { _, isChecked ->
            mPopupWindow.run {
                if (isChecked)
                    // The popup is anchored below the toolbar, shifted down by 4dp converted to
                    // pixels.
                    showPopupWindow(requireView().findViewById<Toolbar>(R.id.toolbars), 0, ConvertUtils.dp2px(4f))
                else
                    dismiss()
            }
        }

        requireView().findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)
            .setFrameLayout(object : PtrHandler {
                // A pull may start only when the content is scrolled to its top, using the
                // library's default check.
                override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean =
                    PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)

                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    // Refresh reloads the current moldId, which a SwitchCourseEvent may have
                    // replaced.
                    updateNewData(moldId)
                }
            })

    }

    override fun initData() {
        // The adapter must exist before updateNewData runs, because both it and JobSkillSubscriber
        // use it.
        adapter = JobSkillAdapter()
        requireContext().listSet(
            getList(),
            null,
            null,
            listAdapter
        )
        requireContext().listSet(
            requireView().findViewById(R.id.trends_list),
            null,
            null,
            adapter
        )

        updateNewData(moldId)
    }

    private fun updateNewData(id: String) {
        // Load-more stays off during a request; JobSkillSubscriber turns it back on once data
        // arrives.
        adapter.setEnableLoadMore(false)
        SortManager.instance.getJobSkillData(id)
            .doFinally { view?.findViewById<PtrClassicFrameLayout>(R.id.trends_frame_layout)?.refreshComplete() }
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(
                JobSkillSubscriber(
                    adapter,
                    this, id
                )
            )
    }


    /**
     * Opens the details page for the tapped row, passing its tag title, tag id and the adapter
     * position.
     */
    internal fun jumpTab(adapter: JobSkillAdapter, position: Int) {
        RxBus.instance.post(
            StartBrotherEvent(
                TagCourseDetailsFragment.newInstance(
                    adapter.data[position].tagsTitle,
                    adapter.data[position].tagsId, position
                )
            )
        )

    }

    private fun getList() = mPopupWindow.contentView.findViewById<View>(R.id.list) as RecyclerView

    companion object {
        fun newInstance(
            title: String,
            moldId: String, list: List<CourseCategoryListEntity>
        ): JobSkillListFragment {
            val fragment =
                JobSkillListFragment()
            val args = Bundle()
            args.putString(ConstantBusiness.TITLE.name, title)
            args.putString(ConstantBusiness.USER_ID.name, moldId)
            // The cast needs the caller to pass an ArrayList; any other List implementation throws
            // ClassCastException here.
            args.putParcelableArrayList(ConstantBusiness.COURSE_SORT.name, list as ArrayList<out Parcelable>)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.menu_sort, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Search posts an event for another component to open, then falls through to the
            // superclass handling.
            R.id.menu_search -> RxBus.instance.post(
                StartBrotherEvent(
                    SearchAllActivity.newInstance()
                )
            )
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int = R.layout.fragment_trendsed
}
