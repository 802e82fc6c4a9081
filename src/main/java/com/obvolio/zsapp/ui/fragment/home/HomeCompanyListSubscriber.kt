/*
 * Loads the company list into the adapter, then adjusts the home toolbar checkbox and marks the
 * matching company.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.widget.CheckBox

import com.obvolio.zsapp.models.entity.CompanyEntity
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.utils.business
import com.obvolio.zsapp.views.adapter.CompanyListAdapter

class HomeCompanyListSubscriber(private val adapter: CompanyListAdapter,private val fragment: HomePagerFragment) : ProgressSubscriber<List<CompanyEntity>>(){
    override fun onNext(t: List<CompanyEntity>) {
        adapter.setNewData(t)
        fragment.toolbarCheckBox?.apply {
            // With zero or one company the checkbox loses its drawables and stops taking clicks;
            // with two or more it is left unchanged.
            if(t.size<=1){
                this.setCompoundDrawables(null,null,null,null)
                this.isClickable=false

            }
        }

        // Entries whose schoolname equals business get flags=true after setNewData, so the refresh
        // below is needed to show them.
        adapter.data.filter {
            it.schoolname==business
        }.forEach {
            it.flags=true
        }
        adapter.notifyDataSetChanged()
    }

}
