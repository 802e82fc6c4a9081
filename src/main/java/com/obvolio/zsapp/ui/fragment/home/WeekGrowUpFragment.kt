/*
 * Shows a week's growth entries in a list. The list's header holds a date-range label and,
 * optionally, an entry that opens AddThisWeekGrowUpFragment, and its footer shows a contribution
 * figure. onLazyInitView builds the adapter, header and footer and loads the first week from
 * getWeekList(false). Picking another week in the picker, or receiving the ADD_THIS_WEEK_GROW_UP
 * event, reloads the list through updateNewData. updateNewData writes to selectTime and footerTv,
 * which exist only after getHeaderView and getFooterView have run, so it must not run before
 * onLazyInitView. The network and bus subscriptions are bound to the DESTROY event.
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
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.getThisWeekGrowUpData
import com.obvolio.zsapp.utils.getWeekList
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.ThisWeekGrowUpAdapter
import com.obvolio.zsapp.views.view.UITableView
import com.trello.rxlifecycle2.android.FragmentEvent

class WeekGrowUpFragment : BaseFragment() {
    /**
     * Stays true when no arguments are set; newInstance always stores a value, so a fragment made
     * there gets whatever add was.
     */
    private var isShowAdd = true

    private lateinit var twgAdapter: ThisWeekGrowUpAdapter
    private lateinit var footerTv: TextView
    private lateinit var pvOptions : OptionsPickerView<Any?>
    private lateinit var selectTime : TextView

    companion object {
        fun newInstance(add: Boolean = true): WeekGrowUpFragment {
            val fragment = WeekGrowUpFragment()
            val bundle = Bundle()
            bundle.putBoolean(ConstantBusiness.IS_SHOW_ADD.name,add)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds a new list on each call; picker positions and index 0 are looked up in such a fresh
     * list, so they rely on getWeekList returning the same order every time.
     */
    private fun getTimeItem(): ArrayList<WeekBean> = getWeekList(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isShowAdd = arguments!!.getBoolean(ConstantBusiness.IS_SHOW_ADD.name)
        }
    }

    override fun getLayoutId(): Int = R.layout.item_grow_up_month_layout

    override fun initView() {
        // options1 is the chosen row; for example, picking row 2 loads the start and end dates of
        // the third week in the list.
        pvOptions = OptionsPickerView.Builder(requireContext()) { options1: Int, _: Int, _: Int, _: View? ->
            //返回的分别是三个级别的选中位置
            val weekBean = getTimeItem()[options1]
            updateNewData(weekBean.startDate, weekBean.endDate)
        }
                .setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.light_red))
                .setOutSideCancelable(false).isDialog(true).build<Any?>()
        // The picker shows the same list that the callback above indexes into.
        pvOptions.setPicker(getTimeItem())

        //收到添加本周成长的通知后刷新本周数据
        RxBus.getInstance().toObservable(TransferInformationEvent::class.java).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe {
            // Events are matched by the enum's ordinal, and a matching one always reloads the
            // first week in the list, whatever week is currently shown.
            if (it.code == ConstantBusiness.ADD_THIS_WEEK_GROW_UP.ordinal) {
                updateNewData(getTimeItem()[0].startDate, getTimeItem()[0].endDate)
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        twgAdapter = ThisWeekGrowUpAdapter()
        listSet(requireContext(), view!!.findViewById<RecyclerView>(R.id.grow_up_month_list), adapter = this.twgAdapter)
        twgAdapter.setHeaderView(getHeaderView())
        twgAdapter.setFooterView(getFooterView())
        updateNewData(getTimeItem()[0].startDate, getTimeItem()[0].endDate)
    }

    private fun updateNewData(startDate: String, endDate: String) {
        // The label is updated with the new range before the request returns.
        selectTime.text = "$startDate" + " 至 " + "$endDate"
        HomeManager.getInstance()
                .getWeekGrowUpListData(startDate, endDate).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<WeekGrowUpEntity>>(requireContext(),"获取本周成长数据中。。。") {
                    // The footer's figure comes from the contribution of the first entry only.
                    override fun onNext(t: List<WeekGrowUpEntity>) {
                        twgAdapter.setNewData(t)
                        footerTv.text = SpanUtils().appendLine(resources.getText(R.string.this_week_devote))
                                .appendLine()
                                .appendLine("  ${t.first().contribution}")
                                .create()
                    }

                    // When the request ends in onNullError, the list falls back to
                    // getThisWeekGrowUpData and the footer shows only the heading, with no figure.
                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        twgAdapter.setNewData(getThisWeekGrowUpData())
                        footerTv.text = SpanUtils().appendLine(resources.getText(R.string.this_week_devote))
                                .create()
                    }
                })
    }

    private fun getHeaderView(): View {
        // Also assigns selectTime, which updateNewData needs.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.this_week_grow_up_header, null)
        selectTime = view.findViewById(R.id.grow_up_select_tv)
        val utv = view.findViewById<View>(R.id.this_week_grow_up_utv) as UITableView
        // Without isShowAdd the table gets no item, and commit is not called.
        if (isShowAdd) {
            utv.addBasicItem(utv.resources.getString(R.string.this_week_grow_up), R.drawable.this_week,R.drawable.grow_up_backarrow)
            utv.setClickListener { _, _ ->
                RxBus.getInstance().post(StartBrotherEvent(AddThisWeekGrowUpFragment.newInstance()))
            }
            utv.commit()
        }
        selectTime.setTextColor(ContextCompat.getColor(selectTime.context, R.color.black))
        selectTime.setOnClickListener {
            // Relies on initView having already built pvOptions.
            pvOptions.show()
        }
        return view
    }

    private fun getFooterView(): View {
        // Kept in a field so that each reload can replace its text.
        footerTv = TextView(requireContext())
        footerTv.setTextColor(ContextCompat.getColor(footerTv.context, R.color.black))
        footerTv.setPadding(footerTv.resources.getDimensionPixelSize(R.dimen.small_margin), 0, 0, 0)
        return footerTv
    }

}
