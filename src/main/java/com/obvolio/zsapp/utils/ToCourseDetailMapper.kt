/*
 * Stamps every course detail in a list with a type string, changing the items in place and
 * returning the same list.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.CourseDetailEntity
import io.reactivex.functions.Function

object ToCourseDetailMapper : Function<List<CourseDetailEntity>, List<CourseDetailEntity>> {
    fun apply(t: List<CourseDetailEntity>, type: Int): List<CourseDetailEntity> {
        //进度类型判断
        for (item in t) {
            item.type = type.toString()
        }
        return t
    }

    /**
     * The single-argument form that Function requires passes the list through untouched.
     */
    override fun apply(t: List<CourseDetailEntity>): List<CourseDetailEntity> {
        return t
    }
}
