/*
 * Holds everything one home screen load returns in one object: sections, scroll images, module
 * tables, a count and a text.
 */
package com.obvolio.zsapp.models.entity

/**
 * Only courseType and sgined are var, so only these two flags can change after construction.
 */
data class ToHomeDataEntity(var courseType: Boolean,
                            val list: List<HomeSectionEntity>,
                            val scrollimage: List<ConvenientListEntity>,
                            val modules: List<HomeTables>,
                            var sgined: Boolean,
                            val count: Int,
                            val companyculture: String)
