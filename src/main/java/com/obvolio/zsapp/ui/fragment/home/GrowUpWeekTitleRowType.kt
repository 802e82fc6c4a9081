/*
 * Gson type token for List<GrowUpDetailsEntity>, used to deserialize generic JSON arrays.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.google.gson.reflect.TypeToken
import com.obvolio.zsapp.models.entity.GrowUpDetailsEntity

class GrowUpWeekTitleRowType internal constructor() : TypeToken<List<GrowUpDetailsEntity>>()
