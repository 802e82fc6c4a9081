/*
 * Holds one weekly growth row, where only fraction can change later.
 */
package com.obvolio.zsapp.models.entity

data class WeekGrowUpEntity(val title:String,var fraction:String,val contribution:String)
