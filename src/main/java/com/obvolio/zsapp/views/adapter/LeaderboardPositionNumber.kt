/*
 * Switches a leaderboard detail row from its medal image to a numeric rank text.
 */
@file:JvmName("LeaderboardPositionNumber")

package com.obvolio.zsapp.views.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R

internal fun BaseViewHolder.showPositionNumber(fail: Boolean = true) {
    setVisible(R.id.leaderboard_detail_position_tv,true)
    setVisible(R.id.leaderboard_detail_position_iv,false)
    // With fail true (the default), position 5 shows "4"; with false it shows "5".
    setText(R.id.leaderboard_detail_position_tv,(if (fail) adapterPosition-1 else adapterPosition).toString())
}
