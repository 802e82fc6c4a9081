/*
 * Vertical column of a pull-to-refresh RecyclerView above a footer text. A refresh pull or a
 * scroll that reaches the bottom calls the listener, and the caller must then call complete,
 * onError or onNoMore, since the spinner and the loading flag stay on until then. The loading and
 * hasMore flags, shared by the refresh and scroll callbacks, keep load-more from firing twice or
 * after the last page.
 */
package com.obvolio.zsapp.views.widget.recyclerView

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 下拉刷新 + 滑到底部加载更多的列表，底部显示“没有更多”/出错提示
 */
class SwipeRecyclerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val swipeRefreshLayout = SwipeRefreshLayout(context)
    val recyclerView = RecyclerView(context)
    private val footer = TextView(context)
    private var listener: OnLoadListener? = null
    private var loading = false
    private var hasMore = true

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) {
            recyclerView.adapter = value
        }

    var isRefreshing: Boolean
        get() = swipeRefreshLayout.isRefreshing
        set(value) {
            swipeRefreshLayout.isRefreshing = value
        }

    init {
        orientation = VERTICAL
        swipeRefreshLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Height 0 with weight 1 lets the list take all the space the footer leaves.
        addView(swipeRefreshLayout, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val padding = (12 * resources.displayMetrics.density).toInt()
        footer.setPadding(padding, padding, padding, padding)
        footer.gravity = Gravity.CENTER
        footer.visibility = View.GONE
        addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        swipeRefreshLayout.setOnRefreshListener {
            // A refresh reopens paging: the no-more state, any pending load and the footer are
            // reset before the listener runs.
            hasMore = true
            loading = false
            footer.visibility = View.GONE
            listener?.onRefresh()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Fires only on a downward scroll that can go no further, with more pages left, no
                // load running and no refresh showing.
                if (dy > 0 && !rv.canScrollVertically(1) && hasMore && !loading && !isRefreshing) {
                    loading = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun setOnLoadListener(listener: OnLoadListener) {
        this.listener = listener
    }

    /** 刷新或加载完成 */
    fun complete() {
        isRefreshing = false
        loading = false
    }

    fun onError(msg: String) {
        complete()
        showFooter(msg)
    }

    fun onNoMore(msg: String) {
        complete()
        hasMore = false
        showFooter(msg)
    }

    private fun showFooter(msg: String) {
        footer.text = msg
        footer.visibility = View.VISIBLE
    }

    interface OnLoadListener {
        fun onRefresh()
        fun onLoadMore()
    }
}
