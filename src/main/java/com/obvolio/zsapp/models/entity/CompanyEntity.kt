/*
 * Holds one company record mapped from JSON by Gson, plus two mutable local flags that default to
 * false.
 */
package com.obvolio.zsapp.models.entity

import com.google.gson.annotations.SerializedName

data class CompanyEntity(@SerializedName("companyid") val companyid: Int,
                         @SerializedName("companyname") val companyname: String,
                         @SerializedName("schoolname") val schoolname: String?,
                         var flags: Boolean = false, var select: Boolean = false)
