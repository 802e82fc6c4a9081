/*
 * Binds each LeaderboardEntity to an item_leaderboard row, showing a 1-based rank number, the
 * entity title and its learn_count and learn_complete values.
 */
package com.obvolio.zsapp.views.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.LeaderboardEntity

/**
 * Package:        com.obvolio.zsapp.views.adapter
 * ClassName:      LeaderBoardAdapter
 */
class LeaderBoardAdapter : BaseQuickAdapter<LeaderboardEntity,BaseViewHolder>(R.layout.item_leaderboard) {
    override fun convert(helper: BaseViewHolder, item: LeaderboardEntity) {
        // Adapter positions 0 to 2 are colored light red and all later rows gray, so the top three
        // ranks stand out.
        if (helper.adapterPosition<=2){
            helper.setTextColor(R.id.leader_board_postion, ContextCompat.getColor(mContext,R.color.light_red))
        }else{
            helper.setTextColor(R.id.leader_board_postion, ContextCompat.getColor(mContext,R.color.gray))
        }
        // The rank is adapterPosition + 1, so position 0 shows "1".
        helper.setText(R.id.leader_board_postion,(helper.adapterPosition+1).toString())
        helper.setText(R.id.leader_board_title,item.title)
        helper.setText(R.id.leader_board_explain,
                "应学：${item.learn_count}人    完成：${item.learn_complete}人")
    }
}
