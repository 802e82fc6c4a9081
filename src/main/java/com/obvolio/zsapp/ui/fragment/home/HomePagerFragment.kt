/*
 * The home tab screen: a pull-to-refresh grid list headed by an image banner and a horizontal row
 * of shortcut tabs, plus a toolbar toggle that opens a popup list of companies. onLazyInitView
 * builds the adapters and header views, then calls updateNewData. updateNewData parses the stored
 * user info into info and requests the guide data and the home list; the list result goes to a
 * HomeDataSubscriber that holds this fragment, and setHeaderViewData fills the banner or the tab
 * row. Choosing a company in the popup logs in again with that company id and then reloads through
 * updateNewData.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.github.rubensousa.gravitysnaphelper.GravityPagerSnapHelper
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.ConvenientListEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.utils.business
import com.obvolio.zsapp.utils.expandViewTouchDelegate
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.phonenumber
import com.obvolio.zsapp.utils.popupWindowSetValue
import com.obvolio.zsapp.utils.pwd
import com.obvolio.zsapp.utils.saveLogin
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.showPopupWindow
import com.obvolio.zsapp.utils.tasktime
import com.obvolio.zsapp.utils.updateIcon
import com.obvolio.zsapp.utils.userInfo
import com.obvolio.zsapp.views.adapter.CompanyListAdapter
import com.obvolio.zsapp.views.adapter.HomePagerAdapter
import com.obvolio.zsapp.views.adapter.HomeTableAdapter
import com.obvolio.zsapp.views.view.HorizontalRecycler
import com.obvolio.zsapp.views.view.SpacesItemDecoration
import com.obvolio.zsapp.views.view.dialog.HomeTaskDialogFragment
import com.obvolio.zsapp.views.view.dialog.SignDialogFragment
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class HomePagerFragment : BaseMainFragment(), OnItemClickListener {

    /**
     * A custom getter, so each read builds a new start-aligned snap helper; it is read once, in
     * onLazyInitView.
     */
    private val snap
        get() = GravityPagerSnapHelper(Gravity.START)

    private val convenientBanner by lazy { ConvenientBanner<ConvenientListEntity>(context) }
    private val tables by lazy { HorizontalRecycler(context) }
    private lateinit var tableAdapter: HomeTableAdapter
    internal lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var adapter: CompanyListAdapter
    private lateinit var table: ArrayList<String>
    internal lateinit var info: DataEntity
    /**
     * Looks up rv_list inside the content view of pop on every access instead of caching the view.
     */
    private val mList
        get() = pop.contentView.findViewById<View>(R.id.rv_list) as RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun initView() {
        toolbarCheckBox?.let {
            it.visibility = View.VISIBLE
            it.text = business
        }

        adapter = CompanyListAdapter()
        val imgLeft = view.findViewById<ImageView>(R.id.img_left)
        // Enlarges the tappable area around each toolbar icon by 50 on every side, so small icons
        // are easier to hit.
        expandViewTouchDelegate(imgLeft, 50, 50, 50, 50)
        val imgRight = view.findViewById<ImageView>(R.id.img_right)
        expandViewTouchDelegate(imgRight, 50, 50, 50, 50)
        imgLeft.setVisibility(View.VISIBLE)
        imgLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //更换标题栏图标
                imgLeft.setImageResource(R.drawable.home_message_no)
                // Swaps the icon before posting the event, so the toolbar already shows the
                // no-message state when MessageFragment opens.
                RxBus.getInstance().post(StartBrotherEvent(MessageFragment.newInstance()))
            }

        })
        // Binds the company adapter to the popup's list with no item decoration, using the default
        // layout from listSet.
        listSet(context, mList, itemDecoration = null, adapter = adapter)

        // The login request runs in the background; the popup, toolbar text and flags below update
        // at once, without waiting for it to succeed.
        adapter.setOnItemClickListener { _, _, position ->
            //                    更换企业
            CommunicationManager.getInstance().getLoginData(phonenumber, pwd, adapter.data[position].companyid)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeWith(object : ProgressSubscriber<ResultEntity>(context, "切换企业中...") {
                        override fun onNext(t: ResultEntity) {
                            // The new login result is saved before updateNewData runs, so the
                            // reload parses the newly selected company's user info.
                            saveLogin(t)
                            updateNewData()
                        }
                    })

            pop.dismiss()
            toolbarCheckBox?.let {
                // Unchecking fires the checked-change listener set below, which calls pop.dismiss
                // again.
                it.isChecked = false
                it.text = adapter.data[position].schoolname
                // Clears every flag and then sets only the tapped row, so exactly one company is
                // marked as selected.
                for (item in adapter.data) {
                    item.flags = false
                }
                adapter.data[position].flags = true
                adapter.notifyDataSetChanged()
            }
        }

        popupWindowSetValue(pop)
        toolbarCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                val pop = pop //弹窗
                if (b) {
                    // Shows the popup under the toolbar with no horizontal offset and a 0.2 dp
                    // vertical offset.
                    showPopupWindow(pop, view.findViewById<Toolbar>(R.id.toolbars), 0, ConvertUtils.dp2px(0.2f).toInt())
                } else {
                    pop.dismiss()
                }
            }
        })
        // Banner height follows screen width: on a screen 1080 px wide, 1080 × 0.44 = 475.2, so
        // the minimum height is 475 px.
        convenientBanner.minimumHeight = (ScreenUtils.getScreenWidth() * 0.44).toInt()

        val pullToRefreshView = view.findViewById<PtrClassicFrameLayout>(R.id.home_frame_layout)
        setFrameLayout(pullToRefreshView, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                updateNewData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Allows a pull only when the content cannot scroll further up, so a downward drag
                // scrolls the list until it reaches the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getStatisticalName(getString(R.string.tab_home)))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getStatisticalName(getString(R.string.tab_home)))

    }


    /**
     * Runs on first display. It builds the adapters, the layouts and the header views before the
     * first updateNewData call, which needs them.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        tableAdapter = HomeTableAdapter()
        pagerAdapter = HomePagerAdapter(null)
        val layoutManager = GridLayoutManager(context, 2)
        // The company list result goes to HomeCompanyListSubscriber, which gets both the popup
        // adapter and this fragment.
        HomeManager.getInstance()
                .getCompanyListData(phonenumber)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(HomeCompanyListSubscriber(adapter, this))


        listSet(context, view.findViewById(R.id.home_list), layoutManager, null, pagerAdapter, null)
        val layoutManager2 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Converts the top_tab dimension from pixels to dp and passes that number to
        // SpacesItemDecoration as the gap between tabs.
        val spacingInPx = ConvertUtils.px2dp(resources.getDimension(R.dimen.top_tab))
        listSet(context, tables, layoutManager2, SpacesItemDecoration(spacingInPx), tableAdapter, null)

        snap.attachToRecyclerView(tables)

        // Links the horizontal tab row to the main home list.
        tables.setRecyclerView(view.findViewById(R.id.home_list))


        pagerAdapter.openLoadAnimation()
        // Header order matters: the banner is added first, so it sits above the tab row.
        pagerAdapter.addHeaderView(convenientBanner)
        pagerAdapter.addHeaderView(tables)
        updateNewData()

    }

    //更新数据模块
    fun updateNewData() {
        // When userInfo is null or blank, info is left as it was. setHeaderViewData (type 1) and
        // signSuccess both read info.
        if (!userInfo.isNullOrBlank()) {
            info = Gson().fromJson(userInfo, DataEntity::class.java)
        }
        HomeManager.getInstance()
                .getHomeGuideData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<ArrayList<TaskMultipleItem>>() {
                    override fun onNext(t: ArrayList<TaskMultipleItem>) {
                        // The task dialog appears only when the guide list has items and tasktime
                        // does not fall on today.
                        if (!t.isEmpty() && !TimeUtils.isToday(tasktime)) {
                            HomeTaskDialogFragment.newInstance(t).show(childFragmentManager, "HomeTaskDialogFragment")
                        }
                    }
                })

        // The home list result is handed to HomeDataSubscriber together with this fragment, with a
        // "loading data" progress message.
        HomeManager.getInstance()
                .getHomeListData()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(HomeDataSubscriber(this, context, "数据加载中..."))
        (view.findViewById<View>(R.id.home_frame_layout) as PtrClassicFrameLayout).refreshComplete()
    }

    /**
     * Type 0 fills the banner from scrollimage and type 1 rebuilds the tab row; any other type
     * does nothing.
     */
    fun setHeaderViewData(headerType: Int, home: ToHomeDataEntity) {
        when (headerType) {
            // The banner auto-scrolls every 3000 ms, with centered gray and white dot indicators,
            // and sends taps to onItemClick below.
            0 -> convenientBanner.setPages(HomeBannerHolderCreator, home.scrollimage)
                    .setPageIndicator(intArrayOf(R.drawable.gray_radius, R.drawable.white_radius))
                    .startTurning(3000)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this)
            1 -> {
                // An empty under list gives six tabs; otherwise "管理" is added before "问卷", giving
                // seven.
                if (info.under.isEmpty()) {
                    table = arrayListOf("企业文化", "通告", "成长", "团建", "问卷", "更多")
                } else {
                    table = arrayListOf("企业文化", "通告", "成长", "团建", "管理", "问卷", "更多")
                }


                tableAdapter.setNewData(HomeManager.getInstance().getTableListData(table))
                // Each tab-click listener is built with the current home entity, so tab clicks use
                // data from the latest load.
                tableAdapter.setOnItemClickListener(HomeTableItemClickListener(tableAdapter, this, home))

            }
        }

    }

    /**
     * Banner taps are received here, but nothing happens on them.
     */
    override fun onItemClick(position: Int) {
    }

    //签到
    internal fun signSuccess(home: ToHomeDataEntity) {
        HomeManager.getInstance()
                .getSignData().compose(bindToLifecycle<String>())
                .subscribeWith(object : ProgressSubscriber<String>() {
                    override fun onNext(t: String) {
                        // Marks the entity as signed, then uses that flag to switch the right
                        // toolbar icon to the signed image.
                        home.sgined = true
                        val imgRight = view.findViewById<ImageView>(R.id.img_right)
                        updateIcon(imgRight, home.sgined, R.drawable.home_sign_yes, R.drawable.home_sign_no)
                        // The dialog shows the points from info.add_integral, so it reflects the
                        // user info from the last successful parse.
                        SignDialogFragment.newInstance(info.add_integral.toString())
                                .show(childFragmentManager, "sign")
                    }
                })

    }

    companion object {

        /**
         * Creates the fragment with no arguments; all its data is loaded in onLazyInitView.
         */
        fun newInstance(): HomePagerFragment {
            return HomePagerFragment()
        }
    }
}
