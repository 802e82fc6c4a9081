/*
 * Middle level of the timeline. WEEK_TITLE rows show a week label, with a "本周 " prefix for the
 * current week, and WEEK_LIST rows host a vertical RecyclerView with a fresh GrowUpDetailsAdapter
 * over the item's entries. The preference key "time" is shared across binds and decides which
 * title gets the prefix.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.GrowUpWeekMultipleItem
import com.obvolio.zsapp.utils.YxpzPreferenceManager
import com.obvolio.zsapp.utils.getCurrentTime
import com.obvolio.zsapp.utils.getWeekStartTime

class GrowUpWeekAdapter(data: MutableList<GrowUpWeekMultipleItem>) : BaseMultiItemQuickAdapter<GrowUpWeekMultipleItem, BaseViewHolder>(data) {

    init {
        addItemType(GrowUpWeekMultipleItem.WEEK_TITLE, R.layout.item_grow_up_week_head)
        addItemType(GrowUpWeekMultipleItem.WEEK_LIST, R.layout.item_grow_up_month_layout)
    }
    private lateinit var growUpDetailsAdapter: GrowUpDetailsAdapter

    override fun convert(helper: BaseViewHolder, item: GrowUpWeekMultipleItem) {
        when (helper.itemViewType) {
            GrowUpWeekMultipleItem.WEEK_TITLE -> {
                // Current-week test: the span from item.data[0].updateDate to now, in units of
                // 86400000 ms, must be at most 7, and both times must fall in the same week of the
                // month. A title item therefore needs a non-empty data list.
                if (TimeUtils.getTimeSpan(TimeUtils.millis2String(System.currentTimeMillis()),item.data[0].updateDate,86400000) <= 7
                        && TimeUtils.getWeekOfMonth(item.data[0].updateDate) == TimeUtils.getWeekOfMonth(System.currentTimeMillis())){
                    val preferencesString = YxpzPreferenceManager.getInstance().getPreferencesString("time")
                    // The prefix is shown and weekTime is stored in three cases: nothing is stored
                    // yet, the stored value equals this title, or the stored value does not start
                    // with getCurrentTime(getWeekStartTime()). Otherwise another title has already
                    // claimed the week, so plain text is shown.
                    if (preferencesString.isNullOrEmpty() || preferencesString == item.weekTime || !preferencesString.startsWith(getCurrentTime(getWeekStartTime()))){
                        helper.setText(R.id.grow_up_week, "本周 "+item.weekTime)
                        YxpzPreferenceManager.getInstance().savePreferencesString("time", item.weekTime)
                    }else{
                        helper.setText(R.id.grow_up_week,item.weekTime)
                    }
                }else{
                    helper.setText(R.id.grow_up_week,item.weekTime)
                }
            }
            GrowUpWeekMultipleItem.WEEK_LIST -> {
                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                growUpDetailsAdapter = GrowUpDetailsAdapter(item.data)
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(helper.itemView.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = growUpDetailsAdapter
            }
        }
    }
}
