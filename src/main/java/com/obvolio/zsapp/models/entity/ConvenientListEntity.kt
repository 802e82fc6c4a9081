/*
 * Plain immutable record holding a url, a jump value and a title.
 */
package com.obvolio.zsapp.models.entity

data class ConvenientListEntity(val url: String,
                                val jump: String,
                                val title: String
)
