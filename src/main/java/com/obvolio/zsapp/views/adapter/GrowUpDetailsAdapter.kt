/*
 * Binds the innermost timeline rows: each GrowUpDetailsEntity shows its listtype, a reformatted
 * update time and expandable content, and the connector lines are hidden at the ends of the list.
 */
package com.obvolio.zsapp.views.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.GrowUpDetailsEntity
import com.obvolio.zsapp.views.view.ExpandableTextView

import java.text.SimpleDateFormat
import java.util.Locale

class GrowUpDetailsAdapter(data: MutableList<GrowUpDetailsEntity>) : BaseQuickAdapter<GrowUpDetailsEntity, BaseViewHolder>(R.layout.item_grow_up_details,data) {

    override fun convert(helper: BaseViewHolder, item: GrowUpDetailsEntity) {
        // Both lines are made visible first because a recycled holder may still hold the hidden
        // state from an end row; a single-item list then hides both.
        helper.setVisible(R.id.top_line, true)
        helper.setVisible(R.id.bottom_line, true)
        if(data.size == 1){
            helper.setVisible(R.id.top_line, false)
            helper.setVisible(R.id.bottom_line, false)
        }else{
            if(helper.position == 0){
                helper.setVisible(R.id.top_line, false)
            }else if(helper.position == data.size - 1){
                helper.setVisible(R.id.bottom_line, false)
            }
        }
        helper.setText(R.id.grow_up_title, item.listtype)
        // updateDate is parsed with the TimeUtils default pattern and reformatted as "MM/dd
        // HH:mm". Replacing the space with a newline stacks the date above the time.
        helper.setText(R.id.grow_up_details_time, TimeUtils.millis2String(TimeUtils.string2Millis(item.updateDate),SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())).replace(" ","\n"))
        helper.getView<ExpandableTextView>(R.id.expand_text_view).setText(item.content)
    }

}
