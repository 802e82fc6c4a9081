/*
 * Hosts a course-division screen with a deadline label set from a date picker, a three-column grid
 * and a child CurriculumDivisionFragment that does the selection and submission. It registers as
 * an observer of "is_all_election" from onCreate to onDestroy, and each Boolean it receives
 * switches the select-all label and calls allElection or cancel on the child. initView builds the
 * picker, fills the label with today's date, wires the confirm buttons and attaches the child
 * once. The confirm button hands the label's text to the child's submit.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import com.bigkoo.pickerview.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.curriculum_division.CurriculumDivisionFragment
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.getCurrentTime
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.CollectionDivideAdapter
import kotlinx.android.synthetic.main.fragment_collection_divide.*
import java.util.Calendar
import java.util.Date

class CollectionDivideFragment : BaseFragment(), Observer {

    private lateinit var pvTime: TimePickerView
    private lateinit var divideAdapter: CollectionDivideAdapter
    private var curriculumDivisionFragment: CurriculumDivisionFragment? = null
    private var isAllElection: Boolean = false
    private lateinit var courseId: String
    /**
     * Non-Boolean data is ignored; true turns the label to "取消" in red and selects all in the
     * child, while false restores "全选" in black and cancels. The child is dereferenced with !!, so
     * showFragment must have run first.
     */
    override fun notify(data: Any?) {
        if (data is Boolean) {
            if (data == true) {
                collection_divie_select.text = "取消"
                collection_divie_select.setTextColor(ContextCompat.getColor(context, R.color.light_red))
                curriculumDivisionFragment!!.allElection()
            } else if (data == false) {
                collection_divie_select.text = "全选"
                collection_divie_select.setTextColor(ContextCompat.getColor(context, R.color.black))
                curriculumDivisionFragment!!.cancel()
                isAllElection = true
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered under the same key that onDestroy unregisters, so the center holds no
        // reference after destruction.
        ObserverCenter.register("is_all_election", this)
        arguments?.let {
            courseId = it.getString(ConstantBusiness.USER_ID.name, "")
        }
    }

    override fun initView() {
        // Each picked date goes through createTable, so the label always shows the latest choice.
        pvTime = TimePickerView.Builder(context, TimePickerView.OnTimeSelectListener { date, v ->
            createTable(date)
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar.getInstance())
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build()

        // Before any pick, the label starts at the current date.
        createTable(TimeUtils.getNowDate())
        divide_confirm_tv.setOnClickListener { pvTime.show() }
        divide_confirm_btn.setOnClickListener {
            // The full label text, prefix included, is what the child receives.
            curriculumDivisionFragment!!.submit(divide_confirm_tv.text.toString())
        }
        arguments?.let {
            // Reads again under the "course_id" key, replacing the value read in onCreate when
            // arguments exist.
            courseId = it.getString("course_id")
        }

        divideAdapter = CollectionDivideAdapter()
        listSet(context, collection_divie_list, GridLayoutManager(context, 3), null, divideAdapter)
        showFragment()
    }

    private fun createTable(date: Date) {
        divide_confirm_tv.text = "截止时间： " + date.getCurrentTime()
    }

    fun showFragment() {
        // The null guard creates and attaches the child only once, so repeated calls keep the same
        // instance.
        if (curriculumDivisionFragment == null) {
            val args = Bundle()
            args.putString("course_id", courseId)
            val ft = childFragmentManager.beginTransaction()
            curriculumDivisionFragment = Fragment.instantiate(context, CurriculumDivisionFragment::class.java.name) as CurriculumDivisionFragment
            ft.replace(R.id.curriculum_division_fragment, curriculumDivisionFragment)
            // The arguments are set before the transaction commits, so the child has the course id
            // when it attaches; commitAllowingStateLoss does not throw if the state was already
            // saved.
            curriculumDivisionFragment!!.arguments = args
            ft.commitAllowingStateLoss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("is_all_election", this)

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_collection_divide
    }
}
