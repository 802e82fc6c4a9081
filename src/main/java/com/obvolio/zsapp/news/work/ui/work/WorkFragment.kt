/*
 * Shows one list of work entries for a member, status and type, fetched one month at a time and
 * reloaded whenever a new month arrives. newInstance stores the three arguments, onCreate reads
 * them back, initView builds the adapter and starts the first load, and loadData fetches on an IO
 * thread and fills the adapter on the main thread. The fragment listens on "work_time_data" for a
 * month string and, after each successful fetch, posts the result under "work_time_data_slot".
 */
package com.obvolio.zsapp.news.work.ui.work

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.http_util.http.RetrofitHelper
import com.obvolio.zsapp.news.http_util.mvp.api.API
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCall
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCallBack
import com.obvolio.zsapp.news.work.adapter.WorkAdapter
import com.obvolio.zsapp.news.work.bean.WorkPlanList
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 工作计划和总结的Fragment
 */
class WorkFragment : BaseFragment(), Observer {

    /**
     * Created in initView, before the first loadData call, so the success callback always finds
     * it.
     */
    private var workAdapter: WorkAdapter? = null

    private var memberId: String? = null
    private var status: String? = null
    private var type: String? = null
    /**
     * Month sent with each request, in the yyyy-MM form that getCurrentTime produces; empty until
     * a load or a notification sets it.
     */
    private var timeData: String? = null

    /**
     * Only a String payload counts: it replaces the month and triggers a fresh request, and any
     * other payload is ignored.
     */
    override fun notify(data: Any?) {
        if (data is String) {
            timeData = data
            loadData()
        }
    }

    /**
     * Registering here under the key that WorkPlanFragment's date picker posts to lets a picked
     * month reach this page; onDestroy undoes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 注册
        ObserverCenter.register("work_time_data", this)

        // Missing keys fall back to "", so these fields are non-null whenever arguments exist.
        if (arguments != null) {
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name, "")
            status = arguments!!.getString("status", "")
            type = arguments!!.getString("type", "")
        }

    }

    override fun initView() {

        workAdapter = WorkAdapter()

        loadData()

        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = workAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }


    /**
     * The first call, with no month set yet, uses the current month; later calls reuse the stored
     * month until a notification replaces it.
     */
    private fun loadData() {
        if (TextUtils.isEmpty(timeData)) {
            timeData = getCurrentTime(TimeUtils.getNowDate())
        }
        val mService = RetrofitHelper.retrofit("https://api.workplan.example/").create(API::class.java)
        mService.getWorkPlanList(memberId!!, timeData!!, status!!, type!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<String>(FragmentEvent.DESTROY_VIEW))
            .subscribeWith(
                ResponseCallBack(object : ResponseCall<WorkPlanList> {
                    override fun onSuccess(o: WorkPlanList) {
                        workAdapter!!.setData(o.result)
                        // Each page posts its result, so with two pages the header dates come from
                        // whichever fetch finishes last.
                        ObserverCenter.notify("work_time_data_slot", o.result)
                    }

                    override fun onError() {

                    }
                }, WorkPlanList::class.java)
            )
    }


    /**
     * Formats only year and month, a four-digit year, a hyphen, then a two-digit month, so any day
     * in a month gives the same key.
     */
    fun getCurrentTime(date: Date): String {
        return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM", Locale.getDefault()))
    }

    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("work_time_data", this)
    }

    companion object {
        /**
         * The member id is stored under the USER_ID name, the same key onCreate reads back.
         */
        fun newInstance(status: String, member_id: String, type: String): WorkFragment {
            val fragment = WorkFragment()
            fragment.arguments = Bundle().apply {
                putString(ConstantBusiness.USER_ID.name, member_id)
                putString("status", status)
                putString("type", type)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_fragment
    }
}
