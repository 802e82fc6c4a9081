/*
 * Used as an Rx map function: flattens HomeDataEntity into one section list with a header entry
 * before each course group. It copies the other home fields across, with sgined falling back to
 * false and count to 0 when null.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.HomeDataEntity
import com.obvolio.zsapp.models.entity.HomeSectionEntity
import com.obvolio.zsapp.models.entity.ToHomeDataEntity
import io.reactivex.functions.Function

/**
 * 首页课程分段（BusinessSchoolFragment 读取）：
 * 商学院（courseType1，取 4 门：一大两小 + 一门）在前，企业课程（courseType2）在后；
 * 商学院不足 4 门时只有企业课程一段（courseType = true）
 */
object HomeToCourseDetailMapper : Function<HomeDataEntity, ToHomeDataEntity> {
    override fun apply(t: HomeDataEntity): ToHomeDataEntity {
        val list = ArrayList<HomeSectionEntity>()
        // E.g. 5 business-school courses give a header plus the first 4; with 3, the section is
        // left out and the first constructor argument is true.
        val college = t.courseType1.size >= 4
        if (college) {
            list.add(HomeSectionEntity(true, "商学院", true, ConstantBusiness.COLLEGE.ordinal))
            t.courseType1.take(4).mapTo(list) { HomeSectionEntity(it) }
        }
        // An empty courseType2 gets no header, and if both groups are left out the section list is
        // empty.
        if (t.courseType2.isNotEmpty()) {
            list.add(HomeSectionEntity(true, "企业课程", true, ConstantBusiness.ENTERPRISE.ordinal))
            t.courseType2.mapTo(list) { HomeSectionEntity(it) }
        }
        return ToHomeDataEntity(!college, list, t.scrollimage, t.modules, t.sgined ?: false, t.count ?: 0, t.companyculture)
    }
}
