/*
 * Shows and edits one text entry for a week range chosen from getWeekList, then saves it.
 * newInstance packs type, status and title into the arguments, and onCreate reads them back. The
 * chosen range exists only as the label text of grow_up_select_tv. Both the load and the save
 * split that label on " 至 " to get the start and end values. Picking a week in the picker rewrites
 * the label and reloads the entry. A successful save posts an RxBus event, pops the fragment and
 * notifies an observer with today's date.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.WeekBean
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.observer.ObserverCenter
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.getWeekList
import com.obvolio.zsapp.utils.setTextChangeListener
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_grow_up_add.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GrowUpAddFragment :SwipeBackFragment(){
    private lateinit var type: String
    private lateinit var title: String
    private lateinit var status: String
    private lateinit var pvOptions: OptionsPickerView<Any>
    companion object {
        fun  newInstance(type: String,status: String,title: String): GrowUpAddFragment {
            val fragment = GrowUpAddFragment()
            val bundle = Bundle()
            bundle.putString(ConstantBusiness.STATUS.name, status)
            bundle.putString(ConstantBusiness.TYPE.name, type)
            bundle.putString(ConstantBusiness.TITLE.name, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {return R.layout.fragment_grow_up_add}

    /**
     * Builds a new list on each call, and both the default label (index 0) and the picker indexes
     * read from separate calls, so the list must be non-empty and give the same order every time.
     */
    private fun getTimeItem(): ArrayList<WeekBean> {
        return getWeekList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type= it.getString(ConstantBusiness.TYPE.name, "")
            status = it.getString(ConstantBusiness.STATUS.name, "")
            title= it.getString(ConstantBusiness.TITLE.name, "")
        }
    }

    override fun initView() {
        toolbarTitle.text = "新增"
        // The 1000-character cap must stay equal to the limit passed to setTextChangeListener
        // below, so the counter and the filter agree.
        input_box.filters = arrayOf(InputFilter.LengthFilter(1000))
        grow_up_add_title.text=title
        grow_up_select_tv.text=getTimeItem()[0].pickerViewText

        input_box.hint = resources.getString(R.string.please_input)
        rightTitle.apply {
            visibility = View.VISIBLE
            text = resources.getString(R.string.home_save)
        }

        // On back, the keyboard is hidden first, then a dialog asks whether to save. Saving runs
        // addGrowUp, which leaves the screen open if the box is empty. Not saving pops without
        // sending anything.
        enableHomeAsUp {
            hideSoftInput()
            dialog(R.string.dialog_save_title) {
                positiveButton(resources.getString(R.string.home_save)) {
                    addGrowUp()
                }
                negativeButton(resources.getString(R.string.no_save)) {
                    pop()
                }
                show()
            }
        }
        setTextChangeListener(input_box,input_limit_tv,1000)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //时间选择器
        pvOptions = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            when (options1) {
                else -> {
                    // Every option index takes this one branch. The label is updated before
                    // growUpInquire runs, because that call reads the range from the label.
                    val weekString = getTimeItem()[options1]
                    grow_up_select_tv.text =weekString.pickerViewText
                    growUpInquire()
                }
            }

        })

                .setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.light_red))
                .setOutSideCancelable(false).isDialog(true).build<Any>()
        // Fills the picker from its own getWeekList call, so the index handed to the listener
        // points into a different but equal list.
        pvOptions.setPicker(getTimeItem())
    }
    override fun initData() {
        // The first load uses the default range that initView wrote into the label.
        growUpInquire()
        rightTitle.setOnClickListener {
            addGrowUp()}
        grow_up_select_tv.setOnClickListener {
            pvOptions.show()
        }
    }

    /**
     * Splits the label into the two range values, for example "A 至 B" gives "A" and "B". If the
     * label has no separator, both sides fall back to the whole label.
     */
    private fun growUpInquire(){
        HomeManager.instance
                .getSelectGrowUpData(grow_up_select_tv.text.toString().substringBefore(" 至 "),grow_up_select_tv.text.toString().substringAfter(" 至 "),type,status)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object :ProgressSubscriber<ResultEntity>(){
                    override fun onNext(t: ResultEntity) {
                        // An empty result keeps whatever text is already in the box. Only
                        // onNullError clears it.
                        if (TextUtils.isEmpty(t.content)) {
                            return
                        }
                        input_box.setText(t.content)
                    }

                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        // Clears the box so text from the previously chosen week does not stay
                        // shown under the new range.
                        input_box.setText("")
                    }

                })
    }
     fun addGrowUp(){
         // The check is on the raw text, so input made only of spaces still gets saved.
         if(input_box.text.toString().isEmpty()){
             ToastUtils.showShort("不能为空")
             return
         }
         HomeManager.instance
                .addGrowUpData(grow_up_select_tv.text.toString().substringBefore(" 至 "),grow_up_select_tv.text.toString().substringAfter(" 至 "),type,status,input_box.text.toString())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object :ProgressSubscriber<String>(context,title+"数据提交中..."){
                    override fun onNext(t: String) {
                        // Listeners pick out this event by the same ADD_GROUP_UP hashCode value,
                        // so sender and receivers must use that same expression.
                        RxBus.getInstance().post(
                                TransferInformationEvent(ConstantBusiness.ADD_GROUP_UP.hashCode(),
                                        "刷新"))
                        pop()
                        // Sends today's date as the payload under the "me_work_plan_load_data"
                        // key. This runs after pop, so it must not touch this fragment's views.
                        ObserverCenter.notify("me_work_plan_load_data", getCurrentTime(TimeUtils.getNowDate()))
                    }

                })
    }

     fun getCurrentTime(date: Date):String{
        // Formats the date as four-digit year, month and day joined by dashes, using the device's
        // default locale.
        return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
    }
}
