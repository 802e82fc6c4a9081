/*
 * A search screen fragment that shows popular search tags in a three-column grid and saved
 * keywords in a list, and opens a SearchFragment for the chosen text through an RxBus
 * StartBrotherEvent. tagId is the shared state: clicking a hot tag sets it, while the search
 * button and history clicks clear it. Only hot-tag searches therefore carry a tag id. Text edits
 * reach onTextChanged from the view binder, and emptying the field drops the results and returns
 * to the hot and history lists.
 */
package com.obvolio.zsapp.news.search

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import butterknife.ButterKnife

import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.SortManager
import com.obvolio.zsapp.models.entity.CourseCategory
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.news.search.adapter.SearchHistoryAdapter
import com.obvolio.zsapp.news.search.adapter.HotAdapter
import com.obvolio.zsapp.news.search.helper.SearchHelper
import com.obvolio.zsapp.utils.FileUtils
import com.trello.rxlifecycle2.android.FragmentEvent

import kotlinx.android.synthetic.main.search_activity.*

import java.util.ArrayList

class SearchAllActivity : SwipeBackFragment() {
    var hotAdapter: HotAdapter? = null
    var historyAdapter: SearchHistoryAdapter? = null
    var hotList: MutableList<CourseCategory> = ArrayList()
    var history: MutableList<String> = ArrayList()
    var searchFragment: SearchFragment? = null

    /**
     * The tag id of the last clicked hot item, or null for plain keyword searches; showFragment
     * passes null or empty as "".
     */
    var tagId:String?=null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // view!! throws if the base class passes a null view; binding attaches the search_edit
        // text watcher.
        ButterKnife.bind(this, view!!)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView() {

        close_btn.setOnClickListener { checkKeyboard(true); pop() }
        del_edit_value.setOnClickListener{ search_edit.setText(null)}
        // Clearing tagId first keeps a typed search from reusing the id of an earlier hot-tag
        // click.
        search_btn.setOnClickListener { tagId=null; showFragment()  }
    }

    /**
     * History is reloaded each time the fragment is shown again, so keywords saved by showFragment
     * appear.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden){
            loadHistoryData()
        }
        super.onHiddenChanged(hidden)
    }

    private fun loadHotData() {
        hotList.clear()
        // The request is disposed on DESTROY, and each emission builds a new adapter and click
        // listener.
        SortManager.getInstance().getPopSearchData().compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(object : ProgressSubscriber<List<CourseCategory>>() {
            override fun onNext(t: List<CourseCategory>) {
                val recyclerView = hot_recycler_view
                hotAdapter = HotAdapter(activity as Context, true)
                recyclerView.context.apply {
                    recyclerView.layoutManager = GridLayoutManager(this, 3)
                }
                recyclerView.adapter = hotAdapter
                // The cast assumes the emitted list is mutable.
                hotAdapter!!.setData(t as MutableList<CourseCategory>)
                hotAdapter?.itemClick = (object : HotAdapter.ItemClick {
                    override fun onItemClick(courseCategory: CourseCategory) {
                        // tagId is set before setText, whose watcher call to onTextChanged does
                        // not touch tagId, so showFragment sees the tag.
                        tagId=courseCategory.tagsId.toString()
                        search_edit.setText(courseCategory.tagsTitle)
                        showFragment()
                    }

                })
            }
        })

    }

    private fun loadHistoryData() {
        history.clear()
        val list = FileUtils.readList(SearchHelper().SEARCH_KEY)
        list?.let {
            // With no stored keywords the method returns before creating or replacing the history
            // adapter.
            if (it.isNullOrEmpty()||it.size<=0) return
            it.forEach { value ->
                if (value is String) {
                    this.history.add(value)
                }
            }
            val recyclerView = history_recycler_view
            historyAdapter = SearchHistoryAdapter(recyclerView.context, false)
            recyclerView.context.apply {
                recyclerView.layoutManager = LinearLayoutManager(this)
            }
            recyclerView.adapter = historyAdapter
            historyAdapter!!.setData(history)
                historyAdapter?.itemClick = (object :SearchHistoryAdapter.ItemClick{
                    override fun onItemClick(keyWord: String) {
                        tagId=null
                        search_edit.setText(keyWord)
                        showFragment()
                    }
                })
        }
    }

    fun showFragment() {
        val searchValue = search_edit.text.toString()
        // The search is blocked only when both the text and tagId are empty; for example, empty
        // text with tagId "12" still proceeds.
        if (searchValue.isEmpty()&&(tagId==null||tagId!!.isEmpty())) {
            Toast.makeText(activity, "搜索不能为空！", Toast.LENGTH_SHORT).show()
            return
        }
        // The text is stored as a history keyword before the result fragment is posted.
        SearchHelper().addKeyWord(searchValue)
        RxBus.getInstance().post(StartBrotherEvent(SearchFragment.newInstance(searchValue,tagId.let {
            if (it.isNullOrEmpty())"" else it
        })))

    }

    override fun initData() {
        loadHotData()
        loadHistoryData()
    }


    override fun getLayoutId(): Int {
        return R.layout.search_activity
    }

    /**
     * Called by the view binder's TextWatcher on every change to search_edit.
     */
    fun onTextChanged() {
        val searchValue = search_edit.text.toString()

        if (searchValue.isNotEmpty()) {
            del_edit_value.visibility = View.VISIBLE
            checkKeyboard(true)
        } else {
            del_edit_value.visibility = View.GONE
            checkKeyboard(true)
            onSearchContentEmpty()
        }
    }

    // true hides the soft keyboard, false shows it for the focused view
    private fun checkKeyboard(hide: Boolean) {
        if (hide) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Without a focused view there is no window token to hide the keyboard from.
            if (activity?.currentFocus == null) return
            manager.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } else if (!hide) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (activity?.currentFocus == null) return
            manager.showSoftInput(activity?.currentFocus, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Clears any shown results, swaps the result frame for the scroll view and reloads both lists.
     */
    private fun onSearchContentEmpty() {
        searchFragment?.apply {
            this.clear()
        }

        search_frameLayout.visibility = View.GONE
        nested_scroll_view.visibility = View.VISIBLE
        initData()
    }

    companion object {
        fun newInstance(): SearchAllActivity {
            return SearchAllActivity()
        }
    }
}
