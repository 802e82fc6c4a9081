/*
 * Renders a two-type list of FailMultipleItem: person rows with avatar, name, job, colored score
 * and a rank badge, and a row that shows the pass mark. The init block maps each view type to its
 * layout before any binding. For person rows, mFailCount decides which adapter positions get gold,
 * silver or bronze medal images. Every other position falls back to showPositionNumber, which
 * swaps the image for a numeric rank.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color
import android.widget.ImageView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.FailMultipleItem
import com.obvolio.zsapp.network.GlideApp

class LeaderboardDetailAdapter
    (data: MutableList<FailMultipleItem>?) : BaseMultiItemQuickAdapter<FailMultipleItem,BaseViewHolder>(data) {
    init {
        // Both types must be registered here; an item whose type matches neither has no layout to
        // inflate.
        addItemType(FailMultipleItem.PERSON_ITEM, R.layout.item_leaderboard_detail)
        addItemType(FailMultipleItem.LINE_ITEM, R.layout.item_leaderboard_detail_pass_line)
    }

    override fun convert(helper: BaseViewHolder, item: FailMultipleItem) {
        if (helper.itemViewType==FailMultipleItem.PERSON_ITEM)
        {
            GlideApp.with(mContext)
                    .load(item.mImg)
                    .placeholder(R.drawable.default_avatar)
                    .into(helper.getView<ImageView>(R.id.leaderboard_detail_ci))
            helper.setText(R.id.leaderboard_detail_name,item.mName)
            helper.setText(R.id.leaderboard_detail_job,item.mPosition)
            // The score is gray when mFail is true and red otherwise, followed by a plain " 分"
            // suffix.
            helper.setText(R.id.leaderboard_detail_mark,SpanUtils().append(item.mScore)
                    .setForegroundColor(if (item.mFail) Color.GRAY else Color. RED )
                    .append(" 分")
                    .create())
            // Rows are recycled, so each bind resets to the medal image, while showPositionNumber
            // switches back to text; skipping this reset would let a reused row keep an earlier
            // row's number.
            helper.setVisible(R.id.leaderboard_detail_position_iv,true)
            helper.setVisible(R.id.leaderboard_detail_position_tv,false)
            // With three or more failures, positions 1, 2 and 3 get medals. Other rows pass mFail,
            // so position 5 shows "4" when mFail is true and "5" when it is false.
            if (item.mFailCount>=3){
                when(helper.adapterPosition){
                    1-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.gold_medal)
                    2-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.silver_medal)
                    3-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.bronze_medal)
                    else-> helper.showPositionNumber(item.mFail)
                }
            }else if (item.mFailCount ==2){
                when (helper.adapterPosition){
                    1-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.gold_medal)
                    2-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.silver_medal)
                    4-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.bronze_medal)
                    else-> helper.showPositionNumber()
                }
            }else if (item.mFailCount ==1){
                when (helper.adapterPosition){
                    1-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.gold_medal)
                    3-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.silver_medal)
                    4-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.bronze_medal)
                    else-> helper.showPositionNumber()
                }
            }else if (item.mFailCount ==0){
                when (helper.adapterPosition){
                    2-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.gold_medal)
                    3-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.silver_medal)
                    4-> helper.setImageResource(R.id.leaderboard_detail_position_iv,R.drawable.bronze_medal)
                    else-> helper.showPositionNumber()
                }
            }
        }else{
            // Non-person rows only show the pass mark mPass in their text.
            helper.setText(R.id.pass_tv,"及格线（${item.mPass}分）")
        }
    }
}
