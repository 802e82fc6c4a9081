/*
 * Pairs an image string with its imgtype value, both mutable.
 */
package com.obvolio.zsapp.models.entity

class NoticeImageEntity (
    var img: String,
    var imgtype: String
)
