/*
 * Shows a second-level course screen: a toolbar check box titled with the category name, a popup
 * list of first-level categories, and a pager with one tab page per second-level id. The
 * newInstance arguments are unpacked in onCreate into the lateinit fields that every later step
 * reads. initData builds the pager from the ids and titles. Toggling the check box or receiving a
 * SwitchCourseEvent rebuilds the pages through getSortCourseFragments. The check box listener and
 * the event subscription both use mStatePagerAdapter, which only initData assigns.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.CourseCategoryListEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.event.SwitchCourseEvent
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.search.SearchAllActivity
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.getStatisticalName
import com.obvolio.zsapp.utils.popupWindowSet
import com.obvolio.zsapp.utils.showPopupWindow
import com.obvolio.zsapp.views.adapter.NewTabViewPagerAdapter
import com.obvolio.zsapp.views.adapter.SortCourseAdapter
import com.obvolio.zsapp.views.widget.CustomViewPager
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_my_study_pager_layout.*

/**
 * desc: 二级课程fragment
 */
class SortCourseDetailsFragment : SwipeBackFragment(){
    // Read from the arguments in onCreate; onCreateOptionsMenu inflates the search menu only while
    // it is true.
    private var mSearch = true // 是否显示搜索按钮
    private var mPortion: Int = 0// 二级筛选条件

    private lateinit var mList: List<CourseCategoryListEntity>// 一级数据
    private lateinit var mIds: List<Int>// 二级id
    // Replaced by each SwitchCourseEvent and used to rebuild the pages whenever the check box
    // toggles.
    private var newIds: MutableList<Int> = mutableListOf()// 二级id
    // Filled from the first-level moldTitle values the first time the popup closes while it is
    // still empty.
    private var newTitles: MutableList<String> = mutableListOf()// 二级标题

    private lateinit var mTitle: String// title
    private lateinit var mTitles:  List<String>// 二级movldTitle
    private lateinit var sortCourseAdapter: SortCourseAdapter// 一级适配器
    private lateinit var mStatePagerAdapter: NewTabViewPagerAdapter

    // Looked up again from the popup's content view on every read, so it is only valid once the
    // popup content exists.
    private val list: RecyclerView
        get() = mPopupWindow.contentView.findViewById<View>(R.id.list) as RecyclerView

