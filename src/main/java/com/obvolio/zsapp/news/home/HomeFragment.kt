/*
 * Home screen controller that locates its banner, module table and business-school child fragments
 * in the layout, requests home content through HomeManager, and feeds the results into those
 * children and into the toolbar icons and title. Messages, company list, guide tasks and the main
 * home data come from separate requests; their results share the homeData and company fields. A
 * company switch arrives as a CompanyOneEvent on RxBus, triggers a fresh login through
 * CommunicationManager, and then reloads the company list and home data. Every request except
 * signing is disposed when the fragment reaches DESTROY.
 */
package com.obvolio.zsapp.news.home

import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.CommunicationManager
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.CompanyEntity
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.TaskMultipleItem
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import com.obvolio.zsapp.models.event.CompanyEvent
import com.obvolio.zsapp.models.event.CompanyOneEvent
import com.obvolio.zsapp.models.event.MainOpenEvent
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.news.home.banner.HomeTopBannerFragment
import com.obvolio.zsapp.news.home.colle.BusinessSchoolFragment
import com.obvolio.zsapp.news.home.layout.EnterpriseItemLayout
import com.obvolio.zsapp.news.tab.HomeTablesFragment
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.home.MessageFragment
import com.obvolio.zsapp.ui.fragment.roll.widget.MainMarqueeView
import com.obvolio.zsapp.utils.business
import com.obvolio.zsapp.utils.companyId
import com.obvolio.zsapp.utils.getDrawable
import com.obvolio.zsapp.utils.phonenumber
import com.obvolio.zsapp.utils.pwd
import com.obvolio.zsapp.utils.saveLogin
import com.obvolio.zsapp.utils.tasktime
import com.obvolio.zsapp.utils.userInfo
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import com.obvolio.zsapp.views.view.dialog.HomeTaskDialogFragment
import com.obvolio.zsapp.views.view.dialog.SignDialogFragment
import com.obvolio.zsapp.views.widget.GradualPopupWindow
import com.trello.rxlifecycle2.android.FragmentEvent

class HomeFragment : BaseMainFragment(), OnItemClickListener {

    override fun getLayoutId(): Int = R.layout.home_fragment

    /**
     * Stays null until the first updateNewData response arrives, so tapping the sign icon before
     * then does nothing.
     */
    private var homeData: ToHomeDataEntity?=null;

    /**
     * Assigned only when the stored userInfo is non-blank; sign's success path reads it, so that
     * path needs userInfo to have been present in initView.
     */
    private lateinit var info: DataEntity;
    /**
     * Latest list from companies(); any entry whose companyid matches the stored companyId has
     * been flagged with select.
     */
    private var company: MutableList<CompanyEntity>?=null;

    private var homeTopBannerFragment: HomeTopBannerFragment? = null;
    private var homeTableFragment: HomeTablesFragment? = null;
    private var businessSchoolFragment: BusinessSchoolFragment? = null;
    private var swipeRefreshLayout: SwipeRefreshLayout? = null;
    private var enterprisePopupWindow: GradualPopupWindow? = null;
    var isCheckEnterprise = false;

    //企业切换 动态 layout
    lateinit var enterpriseLayout: EnterpriseItemLayout

