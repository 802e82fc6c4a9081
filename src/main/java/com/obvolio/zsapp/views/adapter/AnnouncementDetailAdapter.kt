/*
 * Binds one flat list of reply items that mixes two row kinds: a main comment row, and a row
 * holding a nested list of sub comments. Main rows show the author, time, avatar and text, and
 * toggle likes through HomeManager. Deletes and sub comment taps are not carried out here. They
 * are posted on RxBus as SubInfoEvent objects, keyed by the hashCode of a ConstantBusiness value,
 * and whatever subscribes acts on them.
 */
package com.obvolio.zsapp.views.adapter

import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvolio.zsapp.R
import com.obvolio.zsapp.managers.HomeManager
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.ReplyMultipleItem
import com.obvolio.zsapp.models.event.SubInfoEvent
import com.obvolio.zsapp.models.rx.ProgressSubscriber
import com.obvolio.zsapp.models.rx.RxBus
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.utils.setTextClickSpan
import com.obvolio.zsapp.utils.updateLikeImg
import com.obvolio.zsapp.utils.userId

class AnnouncementDetailAdapter(data: List<ReplyMultipleItem>?) :
    BaseMultiItemQuickAdapter<ReplyMultipleItem, BaseViewHolder>(data) {

    /**
     * Reassigned on every sub comment bind, so it only ever refers to the newest nested adapter.
     * Each nested RecyclerView keeps its own instance.
     */
    private lateinit var subAdapter: SubAdapter

    init {
        addItemType(ReplyMultipleItem.MAIN_COMMENTS, R.layout.item_announcement_main_comments)
        addItemType(ReplyMultipleItem.SUB_COMMENTS, R.layout.item_announcement_sub_comments)
    }

    override fun convert(helper: BaseViewHolder, item: ReplyMultipleItem) {
        when (helper.itemViewType) {
            ReplyMultipleItem.MAIN_COMMENTS -> {
                // Main rows need item.main to be set. The name falls back to an empty string, but
                // every later line dereferences main with !!.
                helper.setText(R.id.item_announcement_main_name, item.main?.membername ?: "")
                    .setText(R.id.item_announcement_main_time, item.main!!.updateDate)
                // Only the comment's own author sees a delete link. SpanUtils builds the content
                // plus a clickable suffix, and setTextClickSpan installs it on the content view.
                if (userId != item.main!!.memberid)
                    helper.setText(R.id.item_announcement_main_content, item.main!!.content)
                else
                    setTextClickSpan(
                        mContext, helper.getView(R.id.item_announcement_main_content), SpanUtils().append(item.main!!.content)
                            .append(" 删除").setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    AlertDialog.Builder(mContext).apply {
                                        setTitle(R.string.dialog_title)
                                        setMessage(R.string.dialog_message)
                                        // adapterPosition is read when the button is pressed, not
                                        // at bind time. The posted position minus one therefore
                                        // follows the row if the list shifted after binding.
                                        setPositiveButton(R.string.pickerview_submit) { _, _ ->
                                            //执行删除评论
                                            RxBus.getInstance().post(SubInfoEvent(ConstantBusiness.DELETE_MAIN_COMMENT.hashCode(), item, mPosition = helper.adapterPosition - 1))
                                        }
                                        setNegativeButton(R.string.pickerview_cancel) { _, _ ->
                                            run {
                                            }
                                        }
                                        show()
                                    }
                                }

                                // Draws the delete link in blue, without the default underline.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.BLUE
                                    ds.isUnderlineText = false
                                }
                            }).create()
                    )

                GlideApp.with(mContext)
                    .load(item.main!!.memberavatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(helper.getView<ImageView>(R.id.item_announcement_main_img))
                val likeView = helper.getView<TextView>(R.id.item_announcement_main_like)
                updateLikeImg(mContext, if (item.main!!.like) 1 else 0, item.main!!.likenum, likeView)
                helper.addOnClickListener(R.id.item_announcement_main_comment)
                // Captures the same reply object the item holds, so changes made after a like
                // request stay in the list data and survive rebinding.
                val reply = item.main!!
                likeView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The progress text is chosen from the state before the request: an unlike
                        // message when already liked, a like message otherwise.
                        HomeManager.getInstance().likeReplyData(reply.commentid)
                            .subscribeWith(object : ProgressSubscriber<String>(mContext, if (reply.like) "取消点赞中..." else "点赞中...") {
                                override fun onNext(t: String) {
                                    reply.like = !reply.like
                                    // The state flips only after the server call succeeds, and the
                                    // count moves in the same direction. Liked false with 4 likes
                                    // becomes liked true with 5, and a second tap returns it to
                                    // false with 4.
                                    reply.likenum = if (reply.like) reply.likenum + 1 else reply.likenum - 1
                                    updateLikeImg(mContext, if (reply.like) 1 else 0, reply.likenum, likeView)
                                }
                            })
                    }
                })
            }
            ReplyMultipleItem.SUB_COMMENTS -> {
                val sub = helper.getView<RecyclerView>(R.id.sub_list)
                // Shows at most three sub comments at first, and subList is a view over item.data.
                // With five replies, three show and the expand button appears. Tapping the button
                // sets all five.
                val subData = if (item.data.size > 3) item.data.subList(0, 3) else item.data

                subAdapter = SubAdapter(subData, helper.adapterPosition - 1)
                sub.setHasFixedSize(true)
                sub.layoutManager = LinearLayoutManager(sub.context)
                sub.adapter = subAdapter
                val button = helper.getView<ImageButton>(R.id.show_comment_all)
                button.visibility = if (item.data.size > 3) View.VISIBLE else View.GONE
                // Reads the adapter back from the view, not the field, because the field may
                // already hold another row's adapter.
                button.setOnClickListener(View.OnClickListener { (sub.adapter as SubAdapter).setNewData(item.data) })
                // position is the index inside the nested list, not in this adapter. The event
                // carries the whole parent item.
                subAdapter.setOnItemClickListener { adapter, view, position ->
                    RxBus.getInstance().post(SubInfoEvent(ConstantBusiness.SEND_SUB_COMMENT.hashCode(),
                        item, mPosition = position))
                }
            }
        }
    }
}
