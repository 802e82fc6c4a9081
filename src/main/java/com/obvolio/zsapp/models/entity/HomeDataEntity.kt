/*
 * Holds the home screen payload: three course lists, carousel images, modules, today's sign-in
 * state and a company culture text.
 */
package com.obvolio.zsapp.models.entity

/**
 * List fields default to empty; sgined and count are nullable, while companyculture has no
 * default.
 */
data class HomeDataEntity(
        val courseType1: List<CourseDetailEntity> = emptyList(),//最新推荐
        val courseType2: List<CourseDetailEntity> = emptyList(),//最新课程
        val courseType3: List<CourseDetailEntity> = emptyList(),//最热课程
        val scrollimage: List<ConvenientListEntity> = emptyList(),//轮播图
        val modules: List<HomeTables> = emptyList(),//模块
        val sgined: Boolean?,//今日签到
        val count: Int?,//签到数量
        val companyculture: String//企业文化
)
