/*
 * Names the keys and codes shared across screens; declaration order matters because each
 * constant's ordinal doubles as a code, so a new entry shifts every ordinal after it.
 */
package com.obvolio.zsapp.models

/**
 * 业务常量：name 作为 Bundle/偏好的键，ordinal / hashCode() 作为事件码与请求码。
 * 次序有约束：VIDEO_*、POPUP_NOTE、NOTE_*、USER_IMG、ADD_THIS_WEEK_GROW_UP 的 ordinal 不得落在 1..6（通告类型码），
 * COURSE_SORT 的 ordinal 不得落在 1..3（SortCourseAdapter 的类型码）。
 */
enum class ConstantBusiness {
    ADD_GROUP_UP,
    ADD_TOPIC,
    AUTOMATION_LOGIN,
    BUSINESS,
    COLLEGE,
    COMMEND,
    COMPANYID,
    COURSEID,
    /**
     * COURSE_SORT has ordinal 8 and ADD_THIS_WEEK_GROW_UP ordinal 9; removing five entries above
     * COURSE_SORT would move it to 3, inside its excluded range.
     */
    COURSE_SORT,
    ADD_THIS_WEEK_GROW_UP,
    DELETE_MAIN_COMMENT,
    DELETE_SUB_COMMENT,
    ENTERPRISE,
    EXIT_LOGIN,
    GOLD,
    IS_SHOW_ADD,
    LOGIN_AGAIN,
    LOGIN_CHECK,
    LOGIN_PASSWORD,
    LOOK,
    NOTE_DELETE,
    NOTE_EDIT,
    PHONE_NUMBER,
    POPUP_NOTE,
    REQUEST_CODE_CHOOSE,
    SEARCH,
    SEND_SUB_COMMENT,
    SHOW_GUIDE,
    STATUS,
    TASK_TIME,
    TITLE,
    TOKEN,
    TYPE,
    UNDER,
    USER_ID,
    USER_IMG,
    USER_INFO,
    VIDEO_INDEX,
    VIDEO_NEXT
}
