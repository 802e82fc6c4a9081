/*
 * Hosts a horizontal RecyclerView of HomeTables modules backed by HomeTablesAdapter. initView
 * builds the list and its listeners, and setData later fills it, so initView must run first. A tap
 * goes through checkTitle, which either shows a "coming soon" dialog or posts a StartBrotherEvent
 * on RxBus carrying a new fragment. Every scroll step passes the first visible child's top offset
 * to swipeClick.
 */
package com.obvolio.zsapp.news.tab

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.HomeTableListEntity
import com.obvolio.zsapp.models.entity.HomeTables
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseMainFragment
import com.obvolio.zsapp.mvp.SupportFragment
import com.obvolio.zsapp.ui.fragment.home.AnnouncementFragment
import com.obvolio.zsapp.ui.fragment.home.CorporateCultureFragment
import com.obvolio.zsapp.ui.fragment.home.GrowUpFragment
import com.obvolio.zsapp.ui.fragment.home.LeagueConstructionFragment
import com.obvolio.zsapp.ui.fragment.home.QuestionnaireListFragment
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.userInfo

class HomeTablesFragment : BaseMainFragment() {

    //加载RecyclerView
    var recyclerView: RecyclerView? = null
    var homeTablesAdapter: HomeTablesAdapter? = null
    var homeTableList: MutableList<HomeTableListEntity> = mutableListOf()
    var newUrl: String? = null
    var info: DataEntity? = null
    /**
     * Set by the host to learn about scrolling; when null, offsets are computed but dropped.
     */
    var swipeClick :SwipeClick? = null

    /**
     * Receives the pixel top of the first visible child after each scroll step.
     */
    interface SwipeClick{
        fun onSwipeClick(topRowVerticalPosition :Int)
    }

    override fun getLayoutId(): Int {
        return R.layout.home_tables_fragment
    }

    fun setDataType(type: Boolean, url: String) {

    }

    override fun initView() {
        // Parses the stored userInfo JSON into a DataEntity with Gson.
        info = Gson().fromJson<DataEntity>(userInfo, DataEntity::class.java)
        recyclerView = view!!.findViewById(R.id.recycler_view) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // context!! throws if the fragment is not attached when initView runs.
        homeTablesAdapter = HomeTablesAdapter(context!!)
        homeTablesAdapter?.itemClick = object : HomeTablesAdapter.ItemClick {
            override fun onItemClick(homeTables: HomeTables) {
                checkTitle(homeTables)
            }
        }
        recyclerView?.adapter = homeTablesAdapter

        recyclerView?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // This runs on every scroll step whatever dx and dy are, so horizontal swipes also
            // reach swipeClick.
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Top offset of the first visible child, 0 when there is none
                var topRowVerticalPosition = if (recyclerView == null || recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeClick?.onSwipeClick(topRowVerticalPosition)
            }
        })
    }

    /**
     * Routes on mudule_type. Type 0 shows the dialog, type 1 opens CorporateCultureFragment with
     * target_url, and types 2 to 5 open a fragment that gets only the name. Any other type checks
     * target_url: with type 7 and an empty URL the dialog appears, while with a URL it opens like
     * type 1.
     */
    private fun checkTitle(homeTables: HomeTables) {
        when (homeTables.mudule_type) {
            0 -> {
                dialog(this, "请耐心等待", "更多功能，即将上线！") {
                    positiveButton("确定") {

                    }
                }.show()
            }
            1 -> {
                // Unlike the else branch, target_url is not checked here, so a null URL throws.
                RxBus.instance.post(StartBrotherEvent(CorporateCultureFragment.newInstance(homeTables.name, homeTables.target_url!!)))
            }
            2 -> {
                RxBus.instance.post(StartBrotherEvent(AnnouncementFragment.newInstance(homeTables.name)))
            }
            3 -> {
                RxBus.instance.post(StartBrotherEvent(GrowUpFragment.newInstance(homeTables.name)))
            }
            4 -> {
                RxBus.instance.post(StartBrotherEvent(LeagueConstructionFragment.newInstance(homeTables.name)))
            }
            5 -> {
                RxBus.instance.post(StartBrotherEvent(QuestionnaireListFragment.newInstance(homeTables.name)))
            }
            else -> {
                // Covers both null and "" before the URL is used.
                if (homeTables.target_url.isNullOrEmpty()) {
                    dialog(this, "请耐心等待", "更多功能，即将上线！") {
                        positiveButton("确定") {
                            dismiss()
                        }
                    }.show()
                } else {
                    RxBus.instance.post(StartBrotherEvent(CorporateCultureFragment.newInstance(homeTables.name, homeTables.target_url!!)))
                }
            }
        }
    }


    /**
     * Hides the RecyclerView for an empty list and shows it otherwise, then always gives the list
     * to the adapter. recyclerView!! throws if initView has not run yet.
     */
    fun setData(list: List<HomeTables>) {
        if (list.isNullOrEmpty() || list.size == 0)
        {
            recyclerView!!.visibility =View.GONE
        } else {
            recyclerView!!.visibility =View.VISIBLE
        }
        // Runs after the visibility change, so an empty list also clears the adapter's old rows.
        homeTablesAdapter?.setDataModules(list)
    }

}
