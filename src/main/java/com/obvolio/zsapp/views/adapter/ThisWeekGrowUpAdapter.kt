/*
 * Shows weekly growth scores as a title, an "N分" label and a RatingBar. When readOnly is false,
 * the user can change a score in place, and the new value is written back into the item.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import kotlin.math.roundToInt

/**
 * @purpose: 本周成长界面的RecyclerView适配器
 */
class ThisWeekGrowUpAdapter(private val readOnly: Boolean = true) :
    BaseQuickAdapter<WeekGrowUpEntity, BaseViewHolder>(
        R.layout.item_this_week_grow_up
    ) {
    override fun convert(helper: BaseViewHolder, item: WeekGrowUpEntity) {
        helper.setText(R.id.item_this_week_title, item.title)
        helper.setText(
            R.id.item_this_week_fraction,
            "${if (item.fraction == "t") "10" else item.fraction}分"
        )
        helper.getView<RatingBar>(R.id.item_this_week_rb).apply {
            setIsIndicator(readOnly)
            // Detaching the recycled listener first stops the rating assignment below from writing
            // into the previously bound item.
            onRatingBarChangeListener = null
            // The value "t" means 10; any other value must parse as a number, or toFloat throws.
            rating = if (item.fraction == "t") 10f else item.fraction.toFloat()
            onRatingBarChangeListener =
                    RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                        item.fraction = Math.ceil(rating.toDouble()).roundToInt().toString()
                        helper.setText(R.id.item_this_week_fraction, "${item.fraction}分")
                    }
        }
    }
}
