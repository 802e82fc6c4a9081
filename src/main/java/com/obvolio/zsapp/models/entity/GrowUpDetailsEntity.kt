/*
 * Value record for one growth entry, holding its type, id, content, update date and week as
 * strings.
 */
package com.obvolio.zsapp.models.entity

data class GrowUpDetailsEntity(val listtype: String,
                               val grow_id: String,
                               val content: String,
                               val updateDate: String,
                               val week: String)
