/*
 * Top-level helpers shared across screens: account values persisted through
 * DelegatesExt.preference delegates, input validators that show a toast and return true on
 * failure, and small setup routines for views, dialogs, popups, lists and pull-to-refresh layouts.
 * Login data comes in through saveLogin, which calls clearData and then writes the account fields,
 * so both work on the same delegated properties. The date helpers build week ranges that start
 * from the current week's Monday or Sunday. The remaining functions cover file paths, checks on
 * the download provider, dp conversion and decimal division.
 */
package com.obvolio.zsapp.utils

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.models.entity.DataEntity
import com.obvolio.zsapp.models.entity.ResultEntity
import com.obvolio.zsapp.models.entity.WeekBean
import com.obvolio.zsapp.models.entity.WeekGrowUpEntity
import com.obvolio.zsapp.network.GlideApp
import com.obvolio.zsapp.ui.App
import com.obvolio.zsapp.views.listener.SampleTextChangeListener
import com.obvolio.zsapp.views.view.CustomDividerItemDecorations
import com.obvolio.zsapp.views.view.IdentityImageView
import com.obvolio.zsapp.views.view.ImageBean
import com.obvolio.zsapp.views.view.UITableView
import com.obvolio.zsapp.views.widget.recyclerView.SlideDelRecyclerView

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import zlc.season.rxdownload3.core.DownloadConfig

/**
 * Each property below is delegated to DelegatesExt.preference under the name of a ConstantBusiness
 * key, with the default value shown. Every read and every assignment, such as those in clearData
 * and saveLogin, goes through that delegate. App.instance must already exist when a property is
 * first used.
 */
var token: String by DelegatesExt.preference(App.instance, ConstantBusiness.TOKEN.name, "") //token

var phonenumber: String by DelegatesExt.preference(App.instance, ConstantBusiness.PHONE_NUMBER.name, "")//用户手机号

var pwd: String by DelegatesExt.preference(App.instance, ConstantBusiness.LOGIN_PASSWORD.name, "")//登录密码

var tasktime: Long by DelegatesExt.preference(App.instance, ConstantBusiness.TASK_TIME.name, 0L)//用户登录时间

var business: String by DelegatesExt.preference(App.instance, ConstantBusiness.BUSINESS.name, "")//所属企校

var userId: String by DelegatesExt.preference(App.instance, ConstantBusiness.USER_ID.name, "")//用户id

var userImg: String by DelegatesExt.preference(App.instance, ConstantBusiness.USER_IMG.name, "")//用户头像

var under: String by DelegatesExt.preference(App.instance, ConstantBusiness.UNDER.name, "")//所属方 under 1企业 2学校



var companyId: String by DelegatesExt.preference(App.instance, ConstantBusiness.COMPANYID.name, "")//企业id

var userInfo: String by DelegatesExt.preference(App.instance, ConstantBusiness.USER_INFO.name, "")//用户登录信息

var loginCheck: Boolean by DelegatesExt.preference(App.instance, ConstantBusiness.LOGIN_CHECK.name, false)//是否第一次登录

var automationLogin: Boolean by DelegatesExt.preference(App.instance, ConstantBusiness.AUTOMATION_LOGIN.name, true)//自动登录

var exitLogin: Boolean by DelegatesExt.preference(App.instance, ConstantBusiness.EXIT_LOGIN.name, true)//是否首次注册

var showGuide: Boolean by DelegatesExt.preference(App.instance, ConstantBusiness.SHOW_GUIDE.name, false)//app功能引导

var gold: Int by DelegatesExt.preference(App.instance, ConstantBusiness.GOLD.name, 0)//金币

var look: Int by DelegatesExt.preference(App.instance, ConstantBusiness.LOOK.name, 1)//可视化

/**
 * 校验手机号/密码输入框，不通过时提示并返回true
 * type 0 为手机号，其他为密码
 */
