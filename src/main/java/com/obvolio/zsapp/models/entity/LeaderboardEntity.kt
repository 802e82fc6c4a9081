/*
 * Maps leaderboard rows from JSON, where each SerializedName gives the key its property reads.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

/**
 * Learner count, finished count and completion rate are all typed as String, not numbers.
 */
data class LeaderboardEntity(
        @SerializedName("CourseId") val course_id: String,
        @SerializedName("MemberTotal") val learn_count: String,//研究人数
        @SerializedName("FinishTotal") val learn_complete: String,//完成人数
        @SerializedName("StudyPercent") val learn_percent: String,//完成率
        @SerializedName("CourseTitle") val title: String,//名称
        @SerializedName("CourseImg") val img: String
)
