/*
 * Runs a search screen with a grid of popular categories, a footer grid of recent queries kept in
 * SharedPreferences, and a popup list of course results. A submitted query is stored in history
 * and, in text mode, loads page 1 into courseSearchAdapter inside the popup. updateClickSearchData
 * does the same by tag id. pagerCount is shared between the two ways of fetching: pull-to-refresh
 * resets it to 1 and reruns whichever search queryType selects, while load-more increments it and
 * appends the next page.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.annotation.SuppressLint
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.adapterSet
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.popupWindowSet
import com.obvolio.zsapp.utils.setFrameLayout
import com.obvolio.zsapp.utils.showPopupWindow
import com.obvolio.zsapp.views.adapter.CourseSearchAdapter
import com.obvolio.zsapp.views.adapter.HistoryAdapter
import com.obvolio.zsapp.views.adapter.SortCourseGridAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class PopSearchFragment : SwipeBackFragment(), BaseQuickAdapter.RequestLoadMoreListener {


    private lateinit var popAdapter: SortCourseGridAdapter
    internal lateinit var historyAdapter: HistoryAdapter
    private lateinit var courseSearchAdapter: CourseSearchAdapter
    internal lateinit var mQuery: String
    /**
     * Zero selects the text search keyed by mQuery, and any other value selects the tag search
     * keyed by tagsId. Refresh, load-more and submit all branch on it.
     */
    internal var queryType = 0
    internal lateinit var mSearchView: SearchView
    internal lateinit var tagsId: String
    /**
     * Current result page, starting at 1. It is reset on refresh and incremented before each
     * load-more request.
     */
    internal var pagerCount = 1
    /**
     * Resolved from the popup window's content view on first access, so the popup must have its
     * content by then.
     */
    private val menuList: RecyclerView by lazy {
        mPopupWindow.contentView.findViewById<RecyclerView>(R.id.menu_rv)
    }

    private val menuFrameLayout: PtrClassicFrameLayout by lazy {
        mPopupWindow.contentView.findViewById<PtrClassicFrameLayout>(R.id.menu_frame_layout)
    }

    /**
     * Inflated without a parent and reused as the popular grid's footer holding the history list.
     */
    private val historyView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.item_course_category, null)
    }


    /**
     * Creates the three adapters that initData later binds to lists, so it must run before
     * initData. The history adapter starts with the stored queries.
     */
    override fun initView() {
        popAdapter = SortCourseGridAdapter(null)
        historyAdapter = HistoryAdapter(queryHistoryData())
        courseSearchAdapter = CourseSearchAdapter()
        val header = LayoutInflater.from(context).
                inflate(R.layout.item_lecturer_course_header, null)
        val sortIv = header.findViewById<ImageView>(R.id.course_category_header_iv)
        sortIv.setImageResource(R.drawable.pop_search)
        val sortTv = header.findViewById<TextView>(R.id.course_category_header_tv)
        sortTv.text = resources.getString(R.string.pop_search)
        showHistoryView()
        popAdapter.addHeaderView(header)
        popAdapter.addFooterView(historyView)
        popupWindowSet(mPopupWindow)
    }

    @SuppressLint("SetTextI18n")
    private fun showHistoryView() {
        // The history title and icon are set only when at least one query is stored. With no
        // history the footer keeps its inflated defaults.
        if (historyAdapter.data.size > 0) {
            val sortIv = historyView.findViewById<ImageView>(R.id.course_category_header_iv)
            sortIv.setImageResource(R.drawable.history_search)
            val sortTv = historyView.findViewById<TextView>(R.id.course_category_header_tv)
            sortTv.text = resources.getString(R.string.his_search)
        }
    }


    override fun initData() {
        listSet(context,
            view!!.findViewById(R.id.pop_search_list), GridLayoutManager(context, 3), null, popAdapter)
        // The popup result list gets load-more from this fragment, which drives
        // onLoadMoreRequested.
        listSet(context, menuList, adapter = courseSearchAdapter)
        adapterSet(courseSearchAdapter,menuList,this)
        historyView.findViewById<RecyclerView>(R.id.sort_course_list).apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, 3)
            adapter = historyAdapter
            addOnItemTouchListener(
                object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Forces text mode, and the true flag submits the query, so
                        // onQueryTextSubmit runs a text search for the tapped entry.
                        queryType = 0
                        mSearchView.setQuery(historyAdapter.data[position], true)
                    }
                }
            )
        }
        menuFrameLayout.visibility = View.VISIBLE // hidden in the layout, which the list screens share
        setFrameLayout(menuFrameLayout, object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A refresh always restarts from page 1, matching the page both search methods
                // request.
                pagerCount = 1
                if (queryType != 0) {
                    updateClickSearchData(tagsId)
                } else {
                    updateSearchData(mQuery)
                }
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, headerView: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, headerView)
            }

        })
        updatePopSearchData()
    }


    /**
     * 更新搜索列表数据
     */
    private fun updatePopSearchData() {
        SortManager.instance
            .getPopSearchData()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(PopSearchCategorySubscriber(popAdapter, this))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first keeps only this fragment's menu items, even when others were added
        // before.
        menu.clear()
        inflater?.inflate(R.menu.menu_pop, menu)
        mSearchView = MenuItemCompat.getActionView(menu.findItem(R.id.pop_search)) as SearchView
        menuSetting(mSearchView)
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                saveHistoryData(query)
                // A submit in tag mode still records the history entry, but it starts no text
                // search.
                if (queryType == 0) {
                    mQuery = query
                    updateSearchData(query)
                }
                // The history grid is reloaded from storage after the save, so the new entry shows
                // at once.
                historyAdapter.setNewData(queryHistoryData())
                showHistoryView()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
    }

    private fun updateSearchData(query: String) {
        val views = view?.findViewById<Toolbar>(R.id.toolbars)
        // Anchors the result popup 4dp below the toolbar. This line requires the fragment view to
        // exist.
        mPopupWindow.showPopupWindow(views!!, 0, ConvertUtils.dp2px(4f))
        SortManager.instance.getDarkSearchData(query, 1)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(
                    DarkSearchSubscriber(
                        courseSearchAdapter,
                        context,
                        "搜索数据请求中...",
                        this,
                        query
                    )
                )

        // Closes the pull-to-refresh header right after subscribing, without waiting for the
        // request to finish.
        menuFrameLayout.refreshComplete()

    }

    internal fun updateClickSearchData(tags_id:String) {
        val views = view?.findViewById<Toolbar>(R.id.toolbars)
        mPopupWindow.showPopupWindow(views!!, 0, ConvertUtils.dp2px(4f))
        // Uses the same "2" argument as the tag branch of onLoadMoreRequested, so both pages come
        // from the same query.
        SortManager.instance.getCourseQueryData("2",tags_id, 1)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeWith(
                CategorySearchSubscriber(
                    courseSearchAdapter,
                    context,
                    "搜索数据请求中...",
                    this,
                    tags_id
                )
            )
        menuFrameLayout.refreshComplete()
    }

    override fun onLoadMoreRequested(){
        // Incremented before the request, so the first load-more after a search asks for page 2.
        pagerCount++
        if (queryType != 0) {
            SortManager.instance.getCourseQueryData("2",tagsId, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(
                    CategorySearchLoadMoreSubscriber(
                        courseSearchAdapter
                    )
                )
        } else {
            SortManager.instance.getDarkSearchData(mQuery, pagerCount)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(
                    DarkSearchLoadMoreSubscriber(
                        courseSearchAdapter
                    )
                )
        }
    }
    private fun menuSetting(searchView: SearchView) {
        searchView.queryHint = searchView.resources.getString(R.string.input_search)
        // Not iconified plus onActionViewExpanded keeps the field open and editable. The large
        // maxWidth lets it span the toolbar.
        searchView.isIconified = false
        searchView.onActionViewExpanded()
        searchView.maxWidth = 3000
        val linearLayout = searchView.findViewById<LinearLayout>(R.id.search_edit_frame)
        // Removes the edit frame's left margin and keeps an 8dp right margin.
        val params = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = 0
        params.rightMargin = SizeUtils.dp2px(8f)
        linearLayout.layoutParams = params
    }

    private fun queryHistoryData(): List<String> {
        // A LinkedHashSet drops repeated values but keeps the first, highest-key position of each.
        val map = LinkedHashSet<String>()
        SPUtils.getInstance(ConstantBusiness.SEARCH.name).also {
            // Entries are ordered by key in descending order, with the stored time string as key.
            // For keys "b"→"x", "a"→"y", "c"→"x", the order is c, b, a, giving x and then y.
            it.all.toSortedMap(reverseOrder()).forEach {
                map.add("${it.value}")
            }
        }
        // At most six distinct queries are shown.
        return map.take(6)
    }

    private fun saveHistoryData(value: String) {
        SPUtils.getInstance(ConstantBusiness.SEARCH.name).also { sp ->
            sp.all.filterValues { it == value }.keys.forEach { sp.remove(it) }
            // Keeps only the five greatest keys, making room for the entry about to be added.
            sp.all.keys.sortedDescending().drop(5).forEach { sp.remove(it) }
            value.forEach {
                // The key is the current time string, so the newest submit sorts first in
                // queryHistoryData.
                sp.put(TimeUtils.getNowString(), value)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_pop_search

    /**
     * Layout of the popup that holds the result list and its pull-to-refresh frame.
     */
    override fun getPopupWindowLayout(): Int = R.layout.fragment_learn_layout

    companion object {
        fun newInstance(): PopSearchFragment {
            val fragment = PopSearchFragment()
            return fragment
        }
    }
}
