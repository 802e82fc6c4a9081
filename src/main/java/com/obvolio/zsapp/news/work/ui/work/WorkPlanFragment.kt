/*
 * Hosts the plan and summary screen: a pager with two WorkFragment pages (status "1" for plan, "2"
 * for summary) for one member and type, two tab buttons that switch the page and recolour the
 * headers, and a year-month picker. A picked month updates the date label and is posted under
 * "work_time_data", where both pages listen and reload. Each page posts its fetched result under
 * "work_time_data_slot", where this fragment listens and fills the two update-date labels.
 * Registration happens in onCreate and is undone in onDestroy, so it follows the fragment's
 * lifetime, not the view's.
 */
package com.obvolio.zsapp.news.work.ui.work

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.work.adapter.WorkPlanAdapter
import com.obvolio.zsapp.news.work.bean.WorkPlanList
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.views.widget.CustomViewPager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 工作计划和总结主界面
 */
class WorkPlanFragment : BaseFragment(), Observer {

    /**
     * Only a WorkPlanList.ResultBean is used: the plan update date goes to the left label and the
     * summary update date to the right, matching the tab order; any other payload is ignored.
     */
    override fun notify(data: Any?) {
        if (data != null && data is WorkPlanList.ResultBean) {
            view!!.findViewById<TextView>(R.id.work_time_left).text = data.plan_updateDate
            view!!.findViewById<TextView>(R.id.work_time_right).text = data.sum_updateDate
        }
    }

    private var workPlanAdapter: WorkPlanAdapter? = null
    private var memberId: String? = null
    private var type: String? = null
    private var title: String? = null
    /**
     * Pages given to the pager; index 0 is the plan page and index 1 the summary page, the indexes
     * that the tab clicks select.
     */
    private val listFragment = mutableListOf<Fragment>()

    /**
     * Missing arguments fall back to "", so memberId and type are non-null when initView passes
     * them on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name, "")
            type = arguments!!.getString("type", "")
            title = arguments!!.getString("title", "")
        }
        // 注册
        ObserverCenter.register("work_time_data_slot", this)
    }

    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout).visibility =
            View.GONE
        // Starts at the current month, the same string WorkFragment uses when it has no month, so
        // label and first request agree.
        view!!.findViewById<TextView>(R.id.current_select_date_tv).text = getCurrentTime(TimeUtils.getNowDate())

        workPlanAdapter = WorkPlanAdapter(childFragmentManager)

        view!!.findViewById<LinearLayout>(R.id.date_switch_layout_btn).setOnClickListener {
            // 日期选择器
            showDialogTime()
        }

        // Cleared first so a repeated initView on the same instance does not append a second pair
        // of pages.
        listFragment.clear()
        listFragment.add(WorkFragment.newInstance("1", memberId!!, type!!))
        listFragment.add(WorkFragment.newInstance("2", memberId!!, type!!))

        workPlanAdapter!!.setData(listFragment)
        val viewPager = view!!.findViewById<CustomViewPager>(R.id.view_pager).apply {
            adapter = workPlanAdapter
        }

        // Tab captions are the title argument followed by the words for plan and summary.
        view!!.findViewById<TextView>(R.id.work_plan_tv).text = title + "计划"
        view!!.findViewById<TextView>(R.id.work_summary_tv).text = title + "总结"


        // 工作计划按钮
        view!!.findViewById<LinearLayout>(R.id.work_plan_layout).setOnClickListener {
            // Shows the plan page, then marks the plan tab, left date and plan caption as selected
            // and the summary ones as unselected.
            viewPager.currentItem = 0
            checkSelectView(
                view!!.findViewById(R.id.work_plan_layout),
                view!!.findViewById(R.id.work_summary_layout)
            )
            checkRedOrGray(
                view!!.findViewById(R.id.work_time_left),
                view!!.findViewById(R.id.work_time_right)
            )

            checkWorkOrPlan(
                view!!.findViewById(R.id.work_plan_tv),
                view!!.findViewById(R.id.work_summary_tv)
            )
        }

        // 工作总结按钮
        view!!.findViewById<LinearLayout>(R.id.work_summary_layout).setOnClickListener {
            // Mirror of the plan click: page 1, with the summary tab, right date and summary
            // caption marked as selected.
            viewPager.currentItem = 1
            checkSelectView(
                view!!.findViewById(R.id.work_summary_layout),
                view!!.findViewById(R.id.work_plan_layout)
            )
            checkRedOrGray(
                view!!.findViewById(R.id.work_time_right),
                view!!.findViewById(R.id.work_time_left)
            )
            checkWorkOrPlan(
                view!!.findViewById(R.id.work_summary_tv),
                view!!.findViewById(R.id.work_plan_tv)
            )
        }
    }

    /**
     * Applies the same colours as checkRedOrGray: the first view turns main red and the second
     * gray, so argument order decides which tab looks selected.
     */
    private fun checkWorkOrPlan(redWorkTv: TextView, grayPlanTv: TextView) {
        redWorkTv.setTextColor(ContextCompat.getColor(context!!, R.color.main_red))
        grayPlanTv.setTextColor(ContextCompat.getColor(context!!, R.color.text_8a))
    }

