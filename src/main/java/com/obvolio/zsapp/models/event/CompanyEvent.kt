/*
 * Carries a result code with a list of CompanyEntity items.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.models.entity.CompanyEntity

data class CompanyEvent(val code: Int, val message: List<CompanyEntity>)
