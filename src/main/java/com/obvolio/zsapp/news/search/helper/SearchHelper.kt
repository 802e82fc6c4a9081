/*
 * Keeps the stored list of search keywords under SEARCH_KEY through FileUtils. addKeyWord appends
 * a keyword only when checkHistory finds it absent from that list.
 */
package com.obvolio.zsapp.news.search.helper

import com.obvolio.zsapp.utils.FileUtils

class SearchHelper {
    val SEARCH_KEY = "search_key"

    //添加搜素关键字
    fun addKeyWord(value: String) {
        if (checkHistory(value)) {
            var list = FileUtils.readList(SEARCH_KEY)
            if (list == null) {
                list = ArrayList<String>()
            }
            // With 19 entries stored, the first (oldest appended) entry is dropped before the add,
            // so this path keeps the list at 19 at most.
            if (list.size > 18) {
                list.removeAt(0)
            }
            for (item in list) {
                if (value == item) {
                    list.remove(item)
                    break
                }
            }
            list.add(value)
            FileUtils.storeList(SEARCH_KEY, list)
        }
    }

    //检查搜索关键字
    fun checkHistory(value: String): Boolean {
        val list = FileUtils.readList(SEARCH_KEY)
        if (list != null && list.isNotEmpty() && list.size > 0) {
            for (item in list) {
                if (value == item) {
                    return false
                }
            }
        }
        return true
    }

}
