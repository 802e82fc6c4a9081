/*
 * Binds company rows into a single text view with a flag-dependent colour.
 */
package com.obvolio.zsapp.views.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CompanyEntity

class CompanyListAdapter : BaseQuickAdapter<CompanyEntity, BaseViewHolder>(R.layout.item_company) {
    override fun convert(helper: BaseViewHolder, item: CompanyEntity) {
        val tv=helper.getView<TextView>(R.id.item_company_tv)
        // Shows schoolname, and falls back to companyname when schoolname is null, empty or only
        // whitespace.
        tv.text=if (item.schoolname.isNullOrBlank()) item.companyname else item.schoolname
        // Both branches set a colour, so a recycled view never keeps the red of a flagged row.
        if (item.flags) tv.setTextColor(tv.resources.getColor(R.color.red)) else tv.setTextColor(tv.resources.getColor(R.color.black))
    }
}
