/*
 * Handles the reply to a grow-up month list request by parsing the raw JSON body by hand and
 * branching on its "code" field. On code 0 the "result" object becomes two month-level adapter
 * items: a month header and one block holding the per-day rows. The down flag decides whether
 * these replace the adapter's data or are inserted at the top. The parsed month is also written to
 * the fragment's currentMonth. Parse errors and network failures both show an empty view whose
 * click calls the fragment's updateNewData(0).
 */
package com.obvolio.zsapp.ui.fragment.home

import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.GrowUpMonthMultipleItem
import com.obvolio.zsapp.models.entity.GrowUpWeekMultipleItem
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.utils.clearData
import com.obvolio.zsapp.views.adapter.GrowUpMonthAdapter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * down picks how results reach the adapter: 0 replaces the list, 1 prepends and ends the load-more
 * state, and any other value builds the items but adds nothing.
 */
class GrowUpListRefreshCallback(
    private val adapter: GrowUpMonthAdapter,
    private val fragment: GrowUpListFragment,
    private val down: Int
) :
    Callback<ResponseBody> {

    /**
     * A response that is not successful is ignored with no feedback; the body is read with !! and
     * parsed before the try block, so errors there are not handled by the catch below.
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val parser = JsonParser()
            val element = parser.parse(response.body()!!.string())
            val objectMonth = element.asJsonObject
            val code = objectMonth.get("code")
            val msg = objectMonth.get("msg")

            when (code.asInt) {
                0 -> {
                    try {

                        val result = objectMonth.get("result")

                        // If result is present but not a JSON object, such as an array, nothing is
                        // built and the adapter stays unchanged.
                        if (result.isJsonObject) {

                            val newData = ArrayList<GrowUpMonthMultipleItem>()

                            val objectResult = objectMonth.getAsJsonObject("result")


                            /**
                             *  月（一级目录）
                             */
                            fragment.currentMonth = objectResult.get("month").asString

                            /**
                             * 日
                             */
                            val asJsonArrayData = objectResult.getAsJsonArray("data")

                            // Each element of data yields two week items, a type-0 title row and a
                            // type-1 details row, so 3 days produce 6 inner rows.
                            val newDataInner = ArrayList<GrowUpWeekMultipleItem>()
                            for (i in asJsonArrayData) {
                                val title = i.asJsonArray[0].asString
                                // Each entry is [title, details]; the details are parsed once per row type
                                newDataInner.add(
                                    GrowUpWeekMultipleItem(
                                        title,
                                        Gson().fromJson(
                                            i.asJsonArray[1],
                                            GrowUpWeekTitleRowType().type
                                        ),
                                        0
                                    )
                                )

                                newDataInner.add(
                                    GrowUpWeekMultipleItem(
                                        details = Gson().fromJson(
                                            i.asJsonArray[1],
                                            GrowUpWeekDetailsRowType().type
                                        ),
                                        type = 1
                                    )
                                )
                            }

                            /**
                             * 月
                             */
                            newData.add(
                                GrowUpMonthMultipleItem(
                                    month =
                                    fragment.currentMonth,
                                    type = 0
                                )
                            )


                            /**
                             * 月+日
                             */
                            newData.add(
                                GrowUpMonthMultipleItem(
                                    weekData = newDataInner,
                                    type = 1
                                )
                            )

                            when (down) {
                                0 -> {
                                    adapter.setNewData(newData)
                                }
                                1 -> {
                                    // Position 0 puts the newly loaded month above the months
                                    // already shown, and loadMoreComplete ends the adapter's
                                    // loading state.
                                    adapter.addData(0, newData)
                                    adapter.loadMoreComplete()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Reached when reading month, data or an entry's fields throws, for
                        // example on a missing field or a wrong JSON type; it relies on
                        // fragment.view being non-null at this point.
                        adapter.setEmptyView(
                            R.layout.empty_view,
                            fragment.view!!.findViewById<RecyclerView>(R.id.grow_up_list)
                        )
                        adapter.emptyView.setOnClickListener {
                            fragment.updateNewData(0)
                        }
                    }
                }
                in 1..7 -> {
                    // Codes 1 through 7 show the server's msg as a short toast; msg is read
                    // outside the try, so a missing msg is not caught here.
                    ToastUtils.showShort(msg.asString)
                }
                -1 -> {
                    // Stored data is cleared first, then a LOGIN_AGAIN event is posted on RxBus
                    // and a re-login toast is shown.
                    clearData()
                    RxBus.getInstance().post(ConstantBusiness.LOGIN_AGAIN)
                    ToastUtils.showShort("重新登录")
                }
                else -> {
                }
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Network failures get the same empty view and retry click as the parse-error path, so the
        // user sees no difference between the two cases.
        adapter.setEmptyView(
            R.layout.empty_view,
            fragment.view!!.findViewById<RecyclerView>(R.id.grow_up_list)
        )
        adapter.emptyView.setOnClickListener {
            fragment.updateNewData(0)
        }
    }
}
