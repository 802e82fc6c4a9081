/*
 * Shows a plain list of strings, writing each one into the course_category_grid_tv of its own
 * item_grid_course cell.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R

class HistoryAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_grid_course,data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.course_category_grid_tv,item)
    }
}
