package com.obvolio.zsapp.views.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.GrowUpMonthMultipleItem
import com.obvolio.zsapp.models.entity.GrowUpWeekMultipleItem
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil

class GrowUpMonthAdapter(data: MutableList<GrowUpMonthMultipleItem>?) : BaseMultiItemQuickAdapter<GrowUpMonthMultipleItem, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_grow_up_month_head)
        addItemType(1, R.layout.item_grow_up_month_layout)
    }
    private lateinit var  growUpWeekAdapter : GrowUpWeekAdapter

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, 0)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        FullSpanUtil.onViewAttachedToWindow(holder, this, 0)
    }

    override fun convert(helper: BaseViewHolder, item: GrowUpMonthMultipleItem) {
        if (helper.position == 0){
            helper.setVisible(R.id.line, false)
        }else if (helper.itemViewType == 0){
            helper.setVisible(R.id.line, true)
        }
        when (helper.itemViewType) {
            0 -> {
                helper.setText(R.id.grow_up_year,item.monthTime)
            }
            1 -> {
                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                growUpWeekAdapter = GrowUpWeekAdapter(item.data as MutableList<GrowUpWeekMultipleItem>)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = growUpWeekAdapter
            }
        }
    }
}
