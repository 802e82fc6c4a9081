/*
 * Shows one member's growth records as a paged, pull-to-refresh list grouped by month and then by
 * week. The factory stores the type and member id in the arguments, and onCreate reads them back.
 * initView builds the adapter, the refresh handler and an event subscription, and onLazyInitView
 * attaches load-more and fetches the first page. updateNewData replaces the list with page 1,
 * while onLoadMoreRequested appends the next page; both parse the same JSON shape into month and
 * week items and share the pagerCount counter.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.GrowUpDetailsEntity
import com.obvolio.zsapp.models.entity.GrowUpMonthMultipleItem
import com.obvolio.zsapp.models.entity.GrowUpWeekMultipleItem
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.clearData
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.GrowUpMonthAdapter
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.fragment_grow_up_list.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 园丁成长记录
 */
class StaffGrowUpListFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Type value sent with every list request; it is set only when the fragment has arguments, so
     * the fragment must be built through newInstance or this lateinit stays unset.
     */
    private lateinit var type: String

    /**
     * Member id sent with every list request; a missing key yields "" because of the default
     * passed to getString.
     */
    private lateinit var memberId: String

    /**
     * Page number of the most recently requested page; updateNewData resets it to 1 and
     * onLoadMoreRequested raises it before each request.
     */
    private var pagerCount: Int = 1

    private lateinit var monthAdapter: GrowUpMonthAdapter

    /**
     * Month string of the last parsed page, written inside each successful parse just before it
     * becomes the month header.
     */
    private lateinit var currentMonth: String

    /**
     * 获取传递参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the keys written by newInstance; without arguments, type and memberId are
        // never assigned.
        arguments?.run {
            type = getString(ConstantBusiness.TYPE.name, "")
            memberId = getString(ConstantBusiness.USER_ID.name, "")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_grow_up_list

    override fun initView() {
        /**
         * 配置guider
         */
        monthAdapter = GrowUpMonthAdapter(null)
        // Header type 0 in the decoration is the same value used as the third argument of the
        // month header items built below.
        listSet(
                context,
                grow_up_list,
                LinearLayoutManager(context),
                PinnedHeaderItemDecoration.Builder(0)
                        .setDividerId(R.drawable.divider)
                        .enableDivider(false)
                        .create(),
                monthAdapter,
                null
        )
        /**
         * 设置刷新布局
         */
        setFrameLayout(
                grow_up_list_frame_layout,
                object : PtrHandler {
                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        // Pull-to-refresh always reloads from page 1 instead of refetching the
                        // current page.
                        updateNewData()
                    }

                    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                    }
                }
        )


        /**
         * 监听传递的意向信息
         */
        val mTransferInformationToManage = RxBus.getInstance().toObservable(TransferInformationEvent::class.java)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe {
                    // Only events whose code equals the hashCode of ADD_GROUP_UP trigger a reload;
                    // every other event is ignored.
                    if (it.code == ConstantBusiness.ADD_GROUP_UP.hashCode()) {
                        updateNewData()
                    }
                }
        // The subscription also ends on DESTROY through bindUntilEvent; addDisposable hands the
        // same Disposable to the base class.
        addDisposable(mTransferInformationToManage)
    }


    /**
     * 延迟初始化
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // This fragment is passed in as the load-more listener, and the first fetch starts only
        // once the lazy view is ready.
        adapterSet(monthAdapter, grow_up_list, this)
        /**
         * 获取初始化信息
         */
        updateNewData()
    }

    /**
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        // The page is raised before the request, so onFailure must lower it again for a retry to
        // ask for the same page.
        pagerCount++
        HomeManager.getInstance()
                .getManageGrowUpListData(type, memberId, pagerCount)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (!response.isSuccessful) return
                        val parser = JsonParser()
                        // A successful response is assumed to have a body, and string() consumes
                        // it, so it is read only once.
                        val jsonElement = parser.parse(response.body()!!.string())
                        val jsonObject = jsonElement.asJsonObject
                        val code = jsonObject.get("code")
                        val msg = jsonObject.get("msg")
                        // Code -1 clears the session and asks for a new login, 0 carries data, 1
                        // to 7 shows the server message, and any other code is ignored.
                        when (code.asInt) {
                            -1 -> {
                                clearData()
                                RxBus.getInstance().post(ConstantBusiness.LOGIN_AGAIN)
                                ToastUtils.showShort("重新登录")
                            }
                            0 -> {
                                try {
                                    val items = arrayListOf<GrowUpMonthMultipleItem>()
                                    val result = jsonObject.getAsJsonObject("result")
                                    // If result is missing or not an object, this line or the one
                                    // before throws, and the catch below ends paging; that is how
                                    // the last page is reached.
                                    currentMonth = result.get("month").asString//获取当前月份
                                    val datas = result.getAsJsonArray("data")


                                    val weeksDatas = arrayListOf<GrowUpWeekMultipleItem>()
                                    // Each element of data is a pair [weekLabel, recordArray]. Two
                                    // pairs produce four week items: (week1, list, 0), (null,
                                    // list, 1), (week2, list, 0), (null, list, 1).
                                    datas.forEach {
                                        /**
                                         *  * 分别添加每一周
                                         */
                                        val week = it.asJsonArray[0].asString
                                        val oneList = Gson().fromJson<ArrayList<GrowUpDetailsEntity>>(it.asJsonArray[1], object : TypeToken<List<GrowUpDetailsEntity>>() {}.type)

                                        weeksDatas.add(GrowUpWeekMultipleItem(week, oneList, 0))
                                        // The same JSON array is parsed a second time, so the
                                        // header item and the content item hold separate list
                                        // objects.
                                        val btwoList = Gson().fromJson<ArrayList<GrowUpDetailsEntity>>(it.asJsonArray[1], object : TypeToken<List<GrowUpDetailsEntity>>() {}.type)
                                        weeksDatas.add(GrowUpWeekMultipleItem(null, btwoList, 1))
                                    }

                                    // Each page adds exactly two month items: a header with the
                                    // month string and a content item that holds all the week
                                    // items of that page.
                                    items.add(GrowUpMonthMultipleItem(currentMonth, null, 0))
                                    items.add(GrowUpMonthMultipleItem(null, weeksDatas, 1))

                                    monthAdapter.addData(items)
                                    monthAdapter.loadMoreComplete()

                                } catch (e: Exception) {
                                    // Any parse error is treated as the end of the list, so
                                    // load-more stops without showing a failure.
                                    monthAdapter.loadMoreEnd()
                                }
                            }
                            in (1..7) -> {
                                ToastUtils.showShort(msg.asString)
                            }
                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // Undoes the increment from onLoadMoreRequested so the next load-more asks
                        // for this page again.
                        pagerCount--
                        monthAdapter.loadMoreFail()
                    }

                })

    }

    /**
     * 刷新初始化数据
     */
    private fun updateNewData() {
        pagerCount = 1
        // Turns off load-more while page 1 is loading; only a code 0 response that parses without
        // error turns it back on.
        monthAdapter.setEnableLoadMore(false)
        HomeManager.getInstance()
                .getManageGrowUpListData(type, memberId, pagerCount)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                        if (!response.isSuccessful) return
                        val parser = JsonParser()
                        val jsonElement = parser.parse(response.body()!!.string())
                        val jsonObject = jsonElement.asJsonObject
                        val code = jsonObject.get("code")
                        val msg = jsonObject.get("msg")

                        when (code.asInt) {
                            -1 -> {
                                clearData()
                                RxBus.getInstance().post(ConstantBusiness.LOGIN_AGAIN)
                                ToastUtils.showShort("重新登录")
                            }
                            0 -> {
                                try {
                                    val result = jsonObject.get("result")
                                    //仅当result为json对象时更新数据
                                    if (result.isJsonObject) {
                                        val items = arrayListOf<GrowUpMonthMultipleItem>()
                                        // This shadows the untyped result above with the same
                                        // member read as a JsonObject.
                                        val result = jsonObject.getAsJsonObject("result")
                                        currentMonth = result.get("month").asString//获取当前月份
                                        val datas = result.getAsJsonArray("data")


                                        val weeksDatas = arrayListOf<GrowUpWeekMultipleItem>()
                                        datas.forEach {
                                            /**
                                             *  * 分别添加每一周
                                             */
                                            val week = it.asJsonArray[0].asString
                                            val oneList = Gson().fromJson<ArrayList<GrowUpDetailsEntity>>(it.asJsonArray[1], object : TypeToken<List<GrowUpDetailsEntity>>() {}.type)

                                            weeksDatas.add(GrowUpWeekMultipleItem(week, oneList, 0))
                                            val btwoList = Gson().fromJson<ArrayList<GrowUpDetailsEntity>>(it.asJsonArray[1], object : TypeToken<List<GrowUpDetailsEntity>>() {}.type)
                                            weeksDatas.add(GrowUpWeekMultipleItem(null, btwoList, 1))
                                        }
                                        items.add(GrowUpMonthMultipleItem(currentMonth, null, 0))
                                        items.add(GrowUpMonthMultipleItem(null, weeksDatas, 1))
                                        // setNewData replaces everything shown, unlike addData in
                                        // onLoadMoreRequested.
                                        monthAdapter.setNewData(items)
                                    }
                                    monthAdapter.setEnableLoadMore(true)
                                } catch (e: Exception) {
                                    // A parse error shows the empty view, and tapping it retries
                                    // from page 1; load-more stays off until a refresh succeeds.
                                    monthAdapter.setEmptyView(R.layout.empty_view, grow_up_list)
                                    monthAdapter.emptyView.setOnClickListener { updateNewData() }
                                }
                            }
                            in (1..7) -> {
                                ToastUtils.showShort(msg.asString)
                            }
                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // A network failure also leaves load-more off, because only a code 0
                        // response turns it back on.
                        monthAdapter.setEmptyView(R.layout.empty_view, grow_up_list)
                        monthAdapter.emptyView.setOnClickListener { updateNewData() }
                    }

                })
        // This runs right after the request is queued, so the refresh header closes before the
        // response arrives.
        grow_up_list_frame_layout.refreshComplete()

    }

    companion object {

        /**
         * Stores type and member_id under the same ConstantBusiness keys that onCreate reads back.
         */
        fun newInstance(type: String, member_id: String): StaffGrowUpListFragment {
            val fragment = StaffGrowUpListFragment()
            val args = Bundle()
            args.putString(ConstantBusiness.TYPE.name, type)
            args.putString(ConstantBusiness.USER_ID.name, member_id)
            fragment.arguments = args
            return fragment
        }
    }
}
