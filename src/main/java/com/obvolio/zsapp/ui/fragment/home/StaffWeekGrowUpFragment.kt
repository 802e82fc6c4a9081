/*
 * Shows one staff member's weekly growth records for a date range the user can pick. A picker
 * built from timeItem, an RxBus event and the first lazy load all lead into updateNewData.
 * updateNewData labels the header with the range, requests that member's records and fills the
 * adapter and footer. The header and footer are built in onLazyInitView and kept in selectTime and
 * footerTv, so they must exist before updateNewData runs. Both the requests and the event
 * subscription end at the fragment's DESTROY event.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.WeekBean
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.getThisWeekGrowUpData
import com.obvolio.zsapp.utils.getWeekList
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.ThisWeekGrowUpAdapter
import com.trello.rxlifecycle2.android.FragmentEvent

class StaffWeekGrowUpFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate. It is an empty string when the USER_ID entry is missing
     * and stays unset if no arguments were given.
     */
    private lateinit var memberId: String
    private lateinit var twgAdapter: ThisWeekGrowUpAdapter
    private lateinit var pvOptions: OptionsPickerView<Any>
    /**
     * Set by getHeaderView and written on every updateNewData call, so the header has to be built
     * before the first load.
     */
    private lateinit var selectTime: TextView


    /**
     * Footer view created by getFooterView; each updateNewData result replaces its text with the
     * contribution summary.
     */
    private lateinit var footerTv: TextView

    companion object {
        /**
         * Stores the member id under the USER_ID key, which onCreate reads back.
         */
        fun newInstance(member_id: String): StaffWeekGrowUpFragment {
            val fragment = StaffWeekGrowUpFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.USER_ID.name, member_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name, "")
        }
    }

    override fun initView() {
        // Choosing row n loads the range of timeItem[n]. timeItem calls getWeekList again on every
        // read, so the index is applied to a newly fetched list.
        val builder: OptionsPickerView.Builder = OptionsPickerView.Builder(context,
                OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                    val bean = timeItem[options1]
                    updateNewData(bean.startDate, bean.endDate)
                })
        builder.setTextColorCenter(ContextCompat.getColor(context!!, R.color.light_red))
        // Tapping outside the picker dialog does not dismiss it.
        builder.setOutSideCancelable(false)
        builder.isDialog(true)
        pvOptions = builder.build()
        pvOptions.setPicker(timeItem)

        // Any TransferInformationEvent whose code equals ADD_THIS_WEEK_GROW_UP's ordinal reloads
        // the range of the first timeItem entry.
        RxBus.getInstance()
                .toObservable(TransferInformationEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe {
                    if (it.code == ConstantBusiness.ADD_THIS_WEEK_GROW_UP.ordinal) {
                        updateNewData(timeItem[0].startDate, timeItem[0].endDate)
                    }
                }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)


        twgAdapter = ThisWeekGrowUpAdapter()
        listSet(context!!, view!!.findViewById<RecyclerView>(R.id.grow_up_month_list), adapter = twgAdapter)
        // The header is attached before the updateNewData call below because getHeaderView is what
        // initialises selectTime.
        twgAdapter.setHeaderView(getHeaderView())
        twgAdapter.setFooterView(getFooterView())
        updateNewData(timeItem[0].startDate, timeItem[0].endDate)
    }


    private fun updateNewData(startDate: String, endDate: String) {
        // The label is start date, the separator 至, then end date, for example "A 至 B".
        selectTime.text = "$startDate 至 $endDate"
        HomeManager.getInstance()
                .getStaffWeekGrowUpListData(startDate, endDate, memberId)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<WeekGrowUpEntity>>
        (context, "获取本周成长数据中...") {
            // Replaces the list, then builds the footer from the this_week_devote text, a blank
            // line and the first returned entry's contribution, indented by two spaces.
            override fun onNext(t: List<WeekGrowUpEntity>) {
                twgAdapter.setNewData(t)

                footerTv.text = SpanUtils()
                        .appendLine(resources.getText(R.string.this_week_devote))
                        .appendLine()
                        .appendLine("  ${t.first().contribution}")
                        .create()
            }

            // When no data comes back, the list is filled with getThisWeekGrowUpData and the
            // footer shows only the label, without a contribution value.
            override fun onNullError(t: String) {
                super.onNullError(t)
                twgAdapter.setNewData(getThisWeekGrowUpData())
                footerTv.text = SpanUtils()
                        .appendLine(resources.getText(R.string.this_week_devote))
                        .create()
            }
        })
    }

    private fun getHeaderView(): View {

        val headerView = LayoutInflater.from(context).inflate(R.layout.this_week_grow_up_header, null)
        selectTime = headerView.findViewById(R.id.grow_up_select_tv)
        selectTime.setTextColor(ContextCompat.getColor(selectTime.context, R.color.black))
        selectTime.setOnClickListener {
            pvOptions.show()
        }

        return headerView
    }

    private fun getFooterView(): View {

        // The footer is created in code rather than inflated, and only its left padding is set, to
        // small_margin.
        footerTv = TextView(context)
        footerTv.setTextColor(ContextCompat.getColor(footerTv.context, R.color.black))
        footerTv.setPadding(
                footerTv.resources.getDimensionPixelSize(R.dimen.small_margin), 0, 0, 0)

        return footerTv
    }


    /**
     * A getter with no cached list: every read calls getWeekList(false), including each index
     * taken in the picker, event handler and initial load.
     */
    private val timeItem: ArrayList<WeekBean>
        get() {
            return getWeekList(false)
        }

    override fun getLayoutId(): Int {
        return R.layout.item_grow_up_month_layout
    }
}
