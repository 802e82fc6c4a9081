/*
 * Hosts two PlanFragment pages in a CustomViewPager, switched by plan and summary tab layouts,
 * plus a year-month picker. The picked month is shown in a label and broadcast on
 * "plan_time_data", which both pages observe to refetch. Their results return on
 * "plan_time_data_slot", and notify copies two update dates into the tab time labels. The
 * newInstance arguments set the member id and type passed to both pages, and the title used as the
 * tab caption prefix.
 */
package com.obvolio.zsapp.news.work.ui.plan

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

class PlanWorkFragment : BaseFragment(), Observer{

    /**
     * Backing list for the pager; it is cleared and refilled with exactly two pages each time
     * initView runs.
     */
    private val listFragment = arrayListOf<Fragment>()
    private var workPlanAdapter: WorkPlanAdapter? = null
    private var memberId: String? = null
    private var type: String? = null
    private var title: String? = null

    /**
     * Both pages post on this channel, so the labels show whichever qualifying payload arrives
     * last; payloads of other types are ignored.
     */
    override fun notify(data: Any?) {
        if (data != null && data is WorkPlanList.ResultBean){
            view!!.findViewById<TextView>(R.id.work_time_left).text = data.plan_updateDate
            view!!.findViewById<TextView>(R.id.work_time_right).text = data.sum_updateDate
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null){
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name,"")
            type = arguments!!.getString("type","")
            title = arguments!!.getString("title","")
        }
        // This is paired with the unregister in onDestroy, so results reach this fragment for its
        // whole lifetime.
        ObserverCenter.register("plan_time_data_slot",this)
    }

    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout).visibility = View.GONE
        // The label starts at the current month, matching the default month each PlanFragment uses
        // before any pick.
        view!!.findViewById<TextView>(R.id.current_select_date_tv).text = getCurrentTime(TimeUtils.getNowDate()!!)
        // The child fragment manager nests the pages in this fragment's lifecycle.
        workPlanAdapter = WorkPlanAdapter(childFragmentManager)
        view!!.findViewById<LinearLayout>(R.id.date_switch_layout_btn).setOnClickListener {
            showDialogTime()
        }
        listFragment.clear()
        // Page 0 gets status "1" and page 1 gets status "2". The tab handlers below rely on this
        // order in their setCurrentItem calls.
        listFragment.add(PlanFragment.newInstance("1",memberId!!,type!!))
        listFragment.add(PlanFragment.newInstance("2",memberId!!,type!!))
        workPlanAdapter!!.setData(listFragment)
        view!!.findViewById<CustomViewPager>(R.id.view_pager).adapter = workPlanAdapter
        // Page changes are driven by the two tab click handlers.
        view!!.findViewById<CustomViewPager>(R.id.view_pager).setScrollble(false)
        view!!.findViewById<TextView>(R.id.work_plan_tv).text = "${title}计划"
        view!!.findViewById<TextView>(R.id.work_summary_tv).text = "${title}总结"
        val workPlanLayout = view!!.findViewById<LinearLayout>(R.id.work_plan_layout)
        // Selecting the plan tab shows page 0 and gives its layout the selected background. It
        // turns the left time and plan caption red and grays their summary counterparts.
        workPlanLayout.setOnClickListener {
            view!!.findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(0)
            //选中框
            checkSelectView(
                    workPlanLayout,view!!.findViewById<LinearLayout>(R.id.work_summary_layout)
            )
            //选中时间
            checkRedOrGray(
                    view!!.findViewById<TextView>(R.id.work_time_left),
                    view!!.findViewById<TextView>(R.id.work_time_right)
            )
            //计划总结
            checkWorkOrPlan(view!!.findViewById<TextView>(R.id.work_plan_tv),view!!.findViewById(R.id.work_summary_tv))
        }
        val workSummaryLayout = view!!.findViewById<LinearLayout>(R.id.work_summary_layout)
        // This mirrors the plan tab for page 1, highlighting the right time and the summary
        // caption.
        workSummaryLayout.setOnClickListener {
            view!!.findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(1)
            //选中框
            checkSelectView(
                    workSummaryLayout,view!!.findViewById(R.id.work_plan_layout)
            )
            //选中时间
            checkRedOrGray(view!!.findViewById<TextView>(R.id.work_time_right),view!!.findViewById(R.id.work_time_left))
            //计划总结
            checkWorkOrPlan(view!!.findViewById<TextView>(R.id.work_summary_tv),view!!.findViewById(R.id.work_plan_tv))
        }
    }

    /**
     * The first view gets main_red and the second text_8a, so callers pass the selected view
     * first.
     */
    private fun checkWorkOrPlan(redTv: TextView,grayTv:TextView) {
        redTv.setTextColor(ContextCompat.getColor(context!!,R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context!!,R.color.text_8a))
    }

    private fun checkRedOrGray(redTv: TextView, grayTv: TextView) {
        redTv.setTextColor(ContextCompat.getColor(context!!,R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context!!,R.color.text_8a))
    }

    /**
     * Swaps the selected and unselected backgrounds between the two tab layouts.
     */
    private fun checkSelectView(selectView: LinearLayout,unselected: LinearLayout) {
        selectView.setBackgroundResource(R.drawable.date_switch_fragment_yes_select_bg)
        unselected.setBackgroundResource(R.drawable.date_switch_fragment_no_select_bg)
    }

    private fun showDialogTime() {
        // Only the year and month columns are shown. The picker always opens on the current time,
        // not on the last pick.
        val pvTime = TimePickerView.Builder(context,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        view!!.findViewById<TextView>(R.id.current_select_date_tv).text = getCurrentTime(date)
                        // Each child PlanFragment stores this string and reloads, so both pages
                        // switch month together.
                        ObserverCenter.notify("plan_time_data",getCurrentTime(date))
                    }
                }).setType(booleanArrayOf(true, true, false, false, false, false)) //年月日时分秒 的显示与否
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar.getInstance())
                .setBackgroundId(0) //设置外部遮罩颜色
                .setDecorView(null)
                .build()
        pvTime.show()
    }

    /**
     * This uses the same yyyy-MM pattern as PlanFragment, so the label matches the month sent in
     * requests.
     */
    fun getCurrentTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        return TimeUtils.date2String(date, format)
    }

    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("plan_time_data_slot",this)
    }

    override fun getLayoutId() = R.layout.work_plan_fragment

    companion object {
       /**
        * Stores the three values under the keys onCreate reads; the member id key is the same one
        * PlanFragment uses.
        */
       fun newInstance(type:String,member_id:String,title:String): PlanWorkFragment {
           val planFragment = PlanWorkFragment()
           val bundle = Bundle()
           bundle.putString(ConstantBusiness.USER_ID.name,member_id)
           bundle.putString("type",type)
           bundle.putString("title",title)
           planFragment.arguments = bundle
           return planFragment
       }
    }
}
