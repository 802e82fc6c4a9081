/*
 * Wraps either a note or a pinned header name for a multi-type list adapter, which reads
 * getItemType to choose the row layout.
 */
package com.obvolio.zsapp.models.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 笔记本多类型布局
 */
class NoteMultipleItem(
    var data: NoteListEntity?,
    private val itemType: Int,
    var pinnedHeaderName: String?
) : MultiItemEntity {
    override fun getItemType() = itemType

    /**
     * Header rows carry no note, so data is null.
     */
    constructor(itemType: Int, pinnedHeaderName: String?) : this(null, itemType, pinnedHeaderName)
    /**
     * Data rows get an empty header name, not null.
     */
    constructor(data: NoteListEntity?, itemType: Int) : this(data, itemType, "")

    companion object {
        const val TYPE_HEADER = 1// header
        const val TYPE_DATA = 2
    }
}
