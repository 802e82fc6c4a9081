/*
 * Shows one page of a work plan or summary: it fetches a MeWork record for a date, its status and
 * its type, and writes the returned range and content into two text views. The first load runs
 * from initView, and later loads run when a String arrives through ObserverCenter under
 * "me_work_time_data" or "me_work_plan_load_data". After each successful load the whole MeWork is
 * re-broadcast under "me_work_time_data_slot", where the parent page picks up the update dates.
 * The registrations made in onCreate are removed in onDestroy.
 */
package com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_work

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.http_util.http.RetrofitHelper
import com.obvolio.zsapp.news.http_util.mvp.api.API
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCall
import com.obvolio.zsapp.news.http_util.mvp.callback.ResponseCallBack
import com.obvolio.zsapp.news.work.bean.MeWork
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeWorkFragment : BaseFragment(), Observer {
    /**
     * Date sent with each request; while empty, loadData fills it with today's date as a
     * four-digit year, month and day joined by hyphens.
     */
    private var timeData: String? = null
    private var memberId: String? = null

    private var status: String? = null

    private var type: String? = null

    companion object {
        /**
         * Status and type are kept in the arguments bundle; onCreate reads them back and defaults
         * them to empty strings.
         */
        fun newInstance(status: String, type: String): MeWorkFragment {
            val fragment = MeWorkFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Any String received becomes the new date and triggers a reload; non-String payloads are
     * ignored.
     */
    override fun notify(data: Any?) {
        if (data is String) {
            timeData = data
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObserverCenter.register("me_work_time_data", this)
        ObserverCenter.register("me_work_plan_load_data", this)
        arguments?.let {
            memberId = it.getString(ConstantBusiness.USER_ID.name, "")
            status = it.getString("status", "")
            type = it.getString("type", "")
        }
    }

    override fun initView() {
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Once a date has been stored, later loads reuse it instead of falling back to today.
        if (TextUtils.isEmpty(timeData)) {
            timeData = getCurrentTime(TimeUtils.getNowDate())
        }

        RetrofitHelper.retrofit(
            "https://api.workplan.example/"
        )
            .create(API::class.java)
            .getWeekPlanWorkPlanList(timeData!!, status!!, type!!

            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<String>(FragmentEvent.DESTROY_VIEW))
            .subscribeWith(ResponseCallBack<MeWork>(object : ResponseCall<MeWork> {
                override fun onSuccess(t: MeWork) {
                    // A response with a null result leaves the text unchanged and sends no slot
                    // notification.
                    if (t.result != null) {
                        view!!.findViewById<TextView>(R.id.me_work_tv).text =
                            t.result.range
                        view!!.findViewById<TextView>(R.id.me_work_content_tv).text =
                            t.result.content
                        // Sends the full response to the parent so it can show the plan and
                        // summary update dates.
                        ObserverCenter.notify("me_work_time_data_slot", t)
                    }
                }

                override fun onError() {

                }
            }, MeWork::class.java)
            )
    }

    override fun getLayoutId(): Int {
        return R.layout.me_work_fragment
    }

    /**
     * 获取当前的时间
     */
    fun getCurrentTime(date: Date): String {
        return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
    }

    /**
     * Removes the same two keys that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("me_work_time_data", this)
        ObserverCenter.unregister("me_work_plan_load_data", this)
    }
}
