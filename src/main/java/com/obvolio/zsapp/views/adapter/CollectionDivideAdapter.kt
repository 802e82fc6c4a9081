/*
 * Binds course division buttons, labelling each with item.name and styling it through
 * updateDivideImg with a numeric state code.
 */
package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CourseDivideEntity
import com.obvolio.zsapp.utils.updateDivideImg

class CollectionDivideAdapter :
    BaseQuickAdapter<CourseDivideEntity, BaseViewHolder>(R.layout.item_collection_divide) {
    override fun convert(helper: BaseViewHolder, item: CourseDivideEntity) {
        helper.setText(R.id.collection_divide_bt, item.name)
        // look is tested before select. An item with both flags true gets code 0. Only items
        // without look but with select get 2, and all the rest get 1.
        when {
            item.look -> updateDivideImg(mContext,
                0,
                helper.getView(R.id.collection_divide_bt))
            item.select -> updateDivideImg(mContext,
                2,
                helper.getView(R.id.collection_divide_bt))
            else -> updateDivideImg(mContext,
                1,
                helper.getView(R.id.collection_divide_bt))
        }
    }

}
