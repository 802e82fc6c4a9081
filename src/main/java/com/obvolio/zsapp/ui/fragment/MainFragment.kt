/*
 * Builds the main screen: a four-tab bottom bar that swaps child fragments, plus a side drawer
 * holding a list filled from CompanyEvent and feedback and about buttons. initView sets up the
 * views and several RxBus subscriptions, each ended at DESTROY through bindUntilEvent, and
 * registers with ObserverCenter under "item_tab". onActivityCreated fills mFragments, either by
 * creating and loading the four roots or by finding existing children. The tab listener indexes
 * mFragments by bar position, so the order of addItem calls must match the slot constants.
 */
package com.obvolio.zsapp.ui.fragment

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.event.CompanyEvent
import com.obvolio.zsapp.models.event.MainOpenEvent
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.StartResultEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.mvp.SupportFragment
import com.obvolio.zsapp.news.home.HomeFragment
import com.obvolio.zsapp.news.study_category.adapter.MainCompanyAdapter
import com.obvolio.zsapp.observer.Observer
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.ui.fragment.my.AboutFragment
import com.obvolio.zsapp.ui.fragment.my.FeedBackFragment
import com.obvolio.zsapp.ui.fragment.my.MyPagerFragment
import com.obvolio.zsapp.ui.fragment.mystudy.MyStudyPagerFragment
import com.obvolio.zsapp.ui.fragment.sort.SortPagerFragment
import com.obvolio.zsapp.views.view.BottomBar
import com.obvolio.zsapp.views.view.BottomBarTab
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_main.*

import me.yokeyword.fragmentation.ISupportFragment

class MainFragment : BaseFragment(), Observer {
    /**
     * Holds one child per tab, indexed by the bar positions 0 to 3; every slot stays null until
     * onActivityCreated fills it.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(4)

    /**
     * These constants are both mFragments slots and bottom bar positions; mSecond is 2, the third
     * tab added, the one built from the study resources.
     */
    private val mFirst = 0
    private val mSort = 1
    private val mSecond = 2
    private val mThird = 3
    private var mainCompanyAdapter:MainCompanyAdapter? = null
    private var companyRecyclerView:RecyclerView? = null
    private var feedback :LinearLayout? = null
    private var about :LinearLayout? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun initView() {
        // Locked closed, the drawer cannot be opened by a swipe; the MainOpenEvent subscription
        // below opens it with openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        companyRecyclerView = view!!.findViewById(R.id.company_rv)
        companyRecyclerView!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Only events whose code is 1 are applied. The adapter is created and attached on the
        // first such event, and later events just pass new data to the same adapter through
        // setCompanyEntity.
        RxBus.instance.toObservable(CompanyEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<CompanyEvent> {
                override fun accept(event: CompanyEvent) {
                    if (event.code == 1) {
                        if (mainCompanyAdapter == null) {
                            mainCompanyAdapter =
                                MainCompanyAdapter(context)
                            companyRecyclerView?.adapter = mainCompanyAdapter
                            mainCompanyAdapter!!.setCompanyEntity(event.message)
                        } else {
                            mainCompanyAdapter!!.setCompanyEntity(event.message)
                        }
                    }
                }
            })

        RxBus.instance.toObservable(MainOpenEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<MainOpenEvent> {
                override fun accept(event: MainOpenEvent) {
                    drawerLayout.openDrawer(Gravity.START)
                }
            })

        // These addItem calls assign positions 0 to 3 in order, matching mFirst, mSort, mSecond
        // and mThird.
        bottomBar.addItem(BottomBarTab(_mActivity, R.drawable.tab_home_no,R.drawable.tab_home_yes ,getString(R.string.tab_home)))
        bottomBar.addItem(BottomBarTab(_mActivity, R.drawable.tab_sort_no,R.drawable.tab_sort_yes,getString(R.string.tab_sort)))
        bottomBar.addItem(BottomBarTab(_mActivity, R.drawable.tab_study_no,R.drawable.tab_study_yes,getString(R.string.tab_study)))
        bottomBar.addItem(BottomBarTab(_mActivity, R.drawable.tab_my_no,R.drawable.tab_my_yes,getString(R.string.tab_my)))
       // Lets notify switch tabs through ObserverCenter; onDestroy removes this registration under
       // the same key.
       ObserverCenter.register("item_tab",this)

        bottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, prePosition: Int) {
                // Moving from tab 0 to tab 3, for example, shows mFragments[3] and hides
                // mFragments[0]; this depends on onActivityCreated having filled the slots.
                showHideFragment(mFragments[position], mFragments[prePosition])
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {
            }
        })

        // start runs on MainFragment, so a fragment posted by any tab child is launched from this
        // fragment rather than from inside that child.
        RxBus.instance.toObservable(StartBrotherEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<StartBrotherEvent> {
                override fun accept(event: StartBrotherEvent) {
                    start(event.targetFragment, event.launchMode)
                }
            })

        // Like the StartBrotherEvent handler, but uses startForResult with the event's
        // requestCode.
        RxBus.instance.toObservable(StartResultEvent::class.java)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Consumer<StartResultEvent> {
                override fun accept(event: StartResultEvent) {
                    startForResult(event.targetFragment,event.requestCode)
                }
            })
        feedback = view!!.findViewById(R.id.feedback_btn)
        feedback!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The posted event reaches the StartBrotherEvent subscription above, which starts
                // the fragment; the drawer is then closed.
                RxBus.instance.post(StartBrotherEvent(FeedBackFragment.newInstance()))
                drawerLayout.closeDrawer(Gravity.START)
            }
        })
        about = view!!.findViewById(R.id.about_btn)
        about!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                RxBus.instance.post(StartBrotherEvent(AboutFragment.newInstance()))
                drawerLayout.closeDrawer(Gravity.START)
            }
        })
    }

    // Called through the "item_tab" observer key; switches to the study tab.
    override fun notify(data: Any?) {
        bottomBar.currentItem = mSecond
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // HomeFragment is used as a test for restored state. If it is already a child, the other
        // three are looked up and reused, so no duplicate children are added.
        val fragment = findChildFragment(HomeFragment::class.java)
        if (fragment == null) {
            mFragments[mFirst] = HomeFragment.newInstance()
            mFragments[mSort] = SortPagerFragment.newInstance()
            mFragments[mSecond] = MyStudyPagerFragment.newInstance()
            mFragments[mThird] = MyPagerFragment.newInstance()

            // Adds all four children to fl_tab_container, with the one at index mFirst (0) shown
            // first.
            loadMultipleRootFragment(R.id.fl_tab_container,
                mFirst, mFragments[mFirst], mFragments[mSort], mFragments[mSecond], mFragments[mThird])
        } else {
            mFragments[mFirst] = fragment
            mFragments[mSort] = findChildFragment(SortPagerFragment::class.java)
            mFragments[mSecond] = findChildFragment(MyStudyPagerFragment::class.java)
            mFragments[mThird] = findChildFragment(MyPagerFragment::class.java)
        }
    }

    companion object {

        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * Without this, ObserverCenter would keep a reference to this fragment and could still call
     * notify after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverCenter.unregister("item_tab",this)
    }
}
