package com.obvolio.zsapp.models.entity

/**
 * Unlike LeaderboardEntity, there is no SerializedName here, so property names are used as they
 * stand.
 */
data class HomeTables(
        val name: String,//标题
        val img: String,//图片
        val mudule_type: Int,//类型
        val target_url: String//跳转地址
)
