package com.obvolio.zsapp.utils

import android.content.Context
import zlc.season.rxdownload3.database.SQLiteActor

/**
 * 下载记录数据库
 */
class CustomSqliteActor(context: Context) : SQLiteActor(context)
