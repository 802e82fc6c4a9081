/*
 * Shows a list of grow-up records grouped by month, with a pinned title per month, weekly rows
 * inside it, and pull-to-refresh. An optional header lets the user open the add page for plans or
 * summaries. newInstance stores type and the header flag, onCreate reads them back, and initView
 * builds the adapter, header, list, refresh handler and an RxBus listener for add events.
 * onLazyInitView turns on load-more and makes the first fetch through updateNewData, which hands
 * the response to GrowUpListRefreshCallback. onLoadMoreRequested reads currentMonth and writes it
 * back from each response, so currentMonth must be set before the first load-more.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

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
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.clearData
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.views.adapter.GrowUpMonthAdapter
import com.obvolio.zsapp.views.view.UITableView
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.trello.rxlifecycle2.android.FragmentEvent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.concurrent.TimeUnit

class GrowUpListFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

	/**
	 * "1" picks learning wording and icons in the header, and any other value picks work. It is
	 * also sent with every list request.
	 */
	private lateinit var type: String
	private var isShowAdd: Boolean = true
	private lateinit var monthAdapter: GrowUpMonthAdapter
	/**
	 * Load-more sends this to the server and then replaces it with result.month. Reading it before
	 * any assignment throws, because it is lateinit.
	 */
	internal lateinit var currentMonth: String

	companion object {
		/**
		 * Both values go into the arguments bundle under the enum names that onCreate reads back.
		 */
		fun newInstance(type: String, add: Boolean = true): GrowUpListFragment {
			val fragment = GrowUpListFragment()
			val bundle = Bundle()
			bundle.putString(ConstantBusiness.TYPE.name, type)
			bundle.putBoolean(ConstantBusiness.IS_SHOW_ADD.name, add)
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_grow_up_list
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (arguments != null) {
			// Only this line assigns type, so a fragment created without arguments fails later
			// when type is read. A missing key gives "", which the header treats as work.
			type = arguments!!.getString(ConstantBusiness.TYPE.name, "")
			isShowAdd = arguments!!.getBoolean(ConstantBusiness.IS_SHOW_ADD.name)
		}
	}

	override fun initView() {
		monthAdapter = GrowUpMonthAdapter(null)
		val growUpListFrameLayout = view!!.findViewById<PtrClassicFrameLayout>(R.id.grow_up_list_frame_layout)
		growUpListFrameLayout.setPullToRefresh(false)
		if (isShowAdd) {
			monthAdapter.run {
				// Keeps the header visible even while the empty view is shown.
				setHeaderAndEmpty(true)
				addHeaderView(getHeaderView(type))
			}
		}
		// Pins rows of item type 0, which is the type given to month title items.
		listSet(context, view!!.findViewById(R.id.grow_up_list),
				LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false),
				PinnedHeaderItemDecoration.Builder(0).setDividerId(R.drawable.divider).enableDivider(false)
						.create(), monthAdapter, null)
		setFrameLayout(view!!.findViewById(R.id.grow_up_list_frame_layout), object : PtrHandler {
			override fun onRefreshBegin(frame: PtrFrameLayout) {
				// Code 1 marks a pull-down refresh.
				updateNewData(1)
			}

			override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
			}
		})
		// Reacts only to events whose code equals ADD_GROUP_UP.hashCode(). The subscription ends
		// when the fragment is destroyed.
		val disposable = RxBus.getInstance().toObservable(TransferInformationEvent::class.java).compose(this.bindUntilEvent<TransferInformationEvent>(FragmentEvent.DESTROY)).subscribe { event ->
			if (event.code == ConstantBusiness.ADD_GROUP_UP.hashCode()) {
				// Reloads with code 0 one second after the event, on the main thread, and is also
				// cancelled on destroy.
				Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
						.compose(this@GrowUpListFragment.bindUntilEvent(FragmentEvent.DESTROY))
						.subscribe {
							updateNewData(0)
						}
			}
		}
		addDisposable(disposable)
	}

	override fun onLazyInitView(savedInstanceState: Bundle?) {
		super.onLazyInitView(savedInstanceState)
		// Load-more is wired here rather than in initView, just before the first fetch.
		adapterSet(monthAdapter, view!!.findViewById(R.id.grow_up_list), this)
		updateNewData(0)
	}

	private fun getHeaderView(type: String): View {
		val view = LayoutInflater.from(context).inflate(R.layout.grow_up_header, null)
		val growUpUTV = view.findViewById<View>(R.id.grow_up_utv) as UITableView
		setGrowUpText(growUpUTV, type)
		return view
	}

	private fun setGrowUpText(utv: UITableView, type: String) {
		utv.addBasicItem(utv.resources.getString(if (type == "1") R.string.learn_plan else R.string.work_plan),
				if (type == "1") R.drawable.learn_plan else R.drawable.work_plan, R.drawable.grow_up_backarrow)
		utv.addBasicItem(utv.resources.getString(if (type == "1") R.string.learn_summary else R.string.work_summary),
				if (type == "1") R.drawable.learn_sum else R.drawable.work_sum, R.drawable.grow_up_backarrow)
		utv.setClickListener(object : UITableView.ClickListener {
			override fun onClick(position: Int, view: View) {
				// The clicked row's title text becomes the add page's title.
				val title = (view.findViewById<View>(com.zhihu.matisse.R.id.title) as TextView).text.toString()
				// Row 0 (plan) maps to status 1, and every other row (summary) maps to status 2.
				when (position) {
					0 -> jumpGrowUpAdd(type, 1, title)
					else -> jumpGrowUpAdd(type, 2, title)
				}
			}
		})
		utv.commit()
	}

	private fun jumpGrowUpAdd(type: String, status: Int, title: String) {
		// Whoever listens for StartBrotherEvent opens the add fragment.
		RxBus.getInstance().post(StartBrotherEvent(GrowUpAddFragment.newInstance(type, status.toString(), title)))
	}

	override fun onLoadMoreRequested() {
		monthAdapter.run {
			// Asks for the page that follows currentMonth, always with code 0.
			HomeManager.getInstance().getGrowUpListData(currentMonth, type, 0).enqueue(object : Callback<ResponseBody> {
				override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
					if (response.isSuccessful) {
						val jsonParser = JsonParser()
						// A null body or malformed JSON throws here, outside the try below.
						val jsonObject = jsonParser.parse(response.body()!!.string()).asJsonObject
						val jsonElementCode = jsonObject.get("code")
						val jsonElementMsg = jsonObject.get("msg")
						// Code 0 appends data, -1 forces a new login, 1 to 7 only show the server
						// message and leave load-more pending, and any other code marks load-more
						// failed.
						when (jsonElementCode.asInt) {
							0 -> try {
								val entityList = ArrayList<GrowUpMonthMultipleItem>()
								val jsonObjectResult = jsonObject.getAsJsonObject("result")
								// Saved so the next load-more continues from the month the server
								// returned.
								currentMonth = jsonObjectResult.get("month").asString
								val jsonArrayData = jsonObjectResult.getAsJsonArray("data")
								val growUpWeekList = ArrayList<GrowUpWeekMultipleItem>()
								// Each element is an array of [label, details]. It yields two week
								// items that parse the same details: a titled item of type 0 and
								// an untitled item of type 1. Three elements give six items.
								for (itemData in jsonArrayData) {
									growUpWeekList.add(GrowUpWeekMultipleItem(itemData.asJsonArray.get(0).asString,
											Gson().fromJson(itemData.asJsonArray.get(1), object : TypeToken<List<GrowUpDetailsEntity>>() {
										}.type), 0))
									growUpWeekList.add(GrowUpWeekMultipleItem(null,
											Gson().fromJson(itemData.asJsonArray.get(1), object : TypeToken<List<GrowUpDetailsEntity>>() {
										}.type), 1))
								}
								// Each month adds two rows, a title row of type 0 and a body row
								// of type 1 that holds the week list.
								entityList.run {
									add(GrowUpMonthMultipleItem(currentMonth, null, 0))
									add(GrowUpMonthMultipleItem(null, growUpWeekList, 1))
								}
								addData(entityList)
								loadMoreComplete()
							} catch (e: Exception) {
								// Any parsing error ends load-more, so no further pages are
								// requested.
								loadMoreEnd()
							}
							-1 -> {
								clearData()
								RxBus.getInstance().post(ConstantBusiness.LOGIN_AGAIN)
								ToastUtils.showShort("重新登录")
							}
							in 1..7 -> ToastUtils.showShort(jsonElementMsg.asString)
							else -> loadMoreFail()
						}
					} else loadMoreFail()
				}

				override fun onFailure(call: Call<ResponseBody>, t: Throwable) { loadMoreFail() }
			})
		}
	}

	/**
	 * 更新新数据
	 *
	 * @param code 下拉刷新时为 1，否则为 0
	 */
	internal fun updateNewData(code: Int) {
		// Returns early once the view is gone, for example when the delayed reload fires late.
		view?.findViewById<PtrClassicFrameLayout>(R.id.grow_up_list_frame_layout) ?: return
		monthAdapter.run {
			// enqueue returns at once, so load-more is enabled again and the refresh indicator is
			// cleared before the response arrives.
			setEnableLoadMore(false)
			HomeManager.getInstance().getGrowUpListData("", type, code)
					.enqueue(GrowUpListRefreshCallback(this, this@GrowUpListFragment, code))
			setEnableLoadMore(true)
			setStartUpFetchPosition(0)
			view!!.findViewById<PtrClassicFrameLayout>(R.id.grow_up_list_frame_layout).refreshComplete()
		}
	}
}
