/*
 * Fills each item_home_table cell from a HomeTableListEntity: tableTitle becomes the text and
 * tableImg is set as a local image resource id, with no network load.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.HomeTableListEntity

class HomeTableAdapter : BaseQuickAdapter<HomeTableListEntity, BaseViewHolder> (R.layout.item_home_table){
    override fun convert(helper: BaseViewHolder, item: HomeTableListEntity) {
        helper.setText(R.id.table_item_tv, item.tableTitle)
        helper.setImageResource(R.id.table_item_iv, item.tableImg)
    }
}
