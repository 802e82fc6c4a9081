/*
 * A BaseViewHolder subclass that adds no members or behaviour.
 */
package com.obvolio.zsapp.news.study_category.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

class StudyCategoryViewHolder(view: View) : BaseViewHolder(view)