    private fun checkRedOrGray(redTv: TextView, grayTv: TextView) {
        redTv.setTextColor(ContextCompat.getColor(context!!, R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context!!, R.color.text_8a))
    }

    /**
     * The first layout gets the selected background and the second the unselected one.
     */
    private fun checkSelectView(selectLayout: LinearLayout, unSelectLayout: LinearLayout) {
        selectLayout.setBackgroundResource(R.drawable.date_switch_fragment_yes_select_bg)
        unSelectLayout.setBackgroundResource(R.drawable.date_switch_fragment_no_select_bg)
    }

    /**
     * The picker shows only year and month and always opens at the current moment, not at the last
     * month chosen; on confirm, the label and the notification both take the same getCurrentTime
     * string, so the pages load the month the label shows.
     */
    private fun showDialogTime() {
        val centerBuilder = TimePickerView.Builder(context,
            TimePickerView.OnTimeSelectListener { date, v ->
                view!!.findViewById<TextView>(R.id.current_select_date_tv).text = getCurrentTime(date)
                ObserverCenter.notify("work_time_data", getCurrentTime(date))
            })
            .setType(booleanArrayOf(true, true, false, false, false, false)) //分别对应年月日时分秒
            .isCenterLabel(false)
            .setDividerColor(Color.DKGRAY)
            .setTitleColor(ContextCompat.getColor(context!!, R.color.main_red))
            .setSubmitColor(ContextCompat.getColor(context!!, R.color.main_red))
            .setCancelColor(ContextCompat.getColor(context!!, R.color.main_red))
            .setContentSize(21)
            .setDate(Calendar.getInstance())
            .setBackgroundId(0)
            .setDecorView(null)
            .build()
        centerBuilder.show()
    }

    /**
     * Same yyyy-MM pattern as WorkFragment.getCurrentTime, which keeps the label, the posted month
     * and the request key in one format.
     */
    fun getCurrentTime(date: Date): String {
        return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM", Locale.getDefault()))
    }

    /**
     * Pairs with the registration in onCreate so this instance stops receiving slot results once
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("work_time_data_slot", this)
    }

    companion object {
        /**
         * The type and member id are passed on unchanged to both child pages, and the title only
         * sets the tab captions.
         */
        fun newInstance(type: String, member_id: String, title: String): WorkPlanFragment {
            val fragment = WorkPlanFragment()
            fragment.arguments = Bundle().apply {
                putString(ConstantBusiness.USER_ID.name, member_id)
                putString("type", type)
                putString("title", title)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_plan_fragment
    }
}