fun phoneJudge(phone_tx: EditText?, type: Int): Boolean {
    // Returns true when the input fails, so callers stop on true. phone_tx must not be null
    // because of the !!. Checks run in order: a mobile-format check (phone type only, and only
    // when the length is already 6 to 16), then empty, then length. For example, a 5-character
    // phone skips the first check and fails on length.
    if (phone_tx!!.text.length in 6..16 && type == 0 && !RegexUtils.isMobileSimple(phone_tx.text)) {
        if (type == 0) ToastUtils.showShort("手机号码不正确")
        return true
    }
    if (phone_tx.text.isEmpty()) {
        if (type == 0) {
            ToastUtils.showShort("手机号码不能为空")
        } else {
            ToastUtils.showShort("手机密码不能为空")
        }
        return true
    }
    if (phone_tx.text.length !in 6..16) {
        if (type == 0) {
            ToastUtils.showShort("手机号码为6到16位")
        } else {
            ToastUtils.showShort("手机密码为6到16位")
        }
        return true
    }
    return false
}

/**
 * Returns true on failure. Equality is tested first, so two empty fields fail on the "password
 * empty" check, and two equal 3-character entries fail only on the length check. Only the confirm
 * field's length is tested, which is enough because the two texts are equal by then.
 */
fun passwordConfirmJudge(password_tx: EditText?, confirm_password_tx: EditText?): Boolean {
    val password = password_tx!!.text.toString()
    val confirm_password = confirm_password_tx!!.text.toString()
    if (password != confirm_password) {
        ToastUtils.showShort("两次输入的密码不相同")
        return true
    }
    if (password_tx.text.isEmpty()) {
        ToastUtils.showShort("输入密码不能为空")
        return true
    }
    if (confirm_password_tx.text.isEmpty()) {
        ToastUtils.showShort("输入的确认密码不能为空")
        return true
    }
    if (confirm_password_tx.text.length !in 6..16) {
        ToastUtils.showShort("手机密码为6到16位")
        return true
    }
    return false
}


/**
 * setCompoundDrawables draws with the drawable's own bounds, unlike the ...WithIntrinsicBounds
 * variant. Without setBounds the icon would have zero size and would not appear. The !! throws if
 * the resource id does not resolve.
 */
fun getDrawable(context: Context, drawable: Int): Drawable {
    val drawable = ContextCompat.getDrawable(context, drawable)!!
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    return drawable
}


/**
 * A type of 0 means the unliked icon in black; any other value means the liked icon in red. The
 * count is appended to the label each time.
 */
fun updateLikeImg(context: Context, type: Int, likeCount: Int, view: TextView) {
    if (type == 0) {
        view.setCompoundDrawables(getDrawable(context, R.drawable.comment_unlike), null, null, null)
        view.setTextColor(ContextCompat.getColor(context, R.color.black))
    } else {
        view.setCompoundDrawables(getDrawable(context, R.drawable.comment_like), null, null, null)
        view.setTextColor(ContextCompat.getColor(context, R.color.light_red))
    }
    view.text = "点赞" + likeCount
}

/**
 * 设置整除状态
 */
fun updateDivideImg(context: Context, type: Int, view: TextView) {
    // Only types 0, 1 and 2 change the view. Any other value leaves its background and text color
    // as they were.
    when (type) {
        0 -> {
            view.setBackgroundResource(R.drawable.radius_rectangle_gray)
            view.setTextColor(context.resources.getColor(R.color.text_8a))
        }
        1 -> {
            view.setBackgroundResource(R.drawable.radius_rectangle_line_black)
            view.setTextColor(context.resources.getColor(R.color.text_8a))
        }
        2 -> {
            view.setBackgroundResource(R.drawable.radius_rectangle_line_red)
            view.setTextColor(context.resources.getColor(R.color.light_red))
        }
    }
}

/**
 * 修改用户头像
 */
fun updateInfoHeadPortrait(context: Context, iiv: IdentityImageView, img: String) {
    // Glide shows default_avatar until img loads, and it targets only the large circle image
    // inside the IdentityImageView.
    GlideApp.with(context)
            .load(img)
            .placeholder(R.drawable.default_avatar)
            .into(iiv.bigCircleImageView)
}

/**
 * 清除登录相关的缓存数据
 */
fun clearData() {
    // Only these three values are reset. Phone, password, business, gold and the other stored
    // values keep their previous contents.
    token = ""
    userId = ""
    userInfo = ""
}

/**
 * 当软键盘弹出时
 */
