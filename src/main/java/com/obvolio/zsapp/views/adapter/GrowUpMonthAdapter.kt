/*
 * Top level of a nested timeline. MONTH_TITLE rows show a month label, and each MONTH_LIST row
 * hosts a vertical RecyclerView driven by a new GrowUpWeekAdapter, which in turn nests
 * GrowUpDetailsAdapter. Title rows are passed to FullSpanUtil both when the adapter attaches and
 * when each holder attaches, so they can take the full span. Both item types are registered in
 * init before any binding, because the base class picks each row's layout from that registration.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.GrowUpMonthMultipleItem
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil

class GrowUpMonthAdapter(data: MutableList<GrowUpMonthMultipleItem>?) : BaseMultiItemQuickAdapter<GrowUpMonthMultipleItem, BaseViewHolder>(data) {

    init {
        addItemType(GrowUpMonthMultipleItem.MONTH_TITLE, R.layout.item_grow_up_month_head)
        addItemType(GrowUpMonthMultipleItem.MONTH_LIST, R.layout.item_grow_up_month_layout)
    }
    /**
     * This field is reassigned on every MONTH_LIST bind, so it only refers to the most recently
     * bound nested adapter.
     */
    private lateinit var  growUpWeekAdapter : GrowUpWeekAdapter

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, GrowUpMonthMultipleItem.MONTH_TITLE)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, GrowUpMonthMultipleItem.MONTH_TITLE)
    }

    override fun convert(helper: BaseViewHolder, item: GrowUpMonthMultipleItem) {
        // Position 0 hides the divider line, and later title rows show it again. MONTH_LIST rows
        // past position 0 leave the line as it is.
        if (helper.position == 0){
            helper.setVisible(R.id.line, false)
        }else if (helper.itemViewType == GrowUpMonthMultipleItem.MONTH_TITLE){
            helper.setVisible(R.id.line, true)
        }
        when (helper.itemViewType) {
            GrowUpMonthMultipleItem.MONTH_TITLE -> {
                helper.setText(R.id.grow_up_year,item.monthTime)
            }
            GrowUpMonthMultipleItem.MONTH_LIST -> {
                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                growUpWeekAdapter = GrowUpWeekAdapter(item.data)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = growUpWeekAdapter
            }
        }
    }
}
