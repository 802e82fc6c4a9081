/*
 * Each extension passes its receiver as the matching argument of a same-named helper and returns
 * that helper's result unchanged. The inner call does not resolve back to the extension, because
 * it passes the receiver as an ordinary argument and so matches the helper's parameter list.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.views.view.CustomDividerItemDecorations
import com.obvolio.zsapp.views.view.IdentityImageView
import com.obvolio.zsapp.views.view.UITableView
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.Date

// The helpers of AppConstraint.kt in the receiver form their callers use.

fun EditText?.phoneJudge(type: Int) = phoneJudge(this, type)

fun Context.updateInfoHeadPortrait(iiv: IdentityImageView, img: String) = updateInfoHeadPortrait(this, iiv, img)

fun View.keyboardShown() = keyboardShown(this)

fun Date.getCurrentTime() = getCurrentTime(this)

fun UITableView.createTableList(context: Context, info: DataEntity) = createTableList(this, context, info)

fun EditText.setTextChangeListener(tv: TextView, hint: Int) = setTextChangeListener(this, tv, hint)

fun PopupWindow.popupWindowSet() = popupWindowSet(this)

fun PopupWindow.showPopupWindow(anchor: View, x: Int, y: Int) = showPopupWindow(this, anchor, x, y)

fun PopupWindow.showPopupWindow(anchor: View, x: Int, y: Int, top: Int, gravity: Int) = showPopupWindow(this, anchor, x, y, top, gravity)

fun PtrClassicFrameLayout.setFrameLayout(frame: PtrHandler) = setFrameLayout(this, frame)

/**
 * Only the context, list and adapter are passed; the remaining parameters take the helper's own
 * defaults.
 */
fun RecyclerView.listSet(mContext: Context?, adapter: BaseQuickAdapter<*, *>) = listSet(mContext, this, adapter = adapter)

fun List<String>.getImageList(position: Int = 0) = getImageList(this, position)

fun ResultEntity.saveLogin() = saveLogin(this)

fun String.getStatisticalName(secondName: String = "") = getStatisticalName(this, secondName)

fun Context.getRealFilePath(uri: Uri?) = getRealFilePath(this, uri)

/**
 * onClickListener defaults to null, so callers that need only load-more can leave it out.
 */
fun BaseQuickAdapter<*, *>.adapterSet(mList: RecyclerView, mRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener, onClickListener: BaseQuickAdapter.OnItemClickListener? = null) =
        adapterSet(this, mList, mRequestLoadMoreListener, onClickListener)

/**
 * Defaults are built on each call from the receiver: a new LinearLayoutManager, a divider
 * decoration built with this!!, and the empty_view layout inflated with no parent. A null receiver
 * therefore fails whenever the decoration or empty-view default is used.
 */
fun Context?.listSet(list: RecyclerView, layout: RecyclerView.LayoutManager? = LinearLayoutManager(this),
                     itemDecoration: RecyclerView.ItemDecoration? = CustomDividerItemDecorations(this!!, 1), adapter: BaseQuickAdapter<*, *>,
                     emptyView: View? = LayoutInflater.from(this).inflate(R.layout.empty_view, null), listener: RecyclerView.OnItemTouchListener? = null) =
        listSet(this, list, layout, itemDecoration, adapter, emptyView, listener)