fun keyboardShown(rootView: View): Boolean {

    // The threshold is in dp and is scaled by density below. At density 3.0, the keyboard counts
    // as shown once more than 300px of the root is covered. For example, a root bottom of 1920
    // with a visible frame bottom of 1100 gives 820 > 300, so the result is true.
    val SOFT_KEY_BOARD_MIN_HEIGHT = 100

    val r = Rect()
    rootView.getWindowVisibleDisplayFrame(r)
    val dm = rootView.resources.displayMetrics
    val heightDiff = rootView.bottom - r.bottom
    return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density
}

/**
 * The listener fires after every layout pass of the content view, which includes the resize when
 * the soft keyboard opens or closes. Removing it is left to the caller.
 */
fun setListenerToRootView(_mActivity: Activity, listener: ViewTreeObserver.OnGlobalLayoutListener) {
    val rootView: View = _mActivity.window.decorView.findViewById(android.R.id.content)
    rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
}

fun updateIcon(img: ImageView, flag: Boolean, resId_yes: Int, resId_no: Int) {
    if (flag) {
        img.setImageResource(resId_yes)
    } else {
        img.setImageResource(resId_no)
    }
}

/**
 * 将日期格式化为 yyyy-MM-dd
 */
fun getCurrentTime(date: Date): String {
    // Formats the date that is passed in, not the current time, using the device's default locale.
    return TimeUtils.date2String(date, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
}

/**
 * 多行点击事件
 */
fun setTextClickSpan(context: Context, tv: TextView, text: CharSequence?) {
    // LinkMovementMethod is what lets ClickableSpans in the text receive taps. The transparent
    // highlight hides the colored box that would otherwise flash over a tapped span.
    tv.movementMethod = LinkMovementMethod.getInstance()
    tv.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
    tv.setText(text)
}


/**
 * 设置用户信息
 */
fun createTableList(info_tableView: UITableView, context: Context, info: DataEntity) {
    // Rows are added in display order and appear only after commit. Null department and position
    // parts are replaced by empty strings. Only the last row's flag depends on data: it is true
    // when department_id is not blank.
    info_tableView.addBasicItem(context.resources.getString(R.string.account_number) + info.phone, false)
    info_tableView.addBasicItem(context.resources.getString(R.string.sex) + when (info.sex) {
        "1" -> "男"
        "2" -> "女"
        else -> "未知"
    }, false)
    info_tableView.addBasicItem(context.resources.getString(R.string.department) + (info.department_id ?: "") + (info.departmentname ?: ""), false)
    info_tableView.addBasicItem(context.resources.getString(R.string.position) + (info.position ?: "") + info.positionName, false)
    info_tableView.addBasicItem(context.resources.getString(R.string.induction_time) + info.entrytime, false)
    info_tableView.addBasicItem(context.resources.getString(R.string.introduce) + info.desc, !info.department_id.isNullOrBlank())
    info_tableView.commit()

}

/**
 * 设置区域半径（点击区域）
 */
fun expandViewTouchDelegate(view: View, top: Int, bottom: Int, left: Int, right: Int) {
    (view.parent as View).post {
        // This runs inside a post on the parent, so it waits until after layout, when getHitRect
        // returns real bounds in the parent's coordinates. Each side then grows by the given
        // pixels. For example, top = 20 on a hit rect starting at y = 100 makes it start at y =
        // 80.
        val bounds = Rect()
        view.isEnabled = true
        view.getHitRect(bounds)

        bounds.top -= top
        bounds.bottom += bottom
        bounds.left -= left
        bounds.right += right

        val touchDelegate = TouchDelegate(bounds, view)
        // A View holds only one TouchDelegate, so expanding a second child of the same parent
        // replaces the first child's delegate.
        if (View::class.java.isInstance(view.parent)) {
            (view.parent as View).touchDelegate = touchDelegate
        }
    }
}


/**
 * 设置活动框拉伸状态
 */
fun setDialogWidth(dialog: Dialog, widthRatio: Double) {
    val window = dialog.window
    if (window != null) {
        // The width is a fraction of the screen: a ratio of 0.8 on a 1080px-wide screen gives
        // 864px. The height wraps the content. If the dialog has no window, nothing happens.
        window.setLayout((ScreenUtils.getScreenWidth() * widthRatio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}


fun setDialogHeightWidth(dialog: Dialog, widthRatio: Double, heightRatio: Double) {
    val window = dialog.window
    if (window != null) {
        // Both sides are fractions of the screen size. For example, 0.9 × 0.6 on a 1080×1920
        // screen gives 972×1152.
        window.setLayout((ScreenUtils.getScreenWidth() * widthRatio).toInt(),
                (ScreenUtils.getScreenHeight() * heightRatio).toInt())
    }
}


/**
 * 获取周列表
 * isAdd true从开始日期开始加入日期
 *      false 从结束日期开始减日期
 */
fun getWeekList(isAdd: Boolean = true): ArrayList<WeekBean> {
    // When isAdd is true, the list starts at this week's Monday and makes 8 ranges of (day,
    // day+6), each moving forward 7 days. When false, it starts at this week's Sunday and makes 12
    // ranges of (day−6, day), each moving back. The time of day comes from now and is carried
    // along.
    val list = ArrayList<WeekBean>()
    val Date = if (isAdd) {
        getWeekStartTime()
    } else {
        getWeekEndTime()
    }
    for (i in if (isAdd) 0..7 else 0..11) {
        // 518400000 毫秒为 6 天
        val start = if (isAdd) "${Date.time + 518400000}" else "${Date.time - 518400000}"
        val start_str = if (isAdd) {
            getCurrentTime(Date)
        } else {
            getCurrentTime(TimeUtils.millis2Date(start.toLong()))
        }
        val end_str = if (isAdd) {
            getCurrentTime(TimeUtils.millis2Date(start.toLong()))
        } else {
            getCurrentTime(Date)
        }
        // 604800000 毫秒为 7 天
        if (isAdd) {
            // Date is advanced in place, so the next loop iteration starts from the following
            // Monday, or from the previous Sunday in the backward case.
            Date.time += 604800000
        } else {
            Date.time -= 604800000
        }
        list.add(WeekBean(start_str, end_str))
    }
    return list
}


/**
 * 获取本周开始时间
 */
fun getWeekStartTime(): Date {
    val cal = Calendar.getInstance()
    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so i maps Monday to 1 and Sunday, after
    // the fix-up, to 7. On Thursday, i = 4 and the calendar moves back 3 days to Monday.
    var i = cal.get(Calendar.DAY_OF_WEEK) - 1
    //如果今天是周日
    if (i == 0) {
        i = 7
    }
    cal.add(Calendar.DATE, -(i - 1))
    return cal.time
}


/**
 * 获取本周结束时间
 */
fun getWeekEndTime(): Date {
    val cal = Calendar.getInstance()
    var i = cal.get(Calendar.DAY_OF_WEEK) - 1
    //如果今天是周日
    if (i == 0) {
        i = 7
    }
    // This moves forward 7 − i days to reach Sunday. On Thursday it adds 3 days; on Sunday (i = 7)
    // it adds 0.
    cal.add(Calendar.DATE, -i + 7)
    return cal.time
}



/**
 * 监听输入框的长度
 */
fun setTextChangeListener(ed: EditText, tv: TextView, hint: Int) {
    ed.addTextChangedListener(object : SampleTextChangeListener() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows the current length over the hint value; for example, 12 characters with a hint
            // of 200 displays "12/200". s must not be null because of the !!.
            tv.text = StringBuilder().append(s!!.length)
                    .append('/')
                    .append(hint)
                    .toString()
        }
    })
}

fun getJobSkillBg(index: Int): Int {
    // The index must be 0 to 3. Any other value throws IndexOutOfBoundsException.
    return listOf(R.drawable.job_skill_bg01, R.drawable.job_skill_bg02, R.drawable.job_skill_bg03, R.drawable.job_skill_bg04)[index]
}

fun popupWindowSet(popupWindow: PopupWindow) {
    popupWindow.contentView.setBackgroundColor(App.instance.resources.getColor(R.color.white))
    popupWindow.isTouchable = true
    popupWindow.isOutsideTouchable = true
    // A non-null background drawable is what lets outside touches and the back key dismiss a
    // PopupWindow on older Android versions. Transparent keeps the white content background set
    // above visible.
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

fun popupWindowSetValue(popupWindow: PopupWindow) {
    popupWindow.contentView.setBackgroundColor(App.instance.resources.getColor(R.color.pop_bg))
    popupWindow.isTouchable = true
    popupWindow.isOutsideTouchable = true
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    //点击内容区域时关闭弹窗
    popupWindow.contentView.setOnClickListener {
        popupWindow.dismiss()
    }
}

/**
 * On API 24 and above, the popup is placed with absolute screen coordinates under the anchor's
 * bottom edge, so x is a screen x there. Below 24, x and y are offsets from the anchor as usual
 * for showAsDropDown.
 */
fun showPopupWindow(popupWindow: PopupWindow, anchor: View, x: Int, y: Int) {
    if (Build.VERSION.SDK_INT >= 24) {
        //1.获取控件在屏幕上面的坐标
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        //3.获取控件的高度
        val height = anchor.height
        //4.计算出控件个底部在屏幕上面的坐标
        val bottomY = location[1] + height
        if (Build.VERSION.SDK_INT == 25) {
            if (popupWindow.height == -1) {
                // On API 25 only, a MATCH_PARENT height (−1) is replaced by the space left below
                // the anchor. For example, a 1920px screen with the anchor bottom at 300 gives
                // 1615.
                popupWindow.height = ScreenUtils.getScreenHeight() - bottomY - 5
            }
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, bottomY + y)
    } else {
        popupWindow.showAsDropDown(anchor, x, y)
    }
}

fun showPopupWindow(popupWindow: PopupWindow, anchor: View, x: Int, y: Int, top: Int, gravity: Int) {
    // The height reduction and the gravity-aware drop-down apply only on API 24 and above, and
    // only when top is non-zero. Otherwise the popup drops down directly under the anchor.
    if (Build.VERSION.SDK_INT >= 24 && top != 0) {
        popupWindow.height = popupWindow.height - top
        popupWindow.showAsDropDown(anchor, x, 0, gravity)
        popupWindow.update()
    } else {
        popupWindow.showAsDropDown(anchor)
    }
    popupWindow.showAsDropDown(anchor)
}

fun setFrameLayout(frame_layout: PtrClassicFrameLayout, frame: PtrHandler) {
    // Passing the layout itself as the relate object keys the "last updated" time to it. Disabling
    // on horizontal move keeps sideways swipes in children from starting a pull.
    frame_layout.setLastUpdateTimeRelateObject(frame_layout)
    frame_layout.disableWhenHorizontalMove(true)
    frame_layout.setPtrHandler(frame)
}

/**
 * 设置adapter
 */
fun adapterSet(mAdapter: BaseQuickAdapter<*, *>, mList: RecyclerView, mRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener, onClickListener: BaseQuickAdapter.OnItemClickListener? = null) {
    // Binding the listener together with mList matters. disableLoadMoreIfNotFullPage uses that
    // RecyclerView to check whether the first page fills the screen, and turns load-more off when
    // it does not.
    mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener, mList)
    mAdapter.disableLoadMoreIfNotFullPage()
    onClickListener?.let { mAdapter.setOnItemClickListener(it) }
}

/**
 * 设置列表适配器
 */
fun listSet(
        mContext: Context?,
        list: RecyclerView,
        layout: RecyclerView.LayoutManager? = LinearLayoutManager(mContext),
        itemDecoration: RecyclerView.ItemDecoration? = CustomDividerItemDecorations(mContext!!, 1),
        adapter: BaseQuickAdapter<*, *>,
        emptyView: View? = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null),
        listener: RecyclerView.OnItemTouchListener? = null,
        emptyViewListener: View.OnClickListener? = null
) {
    // The default arguments are evaluated at each call. The default itemDecoration dereferences
    // mContext with !!, so a null context works only if a decoration or null is passed explicitly.
    // Calling this twice on the same list adds a second decoration.
    list.setHasFixedSize(true)
    list.layoutManager = layout ?: LinearLayoutManager(mContext)
    itemDecoration?.let { list.addItemDecoration(it) }
    list.adapter = adapter
    emptyView?.let { adapter.emptyView = it }
    if (emptyViewListener != null && emptyView != null) {
        emptyView.setOnClickListener(emptyViewListener)
    }
    listener?.let { list.addOnItemTouchListener(it) }
}


fun getThisWeekGrowUpData(grow: String? = "", contribution: String? = ""): List<WeekGrowUpEntity> {
    val growList = ArrayList<WeekGrowUpEntity>()
    for (i in 0..11) {
        // Builds exactly 12 entries, so the title array must have at least 12 items. Every entry
        // gets the same contribution.
        growList.add(WeekGrowUpEntity(
                title = App.instance.resources.getStringArray(R.array.this_week_grow_up_title_list)[i],
                contribution = if (contribution == null || contribution.isEmpty()) "" else contribution,
                fraction = if (grow == null || grow.isEmpty()) "0" else grow.replace("10", "t").filter { it != ',' }.trim()[i].toString()
        ))
    }
    return growList
}

fun showDownloadSetting(mContext: Context) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        // This targets the app-details settings page of the system download provider. If no
        // activity can handle that intent, the call does nothing and shows no message.
        data = Uri.parse("package:" + "com.android.providers.downloads")
    }
    if (intentAvailable(intent, mContext)) {
        mContext.startActivity(intent)
    }
}

