/*
 * Passes the grow and contribution fields of a result to getThisWeekGrowUpData and returns its
 * list of week entries unchanged.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import io.reactivex.functions.Function

object ToThisWeekGrowUpMapper : Function<ResultEntity, List<WeekGrowUpEntity>> {
    override fun apply(t: ResultEntity): List<WeekGrowUpEntity> {
        return getThisWeekGrowUpData(t.grow, t.contribution)
    }
}
