/*
 * Shows one message passed in as a MessageEntity: its text, its image and a promotional line whose
 * clickable part opens a course page when the message's model is "course". The entity travels
 * through the fragment arguments set by newInstance and is read back in onCreate, so every later
 * callback relies on that having happened first. Each time the fragment stops being visible it
 * reports the message through HomeManager's getIsReadMessage call.
 */
package com.obvolio.zsapp.ui.fragment.home

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.entity.MessageEntity
import com.obvolio.zsapp.models.event.StartBrotherEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.fragment.mystudy.CourseDetailsFragment
import com.obvolio.zsapp.utils.setTextClickSpan

class TaskNoticeDetailsFragment : SwipeBackFragment() {
    /**
     * Assigned only in onCreate, from the arguments; no other member sets it.
     */
    private lateinit var message: MessageEntity

    companion object {
        private const val MESSAGE_ENTITY_PARAM = "messageentity_param"
        /**
         * Use this factory rather than the constructor, since onCreate looks for the entity under
         * MESSAGE_ENTITY_PARAM.
         */
        fun newInstance(content: MessageEntity): TaskNoticeDetailsFragment {
            val fragment = TaskNoticeDetailsFragment()
            val args = Bundle()
            args.putParcelable(MESSAGE_ENTITY_PARAM, content)
            fragment.arguments = args
            return fragment
        }
    }

    private val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Only the "course" model navigates, posting a StartBrotherEvent that carries a course
            // page built from model_id; for any other model the click does nothing.
            when (message.model) {
                "course" -> {
                    RxBus.getInstance().post(
                            StartBrotherEvent(CourseDetailsFragment.newInstance(this@TaskNoticeDetailsFragment.message.model_id, "消息")))
                }
            }

        }

        // Replaces the default link look with blue text and no underline.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLUE
            ds.isUnderlineText = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            message = arguments!!.getParcelable<Parcelable>(MESSAGE_ENTITY_PARAM) as MessageEntity
        }
    }

    override fun getLayoutId() = R.layout.fragment_task_notice_details


    override fun initView() {
        toolbarTitle.text = "消息"
    }

    /**
     * Runs on every loss of visibility, not just once, so the read call can be sent several times;
     * the response in onNext is ignored.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()

        HomeManager.getInstance()
                .getIsReadMessage("2",message.message_id)
                .subscribeWith(object : ProgressSubscriber<String>(){
                    override fun onNext(t: String) {

                    }

                })
    }

    override fun initData() {
        view!!.findViewById<TextView>(R.id.task_notice_content).text = message.content

        GlideApp.with(requireContext())
                .load(message.img)
                .placeholder(R.drawable.default_video)
                .into(view!!.findViewById<ImageView>(R.id.task_notice_img))
        // SpanUtils applies setClickSpan to the most recently appended piece, so only the second
        // sentence is clickable.
        setTextClickSpan(context!!,view!!.findViewById(R.id.task_notice_introduce), SpanUtils()
                .append("无论你在哪个位置，都还有一个可以上升的空间，")
                .appendLine("赶紧戳我去学校吧！")
                .setClickSpan(clickableSpan)
                .create())
    }
}
