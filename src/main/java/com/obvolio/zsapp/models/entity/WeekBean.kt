/*
 * Holds a week's date range as an entry for a picker list.
 */
package com.obvolio.zsapp.models.entity

import com.bigkoo.pickerview.model.IPickerViewData

data class WeekBean(val startDate:String, val endDate:String) : IPickerViewData{
    /**
     * The picker shows the range as the start date, 至, then the end date.
     */
    override fun getPickerViewText(): String {
        return "$startDate 至 $endDate"
    }

}
