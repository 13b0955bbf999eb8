package com.wk.zsplat.big_portal.entity;

/**
 * Reply of saveOrUpdateMobileNo: data.msg is the status code.
 */
public class MessageUpdate {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