    companion object {

        private const val Titles_PARAM = "titles"

        /**
         * Bundle keys reuse the ConstantBusiness enum names. mList is cast to ArrayList, so
         * callers must pass an ArrayList of Parcelable entities or the cast throws.
         */
        fun newInstance(mTitle: String, mTitles: ArrayList<String>, mIds: ArrayList<Int>, mList: List<CourseCategoryListEntity>, portion: Int, mSearch: Boolean = true): SortCourseDetailsFragment {
            val fragment = SortCourseDetailsFragment()
            val args = Bundle()
            args.putBoolean(ConstantBusiness.SEARCH.name, mSearch)
            args.putInt(ConstantBusiness.VIDEO_NEXT.name, portion)
            args.putString(ConstantBusiness.TITLE.name, mTitle)
            args.putIntegerArrayList(ConstantBusiness.USER_ID.name, mIds)
            args.putStringArrayList(Titles_PARAM, mTitles)
            args.putParcelableArrayList(ConstantBusiness.COURSE_SORT.name, mList as java.util.ArrayList<out Parcelable>)//一级列表
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created before the arguments are read, so that setNewData below has a
        // target.
        sortCourseAdapter = SortCourseAdapter(ConstantBusiness.COURSE_SORT.ordinal)
        if (arguments != null) {
            mPortion = arguments!!.getInt(ConstantBusiness.VIDEO_NEXT.name) //二级条件
            mTitle = arguments!!.getString(ConstantBusiness.TITLE.name, "") //二级标题
            mList = arguments!!.getParcelableArrayList(ConstantBusiness.COURSE_SORT.name) //一级列表
            mIds = arguments!!.getIntegerArrayList(ConstantBusiness.USER_ID.name) //二级id
            mSearch = arguments!!.getBoolean(ConstantBusiness.SEARCH.name) //搜索显示
            mTitles = arguments!!.getStringArrayList(Titles_PARAM) //二级MoldTitle
        }
        // Starts as the same list as mIds, so check box rebuilds use the argument ids until a
        // SwitchCourseEvent arrives.
        newIds = mIds as MutableList<Int>//二级id集合
        sortCourseAdapter.setNewData(mList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_study_pager_layout
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(getString(R.string.tab_home).getStatisticalName((mTitle)))
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(getString(R.string.tab_home).getStatisticalName((mTitle)))
    }

    override fun initView() {
        toolbarCheckBox.visibility = View.VISIBLE
        toolbarCheckBox.text = mTitle
        // 监听切换科目时间
        RxBus.getInstance().toObservable(SwitchCourseEvent::class.java)
                ?.compose(bindUntilEvent(FragmentEvent.DESTROY))
                ?.subscribe {
                    //直接计算出来，然后更新的时候并赋值
                    mStatePagerAdapter.setNewData(getSortCourseFragments(it.moldIds), it.mTitles.toTypedArray())
                    // The ids and titles are stored after the pages are rebuilt, so a later check
                    // box toggle recreates the same set.
                    newIds = it.moldIds as MutableList<Int>
                    newTitles = it.mTitles as MutableList<String>
                    mTitles = it.mTitles
                    // Smoothly scrolls to the page index the event carries.
                    my_study_viewpager.setCurrentItem(it.mPosition, true)
                    toolbarCheckBox.text = it.title
                    //去掉临时选中状态
                    toolbarCheckBox.isChecked = false
                    // Closes the popup after a switch.
                    mPopupWindow.dismiss()
                }
        // dialog
        popupWindowSet(mPopupWindow)
        //监听课程分类按钮点击事件
        toolbar.isEnabled = false
        // Checking shows the popup under the toolbar and destroys the pager pages; unchecking
        // dismisses it. In both branches the pages are then rebuilt below from newIds and mTitles.
        toolbarCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // dialog
                mPopupWindow.showPopupWindow(toolbars, 0, ConvertUtils.dp2px(4f), toolbar.height, 8)
                //隐藏分页
                mStatePagerAdapter.destroy()

            } else {
                mPopupWindow.dismiss()
                // Runs only once per empty list: for example, three first-level entries add three
                // titles.
                if (newTitles.size == 0 && mList.isNotEmpty()) {
                    for (entity in mList) {
                        newTitles.add(entity.moldTitle)
                    }
                }
            }
            // Runs after either branch, so the pages come back right after destroy() when the
            // popup opens.
            mStatePagerAdapter.setNewData(getSortCourseFragments(newIds), mTitles.toTypedArray())
        }
    }

    override fun initData() {
        // list
        listSet(context, list, adapter = sortCourseAdapter)
        // 课程分页器
        mStatePagerAdapter = NewTabViewPagerAdapter(childFragmentManager)

        if (mTitles.isEmpty()) {
            //若为空 则不必处理信息
        }
        // Creates one tab page per id, with titles taken by the same index; for example, ids [5,
        // 7] with titles ["A", "B"] give two tabs.
        mStatePagerAdapter.setNewData(getSortCourseFragments(mIds), mTitles.toTypedArray())

        my_study_viewpager.adapter = mStatePagerAdapter
        // The tab strip takes its labels from the adapter's page titles.
        my_study_tab.setupWithViewPager(my_study_viewpager)
        my_study_viewpager.offscreenPageLimit = 0

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (mSearch) {
            inflater?.inflate(R.menu.menu_sort, menu)
        }
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Opening search posts a StartBrotherEvent carrying a new SearchAllActivity instance;
            // the page is shown by whichever RxBus subscriber handles that event.
            R.id.menu_search -> {
                // 显示搜索页面
                RxBus.getInstance().post(StartBrotherEvent(SearchAllActivity.newInstance()))
            }
        }
        // The super result is returned, so the search click is not reported as consumed here.
        return super.onOptionsItemSelected(item)
    }

    // Builds a new tab fragment for each id, in list order, passing both the id and its status.
    private fun getSortCourseFragments(moldIds: List<Int>): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        moldIds.forEach { fragments.add(SortCourseDetailsTabFragment.newInstance(getStatus(it), it)) }
        return fragments
    }

    /**
     * 根据moldId获得status
     */
    private fun getStatus(id: Int): Int {
        // Returns 1 as soon as any first-level moldId, converted with toInt, equals the id, and 2
        // otherwise. For example, with moldIds 3 and 8, id 8 gives 1 and id 9 gives 2.
        mList.forEach {
            if (it.moldId.toInt() == id) {
                return 1
            }
        }
        return 2
    }

}
