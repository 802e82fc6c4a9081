/* Stand-in for haibin CalendarView (com.haibin.calendarview): a month grid with ‹ › month paging and range selection.
 * OnCalendarRangeSelectListener also has onStartDate(start) and onCalendarRangeSelect(end), which the app's fork
 * added (news/work/layout/CalendarViewLayout.kt overrides them). */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {
    public interface OnCalendarRangeSelectListener {
        /**
         * Neither out-of-range callback is ever called here, as there is no minimum or maximum
         * range; the library calls them when a selection breaks those limits.
         */
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);

        void onCalendarRangeSelect(Calendar calendar);

        void onStartDate(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final java.util.Calendar mShown = java.util.Calendar.getInstance();
    private final java.util.Calendar mToday = java.util.Calendar.getInstance();
    private final TextView mTitle;
    private final LinearLayout mGrid;
    private Calendar mStart, mEnd;
    private OnCalendarRangeSelectListener mRangeListener;
    private OnMonthChangeListener mMonthListener;
    private OnCalendarInterceptListener mInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mShown.set(java.util.Calendar.DAY_OF_MONTH, 1);
        LinearLayout bar = row();
        bar.addView(cell("‹", -1));
        mTitle = cell("", 0);
        bar.addView(mTitle);
        bar.addView(cell("›", 1));
        addView(bar);
        LinearLayout week = row();
        for (String d : new String[]{"日", "一", "二", "三", "四", "五", "六"}) week.addView(cell(d, 0));
        addView(week);
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid);
        build();
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        return r;
    }

    private TextView cell(String text, final int monthStep) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, monthStep == 0 && text.isEmpty() ? 5 : 1));
        if (monthStep != 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShown.add(java.util.Calendar.MONTH, monthStep);
                    build();
                    if (mMonthListener != null) mMonthListener.onMonthChange(year(), month());
                }
            });
        }
        return tv;
    }

    private int year() {
        return mShown.get(java.util.Calendar.YEAR);
    }

    private int month() {
        return mShown.get(java.util.Calendar.MONTH) + 1;
    }

    private void build() {
        mTitle.setText(year() + " / " + month());
        mGrid.removeAllViews();
        // Weeks always start on Sunday here; the library can be set to start them on Monday or
        // Saturday.
        int lead = mShown.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = mShown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout r = null;
        for (int i = 0; i < 42; i++) {
            if (i % 7 == 0) mGrid.addView(r = row());
            int d = i - lead + 1;
            TextView tv = cell(d >= 1 && d <= days ? String.valueOf(d) : " ", 0);
            if (d >= 1 && d <= days) {
                final Calendar day = new Calendar(year(), month(), d);
                boolean selected = mStart != null && (day.key() == mStart.key()
                        || mEnd != null && day.key() >= mStart.key() && day.key() <= mEnd.key());
                if (selected) tv.setBackgroundColor(Color.rgb(255, 205, 210));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(day);
                    }
                });
            }
            r.addView(tv);
        }
    }

    private void onDayClick(Calendar day) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(day)) {
            mInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        if (mStart == null || mEnd != null || day.key() < mStart.key()) {
            mStart = day;
            mEnd = null;
            if (mRangeListener != null) {
                mRangeListener.onStartDate(day);
                mRangeListener.onCalendarRangeSelect(day, false);
            }
        } else {
            mEnd = day;
            if (mRangeListener != null) {
                mRangeListener.onCalendarRangeSelect(day, true);
                mRangeListener.onCalendarRangeSelect(day);
            }
        }
        build();
    }

    public int getCurYear() {
        return mToday.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return mToday.get(java.util.Calendar.MONTH) + 1;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
    }
}
