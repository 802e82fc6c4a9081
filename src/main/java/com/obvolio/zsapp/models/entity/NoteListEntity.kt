/*
 * Immutable note record whose content is keyed by course and file ids.
 */
package com.obvolio.zsapp.models.entity

data class NoteListEntity (
    val id: String,
    val course_id: String,
    val file_id: String,
    val filename: String,
    val content: String
)
