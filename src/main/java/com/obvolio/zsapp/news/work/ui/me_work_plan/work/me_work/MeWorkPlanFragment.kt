/*
 * Hosts a two-tab work page, with the plan on tab 0 and the summary on tab 1, each shown by a
 * MeWorkFragment that shares this fragment's type. Tapping a tab layout swaps the pager page,
 * recolors the labels and backgrounds, and sets status, which the write button later reads to
 * choose what it opens. A date chosen in the calendar popup is broadcast under "me_work_time_data"
 * so both child pages reload. Each child's successful load comes back under
 * "me_work_time_data_slot" and fills the two update-date labels.
 */
package com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_work

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.work.adapter.WorkPlanAdapter
import com.obvolio.zsapp.news.work.bean.MeWork
import com.obvolio.zsapp.news.work.layout.CalendarViewLayout
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.home.GrowUpAddFragment
import com.obvolio.zsapp.views.widget.CustomViewPager
import com.obvolio.zsapp.views.widget.GradualPopupWindow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeWorkPlanFragment : BaseFragment(), Observer {
    private var workTimeLeft: TextView? = null
    private var workTimeRight: TextView? = null
    private var workPlanAdapter: WorkPlanAdapter? = null
    /**
     * Holds the two child pages in pager order, plan first and summary second; the adapter gets
     * this same list.
     */
    private val listFragment = mutableListOf<Fragment>()

    private var type: String? = null
    private var title: String? = null

    //1:计划 2：总结
    private var status: String? = null

    companion object {
        fun newInstance(type: String, title: String): MeWorkPlanFragment {
            val fragment = MeWorkPlanFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both children send their responses here, so the two labels show whichever response arrived
     * last, with both dates taken from that one record.
     */
    override fun notify(data: Any?) {
        if (data != null && data is MeWork) {
            Log.e("work——date", "${data.result.plan_updateDate}----${data.result.sum_updateDate}")

            workTimeLeft!!.text = data.result.plan_updateDate

            workTimeRight!!.text = data.result.sum_updateDate
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("type", "")
            title = it.getString("title", "")
        }
        // Starts on the plan tab, so the write button opens a plan until the summary tab is
        // chosen.
        status = "1"
        ObserverCenter.register("me_work_time_data_slot", this)
    }

    override fun getLayoutId(): Int {
        return R.layout.work_plan_fragment
    }

    override fun initView() {
        workTimeLeft = view!!.findViewById(R.id.work_time_left)
        workTimeRight = view!!.findViewById(R.id.work_time_right)

        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout).visibility =
            View.VISIBLE

        // The header shows only year and month, while the children send a full day in their
        // requests.
        view!!.findViewById<TextView>(R.id.current_select_date_tv).text =
            getCurrentTime(TimeUtils.getNowDate())

        workPlanAdapter = WorkPlanAdapter(childFragmentManager)

        view!!.findViewById<LinearLayout>(R.id.date_switch_layout_btn).setOnClickListener {
            showDialogTime()
        }

        // Child status strings "1" and "2" match the plan and summary meanings of status here.
        listFragment.add(MeWorkFragment.newInstance("1", type!!))
        listFragment.add(MeWorkFragment.newInstance("2", type!!))
        workPlanAdapter!!.setData(listFragment)

        view!!.findViewById<CustomViewPager>(R.id.view_pager).adapter = workPlanAdapter

        // With swiping turned off, the page changes only through the two tab click handlers below.
        view!!.findViewById<CustomViewPager>(R.id.view_pager).setScrollble(false)

        view!!.findViewById<TextView>(R.id.work_plan_tv).text = "${title}计划"
        view!!.findViewById<TextView>(R.id.work_summary_tv).text = "${title}总结"
        // Selecting the plan tab highlights the left date and the plan label and relabels the
        // write button for plans.
        view!!.findViewById<LinearLayout>(R.id.work_plan_layout).setOnClickListener {
            view!!.findViewById<CustomViewPager>(R.id.view_pager).currentItem = 0
            checkSelectView(
                view!!.findViewById<LinearLayout>(R.id.work_plan_layout),
                view!!.findViewById<LinearLayout>(R.id.work_summary_layout)
            )
            status = "1"

            checkRedOrGray(
                view!!.findViewById<TextView>(R.id.work_time_left),
                view!!.findViewById<TextView>(R.id.work_time_right)
            )

            checkWorkOrPlan(
                view!!.findViewById<TextView>(R.id.work_plan_tv),
                view!!.findViewById<TextView>(R.id.work_summary_tv)
            )

            view!!.findViewById<TextView>(R.id.switch_plan_summary_tv).text = "写计划"
        }
        // The mirror case for the summary tab highlights the right date and the summary label.
        view!!.findViewById<LinearLayout>(R.id.work_summary_layout).setOnClickListener {
            view!!.findViewById<CustomViewPager>(R.id.view_pager).currentItem = 1
            checkSelectView(
                view!!.findViewById<LinearLayout>(R.id.work_summary_layout),
                view!!.findViewById<LinearLayout>(R.id.work_plan_layout)
            )
            status = "2"

            checkRedOrGray(
                view!!.findViewById<TextView>(R.id.work_time_right),
                view!!.findViewById<TextView>(R.id.work_time_left)
            )
            checkWorkOrPlan(
                view!!.findViewById<TextView>(R.id.work_summary_tv),
                view!!.findViewById<TextView>(R.id.work_plan_tv)
            )
            view!!.findViewById<TextView>(R.id.switch_plan_summary_tv).text = "写总结"
        }

        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout)
            .setOnClickListener {
                // Any other value of status makes the click do nothing.
                when (status) {
                    "1" -> {
                        jumpGrowUpAdd(type!!, 1, title!! + "计划")
                    }
                    "2" -> {
                        jumpGrowUpAdd(type!!, 2, title!! + "总结")
                    }
                }
            }
    }

    /**
     * Posts the new GrowUpAddFragment on the RxBus inside a StartBrotherEvent; a subscriber to
     * that event decides how it is shown.
     */
    private fun jumpGrowUpAdd(type: String, status: Int, title: String) {
        RxBus.getInstance().post(
            StartBrotherEvent(
                GrowUpAddFragment.newInstance(
                    type,
                    status.toString(),
                    title
                )
            )
        )
    }

    /**
     * 工作或计划
     */
    private fun checkWorkOrPlan(redTv: TextView, grayTv: TextView) {
        redTv.setTextColor(ContextCompat.getColor(context, R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context, R.color.text_8a))
    }

    /**
     * The first view is painted red and the second gray, so callers pass the selected side first.
     */
    private fun checkRedOrGray(redTv: TextView, grayTv: TextView) {
        redTv.setTextColor(ContextCompat.getColor(context, R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context, R.color.text_8a))
    }

    /**
     * 选择的布局
     */
    private fun checkSelectView(selectView: LinearLayout, unselected: LinearLayout) {
        selectView.setBackgroundResource(R.drawable.date_switch_fragment_yes_select_bg)
        unselected.setBackgroundResource(R.drawable.date_switch_fragment_no_select_bg)
    }

    /**
     * 选择时间
     */
    private fun showDialogTime() {
        val calenderViewLayoutPop = GradualPopupWindow(context)
        val layout = CalendarViewLayout(context)
        calenderViewLayoutPop.contentView = layout
        calenderViewLayoutPop.show(
            view!!.findViewById(R.id.work_fragment_layout),
            12,
            0,
            0
        )
        // The listener is set after show, but it only fires on later user actions in the popup.
        layout.itemClick = (object : CalendarViewLayout.ItemClick {
            override fun onConfirm(data: String) {
                // Both child pages are registered for this key, so one confirmation reloads plan
                // and summary together with the chosen string.
                ObserverCenter.notify("me_work_time_data", data)
                view!!.findViewById<TextView>(R.id.current_select_date_tv).text = data
                calenderViewLayoutPop.dismiss()
            }

            override fun onCancel() {
                calenderViewLayoutPop.dismiss()
            }

            override fun onMonthChange(date: String) {

            }
        })
    }

    /**
     * 获取当前的时间
     */
    fun getCurrentTime(date: Date): String {
        // Formats as year and month only, for the header label.
        return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM", Locale.getDefault()))
    }

    /**
     * Removes the only key that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("me_work_time_data_slot", this)
    }
}
