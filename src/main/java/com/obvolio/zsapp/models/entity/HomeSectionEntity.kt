/*
 * Wraps either a course or a header label as one row of a sectioned list.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.SectionEntity

class HomeSectionEntity : SectionEntity<CourseDetailEntity> {

    var type = 1
    var isMore = false

    constructor(t: CourseDetailEntity) : super(t)

    /**
     * Header rows set isMore and type; course rows keep the defaults, type 1 and isMore false.
     */
    constructor(isHeader: Boolean, header: String,isMore:Boolean,type:Int) : super(isHeader, header) {
        this.isMore = isMore
        this.type = type
    }
}
