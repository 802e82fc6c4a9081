/*
 * Hosts a plan tab and a summary tab, each a MePlanFragment in a pager that cannot be swiped, so
 * tab clicks are the only way to change page and status. Tapping a tab moves the pager, recolours
 * the tab backgrounds, titles and update-time labels, and sets status. The write button reads
 * status to open GrowUpAddFragment through an RxBus StartBrotherEvent. The date label opens a
 * calendar popup whose confirmed date goes out on "me_plan_time_data", which makes both pages
 * reload. Their responses come back on "me_plan_time_data_slot" and fill the two update-time
 * labels.
 */
package com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_plan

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

/**
 *  计划/总结切换界面
 */
class MePlanWorkFragment : BaseFragment(), Observer {

    /**
     * Built in initView over the child fragment manager, so both pages are nested under this
     * fragment.
     */
    private var workPlanAdapter: WorkPlanAdapter?= null

    //1 计划 2 总结
    private var status: String ?= null

    private var type: String ?= null

    // 工作标题
    private var title: String ?= null

    // 计划、总结页面
    private val listFragment:MutableList<Fragment> = mutableListOf()

    // 计划更新时间
    private var workTimeLeft: TextView ?= null

    // 总结更新时间
    private var workTimeRight: TextView ?= null

    companion object {

        fun newInstance(type: String, title: String): MePlanWorkFragment {
            val fragment = MePlanWorkFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Shows plan_updateDate on the left and sum_updateDate on the right, taken from whichever page
     * answered last; other payload types are ignored.
     */
    override fun notify(data: Any?) {
        if (data is MeWork) {
            Log.e("plan——date", "${data.result!!.plan_updateDate}----${data.result!!.sum_updateDate}")
            workTimeLeft!!.text = data.result!!.plan_updateDate
            workTimeRight!!.text = data.result!!.sum_updateDate
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getString("type", "")
            title = arguments!!.getString("title", "")
        }
        // status starts at "1" because the pager opens on page 0, the plan page.
        status = "1"
        ObserverCenter.register("me_plan_time_data_slot", this)
    }

    override fun getLayoutId(): Int = R.layout.work_plan_fragment

    override fun initView() {
        workTimeLeft = view!!.findViewById<TextView>(R.id.work_time_left)
        workTimeRight = view!!.findViewById<TextView>(R.id.work_time_right)
        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout).visibility = View.VISIBLE
        // The header shows the current date as year and month. The pages request by full day until
        // a calendar date is confirmed.
        view!!.findViewById<TextView>(R.id.current_select_date_tv).text = getCurrentTime(TimeUtils.getNowDate())

        workPlanAdapter = WorkPlanAdapter(childFragmentManager)


        view!!.findViewById<LinearLayout>(R.id.date_switch_layout_btn).setOnClickListener {
            // 显示时间
            showDialogTime()
        }

        // Order matters: index 0 must be the plan page and index 1 the summary page, to match the
        // currentItem values set in the tab handlers.
        listFragment.add(
            MePlanFragment.newInstance("1", type!!)
        )
        listFragment.add(
            MePlanFragment.newInstance("2", type!!)
        )
        workPlanAdapter!!.setData(listFragment)
        view!!.findViewById<CustomViewPager>(R.id.view_pager).adapter = workPlanAdapter
        // With swiping off, status cannot drift away from the visible page.
        view!!.findViewById<CustomViewPager>(R.id.view_pager).setScrollble(false)
        view!!.findViewById<TextView>(R.id.work_plan_tv).text = "${title}计划"
        view!!.findViewById<TextView>(R.id.work_summary_tv).text = "${title}总结"


        // Plan tab: moves to page 0, sets status "1", turns the left time label and the plan title
        // red, and sets the button text to "写计划".
        view!!.findViewById<LinearLayout>(R.id.work_plan_layout).setOnClickListener {
            view!!.findViewById<CustomViewPager>(R.id.view_pager).currentItem = 0
            checkSelectView(view!!.findViewById<LinearLayout>(R.id.work_plan_layout), view!!.findViewById<LinearLayout>(R.id.work_summary_layout))

            // 当前状态 计划
            status = "1"

            checkRedOrGray(
                view!!.findViewById<TextView>(R.id.work_time_left)
                , view!!.findViewById<TextView>(R.id.work_time_right)
            )

            checkWorkOrPlan(view!!.findViewById<TextView>(R.id.work_plan_tv)
                , view!!.findViewById<TextView>(R.id.work_summary_tv)
            )

            view!!.findViewById<TextView>(R.id.switch_plan_summary_tv).text = "写计划"
        }

        // Mirror of the plan tab: moves to page 1, sets status "2", and turns the right time label
        // and the summary title red.
        view!!.findViewById<LinearLayout>(R.id.work_summary_layout).setOnClickListener {

            view!!.findViewById<CustomViewPager>(R.id.view_pager).currentItem = 1
            checkSelectView(view!!.findViewById<LinearLayout>(R.id.work_summary_layout), view!!.findViewById<LinearLayout>(R.id.work_plan_layout))

            // 当前状态 总结
            status = "2"

            checkRedOrGray(
                view!!.findViewById<TextView>(R.id.work_time_right)
                , view!!.findViewById<TextView>(R.id.work_time_left)
            )

            // 文本颜色
            checkWorkOrPlan(view!!.findViewById<TextView>(R.id.work_summary_tv)
                , view!!.findViewById<TextView>(R.id.work_plan_tv)
            )

            view!!.findViewById<TextView>(R.id.switch_plan_summary_tv).text = "写总结"
        }

        // status only holds "1" or "2" here; any other value would open nothing.
        view!!.findViewById<LinearLayout>(R.id.write_plan_summary_layout).setOnClickListener {
            // 跳转到新增计划/总结界面
            when (status) {
                "1" -> jumpGrowUpAdd(type!!, 1, "${title!!}计划")
                "2" -> jumpGrowUpAdd(type!!, 2, "${title!!}总结")
            }
        }

    }


    /**
     * Builds the add page with the numeric status turned into a String. It then posts it as a
     * StartBrotherEvent for whichever subscriber starts it.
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
     * 标记选择的文本颜色
     */
    private fun checkWorkOrPlan(redTv: TextView, grayTv: TextView) {
        // redTv gets main_red and grayTv gets text_8a; callers pass the selected tab's title
        // first.
        redTv.setTextColor(ContextCompat.getColor(context, R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context, R.color.text_8a))
    }

    /**
     *  标记选择的时间文本
     */
    private fun checkRedOrGray(redTv: TextView, grayTv: TextView) {
        // Same colouring for the update-time labels, with the selected label passed first.
        redTv.setTextColor(ContextCompat.getColor(context, R.color.main_red))
        grayTv.setTextColor(ContextCompat.getColor(context, R.color.text_8a))
    }

    /**
     * 状态
     */
    private fun checkSelectView(selectView: LinearLayout, unselected: LinearLayout) {
        // The first argument gets the selected background and the second gets the unselected one.
        selectView.setBackgroundResource(R.drawable.date_switch_fragment_yes_select_bg)
        unselected.setBackgroundResource(R.drawable.date_switch_fragment_no_select_bg)
    }

    /**
     * 时间互动效果
     */
    private fun showDialogTime() {
        // 日历布局
        val calenderViewLayoutPop = GradualPopupWindow(context)
        // A new popup and calendar are created on every tap, and each one dismisses itself on
        // confirm or cancel.
        val calendarViewLayout = CalendarViewLayout(context)
        calenderViewLayoutPop.contentView = calendarViewLayout
        calenderViewLayoutPop.show(view!!.findViewById(R.id.work_fragment_layout), 12, 0, 0)

        calendarViewLayout.itemClick = (object : CalendarViewLayout.ItemClick {
            override fun onMonthChange(date: String) {
            }

            // The date string is sent unchanged to both pages, which use it as their request date,
            // and it is also shown in the header.
            override fun onConfirm(data: String) {
                // 通知选择的时间
                ObserverCenter.notify("me_plan_time_data", data)
                // 设置当前时间
                view!!.findViewById<TextView>(R.id.current_select_date_tv).text = data
                // 关闭日历
                calenderViewLayoutPop.dismiss()
            }

            override fun onCancel() {
                // 关闭日历
                calenderViewLayoutPop.dismiss()
            }

        })
    }

    // 格式化时间2
    fun getCurrentTime(date: Date): String = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM", Locale.getDefault()))

    /**
     * Pairs with the registration in onCreate, so notify is not called after this fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("me_plan_time_data_slot", this)
    }

}
