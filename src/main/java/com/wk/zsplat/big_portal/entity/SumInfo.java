package com.wk.zsplat.big_portal.entity;

import java.util.List;

/**
 * Reply of queryWaitSum as the home page reads it: one row per pending kind, with its text, its
 * kind ("1" to "4") and its time.
 */
public class SumInfo {

    private String result;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String msg;
        private String type;
        private String time;

        public String getMsg() {
            return msg;
        }

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }
    }
}