private fun intentAvailable(intent: Intent, mContext: Context): Boolean {
    val packageManager = mContext.packageManager
    val list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    // MATCH_DEFAULT_ONLY counts only activities that can take an implicit intent in the default
    // category.
    return list.size > 0
}

fun canDownloadState(mContext: Context): Boolean {
    try {
        val state = mContext.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
        // DEFAULT and ENABLED both count as usable. Only the three disabled states return false.
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
    } catch (e: Exception) {
        // Any failure, such as the provider package not being installed, ends in the false result
        // below.
        e.printStackTrace()
    }
    return false
}

/**
 * Each URL is paired with the same position value. An empty input gives an empty list.
 */
fun getImageList(imgList: List<String>, position: Int = 0): ArrayList<ImageBean> {
    val imglist = ArrayList<ImageBean>()
    imgList.forEach { p ->
        imglist.add(ImageBean(p, position))
    }
    return imglist
}


/**
 * 保存登录信息
 */
fun saveLogin(t: ResultEntity) {
    // The reset runs before any field is written. The school name wins over the company name when
    // both are present, a null image becomes an empty string, and the full data object is kept as
    // JSON in userInfo.
    clearData()
    business = t.data.schoolname ?: t.data.companyname
    token = t.token
    userId = t.data.userid
    under = t.data.under
    userImg = t.data.userimg ?: ""
    gold = t.data.integral
    companyId = t.data.companyid
    userInfo = Gson().toJson(t.data)
}

