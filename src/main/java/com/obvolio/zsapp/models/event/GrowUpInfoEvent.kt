/*
 * Carries a result code with one GrowUpMonthMultipleItem as its message.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.models.entity.GrowUpMonthMultipleItem

data class GrowUpInfoEvent(val code: Int, val message: GrowUpMonthMultipleItem)
