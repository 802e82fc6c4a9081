/*
 * Carries a result code with a single CompanyEntity as its message.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.models.entity.CompanyEntity

data class CompanyOneEvent(val code: Int, val message: CompanyEntity)