/**
 * 获取信息类型
 */
fun getStatisticalName(firstName: String, secondName: String = ""): String {
    // With a second name it returns "first:second"; with only a first name it returns that name
    // unchanged.
    return if (secondName.isEmpty()) firstName else "$firstName:$secondName"
}


/**
 * 两个double相除，结果保留scale位小数
 */
fun div(v1: Double, v2: Double, scale: Int): Double {
    if (scale < 0) {
        throw IllegalArgumentException("The scale must be a positive integer or zero")
    }
    // BigDecimal.valueOf takes the shortest decimal form of each double, so 0.1 stays 0.1. With
    // HALF_UP rounding, div(2.0, 3.0, 2) gives 0.67. A zero divisor throws ArithmeticException.
    return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP).toDouble()
}


fun getRealFilePath(context: Context, uri: Uri?): String {
    // A missing uri, a content query with no row or no DATA column, and any other scheme such as
    // http all return an empty string.
    if (null == uri) return ""
    val scheme = uri.scheme
    var data: String = ""
    when {
        scheme == null -> data = uri.path ?: return ""
        ContentResolver.SCHEME_FILE == scheme -> data = uri.path ?: return ""
        ContentResolver.SCHEME_CONTENT == scheme -> {
            // For content URIs, the file path is read from the DATA column of the first row. The
            // cursor is closed whether or not a row was found.
            val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            cursor?.let {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
    }
    return data
}

fun dip2px(context: Context, dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    // The result stays a Float, so the 0.5 is not removed by truncation. For example, 10dp at
    // density 3.0 gives 30.5.
    return ((dpValue * scale).toDouble() + 0.5).toFloat()
}

fun fillet(): CornerTransform? {
    // DownloadConfig.context must already be set. The !! in the radius argument throws if it is
    // still null.
    return CornerTransform(DownloadConfig.context, dip2px(DownloadConfig.context!!, 10f).toFloat()).apply {
        //设置那个四个角不为圆角
        setExceptCorner(false, false, false, false)
    }
}
