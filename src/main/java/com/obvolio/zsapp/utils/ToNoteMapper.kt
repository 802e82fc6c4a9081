/*
 * Expands each note into two list items: one built from 1 and its filename, then one wrapping the
 * note with 2. Three notes therefore give six items, in input order.
 */
package com.obvolio.zsapp.utils

import com.obvolio.zsapp.models.entity.NoteListEntity
import com.obvolio.zsapp.models.entity.NoteMultipleItem
import io.reactivex.functions.Function

object ToNoteMapper : Function<List<NoteListEntity>, List<NoteMultipleItem>> {
    override fun apply(t: List<NoteListEntity>): List<NoteMultipleItem> {
        val data = mutableListOf<NoteMultipleItem>()
        t.forEach { item ->
            data.add(NoteMultipleItem(1, item.filename))
            data.add(NoteMultipleItem(item, 2))
        }
        return data
    }
}
