/*
 * Shows a titled swipe-back list of questionnaires, fetched once from HomeManager in initData. A
 * row tap posts a StartBrotherEvent on RxBus with a QuestionnaireDetailsFragment built from that
 * row's title and web URL, so whichever listener handles the event starts the page. The request is
 * bound to DESTROY, so a result that arrives after the fragment is destroyed is dropped.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.os.Bundle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.QuestionnaireListEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.utils.listSet
import com.obvolio.zsapp.views.adapter.QuestionnaireAdapter
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_questionnaire_list.*

/**
 * 问卷列表
 */
class QuestionnaireListFragment : SwipeBackFragment() {
    private var title = ""
    private val questionnaireAdapter = QuestionnaireAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(ConstantBusiness.TITLE.name, "") ?: ""
    }

    override fun getLayoutId() = R.layout.fragment_questionnaire_list

    override fun initView() {
        toolbarTitle.text = title
        enableHomeAsUp { pop() }
        // The adapter is attached here, before initData fetches, so setNewData lands on a list
        // already wired to it; requireContext throws if the fragment is detached.
        listSet(requireContext(), questionnaire_list, adapter = questionnaireAdapter)
        questionnaireAdapter.setOnItemClickListener { _, _, position ->
            val item = questionnaireAdapter.data[position]
            RxBus.getInstance().post(StartBrotherEvent(QuestionnaireDetailsFragment.newInstance(item.title, item.webUrl)))
        }
    }

    override fun initData() {
        HomeManager.getInstance().getQuestionnaireList()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeWith(object : ProgressSubscriber<List<QuestionnaireListEntity>>(context, "数据请求中...") {
                    override fun onNext(t: List<QuestionnaireListEntity>) {
                        questionnaireAdapter.setNewData(t)
                    }

                    // The list is cleared, so the adapter shows its empty state instead of any
                    // earlier rows.
                    override fun onNullError(t: String) {
                        questionnaireAdapter.setNewData(emptyList())
                    }
                })
    }

    companion object {
        fun newInstance(title: String): QuestionnaireListFragment {
            val fragment = QuestionnaireListFragment()
            fragment.arguments = Bundle().apply { putString(ConstantBusiness.TITLE.name, title) }
            return fragment
        }
    }
}
