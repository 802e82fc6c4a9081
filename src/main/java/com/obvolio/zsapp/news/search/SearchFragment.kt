/*
 * Shows paged course search results in a swipe-refresh list, queried either by keyword or by tag
 * id. initView wires the close button, the adapter, the refresh and load-more listener and item
 * taps, then reads the arguments and picks the query mode. refreshLoadMore and doSearch later send
 * loads through the same mode. Both query methods pass their results to adapterData, which
 * replaces or adds a page and advances pagerCount. Shared state is keyWord, tagId, queryType and
 * pagerCount, and pagerCount must be reset to 1 before a new query so that page one replaces the
 * list.
 */
package com.obvolio.zsapp.news.search

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.entity.CourseSearchEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.BaseFragment
import com.obvolio.zsapp.news.search.adapter.SearchAdapter
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.views.widget.recyclerView.SwipeRecyclerView
import com.trello.rxlifecycle2.android.FragmentEvent

class SearchFragment : BaseFragment() {
    var swipeRecyclerView: SwipeRecyclerView? = null
    var searchAdapter: SearchAdapter? = null
    lateinit var  keyWord:String
    lateinit var  tagId:String
    /**
     * Page number to request next; it starts at 1, and only adapterData raises it, after a
     * non-empty page.
     */
    var pagerCount = 1
    /**
     * 0 selects keyword search through search; any other value selects the tag query through
     * searchClick.
     */
    var queryType = 0

    override fun getLayoutId(): Int {
        return R.layout.search_fragment_layout
    }

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.close_btn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                pop()
            }
        })
         swipeRecyclerView = view?.findViewById(R.id.swipe_recycler_view)

        if (swipeRecyclerView!=null){
            var  swipeRecycler:SwipeRecyclerView   = swipeRecyclerView!!
            searchAdapter = SearchAdapter(swipeRecycler.context)
            swipeRecycler.recyclerView.layoutManager = LinearLayoutManager(swipeRecycler.context)
            swipeRecycler.adapter = searchAdapter
            swipeRecycler.swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(swipeRecycler.context, android.R.color.holo_blue_bright))
            swipeRecycler.isRefreshing = false
            // Refresh resets to page 1 so that adapterData clears the list. Load-more keeps
            // pagerCount, which already points at the next page.
            swipeRecyclerView?.setOnLoadListener(object : SwipeRecyclerView.OnLoadListener {
                override fun onRefresh() {
                    pagerCount = 1
                    refreshLoadMore()
                    swipeRecycler.complete()
                }
                override fun onLoadMore() {
                    refreshLoadMore()
                }
            })
            // Tapping a result posts an event carrying a course details fragment for that course
            // id to RxBus.
            searchAdapter!!.itemCallBack = (object :SearchAdapter.ItemCallBack{
                override fun onItem(courseSearchEntity: CourseSearchEntity) {
                    RxBus.getInstance().post(StartBrotherEvent(CourseDetailsFragment.newInstance(courseSearchEntity.courseid,swipeRecycler.context.resources.getString(R.string.pop_search))))
                }
            })
        }
        var parms = arguments
        // A missing tagId becomes an empty string, so the check below chooses keyword mode.
        if (!parms!!.isEmpty){
            this.keyWord = parms.getString("keyWord")
            this.tagId = parms.getString("tagId") ?: ""
        }
        if (tagId.isEmpty()){
            queryType = 0
            search(keyWord)
        }else{
            queryType = 1
            searchClick()
        }
        requireView().findViewById<TextView>(R.id.search_name).setText(keyWord)
    }

    fun refreshLoadMore() {
        if (queryType!=0){//有标签的情况
            searchClick()
        }else{
            search(keyWord)
        }
    }

    fun search(valueContent:String) {
        // bindUntilEvent drops results once the fragment reaches DESTROY. An empty-result error
        // shows a message on the list and a toast.
        SortManager.getInstance().getDarkSearchData(valueContent,pagerCount).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<List<CourseSearchEntity>>() {
            override fun onNext(t: List<CourseSearchEntity>) {
                adapterData(t)
            }
            override fun onNullError(t: String) {
                super.onNullError(t)
                Log.e("search", t)
                swipeRecyclerView?.onError("没有更多数据!")
                Toast.makeText(context, "没有更多数据！", Toast.LENGTH_LONG).show()
            }
        })
    }

    fun searchClick() {
        // Same flow as search, but queries by tagId with the fixed first argument "2".
        SortManager.getInstance().getCourseQueryData("2",tagId,pagerCount).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<List<CourseSearchEntity>>() {
            override fun onNext(t: List<CourseSearchEntity>) {
               swipeRecyclerView?.complete()
                adapterData(t)
            }
            override fun onNullError(t: String) {
                super.onNullError(t)
                Log.e("searchClick", t)
                swipeRecyclerView?.onError("没有更多数据!")
                Toast.makeText(context, "没有更多数据！", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Example: page 1 with 7 items shows the no-more footer, clears the list, sets the 7 items and
     * makes pagerCount 2. A later empty page shows the footer and returns without advancing. A
     * page of 10 or more items advances with no footer. An empty first page changes nothing.
     */
    fun adapterData(t: List<CourseSearchEntity>) {
        if (t.isNotEmpty() && t.size < 10) {
            swipeRecyclerView?.onNoMore("没有最新数据啦～")
        }
        if (pagerCount != 1) {
            if (t.isEmpty()) {
                swipeRecyclerView?.onNoMore("没有最新数据啦～")
                return
            }
            // Only page 1 clears the adapter before setData; later pages are passed in without a
            // clear.
            searchAdapter?.setData(t as MutableList<CourseSearchEntity>)
        } else {
            if (t.isEmpty())
                return
            searchAdapter?.clear()
            searchAdapter?.setData(t as MutableList<CourseSearchEntity>)
        }
        pagerCount += 1
    }

    /**
     * Starts a new query from outside. It clears old results and terms, resets to page 1, and
     * chooses the mode by whether tagId is null or empty.
     */
    fun doSearch(value: String,tagId:String?) {
        this.clear()
        pagerCount = 1
        if (tagId==null||tagId.isEmpty()){
            queryType =0
            this.keyWord = value
            search(value)
        }else{
            queryType =1
            this.tagId = tagId
            searchClick()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Empties the adapter and sets both search terms to the literal string "null".
        clear()
        pagerCount = 1
    }
    fun clear() {
        searchAdapter?.clear()
        this.keyWord = "null"
        this.tagId = "null"
    }

    companion object {
        /**
         * Stores both values as arguments. A null tagId is read back as an empty string in
         * initView.
         */
        fun newInstance(keyWord:String,tagId:String?): SearchFragment {
            var searchfragment = SearchFragment()
            var  bundle=Bundle()
            bundle.putString("keyWord",keyWord)
            bundle.putString("tagId",tagId)
            searchfragment.arguments = bundle
            return searchfragment
        }
    }
}
