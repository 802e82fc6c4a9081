/*
 * Bean for one member's weekly plan or summary response. It holds the code, msg and result
 * envelope, where result carries a single range, content and two update dates.
 */
package com.obvolio.zsapp.news.work.bean;

/**
 * 我的周计划/总结（weekplan/work_study_list）
 */
public class MeWork {
    private int code;
    private String msg;
    /**
     * Null until set, so callers check it before reading range or content.
     */
    private ResultBean result;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public String getMsg() { return msg; }

    public void setMsg(String msg) { this.msg = msg; }

    public ResultBean getResult() { return result; }

    public void setResult(ResultBean result) { this.result = result; }

    public static class ResultBean {
        private String range;
        private String content;
        private String plan_updateDate;
        private String sum_updateDate;

        public String getRange() { return range; }

        public void setRange(String range) { this.range = range; }

        public String getContent() { return content; }

        public void setContent(String content) { this.content = content; }

        public String getPlan_updateDate() { return plan_updateDate; }

        public void setPlan_updateDate(String plan_updateDate) { this.plan_updateDate = plan_updateDate; }

        public String getSum_updateDate() { return sum_updateDate; }

        public void setSum_updateDate(String sum_updateDate) { this.sum_updateDate = sum_updateDate; }
    }
}
