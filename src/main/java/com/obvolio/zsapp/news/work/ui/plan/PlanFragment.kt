/*
 * Shows one page of work-plan entries for a member and month, fetched from the API into a
 * WorkAdapter-backed RecyclerView. The member, status and type come from newInstance arguments.
 * The month arrives on the "plan_time_data" channel or defaults to the current month. Each
 * successful fetch fills the adapter and is rebroadcast on "plan_time_data_slot".
 */
package com.obvolio.zsapp.news.work.ui.plan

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

class PlanFragment : BaseFragment(), Observer{
    private var workAdapter: WorkAdapter? = null
    /**
     * Month filter in yyyy-MM form; it stays null until a broadcast arrives or loadData fills in
     * the current month.
     */
    private var timeData: String? = null
    private var memberId: String? = null
    private var status:String? = null
    private var type:String? = null

    /**
     * Each string received on "plan_time_data" replaces the month and triggers a refetch; other
     * payloads are ignored.
     */
    override fun notify(data: Any?) {
        if (data is String){
            timeData = data
            loadData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is registered in onCreate and removed in onDestroy, so it spans the fragment's
        // lifetime, not only its view's.
        ObserverCenter.register("plan_time_data",this)
        if (arguments != null){
            // Missing keys read as empty strings. If arguments is null, these fields stay null and
            // the assertions in loadData throw.
            memberId = arguments!!.getString(ConstantBusiness.USER_ID.name,"")
            status = arguments!!.getString("status","")
            type = arguments!!.getString("type","")
        }
    }

    override fun initView() {
        workAdapter = WorkAdapter()
        // The adapter is created first so that onSuccess always finds it non-null.
        loadData()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = workAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

    private fun loadData() {
        // An empty month falls back to now, so a date in March gives "<year>-03".
        if (TextUtils.isEmpty(timeData)){
            timeData = getCurrentTime(TimeUtils.getNowDate()!!)
        }
        val api = RetrofitHelper.retrofit("https://api.work-plan.example/").create(API::class.java)
        // The request runs on io and delivers on the main thread, and it is disposed when the view
        // is destroyed.
        api.getWorkPlanList(memberId!!,timeData!!,status!!,type!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent<String>(FragmentEvent.DESTROY_VIEW)).subscribeWith(ResponseCallBack(object : ResponseCall<WorkPlanList> {
                    override fun onSuccess(o: WorkPlanList) {
                        workAdapter!!.setData(o.result)
                        ObserverCenter.notify("plan_time_data_slot",o.result)
                    }

                    override fun onError() {

                    }
                },WorkPlanList::class.java))
    }

    fun getCurrentTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        return TimeUtils.date2String(date, format)
    }

    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("plan_time_data",this)
    }

    override fun getLayoutId() = R.layout.work_fragment

    companion object {
       /**
        * Every key read in onCreate is written here.
        */
       fun newInstance(status:String,member_id:String,type:String): PlanFragment {
           val planFragment = PlanFragment()
           val bundle = Bundle()
           bundle.putString(ConstantBusiness.USER_ID.name,member_id)
           bundle.putString("status",status)
           bundle.putString("type",type)
           planFragment.arguments = bundle
           return planFragment
       }
    }
}
