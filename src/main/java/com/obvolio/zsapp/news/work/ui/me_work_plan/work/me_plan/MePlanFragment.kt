/*
 * Shows one plan or summary page. On creation it reads its status and type arguments and
 * subscribes to two ObserverCenter keys, then loadData requests the list for the selected date and
 * fills the range and content text views. A String pushed through notify replaces the selected
 * date and triggers a new request. Each successful response that has a result is sent on
 * "me_plan_time_data_slot" so the hosting fragment can show update dates. The registrations made
 * in onCreate are undone in onDestroy.
 */
package com.obvolio.zsapp.news.work.ui.me_work_plan.work.me_plan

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

class MePlanFragment: BaseFragment(), Observer {

    // 1 计划 2 总结
    private var status: String ?= null

    private var type: String ?= null

    // 当前选择的时间
    private var timeData: String ?= null

    private var memberId: String ?= null

    companion object {

        /**
         * The arguments set here are read back in onCreate; status "1" selects the plan page and
         * "2" the summary page.
         */
        fun newInstance(status: String, type: String): MePlanFragment {
            val fragment = MePlanFragment()
            val args = Bundle()
            args.putString("status", status)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Only String payloads are taken as the new date; any other payload is ignored and nothing
     * reloads.
     */
    override fun notify(data: Any?) {
        if (data is String) {
            this.timeData = data
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys route into notify, so a String sent on either one sets the date and reloads
        // the page.
        ObserverCenter.register("me_plan_time_data", this)
        ObserverCenter.register("me_work_plan_load_data", this)
        if (arguments != null) {
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name, "")
            status = arguments!!.getString("status", "")
            type = arguments!!.getString("type", "")
        }
    }

    override fun getLayoutId(): Int = R.layout.me_work_fragment

    override fun initView() {

       loadData()

    }

    /**
     * When no date has been chosen yet, today's date in yyyy-MM-dd form is used and kept for later
     * reloads.
     */
    fun loadData() {
        if (TextUtils.isEmpty(this.timeData)) {
            this.timeData = getCurrentTime(TimeUtils.getNowDate())
        }

        // The request runs on the RxJava io scheduler and its result is delivered on the main
        // thread. The subscription is disposed at DESTROY_VIEW, so callbacks stop once the view is
        // gone.
        val apiServer = RetrofitHelper.retrofit("https://api.service.example/").create(API::class.java)
        apiServer.getWeekPlanWorkPlanList(this.timeData!!, this.status!!, this.type!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<String>(FragmentEvent.DESTROY_VIEW))
            .subscribeWith(ResponseCallBack<MeWork>(object : ResponseCall<MeWork> {
                override fun onSuccess(o: MeWork) {
                    // A null result leaves the previous text in place and sends nothing to
                    // observers.
                    if (o.result != null) {
                        view!!.findViewById<TextView>(R.id.me_work_tv).text = o.result!!.range
                        view!!.findViewById<TextView>(R.id.me_work_content_tv).text = o.result!!.content
                        // The whole response goes to MePlanWorkFragment, which reads the plan and
                        // summary update dates from it.
                        ObserverCenter.notify("me_plan_time_data_slot", o)
                    }
                }

                override fun onError() {

                }

            }, MeWork::class.java))
    }

    // 格式化时间
    fun getCurrentTime(date: Date): String = TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))

    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("me_plan_time_data", this)
        ObserverCenter.unregister("me_work_plan_load_data", this)
    }



}
