/*
 * Shows a list of CompanyEntity rows in which the user can pick one, and reports that pick to a
 * listener. The outer LinearLayout inflates a RecyclerView and hands it an EnterpriseAdapter,
 * whose ItemOnClick callback is passed on to the optional LayoutClick. The selection state lives
 * in each entity's select flag, so the adapter and any caller holding the same entities see the
 * same state. setList must be called to fill the list, and listeners can be attached at any time
 * because they are only read on a tap.
 */
package com.obvolio.zsapp.news.home.layout

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.CompanyEntity
import zlc.season.rxdownload3.core.DownloadConfig

class EnterpriseItemLayout(context: Context) : LinearLayout(context) {

     lateinit var recyclerView: RecyclerView
      /**
       * Kept for inflating the layout and for creating the adapter during init.
       */
      var mContext:Context=context
      /**
       * Optional: while null, taps still update the highlight but nobody is told.
       */
      var layoutClick: LayoutClick?=null
       lateinit var enterpriseAdapter:EnterpriseAdapter
      init {
          initView()
      }
     private  fun  initView(){
          // Fills the parent's width and wraps its height, whatever container it is added to.
          layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
          // Inflates into this view, so the recycler_view id must exist in enterprise_layout for
          // the next lookup to work.
          View.inflate(mContext,R.layout.enterprise_layout,this)
          recyclerView=findViewById(R.id.recycler_view)
         recyclerView.layoutManager=LinearLayoutManager(context)
         enterpriseAdapter=EnterpriseAdapter(mContext)
         // Forwards the adapter's tap to layoutClick, which is read at click time, not captured
         // here.
         enterpriseAdapter.click=object :EnterpriseAdapter.ItemOnClick{
             override fun  onItemClick(companyEntity:CompanyEntity) {
                 layoutClick?.onLayoutClick(companyEntity)
             }
         }
         recyclerView.adapter=enterpriseAdapter
      }

    /**
     * Replaces the whole list, and the adapter redraws every row.
     */
    fun setList(companyEntitys:List<CompanyEntity>) {
      enterpriseAdapter.clear()
        enterpriseAdapter.setList(companyEntitys)
    }

    public interface LayoutClick{
        fun onLayoutClick(companyEntity: CompanyEntity)
    }
     class EnterpriseAdapter(context: Context): RecyclerView.Adapter<EnterpriseAdapter
     .EnterpriseViewHolder>() {
         var mLayoutInflater: LayoutInflater
         var  companyEntitys:MutableList<CompanyEntity>
         // Not read anywhere in this adapter.
         var isPosition:Int=0
         init {
             mLayoutInflater=LayoutInflater.from(context)
             companyEntitys= mutableListOf()
         }
         var click:ItemOnClick?=null
         interface  ItemOnClick{
             fun onItemClick(companyEntity: CompanyEntity)
         }

         override fun onCreateViewHolder(parent:ViewGroup?,viewType:Int):
                 EnterpriseViewHolder {
             return EnterpriseViewHolder(mLayoutInflater.inflate(R.layout.enterprise_item,parent,
                     false))
         }

         override fun onBindViewHolder(
                 holder:EnterpriseAdapter.EnterpriseViewHolder?,
                 position:Int) {
             var companyEntity=companyEntitys[position]
             holder?.itemName?.text=(companyEntity.schoolname)
             // Red marks the selected entity and black all others, so a recycled holder always
             // gets the colour of its current entity.
             if(companyEntitys[position].select){
                 (holder?.itemName?:throw NullPointerException()).setTextColor(ContextCompat
                         .getColor(DownloadConfig.context,R.color.red))
             }else{
                 (holder?.itemName?:throw NullPointerException()).setTextColor(ContextCompat
                         .getColor(DownloadConfig.context,R.color.black))
             }
             // The listener captures this bind's position and entity, and is replaced on each
             // rebind.
             holder?.itemView?.setOnClickListener(object :View.OnClickListener{
                 override fun onClick(view: View?) {
                     // Tapping a row that is already selected does nothing and fires no callback.
                     if (!companyEntity.select){
                         companyEntitys[position].select=true
                         (holder?.itemName?:throw
                         NullPointerException()).setTextColor(ContextCompat.getColor(DownloadConfig
                                 .context,R.color.red))
                         // Deselect every other entry so only one stays highlighted
                         companyEntitys.forEach{
                             if(it!= companyEntitys[position]){
                                 it.select=false
                                 (holder?.itemName?:throw
                                 NullPointerException()).setTextColor(ContextCompat
                                         .getColor(DownloadConfig.context,R.color.black))
                             }
                         }
                         // Rebinds all rows, so each one's colour is set again from its own select
                         // flag.
                         notifyDataSetChanged()
                         // Runs after the state change, so the listener already sees only this
                         // entity flagged as selected.
                         click?.onItemClick(companyEntity)
                     }
                 }
             })


         }

         override fun getItemCount(): Int {
             return companyEntitys.size
         }
        // Empties the list before adding, so old entries never stay behind, and an empty list
        // gives an empty view.
        fun setList(list:List<CompanyEntity>) {
            clear()
            companyEntitys.addAll(list)
            notifyDataSetChanged()
        }
         fun  clear(){
             companyEntitys.clear()
             notifyDataSetChanged()
         }

         class EnterpriseViewHolder(itemView:View?):RecyclerView.ViewHolder(itemView){

             var itemName:TextView?=itemView?.findViewById(R.id.enterprise_name)
         }
     }

}
