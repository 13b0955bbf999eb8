package com.wk.zsplat.big_portal.entity;

/**
 * Reply of mobileLogin: data.msg is 1 when the phone is bound to no account, 0 when it is, and
 * data.userId is the account it is bound to.
 */
public class PhoneInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int msg;
        private String userId;

        public int getMsg() {
            return msg;
        }

        public String getUserId() {
            return userId;
        }
    }
}
