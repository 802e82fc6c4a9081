/*
 * Bean for a member's plan list response. It holds the code, msg and result envelope, where result
 * carries two update dates and a list of range and content entries, each entry reachable through
 * getters and setters.
 */
package com.obvolio.zsapp.news.work.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员的学习/工作计划列表（manage/work_study_list）
 */
public class WorkPlanList {
    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public ResultBean getResult() { return result; }

    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String plan_updateDate;
        private String sum_updateDate;
        /**
         * Starts as an empty ArrayList, so getList returns non-null until setList replaces it;
         * setList(null) makes it null.
         */
        private List<ListBean> list = new ArrayList<>();

        public String getPlan_updateDate() { return plan_updateDate; }

        public void setPlan_updateDate(String plan_updateDate) { this.plan_updateDate = plan_updateDate; }

        public String getSum_updateDate() { return sum_updateDate; }

        public void setSum_updateDate(String sum_updateDate) { this.sum_updateDate = sum_updateDate; }

        public List<ListBean> getList() { return list; }

        /**
         * Stores the given list itself, so later changes to that list show through getList.
         */
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String range;
            private String content;

            public String getRange() { return range; }

            public void setRange(String range) { this.range = range; }

            public String getContent() { return content; }

            public void setContent(String content) { this.content = content; }
        }
    }
}
