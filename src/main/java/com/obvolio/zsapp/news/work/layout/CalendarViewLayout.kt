/*
 * Wraps a CalendarView in a panel with cancel and confirm buttons for picking a start date. The
 * calendar reports to this view through its range-select, month-change and intercept listeners.
 * Selections update the left and right date labels, and onStartDate records startDate, which
 * confirm then hands to itemClick.
 */
package com.obvolio.zsapp.news.work.layout

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.obvolio.zsapp.R

class CalendarViewLayout : LinearLayout, CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener
{
    private var confirmLayout: LinearLayout? = null
    private var cancelLayout: LinearLayout? = null
    private var currentDate: TextView? = null
    private var rightDate: TextView? = null
    private var leftDate: TextView? = null
    private var mCalendarView: CalendarView? = null
    lateinit var mContext: Context
    private val WEEK = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    private var startDate: String? = null
    // Receives cancel, confirm and month-change events. It is dereferenced with !!, so it must be
    // set before any button is pressed or the month changes.
    var itemClick: ItemClick? = null

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    private fun initView() {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(mContext, R.layout.calendar_view_layout, this)
        cancelLayout = findViewById(R.id.cancel_layout)
        confirmLayout = findViewById(R.id.confirm_layout)
        currentDate = findViewById(R.id.current_date_tv)
        rightDate = findViewById(R.id.tv_right_date)
        leftDate = findViewById(R.id.tv_left_date)

        mCalendarView = findViewById<View>(R.id.calendarView) as CalendarView
        mCalendarView!!.setOnCalendarRangeSelectListener(this)
        mCalendarView!!.setOnMonthChangeListener(this)
        mCalendarView!!.setOnCalendarInterceptListener(this)
        cancelLayout!!.setOnClickListener {
            itemClick!!.onCancel()
        }
        confirmLayout!!.setOnClickListener {
            // Until onStartDate has run, startDate is null and confirm only shows a toast.
            if (TextUtils.isEmpty(startDate)) {
                Toast.makeText(context, "请选择时间", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            itemClick!!.onConfirm(startDate!!)
        }
        // The header starts as year and month joined by " / ", and onMonthChange later rewrites it
        // with a dash instead.
        currentDate!!.text = (mCalendarView!!.curYear.toString() + " / " + mCalendarView!!.curMonth)
    }

    // Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 +
    // 0.5 = 5.
    private fun dipToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        // Any date carrying a scheme is intercepted and reported through onCalendarInterceptClick
        // instead of being selected.
        return calendar.hasScheme()
    }

    override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {
        Toast.makeText(context, calendar.toString() + "" + if (isClick) "拦截不可点击" else "拦截设定为无效日期", Toast.LENGTH_SHORT).show()
    }

    override fun onMonthChange(year: Int, month: Int) {
        currentDate!!.setText("$year-$month")
        // The label gets "year-month" while the listener gets "year / month", and neither pads the
        // month.
        itemClick!!.onMonthChange("$year / $month")
    }

    override fun onSelectOutOfRange(calendar: Calendar, isOutOfMinRange: Boolean) {
        Toast.makeText(context, calendar.toString() + "" + if (isOutOfMinRange) "小于最小选择范围" else "超过最大选择范围", Toast.LENGTH_SHORT).show()
    }

    override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
        // Fills the left label for either end of the range, since isEnd is not checked. Months
        // print unpadded, so month 3 day 7 gives 3月7日.
        leftDate!!.setText("${calendar.month}月${calendar.day}日")
    }

    override fun onCalendarRangeSelect(calendar: Calendar?) {
        rightDate!!.text = "" + calendar!!.month + "月" + calendar.day + "日"
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar) {
    }

    override fun onStartDate(calendar: Calendar?) {
        // Stored as year-month-day without zero padding, and this is the string later passed to
        // onConfirm.
        startDate = "${calendar!!.year}-${calendar.month}-${calendar.day}"
    }

    interface ItemClick {
        fun onCancel()
        fun onConfirm(data: String)
        fun onMonthChange(date: String)
    }
}
