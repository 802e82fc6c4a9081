/*
 * Lets the user fill in and save this week's growth record. It loads the week's entries for the
 * dates taken from getWeekList(false) and shows them in a list, with a date header and a
 * contribution text field in the footer. It then submits the scores and text through HomeManager.
 * initData must run before any submit, since it creates twgAdapter and, through getFooterView,
 * input, both lateinit fields used everywhere else. On success it posts a TransferInformationEvent
 * on RxBus and pops; both requests are bound to end at DESTROY.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.WeekBean
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import com.obvolio.zsapp.models.event.TransferInformationEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.dialog
import com.obvolio.zsapp.utils.getThisWeekGrowUpData
import com.obvolio.zsapp.utils.getWeekList
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.utils.setTextChangeListener
import com.obvolio.zsapp.views.adapter.ThisWeekGrowUpAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_this_week_grow_up.*

class AddThisWeekGrowUpFragment: SwipeBackFragment() {

    // Both dates come from the first WeekBean of getWeekList(false), each lazy building the list
    // on its own first access; getHeaderView in initData is the first reader.
    private val mStartDate: String by lazy {
        getTimeItem()[0].startDate
    }
    private val mEndDate: String by lazy {
        getTimeItem()[0].endDate
    }

    private fun getTimeItem(): ArrayList<WeekBean> {
        return getWeekList(false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        toolbarTitle.text = "新增"
        rightTitle.apply {
            visibility = View.VISIBLE
            text = rightTitle.resources.getString(R.string.home_save)
            setOnClickListener {
                submitThisWeekGrowUpData()
            }
        }
        // Back navigation hides the keyboard and asks whether to save; choosing save runs the same
        // check and request as the toolbar button, so a rejected or failed submit leaves the
        // fragment open.
        enableHomeAsUp {
            hideSoftInput()
            dialog(R.string.dialog_save_title) {
                positiveButton(resources.getString(R.string.home_save)) { submitThisWeekGrowUpData() }
                negativeButton(resources.getString(R.string.no_save)) { pop() }
                show()
            }
        }
    }

    /**
     * 提交本周成长数据
     */
    fun submitThisWeekGrowUpData() {
        // Only an empty contribution is rejected; no request is sent and the page stays open.
        if (input.text.isEmpty()) {
            ToastUtils.showShort("团队贡献不能为空")
            return
        }
        HomeManager.instance
                .submitThisWeekGrowUpData(mStartDate, mEndDate, contribution = input.text.toString()
                        , grow = getGrow())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<String>() {
                    // Listeners keyed on the ADD_THIS_WEEK_GROW_UP ordinal are told to refresh,
                    // and the page closes only after the server accepted the submit.
                    override fun onNext(t: String) {
                        RxBus.instance.post(TransferInformationEvent(ConstantBusiness.ADD_THIS_WEEK_GROW_UP.ordinal, "刷新一下"))
                        pop()
                    }
                })
    }

    // Joins each entry's fraction in list order with commas and no trailing comma, sending "10"
    // wherever the fraction is "t"; e.g. fractions 8, t, 6 give "8,10,6", one entry gives no
    // comma, and an empty list gives an empty string.
    private fun getGrow(): String {
        val stringBuilder = StringBuilder()
        twgAdapter.data.forEachIndexed { index, weekGrowUpEntity ->
            if (index != twgAdapter.data.size - 1) {
                stringBuilder.append("${if (weekGrowUpEntity.fraction == "t") "10" else weekGrowUpEntity.fraction},")
            } else {
                stringBuilder.append(if (weekGrowUpEntity.fraction == "t") "10" else weekGrowUpEntity.fraction)
            }
        }
        return stringBuilder.toString()
    }

    override fun initData() {
        // Header and footer are attached before loading, because getFooterView assigns input,
        // which onNext fills with the saved contribution.
        twgAdapter = ThisWeekGrowUpAdapter(false).apply {
            setHeaderView(getHeaderView())
            setFooterView(getFooterView())
        }
        updateNewData(mStartDate, mEndDate)
    }

    private fun updateNewData(startDate: String, endDate: String) {
        val it = twgAdapter
        HomeManager.instance
                .getWeekGrowUpListData(startDate = startDate, endDate = endDate)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<WeekGrowUpEntity>>(context = context, message = "获取本周成长数据中...") {
                    // Existing entries replace the adapter's data, the list is bound to the
                    // adapter, the first entry's contribution is put back into the field for
                    // editing, and the view starts at the top.
                    override fun onNext(t: List<WeekGrowUpEntity>) {
                        it.setNewData(t)
                        val manager = LinearLayoutManager(context)
                        manager.stackFromEnd = true
                        listSet(context, this_week_grow_up_list, manager, null, twgAdapter)
                        input.setText(t.first().contribution)
                        this_week_grow_up_list.scrollToPosition(0)
                    }

                    // When the server returns no data, the list falls back to
                    // getThisWeekGrowUpData and the contribution field is left empty for new
                    // input.
                    override fun onNullError(t: String) {
                        super.onNullError(t)
                        it.setNewData(getThisWeekGrowUpData())
                        val manager = LinearLayoutManager(context)
                        manager.stackFromEnd = true
                        listSet(context, this_week_grow_up_list, manager, null, twgAdapter)
                    }
                })
    }

    private fun getHeaderView(): View {
        return TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.black))
            // Shows the week range, e.g. start and end dates of the first WeekBean joined by "至".
            text = "本周 $mStartDate 至 $mEndDate"
            setPadding(0, resources.getDimensionPixelSize(R.dimen.less_margin), 0, resources.getDimensionPixelSize(R.dimen.less_margin))
            gravity = Gravity.CENTER
        }
    }

    private lateinit var twgAdapter: ThisWeekGrowUpAdapter
    private lateinit var input: EditText
    private fun getFooterView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_this_week_grow_up_footer, null)
        input = view.findViewById(R.id.contribution_content)
        // The keyboard offers a Done action instead of a new line.
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        val wordCount = view.findViewById<TextView>(R.id.word_count)
        view.findViewById<EditText>(R.id.contribution_content).apply {
            // LengthFilter caps the field at Word_Count (500) characters, and
            // setTextChangeListener gets the same limit together with the word_count view.
            filters = arrayOf(InputFilter.LengthFilter(Word_Count))
        }
        input.setTextChangeListener(wordCount, Word_Count)
        return view
    }

    companion object {
        fun newInstance() = AddThisWeekGrowUpFragment()

        const val Word_Count = 500
    }

    override fun getLayoutId(): Int = R.layout.fragment_this_week_grow_up
}