    companion object {
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            return fragment
        }
    }

    /**
     * 初始化View
     */
    override fun initView() {
        // Subscribed first so switch events are caught for the fragment's whole life; only events
        // with code 2 switch company, all others are ignored.
        RxBus.getInstance().toObservable(CompanyOneEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe { event: CompanyOneEvent ->

                if (event.code == 2) {
                    changeData(event.message);
                }
            }
        getToolbar()?.background = getDrawable(context, android.R.color.transparent);
        if (!userInfo.isBlank()) {
            info = Gson().fromJson(userInfo, DataEntity::class.java)
        }
        if (homeTopBannerFragment == null) {
            // The lookups run only while the fields are null, so a repeated initView keeps the
            // existing references; the table and school casts are non-nullable, so those two
            // fragments must exist in the layout.
            homeTopBannerFragment = childFragmentManager.findFragmentById(R.id.home_top_banner_fragment) as HomeTopBannerFragment?
        }
        if (homeTableFragment == null) {
            homeTableFragment = childFragmentManager.findFragmentById(R.id.home_table_fragment) as HomeTablesFragment
        }
        // pull-to-refresh is only enabled while the list is scrolled to its top
        homeTableFragment?.swipeClick = (object : HomeTablesFragment.SwipeClick {
            override fun onSwipeClick(topRowVerticalPosition: Int) {
                // Example: a top row at 0 keeps refresh enabled, while -12 (scrolled past the top)
                // disables it; this needs swipeRefreshLayout to be assigned before the table first
                // reports a position.
                swipeRefreshLayout!!.isEnabled = topRowVerticalPosition >= 0
            }
        })
        if (businessSchoolFragment == null) {
            businessSchoolFragment = childFragmentManager.findFragmentById(R.id.home_business_school_fragment) as BusinessSchoolFragment
        }
        swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.setColorSchemeResources(android.R.color.holo_blue_bright)
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is dropped at once instead of waiting for the request to finish.
                swipeRefreshLayout?.isRefreshing = false
                updateNewData()
            }
        })
        // Initial title comes from the stored business value; changeData later overwrites it with
        // the chosen company's schoolname.
        view!!.findViewById<TextView>(R.id.home_toolbar_title).text = business
        view!!.findViewById<LinearLayout>(R.id.home_toolbar).setOnClickListener {
            RxBus.getInstance().post(MainOpenEvent(1, true))
        }
        view!!.findViewById<LinearLayout>(R.id.home_toolbar_left).setOnClickListener {
            RxBus.getInstance().post(StartBrotherEvent(MessageFragment.newInstance()))
        }
        view!!.findViewById<MainMarqueeView>(R.id.marqueeView).setOnClickListener{
            RxBus.getInstance().post(StartBrotherEvent(MessageFragment.newInstance()));
        }
        view!!.findViewById<ImageView>(R.id.home_toolbar_right_image).setOnClickListener {
            // Signing is possible only after homeData has loaded; the loaded object itself is
            // passed so its sgined flag is updated in place.
            homeData?.let { sign(it) }
        }
        loadData()
        // Runs after loadData has only started its requests, so the "time" preference is cleared
        // before any response arrives.
        YxpzPreferenceManager.getInstance().savePreferencesString("time",null);

    }

    /**
     * Item点击事件
     */
    override fun onItemClick(position: Int) {

    }



    /**
     * 加载数据
     */
    fun loadData() {
        HomeManager.getInstance().getHomeGuideData().compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<ArrayList<TaskMultipleItem>>() {
            override fun onNext(t: ArrayList<TaskMultipleItem>) {
                // The guide dialog appears only when tasks exist and tasktime does not fall on
                // today.
                if (!t.isNullOrEmpty()&&!TimeUtils.isToday(tasktime)){
                    HomeTaskDialogFragment.newInstance(t).show(
                        childFragmentManager,"HomeTaskDialogFragment")
                }
            }
        })
        // These three requests are started together without waiting on each other, so their
        // responses may arrive in any order.
        messages();
        updateNewData();
        companies();
    }


    /**
     * 更新服务器数据接口
     */
    fun updateNewData() {
        // Unlike the other requests, this subscriber gets a context and a loading message.
        HomeManager.getInstance().getHomeListData().compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<ToHomeDataEntity>(context,"数据加载中...") {
                override fun onNext(t: ToHomeDataEntity) {
                    // Kept so the sign icon click can pass the same object to sign().
                    homeData = t;
                    if (t.sgined) {
                        view!!.findViewById<ImageView>(R.id.home_toolbar_right_image).setImageResource(R.drawable.home_sign_yes)
                    } else {
                        view!!.findViewById<ImageView>(R.id.home_toolbar_right_image).setImageResource(R.drawable.home_sign_no)
                    }
                    homeTopBannerFragment?.setBannerList(t.scrollimage)
                    homeTableFragment?.setData(t.modules)
                    businessSchoolFragment?.setData(t.courseType, t.list)
                    val llLeft = view!!.findViewById<LinearLayout>(R.id.home_toolbar_left)
                    // Example: a count of 3 shows the message_yes icon, and 0 shows message_no.
                    if (t.count > 0) {
                        view!!.findViewById<ImageView>(R.id.home_toolbar_left_image).setImageResource(R.drawable.home_message_yes)
                    } else {
                        view!!.findViewById<ImageView>(R.id.home_toolbar_left_image).setImageResource(R.drawable.home_message_no)
                    }
                    // Persists the sign state from this response; sign() changes the in-memory
                    // flag but does not rewrite this preference.
                    YxpzPreferenceManager.getInstance().savePreferencesBoolean("is_sign",homeData!!.sgined)

                }
            })
    }

    /**
     * 获取消息
     */
    private fun messages() {
        HomeManager.getInstance().getHomeMessagesListData()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<MutableList<MessageEntity>>() {

                override fun onNext(t: MutableList<MessageEntity>) {
                    // setImage(false) is applied before the list starts scrolling.
                    view!!.findViewById<MainMarqueeView>(R.id.marqueeView).setImage(false)
                    view!!.findViewById<MainMarqueeView>(R.id.marqueeView).startWithList(t)
                }

            })
    }

    /**
     * 获取企业数据
     */
    private fun companies() {
        HomeManager.getInstance().getCompanyListData(
                phonenumber
        ).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<MutableList<CompanyEntity>>() {
                override fun onNext(t: MutableList<CompanyEntity>) {
                    company = t;
                    for (entity in t){
                        // Compared as text, so a numeric companyid of 12 matches a stored "12"; if
                        // nothing matches, every entry stays unselected.
                        if (companyId == entity.companyid.toString()){
                            entity.select = true
                        }
                    }
                    // Broadcasts the marked list with code 1 for other subscribers on the bus.
                    RxBus.getInstance().post(CompanyEvent(1,t))
                }

            })
    }

    /**
     * 签到
     */
    fun sign(home: ToHomeDataEntity){
        // Bound with bindToLifecycle instead of DESTROY like the other requests.
        HomeManager.getInstance().getSignData().compose(bindToLifecycle())
            .subscribeWith(object :ProgressSubscriber<String>() {

                override fun onNext(t: String) {
                    // home is the same object as homeData, so later reads of homeData see it as
                    // signed.
                    home.sgined = true;
                    view!!.findViewById<ImageView>(R.id.home_toolbar_right_image).setImageResource(R.drawable.home_sign_yes)
                    // The dialog shows the add_integral value from the user info parsed in
                    // initView.
                    SignDialogFragment.newInstance(info.add_integral.toString()).show(childFragmentManager,"sign")
                }

            })
    }

    /**
     * Switches the active company. The title changes immediately, before the login request has
     * returned.
     */
    private fun changeData(companyEntity: CompanyEntity) {
        view!!.findViewById<TextView>(R.id.home_toolbar_title).text = companyEntity.schoolname
        CommunicationManager.getInstance().getLoginData(phonenumber, pwd, companyEntity.companyid)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(object : ProgressSubscriber<ResultEntity>(context,"切换企业中...") {
                override fun onNext(t: ResultEntity) {
                    // The reloads start only after saveLogin has stored the new login result.
                    saveLogin(t)
                    companies();
                    updateNewData();
                    // Here this is the anonymous subscriber, not the fragment, so observers of
                    // this key receive the subscriber object.
                    ObserverCenter.notify("load_is_check_user_info", this);

                }

            })
    }


}
