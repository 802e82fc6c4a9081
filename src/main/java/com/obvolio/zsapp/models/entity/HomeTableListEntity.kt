/*
 * Pairs a table title with an Int image value; both stay mutable.
 */
package com.obvolio.zsapp.models.entity

data class HomeTableListEntity(var tableTitle: String, var tableImg: Int)
